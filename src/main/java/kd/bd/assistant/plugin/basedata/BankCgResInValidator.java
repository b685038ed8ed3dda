/*
 * Rejects importing a bank category whose localized name already exists as a name in
 * bd_bankcgsetting, running one existence query per record.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * 银行类别引入校验
 */
public class BankCgResInValidator extends AbstractValidator {

    @Override
    public void validate() {
        ORM orm = ORM.create();
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // Reads name_loc, which the import operation adds to the preloaded fields. The match
            // against name is an exact equality.
            String cgName = dataEntity.getDataEntity().getString("name_loc");
            boolean cgExists = orm.exists("bd_bankcgsetting", new QFilter[]{new QFilter("name", "=", cgName)});
            if (cgExists) {
                // ZH~中文 (简体)=引入失败, 系统内存在同名的银行类别
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("引入失败, 系统内存在同名的银行类别"
                                , "BankCgResInValidator_0", "bos-bd-opplugin"));
            }
        }


    }
}
