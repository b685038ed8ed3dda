/*
 * Requires the number, name and accounttype fields to be non-blank on each entity being validated.
 * For every blank field it adds a separate message, with that field's label filled into the "%s"
 * text.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class AccountBooksTypeEditValidator extends AbstractValidator {

	private static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

	/**
	 * Each row pairs a field name with its localized label, so adding a row makes one more field
	 * required.
	 */
	private String[][] accountControl = {
			{ "number", ResManager.loadKDString("编码", "AccountBooksTypeEditValidator_0", BOS_BD_OPPLUGIN) },
			{ "name", ResManager.loadKDString("名称 ", "AccountBooksTypeEditValidator_1", BOS_BD_OPPLUGIN) },
			{ "accounttype", ResManager.loadKDString("账簿性质", "AccountBooksTypeEditValidator_2", BOS_BD_OPPLUGIN) } };

	@Override
	public void validate() {
		for (ExtendedDataEntity dataEntity : this.dataEntities) {
			for (int i = 0; i < this.accountControl.length; i++) {
				// Each blank field adds its own message, so an entity missing all three fields
				// gets three messages.
				if (StringUtils.isBlank(dataEntity.getObjectByName(this.accountControl[i][0]))) {
					addMessage(dataEntity, String.format(ResManager.loadKDString("%s不允许为空。", "AccountBooksTypeEditValidator_3", BOS_BD_OPPLUGIN), this.accountControl[i][1]));
				}
			}
		}
	}
}
