/*
 * Registers UserEditPageSaveValidator for the save; beforeExecuteOperationTransaction only defers
 * to the base class and changes no data.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

public class UserEditPageSavePlugin extends AbstractOperationServicePlugIn {

	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new UserEditPageSaveValidator());
	}

	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);
	}

}
