/*
 * Keeps bank accounts in step when net bank accounts are deleted. During the delete transaction,
 * each deleted record that references a bank account causes that bank account to be reloaded from
 * bd_accountbanks. The entry in its netbank multi-select that points to the deleted record is
 * removed, and the bank account is saved. onPreparePropertys must add the bankAcct field first, so
 * that beginOperationTransaction can read the reference from the operation's data entities.
 * generateMultiPropValue builds a netbank-style collection from a list of objects.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class NetBankAcctDelOp extends AbstractOperationServicePlugIn {

    public static final String BANKACCT = "bankAcct";

    /**
     * 添加 所属银行账号 字段
     *
     * @param e
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        // Without this key in the prepared fields, the bank account reference would not be loaded
        // on the entities given to the transaction.
        fieldKeys.add(BANKACCT);
    }

    /**
     * 实时更新银行账户
     * @param e
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject data : dataEntities) {
            // Records with no bank account have no list to update and are skipped.
            if (null != data.getDynamicObject(BANKACCT)) {
                // The bank account is reloaded in full so that its netbank entries are present.
                // The reference on the deleted record alone may not carry them.
                DynamicObject parentBank =
                        BusinessDataServiceHelper.loadSingle(data.getDynamicObject(BANKACCT).getPkValue(),
                                "bd_accountbanks");
                // 获取 网上银行账户分录
                DynamicObjectCollection onlineBanks = parentBank.getDynamicObjectCollection("netbank");
                // 按 fbasedataid 建立分录索引
                HashMap<Object, DynamicObject> entryMap = onlineBanks.stream()
                        .collect(Collectors.toMap(v -> v.getDynamicObject("fbasedataid").getPkValue(),
                                o -> o, (o1, o2) -> o1, HashMap::new));
                // 删除的网上银行账户删除
                DynamicObject oldNetBank = entryMap.get(data.getPkValue());
                // Only the entry found for this record's key is removed, and any second entry for
                // the same account stays.
                onlineBanks.remove(oldNetBank);
                parentBank.set("netbank", onlineBanks);
                // 更新银行账户
                SaveServiceHelper.save(new DynamicObject[]{parentBank});
            }
        }
    }

    /**
     *  生成动态对象数组
     * <p> entity,具有多属性的主实体
     * <p> propName,多属性的名称
     *
     * @param entity
     * @param propName
     * @return
     */
    public static DynamicObjectCollection generateMultiPropValue(DynamicObject entity,
                                                                 String propName, DynamicObject... objs) {

        // Builds one entry per given object, using the item type of the named collection property.
        // Each entry stores the object's key as pkid and fbasedataid_id, and the object itself as
        // fbasedataid. For example, two objects yield a collection of two entries owned by entity.
        MainEntityType entityType =
                EntityMetadataCache.getDataEntityType(entity.getDataEntityType().getName());
        DynamicCollectionProperty multiProp =
                (DynamicCollectionProperty) entityType.getProperty(propName);
        DynamicObjectCollection collection =
                new DynamicObjectCollection(multiProp.getDynamicCollectionItemPropertyType(),
                        entity);
        for (DynamicObject obj : objs) {
            DynamicObject newObj =
                    new DynamicObject(multiProp.getDynamicCollectionItemPropertyType());
            newObj.set("pkid", obj.getPkValue());
            newObj.set("fbasedataid", obj);
            newObj.set("fbasedataid_id", obj.getPkValue());
            collection.add(newObj);
        }
        return collection;
    }
}
