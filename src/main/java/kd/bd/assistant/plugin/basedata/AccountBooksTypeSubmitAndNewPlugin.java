/*
 * Operation plugin that registers the required-field check and the number and name existence check
 * for account book types.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class AccountBooksTypeSubmitAndNewPlugin extends AbstractOperationServicePlugIn {
	
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		
		e.addValidator(new AccountBooksTypeEditValidator());
		
		e.addValidator(new AccountBooksTypeSubmitValidator());
	}
}
