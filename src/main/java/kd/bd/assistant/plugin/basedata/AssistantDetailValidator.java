/*
 * Before the save transaction, rejects assistant data detail records whose number or name collides
 * with another detail record in the same group. The first pass collects the groups, numbers and
 * names of the whole batch. Two queries then find stored rows by group plus number and by group
 * plus name, and the hits are indexed by group id. Each record is then compared exactly against
 * the hits in its own group; a collision cancels the operation with a message naming the creating
 * org. A bill parameter on bos_assistantdata_detail can switch off the name check.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class AssistantDetailValidator extends AbstractOperationServicePlugIn {
    /**
     * 国际化资源标识
     */
    private static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";
    public static final String GROUP_NUMBER = "group";
    public static final String PARENT_ID ="parent";
    /**
     * 组织属性标识
     */
    private static final String PROP_CREATEORG = "createorg";
    private static final String PROP_GROUP = "group";
    /**
     * 辅助资料明细实体
     */
    private static final String ASSISTANT_ENTITY = "bos_assistantdata_detail";
    private static final String NUMBER = "number";
    private static final String NAME = "name";

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        // When noValidateName is true, names are not compared, so only number clashes are
        // reported. When the parameter is blank, the flag stays false and names are checked.
        boolean noValidateName = false;
        Object billParameter = SystemParamServiceHelper.getBillParameter("bos_assistantdata_detail", "assistantnamevalidator");
        if (StringUtils.isNotBlank(billParameter)) noValidateName = (boolean) billParameter;
        Set<Long> groupIds = new HashSet<>(e.getDataEntities().length);
        Set<String> numbers = new HashSet<>(e.getDataEntities().length);
        Set<String> names = new HashSet<>(e.getDataEntities().length);
        for (DynamicObject obj : e.getDataEntities()) {
            DynamicObject group = (DynamicObject) obj.get(PROP_GROUP);
            long groupId = (long) group.getPkValue();
            String number = (String) obj.get(NUMBER);
            String name = null;
            // The name may come back as a multilingual value or as a plain string; either way it
            // becomes a String for comparison.
            if (obj.get(NAME) instanceof OrmLocaleValue) {
                OrmLocaleValue ormLocaleValue = (OrmLocaleValue) obj.get(NAME);
                name=ormLocaleValue.toString();
            } else name= (String) obj.get(NAME);
            groupIds.add(groupId);
            numbers.add(number);
            names.add(name);

        }
        // The "in" sets pool values from all records, so a hit can pair one record's group with
        // another record's number. The exact comparison in the second pass filters such pairs out.
        QFilter groupFilter = new QFilter(PROP_GROUP,"in",groupIds);
        QFilter numberFilter = new QFilter(NUMBER,"in",numbers);
        QFilter nameFilter = new QFilter(NAME,"in",names);

        QFilter[] numberFilters =new QFilter[]{groupFilter,numberFilter};
        QFilter[] nameFilters =new QFilter[]{groupFilter,nameFilter};


        String selectProperties = "id,number,createorg,group";
        DynamicObject[] assistantNumbers = BusinessDataServiceHelper.load(ASSISTANT_ENTITY, selectProperties, numberFilters);
        DynamicObject[] assistantNames = BusinessDataServiceHelper.load(ASSISTANT_ENTITY, selectProperties, nameFilters);
        // A stored row that matches on both number and name lands in its group's list twice; this
        // only repeats a comparison.
        Map<Long,List<DynamicObject>> assistantMap= new HashMap<>(assistantNumbers.length+assistantNames.length);
        for (DynamicObject assistant : assistantNumbers) {
            DynamicObject group = (DynamicObject) assistant.get(PROP_GROUP);
            long groupId = (long) group.getPkValue();
            assistantMap.computeIfAbsent(groupId, k -> new ArrayList<>()).add(assistant);
        }
        for (DynamicObject assistant : assistantNames) {
            DynamicObject group = (DynamicObject) assistant.get(PROP_GROUP);
            long groupId = (long) group.getPkValue();
            assistantMap.computeIfAbsent(groupId, k -> new ArrayList<>()).add(assistant);
        }
        for (DynamicObject obj : e.getDataEntities()) {
            // A record not loaded from the database is new and has no stored row of its own to
            // exclude.
            boolean isNew = !obj.getDataEntityState().getFromDatabase();
            DynamicObject group = (DynamicObject) obj.get(PROP_GROUP);
            long groupId = (long) group.getPkValue();
            String number = (String) obj.get(NUMBER);
            String name = null;
            if (obj.get(NAME) instanceof OrmLocaleValue) {
                OrmLocaleValue ormLocaleValue = (OrmLocaleValue) obj.get(NAME);
                name=ormLocaleValue.toString();
            } else name= (String) obj.get(NAME);
            List<DynamicObject> assistants = assistantMap.get(groupId);
            // When nothing was found for the group, the record has no collision.
            if (CollectionUtils.isEmpty(assistants)) continue;
            for (DynamicObject assistantData : assistants) {
                StringBuilder orgMsg = new StringBuilder();
                DynamicObject createorg = (DynamicObject) assistantData.get(PROP_CREATEORG);
                // orgMsg renders the creating org as "name(number)，" for the message.
                orgMsg.append(createorg.get(NAME)).append("(").append(createorg.get(NUMBER));
                orgMsg.append(")，");

                boolean nameSame = false;
                boolean numberSame = false;
                OrmLocaleValue localeValue = (OrmLocaleValue) assistantData.get(NAME);
                // With name checking off, nameSame stays false, so only the number-duplicate
                // branch can fire.
                if (!noValidateName) nameSame = name.equals(localeValue.toString());
                numberSame = number.equals(assistantData.get(NUMBER));
                String errorMsg = "";
                // For an existing record, its own stored row is skipped so it does not collide
                // with itself.
                if (isNew || (!isNew && !obj.getPkValue().equals(assistantData.getPkValue()))) {
                    // Example: a record with number A01 and name X against a stored row A01/Y is a
                    // number duplicate. Against B02/X it is a name duplicate, and against A01/X it
                    // is both.
                    if (!nameSame && numberSame) {
                        // 编码重复。组织：%s已有相同编码的资料。
                        errorMsg = String.format(ResManager.loadKDString("编码重复。组织：%s已有相同编码的资料。", "AssistantdataDetailValidator_0", BOS_BD_OPPLUGIN, new Object[0]),
                                orgMsg.toString());
                    } else if (nameSame && !numberSame) {
                        // 名称重复。组织：%s已有相同名称的资料。
                        errorMsg = String.format(ResManager.loadKDString("名称重复。组织：%s已有相同名称的资料。", "AssistantdataDetailValidator_1", BOS_BD_OPPLUGIN, new Object[0]),
                                orgMsg.toString());
                    } else if (nameSame && numberSame) {
                        // 编码/名称重复。组织：%s已有相同编码/名称的资料。
                        errorMsg = String.format(ResManager.loadKDString("编码/名称重复。组织：%s已有相同编码/名称的资料。", "AssistantdataDetailValidator_2", BOS_BD_OPPLUGIN, new Object[0]),
                                orgMsg.toString());
                    }
                }
                if (StringUtils.isNotBlank(errorMsg)) {
                    // The break only leaves the loop over hits, so later records are still
                    // checked. When several records collide, the message of the last one remains.
                    e.setCancel(true);
                    e.setCancelMessage(errorMsg);
                    break;
                }
            }

        }
    }
}
