/*
 * Requires the fnumber, fname, faccounttype and balancedirection fields to be non-blank on each
 * entity. Every blank field adds its own message, with the field's label put into the formatted
 * text.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class AccountViewEditValidator extends AbstractValidator {

    private static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";
    
    /**
     * Each row pairs a field name, read with getObjectByName, with the label used in the message.
     * Adding a row makes one more field required.
     */
    private String[][] accountTableControl = {
    		{"fnumber", ResManager.loadKDString("编码", "AccountViewEditValidator_0", BOS_BD_OPPLUGIN)},
            {"fname", ResManager.loadKDString("名称 ", "AccountViewEditValidator_1", BOS_BD_OPPLUGIN)},
            {"faccounttype", ResManager.loadKDString("科目类型", "AccountViewEditValidator_2", BOS_BD_OPPLUGIN)},
            {"balancedirection", ResManager.loadKDString("余额方向", "AccountViewEditValidator_3", BOS_BD_OPPLUGIN)}
    };

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            for (int i = 0; i < accountTableControl.length; i++) {
                if (StringUtils.isBlank(dataEntity.getObjectByName(accountTableControl[i][0]))) {
                    addMessage(dataEntity,
                            String.format(ResManager.loadKDString("%s不允许为空。", "AccountViewEditValidator_4", BOS_BD_OPPLUGIN),
                                    accountTableControl[i][1])
                    );
                }
            }
        }
    }
}
