/*
 * Validates nothing: validate is empty and adds no messages.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.validate.AbstractValidator;

public class UserEditPageSaveValidator extends AbstractValidator {

	@Override
	public void validate() {
	}

}
