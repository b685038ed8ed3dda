/*
 * Validator for saving controlled assistant data. For each entity with a datatype, it looks that
 * type up in bd_ctrlassistdatatype and adds an error when the type is not a leaf. This way data
 * can only be attached to a lowest-level group.
 */
package kd.bd.assistant.plugin.bdctrl.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 基础资料-会计受控辅助资料管理-保存操作校验器<br>
 */
public class BdCtrlAssistantSaveValidator extends AbstractValidator {

	public static final String SPLIT_OF_SORT_ITEM = "_split_";

	/**
	 * 核心校验方法<br>
	 */
	@Override
	public void validate() {
		for (ExtendedDataEntity dataEntity : dataEntities) {
			checkDefault(dataEntity);
		}
	}

	/**
	 * 校验所属分组是否为最末级<br>
	 */
	private void checkDefault(ExtendedDataEntity dataEntity) {
		DynamicObject assistant = dataEntity.getDataEntity();
		if (assistant == null) {
			return;
		}
		// Entities without a datatype are not checked.
		if (assistant.getDynamicObject("datatype") != null) {
			DynamicObject queryOne = QueryServiceHelper.queryOne("bd_ctrlassistdatatype", "isleaf",
					new QFilter[] { new QFilter("id", "=", assistant.getDynamicObject("datatype").getPkValue()) });
			// A datatype id not found in the database passes without an error.
			if (queryOne == null) {
				return;
			}
			boolean isleaf = queryOne.getBoolean("isleaf");
			if (!isleaf) {
				addErrorMessage(dataEntity,
						ResManager.loadKDString("保存失败，只有最末级分组才允许新增数据", "BdCtrlAssistantSaveValidator_0", "bos-bd-opplugin", new Object[0]));
				return;
			}
		}
	}
}
