/*
 * Before the save transaction, checks each assistant data group record against other groups in the
 * same business cloud that have the same number or name. Unlike the detail check, it runs one
 * query per record: same cloud number, and number or name equal. Each hit other than the record's
 * own stored row cancels the operation with a message that names the hit's business cloud. Only
 * the first such hit per record is reported.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 辅助资料分类编码/名称的唯一性校验，按业务云区分
 */
public class AssistantGroupValidator extends AbstractOperationServicePlugIn {

    /**
     * 国际化资源标识
     */
    private static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

    /**
     * 父辅助资料标识
     */
    public static final String PARENT_ID ="parent";
    /**
     * 组织属性标识
     */
    private static final String PROP_CREATEORG = "createorg";


    /**
     * 辅助资料分类实体
     */
    private static final String ASSISTANT_ENTITY = "bos_assistantdatagroup";
    private static final String NUMBER = "number";
    private static final String NAME = "name";

    /**
     * 业务云
     */
    private static final String BIZCLOUD ="fbizcloudid";
    private static final String BIZCLOUD_NUMBER ="fbizcloudid.number";
    private static final String BIZCLOUD_NAME ="fbizcloudid.name";

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super. beforeExecuteOperationTransaction(e);
        for (DynamicObject obj : e.getDataEntities()) {
            boolean isNew = !obj.getDataEntityState().getFromDatabase();
            String number = (String) obj.get(NUMBER);
            String name = null;
            if (obj.get(NAME) instanceof OrmLocaleValue) {
                OrmLocaleValue ormLocaleValue = (OrmLocaleValue) obj.get(NAME);
                name=ormLocaleValue.toString();
            } else {
                name= (String) obj.get(NAME);
            }
            // The cloud is matched by number, read through the record's fbizcloudid reference.
            QFilter bizCloudFilter = new QFilter(BIZCLOUD_NUMBER, "=", obj.get(BIZCLOUD_NUMBER));
            QFilter numberFilter = new QFilter(NUMBER, "=", number);
            QFilter nameFilter = new QFilter(NAME, "=", name);
            // The filters are combined as same cloud AND (same number OR same name). A batch of n
            // records therefore runs n queries.
            QFilter[] qFilters = new QFilter[]{bizCloudFilter,numberFilter.or(nameFilter)};
            String selectProperties = "id,number,createorg,fbizcloudid";
            DynamicObject[] assistantDatas = BusinessDataServiceHelper.load(ASSISTANT_ENTITY, selectProperties, qFilters);
            for (DynamicObject assistantData : assistantDatas) {
                StringBuilder orgMsg = new StringBuilder();
                DynamicObject createorg = (DynamicObject) assistantData.get(PROP_CREATEORG);
                orgMsg.append(createorg.get(NAME)).append("(").append(createorg.get(NUMBER));
                orgMsg.append(")，");

                boolean nameSame = false;
                boolean numberSame = false;
                OrmLocaleValue localeValue = (OrmLocaleValue) assistantData.get(NAME);
                // Both flags are recomputed in Java from the loaded row to choose which message
                // applies.
                nameSame = name.equals(localeValue.toString());
                numberSame = number.equals(assistantData.get(NUMBER));
                String errorMsg = "";
                String bizCloudName = "";
                // When the hit has no business cloud, the cloud name in the message stays empty.
                if(null != assistantData.get(BIZCLOUD)){
                    bizCloudName = assistantData.getString(BIZCLOUD_NAME);
                }
                // An existing record is not compared with its own stored row; that hit falls to
                // the continue below.
                if (isNew || (!isNew && !obj.getPkValue().equals(assistantData.getPkValue()))) {
                    if (!nameSame && numberSame) {
                        // 编码重复。在%s下，已有相同编码的分类。
                        errorMsg = String.format(ResManager.loadKDString("编码重复。在%s下，已有相同编码的分类。", "AssistantGroupValidator_0", BOS_BD_OPPLUGIN, new Object[0]),
                                bizCloudName);
                    } else if (nameSame && !numberSame) {
                        // 名称重复。在%s下，已有相同名称的分类。
                        errorMsg = String.format(ResManager.loadKDString("名称重复。在%s下，已有相同名称的分类。", "AssistantGroupValidator_1", BOS_BD_OPPLUGIN, new Object[0]),
                                bizCloudName);
                    } else  {
                        // 编码/名称重复。在%s下，已有相同编码/名称的分类。
                        errorMsg = String.format(ResManager.loadKDString("编码/名称重复。在%s下，已有相同编码/名称的分类。", "AssistantGroupValidator_2", BOS_BD_OPPLUGIN, new Object[0]),
                                bizCloudName);
                    }
                } else {
                    continue;
                }
                // Reaching this point means a collision. The break keeps one message per record,
                // and a later record's collision overwrites it.
                e.setCancel(true);
                e.setCancelMessage(errorMsg);
                break;
            }
        }

    }
}
