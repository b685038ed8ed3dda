/*
 * Lets a disable run only when exactly one record is selected. With more than one, every selected
 * record gets the same error, so the whole batch is rejected rather than just the extra records.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class FinOrgInfoDisableValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        //禁用只能选中一条
        if (dataEntities.length > 1) {
            for (ExtendedDataEntity dataEntity : dataEntities) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("禁用失败，请指定1条金融机构记录进行禁用。",
                        "FinOrgInfoDisableValidator_0", "bos-bd-opplugin", new Object[0]));
            }
        }
        for (ExtendedDataEntity dataEntity : dataEntities) {
            dataEntity.getDataEntity();
        }
    }
}
