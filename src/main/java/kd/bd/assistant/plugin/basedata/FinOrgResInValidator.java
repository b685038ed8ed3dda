/*
 * Rejects importing a resource record when bd_finorginfo already holds a record with the same name
 * or the same union number. Both lookups run for every record, but only one message is added, and
 * a name match takes precedence over a union number match. When the matched record is disabled,
 * the localized word for disabled goes into the message; for an enabled match nothing is inserted.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FinOrgResInValidator extends AbstractValidator {
    public static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            String name = dataEntity.getDataEntity().getLocaleString("name").getLocaleValue();
            String unionNumber = dataEntity.getDataEntity().getString("union_number");
            String selectFields = "id, enable";
            String disableMsg = ResManager.loadKDString("禁用的", "FinOrgResInValidator_0", BOS_BD_OPPLUGIN);
            DynamicObject nameMatchRec = BusinessDataServiceHelper.loadSingle("bd_finorginfo", selectFields, new QFilter[]{new QFilter("name", "=", name)});
            // Rows whose stored union number is a single space are left out of the union number
            // match.
            DynamicObject unionCodeMatchRec = BusinessDataServiceHelper.loadSingle("bd_finorginfo", selectFields, new QFilter[]{new QFilter("union_number", "=", unionNumber), new QFilter("union_number", "!=", " ")});
            if (nameMatchRec != null) {
                boolean isEnable = nameMatchRec.getBoolean("enable");
                this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("引入失败, 系统内存在%s同名金融机构", "FinOrgResInValidator_1", BOS_BD_OPPLUGIN), isEnable ? "" : disableMsg));
            } else if (unionCodeMatchRec != null) {
                boolean isEnable = unionCodeMatchRec.getBoolean("enable");
                this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("引入失败, 系统内存在%s联行号相同的金融机构", "FinOrgResInValidator_2", BOS_BD_OPPLUGIN), isEnable ? "" : disableMsg));
            }
        }
    }
}
