/*
 * Operation plugin that adds the account table validator after the base class has added its own
 * validators.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class AccountTableSubmitPlugin extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
    	super.onAddValidators(e);
    	
        e.getValidators().add(new AccountTableEditValidator());
    }
}
