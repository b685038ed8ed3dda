/*
 * Validator for saving controlled assistant data types, applied only to types that have a parent.
 * It first rejects a type whose ctrlview primary key differs from the parent's ctrlview. It then
 * rejects a type whose parent already has rows in bd_ctrlassistdata. Each entity gets at most one
 * error, because every failing check returns.
 */
package kd.bd.assistant.plugin.bdctrl.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 基础资料-会计受控数据类型-保存操作校验器<br>
 */
public class BdCtrlAssistantTypeSaveValidator extends AbstractValidator {

	public static final String SPLIT_OF_SORT_ITEM = "_split_";

	public static final String PROP_CTRLVIEW = "ctrlview";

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
	 * 校验与上级分组的业务视图及上级分组下的受控辅助资料<br>
	 */
	private void checkDefault(ExtendedDataEntity dataEntity) {
		DynamicObject assistantType = dataEntity.getDataEntity();
		if (assistantType == null) {
			return;
		}
		if (assistantType.getDynamicObject("parent") != null) {
			// 上下级业务视图相同校验
            if (assistantType.get("ctrlview") != null && assistantType.get("ctrlview") instanceof DynamicObject){
                Object ctrlview = assistantType.getDynamicObject("ctrlview").getPkValue();
                if (assistantType.getDynamicObject("parent").get("ctrlview") != null && assistantType.getDynamicObject("parent").get("ctrlview") instanceof DynamicObject){
                    Object parentCtrlview = (assistantType.getDynamicObject("parent").getDynamicObject("ctrlview")).getPkValue();
                    if (!ctrlview.equals( parentCtrlview)){
                        addErrorMessage(dataEntity,
                                ResManager.loadKDString("保存失败，当前业务视图和上级业务视图不一致", "BdCtrlAssistantTypeSaveValidator_0", "bos-bd-opplugin", new Object[0]));
                        return;
                    }
                }
            }

			// The check uses the parent's primary key. For example, a parent group that already
			// holds one assistant data record blocks adding a child group under it.
			boolean exists = QueryServiceHelper.exists("bd_ctrlassistdata", new QFilter[] { new QFilter("datatype", "=", assistantType.getDynamicObject("parent").getPkValue()) });
			if (exists) {
				addErrorMessage(dataEntity,
						ResManager.loadKDString("保存失败，上级已存在受控辅助资料不允许新增", "BdCtrlAssistantTypeSaveValidator_1", "bos-bd-opplugin", new Object[0]));
				return;
			}
		}
	}
}
