/*
 * Checks each payment-type entity being saved against the T_BD_SettlementType table, once by
 * number in FNumber and once by name in FName, through BaseDataUtils.checkUniqueness. A true
 * result adds a localized message to that entity, so one entity can carry both messages.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bd.assistant.plugin.util.BaseDataUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 修改付款类型列表保存前发生
 * 实现编码、名称不能重复
 */
public class PamentypeEditPageSaveValidator extends AbstractValidator {

	@Override
	public void validate() {

		// Entities are checked independently; a message on one does not stop the others.
		for (ExtendedDataEntity dataEntity : this.dataEntities) {

			// 获取编码
			String number = (String) dataEntity.getObjectByName("number");
			// 调用BaseDataUtils工具类进行唯一性检测
			if (BaseDataUtils.checkUniqueness("FNumber", number,
					"T_BD_SettlementType")) {
				// 以消息形式返回给用户。
				this.addMessage(
						dataEntity,
						ResManager.loadKDString("编码已存在!",
								"PamentypeEditPageSaveValidator_0",
								"bos-bd-opplugin"));
			}

			// 获取名称
			String name = (String) dataEntity.getObjectByName("name");
			// 调用BaseDataUtils工具类进行唯一性检测
			if (BaseDataUtils.checkUniqueness("FName", name,
					"T_BD_SettlementType")) {
				// 以消息形式返回给用户。
				this.addMessage(
						dataEntity,
						ResManager.loadKDString("名称已存在!",
								"PamentypeEditPageSaveValidator_1",
								"bos-bd-opplugin"));
			}
		}
	}
}
