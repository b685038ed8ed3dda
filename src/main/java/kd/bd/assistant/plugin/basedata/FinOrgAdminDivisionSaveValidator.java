/*
 * Checks on save that a record's province and city agree with its country and with each other, and
 * adds an error message to each record that fails. Checks are skipped when tryGetVariableValue
 * reports true for the skip option variable. For a country that CountryHelper.isChina accepts, the
 * province is required and must belong to that country, and a chosen city must have that province
 * as its parent. For any other country, a chosen city must belong to the record's own country. One
 * record can collect both the province message and the city message.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bd.assistant.plugin.helper.CountryHelper;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @description:行政区域保存校验器
 */

public class FinOrgAdminDivisionSaveValidator extends AbstractValidator {
    public static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";
    public static final String COUNTRY = "country";

    @Override
    public void validate() {
        // When this reports true for skip, the method returns before any record is examined, so no
        // province or city check runs for the batch.
        boolean isSkip = (boolean) getOption().tryGetVariableValue("skip", new RefObject());
        if (isSkip) {
            return;
        }
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject data = dataEntity.getDataEntity();
            DynamicObject country = data.getDynamicObject(COUNTRY);
            DynamicObject province = data.getDynamicObject("province");
            DynamicObject city = data.getDynamicObject("city");

            boolean isChinaMainland = CountryHelper.isChina(country);
            //校验省份
            if (isChinaMainland) {
                // A missing province counts as an error here, so for China the province is
                // mandatory even when no city is chosen.
                if (null == province || (null != province && !country.getPkValue()
                        .equals(province.getDynamicObject(COUNTRY).getPkValue()))) {
                    addErrorMessage(dataEntity,
                            ResManager.loadKDString("省份信息有误, 请修改", "FinOrgAdminDivisionSaveValidator_3",
                                    BOS_BD_OPPLUGIN));
                }
            }
            //校验城市
            if (isChinaMainland && null != province && null != city && (null == city.getDynamicObject("parent")
                    || !province.getPkValue().equals(city.getDynamicObject("parent").getPkValue()))) {
                // Reached for China when both province and city are set and the city has no parent
                // or a parent other than the province; a record without a city passes.
                addErrorMessage(dataEntity,
                        ResManager.loadKDString("城市信息有误, 请修改", "FinOrgAdminDivisionSaveValidator_4", BOS_BD_OPPLUGIN));
            }
            // Outside China the province is not checked at all; only the city's own country is
            // compared with the record's country.
            if (!isChinaMainland && null != country && null != city && !country.getPkValue()
                    .equals(city.getDynamicObject(COUNTRY).getPkValue())) {
                addErrorMessage(dataEntity,
                        ResManager.loadKDString("城市信息有误, 请修改", "FinOrgAdminDivisionSaveValidator_4", BOS_BD_OPPLUGIN));
            }

        }
    }
}
