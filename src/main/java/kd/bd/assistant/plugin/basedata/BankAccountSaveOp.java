/*
 * Save operation for bank accounts. It registers BankAccountSaveValidator and lists the fields it
 * reads and sets so they are loaded. Before the transaction it clears the base data control cache
 * for each account's company. Inside the transaction it derives the multi-currency flag and a
 * comma-joined list of currency names, and copies the company into org and create org and the
 * account number into number.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.basedata.cache.BaseDataCtrlCache;
import kd.bos.basedata.cache.BaseDataCtrlCacheMrg;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

import org.apache.commons.collections.CollectionUtils;

/**
 * @Description:银行账号保存服务插件
 */
public class BankAccountSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new BankAccountSaveValidator());
    }


    /**
     * 单据属性加载
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("company");
        fieldKeys.add("opendate");
        fieldKeys.add("finorgtype");
        fieldKeys.add("bank");
        fieldKeys.add("currency");
        fieldKeys.add("defaultcurrency");
        fieldKeys.add("org");
        fieldKeys.add("bankaccountnumber");
        fieldKeys.add("ismulcurrency");
        fieldKeys.add("createorg");

    }

    /**
     * 操作开启事务
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {

        List<String> currencyNames = null;
        for (DynamicObject bankAcct : args.getDataEntities()){
            DynamicObjectCollection currencys = bankAcct.getDynamicObjectCollection("currency");
            DynamicObject defCurrency = bankAcct.getDynamicObject("defaultcurrency");
            // The default currency's name goes first. The loop then adds the other entries' names
            // in order, skipping the default so it appears only once.
            currencyNames = new ArrayList<>(currencys.size());
            currencyNames.add(defCurrency.getString("name"));
            for(DynamicObject currency : currencys){
                // Each currency entry holds the referenced currency under fbasedataid, and entries
                // are compared by primary key.
                if(((DynamicObject)currency.get("fbasedataid")).getPkValue().equals(defCurrency.getPkValue())){
                    continue;
                }
                currencyNames.add(((DynamicObject)currency.get("fbasedataid")).getString("name"));
            }
            // The flag counts entries, not distinct currencies: zero or one entry gives false, two
            // or more give true.
            if(CollectionUtils.isEmpty(currencys) || currencys.size() == 1){
                bankAcct.set("ismulcurrency",Boolean.FALSE);
            }else {
                bankAcct.set("ismulcurrency", Boolean.TRUE);
            }
            // Example: default CNY with entries CNY and USD gives "CNY,USD" and ismulcurrency
            // true.
            String currencyName = StringUtils.join(currencyNames.toArray(new String[0]), ",");
            bankAcct.set("currencyname",currencyName);
            // These lines overwrite whatever org, create org and number were entered, deriving
            // them from the company and the bank account number.
            bankAcct.set("org",bankAcct.get("company"));
            bankAcct.set("createorg",bankAcct.get("company"));
            bankAcct.set("number",bankAcct.get("bankaccountnumber"));
        }
    }

    /**
     * 清除公司对应的银行账户基础数据缓存
     */
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        DynamicObject[] bankAccts = e.getDataEntities();
        for (DynamicObject bankAcct : bankAccts)
        {
            // An account with no company clears the cache of company 0.
            long companyId = bankAcct.getLong("company_id");
            // The cache key is the entity name plus the company id; for example, company 1001
            // gives "am_accountbank1001".
            String key = "am_accountbank" +companyId ;
            String type = BaseDataCtrlCacheMrg.getType4BaseDataFilter();
            // 清除缓存会影响查询重新执行sql
            BaseDataCtrlCacheMrg.clearCache(type, key);
            // The cached use range for this company is also dropped, so it is rebuilt on the next
            // lookup.
            BaseDataCtrlCache.clearBaseDataUseRange("am_accountbank", companyId);
        }
    }
}
