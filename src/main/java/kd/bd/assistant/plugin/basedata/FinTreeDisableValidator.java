package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @description:树型校验器禁用
 */

public class FinTreeDisableValidator extends AbstractValidator {
    /**
     * Adds an error for each selected record whose is_leaf flag is false, so only nodes without
     * children can be disabled; leaf records in the same batch get no message.
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject data = dataEntity.getDataEntity();
            boolean isLeaf = data.getBoolean("is_leaf");
            if (!isLeaf) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("所选记录非叶子节点，不能禁用",
                        "FinTreeDisableValidator_0", "bos-bd-opplugin", new Object[0]));
            }
        }
    }
}
