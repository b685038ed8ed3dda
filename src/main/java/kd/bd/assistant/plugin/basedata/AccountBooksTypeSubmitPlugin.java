/*
 * Operation plugin that registers the required-field check together with the validator that
 * rejects accounttype "1".
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class AccountBooksTypeSubmitPlugin extends AbstractOperationServicePlugIn {
	 @Override
	   public void onAddValidators(AddValidatorsEventArgs e) {
	      e.addValidator(new AccountBooksTypeEditValidator());
	      e.addValidator(new AccountBooksTypeSaveValidator());
	   }
}
