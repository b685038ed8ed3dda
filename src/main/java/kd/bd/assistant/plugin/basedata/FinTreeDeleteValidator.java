/*
 * Blocks deleting any record whose is_leaf flag is false and gives each such record its own error,
 * so only nodes without children can be deleted.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class FinTreeDeleteValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject data = dataEntity.getDataEntity();
            boolean isLeaf = data.getBoolean("is_leaf");
            if (!isLeaf) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("只能删除叶子节点的数据",
                        "FinTreeDeleteValidator_0", "bos-bd-opplugin", new Object[0]));
            }
        }
    }
}
