/*
 * Checks each currency record on submit and adds at most one message per record. The checks run in
 * a fixed order and stop at the first failure: blank number, blank name, missing amount precision,
 * missing price precision, then a duplicate lookup through BaseDataUtils.validatorCurrency on the
 * trimmed number and name.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.Objects;

import kd.bd.assistant.plugin.util.BaseDataUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class CurrencySubmitValidator extends AbstractValidator {

    /**
     * Resource project name under which the localized messages are looked up.
     */
    private static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            String number = (String) dataEntity.getObjectByName("number");
            // Objects.toString turns a missing name into null rather than the text "null", so the
            // blank check below catches it.
            String name = Objects.toString(dataEntity.getObjectByName("name"), null);
            Object amtprecision = dataEntity.getObjectByName("amtprecision");
            Object priceprecision = dataEntity.getObjectByName("priceprecision");
            // A number made only of spaces counts as blank because it is trimmed first.
            if (number == null || number.trim().equals("")) {
                addMessage(dataEntity,
                        ResManager.loadKDString("货币代码不允许为空！", "CurrencySubmitValidator_0", BOS_BD_OPPLUGIN));
            } else if (name == null || name.trim().equals("")) {
                addMessage(dataEntity,
                        ResManager.loadKDString("名称不允许为空！", "CurrencySubmitValidator_1", BOS_BD_OPPLUGIN));
            } else if (amtprecision == null) {
                addMessage(dataEntity,
                        ResManager.loadKDString("金额精度不允许为空！", "CurrencySubmitValidator_2", BOS_BD_OPPLUGIN));
            } else if (priceprecision == null) {
                addMessage(dataEntity,
                        ResManager.loadKDString("单价不允许为空！", "CurrencySubmitValidator_3", BOS_BD_OPPLUGIN));
            } else if (BaseDataUtils.validatorCurrency(number.trim(), name.trim())) {
                addMessage(dataEntity,
                        ResManager.loadKDString("已存在相同币别，请重新输入！", "CurrencySubmitValidator_4", BOS_BD_OPPLUGIN));
            }
        }
    }

}
