/*
 * Keeps the netbank multi-select on bank accounts (bd_accountbanks) in step with saved net bank
 * accounts (bd_netbankacct). At the start of the save transaction, the stored versions of the
 * records being saved are loaded, along with every bank account that either the new or the stored
 * version references. A record with no stored version is added to its bank account's list. A
 * stored record whose bank account changed is removed from the old account's list and added to the
 * new one's. Finally, every loaded bank account is saved in one call. setMultiNetBankAcct rebuilds
 * a list, and generateMultiPropValue turns objects into collection entries.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DataEntityBase;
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

import org.apache.commons.collections.CollectionUtils;

public class NetBankAcctSaveOp extends AbstractOperationServicePlugIn {

    public static final String FBASEDATAID = "fbasedataid";

    public static final String NETBANK = "netbank";

    public static final String BANKACCT = "bankacct";


    /**
     * 添加 所属银行账号 字段
     * @param e
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        // Loads the bank account reference onto the entities given to the transaction, which is
        // read below.
        fieldKeys.add("bankAcct");
    }

    /**
     * 实时更新银行账户
     * @param e
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {

        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // 获取操作的单据id
        List<Object> opNetBankAcctIds = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());

        // 从数据库中获取 操作条目
        DynamicObject[] netBankAcctsFromDB = BusinessDataServiceHelper.load(opNetBankAcctIds.toArray(),
                EntityMetadataCache.getDataEntityType("bd_netbankacct"));
        // Stored versions are indexed by key. Records not found in the database are absent from
        // this map, and the loop treats them as new.
        HashMap<Object, DynamicObject> netBankAcctsFromDBMap = Arrays.stream(netBankAcctsFromDB)
                .collect(Collectors.toMap(
                        DataEntityBase::getPkValue, o -> o, (o1, o2) -> o1, HashMap::new));

        // 操作银行账户的id, 当前操作的账户id, 以及操作银行账户
        List<Object> selectBankacctIds = Stream.concat(Arrays.stream(dataEntities),
                Arrays.stream(netBankAcctsFromDB)).map(v -> v.getDynamicObject(BANKACCT).getPkValue()).
                collect(Collectors.toList());
        // Both the current and the stored bank account ids are loaded in one batch, so a record
        // that moves has both its old and new bank account at hand. The map below keeps one object
        // per key even when ids repeat.
        DynamicObject[] selectBankaccts = BusinessDataServiceHelper.load(selectBankacctIds.toArray(),
                EntityMetadataCache.getDataEntityType("bd_accountbanks"));
        HashMap<Object, DynamicObject> selectBankacctsMap = Arrays.stream(selectBankaccts)
                .collect(Collectors.toMap(
                        DataEntityBase::getPkValue, o -> o, (o1, o2) -> o1, HashMap::new));

        // 遍历 比较入库
        for (DynamicObject netBankAcct : dataEntities) {
            Long netBankAcctId = netBankAcct.getLong("id");
            Object selectBankAcctId = netBankAcct.getDynamicObject(BANKACCT).getPkValue();
            DynamicObject selectBankAcct = selectBankacctsMap.get(selectBankAcctId);
            // A null here means the record has no stored version, so the record is new.
            DynamicObject netBankAcctFromDB = netBankAcctsFromDBMap.getOrDefault(netBankAcctId, null);
            if (null != netBankAcctFromDB) {
                Object bankAcctIdFromDB = netBankAcctFromDB.getDynamicObject(BANKACCT).getPkValue();
                // 如果修改了银行账户
                if (!bankAcctIdFromDB.equals(selectBankAcctId)) {
                    DynamicObject bankAcctFromDB = selectBankacctsMap.get(bankAcctIdFromDB);
                    DynamicObjectCollection netbankFromDB = bankAcctFromDB.getDynamicObjectCollection(NETBANK);
                    // 删除account banks内对应的数据库存储的网上银行账户
                    netbankFromDB.removeIf(
                            v -> v.getDynamicObject(FBASEDATAID).getLong("id") == netBankAcctId);
                    bankAcctFromDB.set(NETBANK, netbankFromDB);
                    // 新增
                    setMultiNetBankAcct(selectBankAcct, netBankAcct);
                }
            } else {
                // 新增
                setMultiNetBankAcct(selectBankAcct, netBankAcct);
            }

        }
        // All loaded bank accounts are saved, including those whose lists did not change, and all
        // changes are made to these same map objects.
        Collection<DynamicObject> bankaccts = selectBankacctsMap.values();
        // 更新银行账户
        SaveServiceHelper.save(bankaccts.toArray(new DynamicObject[bankaccts.size()]));
    }

    /**
     * 生成动态对象集合
     * @param entity
     * @param propName,多属性名称
     * @param objs
     * @return
     */
    private static DynamicObjectCollection generateMultiPropValue(DynamicObject entity,
                                                                 String propName, DynamicObject... objs) {

        // Null objects are skipped, so the collection can be shorter than objs. Each entry stores
        // the object and its key under fbasedataid and fbasedataid_id.
        MainEntityType entityType =
                EntityMetadataCache.getDataEntityType(entity.getDataEntityType().getName());
        DynamicCollectionProperty multiProp =
                (DynamicCollectionProperty) entityType.getProperty(propName);
        DynamicObjectCollection collection =
                new DynamicObjectCollection(multiProp.getDynamicCollectionItemPropertyType(),
                        entity);
        for (DynamicObject obj : objs) {
            if (null != obj) {
                DynamicObject newObj = new DynamicObject(multiProp.getDynamicCollectionItemPropertyType());
                newObj.set(FBASEDATAID, obj);
                newObj.set(FBASEDATAID + "_id", obj.getPkValue());
                collection.add(newObj);
            }
        }
        return collection;
    }

    /**
     * 为网上银行账户保存的银行账户分录中新增银行账户
     * @param bankAcct
     * @param addNetBank
     */
    private void setMultiNetBankAcct(DynamicObject bankAcct, DynamicObject addNetBank) {
        // Rebuilds the whole list: the added net bank account first, then every net bank account
        // already listed, reloaded from bd_netbankacct where it is stored.
        DynamicObjectCollection netBankCollection = bankAcct.getDynamicObjectCollection(NETBANK);
        List<DynamicObject> netBanks = new ArrayList<>(10);
        netBanks.add(addNetBank);
        // With an empty list, the result holds only the added account.
        if (CollectionUtils.isNotEmpty(netBankCollection)) {
            List<Long> netBankIds = new ArrayList<>(netBankCollection.size());
            // For example, with entries for 3 and 5 already listed, adding 7 gives the order 7, 3,
            // 5. If 5 is not stored yet, only 3 is reloaded, and 5 is then appended from the
            // filter below.
            netBankCollection.stream().forEach(v -> netBankIds.add(v.getDynamicObject(FBASEDATAID).getLong("id")));
            DynamicObject[] oldnetBanks = BusinessDataServiceHelper.load(netBankIds.toArray(),
                    EntityMetadataCache.getDataEntityType("bd_netbankacct"));
            netBanks.addAll(Arrays.asList(oldnetBanks));
            // Entries not stored yet, such as another new net bank account of this save, are kept
            // as listed.
            List<Object> oldnetBankIds = Arrays.stream(oldnetBanks).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            netBankCollection.stream().map(v -> v.getDynamicObject(FBASEDATAID)).filter(v -> !oldnetBankIds.contains(v.getPkValue())).forEach(netBanks::add);
        }
        // The property is replaced by a fresh collection rather than edited in place.
        bankAcct.set(NETBANK, generateMultiPropValue(bankAcct, NETBANK, netBanks.toArray(new DynamicObject[netBanks.size()])));
    }
}
