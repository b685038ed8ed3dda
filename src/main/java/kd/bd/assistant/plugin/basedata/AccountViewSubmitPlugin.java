/*
 * Operation plugin that adds the account view required-field validator after the base class
 * validators.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class AccountViewSubmitPlugin extends AbstractOperationServicePlugIn {
   @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
       super.onAddValidators(e);
       e.addValidator(new AccountViewEditValidator());
    }
}
