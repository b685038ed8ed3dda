/*
 * Copies account property records from cas_accountproperty into bd_acctpurpose, keeping the same
 * primary keys. beginOperationTransaction loads every source record and looks up bd_acctpurpose
 * rows with those ids. It drops each source that already has a match, then builds and saves one
 * new bd_acctpurpose object for each source that is left. Rows that already exist are not updated,
 * and the operation's own data entities are never read. onPreparePropertys only adds the comment
 * field to what gets loaded.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * @Description:账户用途同步服务插件
 */
public class AcctPurposeSynOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // 获取备注属性的值
        fieldKeys.add("comment");
    }

    /**
     * 操作开启事务
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {

        String properties = "number,name,status,creator,modifier,enable,createtime,createtime,modifytime,masterid,remark";
        // With a null filter, every cas_accountproperty row is loaded.
        DynamicObject[] casAcctProps = BusinessDataServiceHelper.load("cas_accountproperty", properties, null);
        // When there is no source data, the method returns before anything is saved.
        if(null == casAcctProps || casAcctProps.length == 0){
            return;
        }
        // 将需要比对的主数据数组 转 集合
        List<DynamicObject> casAcctPropList = Arrays.asList(casAcctProps);
        // 将需要比对的主数据 ID 集合实例化
        List<Object> casAcctPropIds = new ArrayList<Object>(casAcctPropList.size());
        for(DynamicObject casAcctProp : casAcctPropList){
            casAcctPropIds.add(casAcctProp.getPkValue());
        }
        // 加载需要被比对的主数据
        DynamicObject[] synedData = BusinessDataServiceHelper.load(casAcctPropIds.toArray(), EntityMetadataCache.getDataEntityType("bd_acctpurpose"));
        // 获取需要同步的主数据集合
        for(DynamicObject synObj : synedData){
            // Each loaded target removes the source with the same id. Example: sources 1, 2 and 3
            // with target 2 already present leave sources 1 and 3 to copy.
            casAcctPropList = casAcctPropList.stream().filter(obj -> !obj.getString("id").equals(synObj.getString("id"))).collect(Collectors.toList());

        }
        // 获取需要同步的主数据动态实体类型集合
        DynamicObjectCollection bdAcctProps = new DynamicObjectCollection();
        for(DynamicObject casAcctProp : casAcctPropList){
            DynamicObject bdAcctProp = BusinessDataServiceHelper.newDynamicObject("bd_acctpurpose");
            // Reusing the source key here is what lets a later run find this row and skip it.
            bdAcctProp.set("id", casAcctProp.getPkValue());
            bdAcctProp.set("number", casAcctProp.get("number"));
            bdAcctProp.set("name", casAcctProp.get("name"));
            bdAcctProp.set("status", casAcctProp.get("status"));
            bdAcctProp.set("creator", casAcctProp.get("creator"));
            bdAcctProp.set("modifier", casAcctProp.get("modifier"));
            bdAcctProp.set("enable", casAcctProp.get("enable"));
            bdAcctProp.set("createtime", casAcctProp.get("createtime"));
            bdAcctProp.set("modifytime", casAcctProp.get("modifytime"));
            bdAcctProp.set("masterid", casAcctProp.get("masterid"));
            // The source's remark field feeds the target's comment field.
            bdAcctProp.set("comment", casAcctProp.get("remark"));
            bdAcctProps.add(bdAcctProp);
        }
        // 保存需要同步的主数据动态实体类型集合
        DynamicObject[] bdAcctPropsArray = bdAcctProps.toArray(new DynamicObject[0]);
        // All new rows are saved in one call; when every source already exists, the array is
        // empty.
        SaveServiceHelper.save(bdAcctPropsArray);
    }
}
