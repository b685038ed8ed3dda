/*
 * Save-operation plugin that attaches two validators: required-field checks for account books, and
 * number and name checks against T_bd_accounttype.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class AccountBooksSavePlugin extends AbstractOperationServicePlugIn {
	
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		
		e.addValidator(new AccountBooksValidator());
		
		e.addValidator(new AccountBooksTypeSubmitValidator());
	}
}
