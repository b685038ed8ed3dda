/*
 * Validates bank account records before save, checking them as one batch. It first collects the
 * batch's ids and companies, loads the other non-closed accounts of those companies and groups
 * them by company, and separately reloads the stored versions of the batch records by id. Each
 * record is then checked for four problems: a currency list that drops a stored currency while the
 * record is referenced elsewhere, an open date later than now, an empty currency list or missing
 * default currency, and a second default payment or receipt account in its company. Failures
 * become error messages, and in the currency case the stored currency values are also put back on
 * the record.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bd.assistant.plugin.resource.BankAcctBizResource;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataRefrenceHelper;

import org.apache.commons.collections.CollectionUtils;

/**
 * 银行账号保存校验
 */
public class BankAccountSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        // Supplies the localized error texts used by every check below.
        BankAcctBizResource resource = new BankAcctBizResource();
        Date currentDate = null;
        //获取单据数据包
        ExtendedDataEntity[] bankAcctEntities = this.getDataEntities();
        //获取单据内码集合
        List<Object> bankAcctIdList = Arrays.stream(bankAcctEntities).map(v -> v.getDataEntity().getPkValue()).collect(Collectors.toList());
        //获取单据所属支出业务主体
        List<Object> orgIdList = Arrays.stream(bankAcctEntities).map(v -> v.getDataEntity().getDynamicObject("company")).filter(Objects::nonNull).map(DynamicObject::getPkValue).collect(Collectors.toList());
        //根据业务主体，判断同一个业务主体下是否设置多个银行账号
        DynamicObject[] bankAcctsFromDB = BusinessDataServiceHelper.load("bd_accountbanks",
                "company,isdefaultpay,isdefaultrec,bankaccountnumber",
                new QFilter[]{new QFilter("id", "not in", bankAcctIdList),
                        new QFilter("company", "in", orgIdList),
                        new QFilter("acctstatus", "!=", "closed")});
        // Starts as an empty map so the per-record lookup below still works when the query
        // returned no accounts.
        Map<Object, List<DynamicObject>> orgAcctMap = new HashMap<>(16);
        if (bankAcctsFromDB.length > 0) {
            // Each loaded account matched the company filter, so its company supplies the grouping
            // key.
            orgAcctMap = Arrays.stream(bankAcctsFromDB).collect(Collectors.groupingBy(v -> v.getDynamicObject("company").getPkValue()));
        }
        //加载单据数据，目的是获取改单据原数据
        DynamicObject[] bankAccts = BusinessDataServiceHelper.load(bankAcctIdList.toArray(), EntityMetadataCache.getDataEntityType("bd_accountbanks"));
        // Keyed by id. New records that are not yet in the database get no entry, and the merge
        // function keeps the first record on a duplicate id.
        HashMap<Object, DynamicObject> bankAcctFromDBMap = Arrays.stream(bankAccts).collect(Collectors.toMap(v -> v.getPkValue(), p -> p, (o1, o2) -> o1, HashMap::new));
        //校验单据数据
        for (ExtendedDataEntity dataEntity : bankAcctEntities) {
            DynamicObject bankAccount = dataEntity.getDataEntity();
            Object bankAcctId = bankAccount.getPkValue();
            // Null means the record has no stored version, and the currency-change check is then
            // skipped.
            DynamicObject bankAcctFromDB = bankAcctFromDBMap.getOrDefault(bankAcctId, null);
            // The check runs only when the record is stored, is referenced by other data, and has
            // lost at least one stored currency. Adding currencies alone does not trigger it.
            if (bankAcctFromDB != null && BaseDataRefrenceHelper.isRefrenced(bankAccount.getDataEntityType().getName(), bankAccount.getPkValue())
                    && isCurrencyChange(bankAccount, bankAcctFromDB)) {
                this.addErrorMessage(dataEntity, resource.getCurrencyChangeError());
                // Records in the operation option variables that a currency was removed.
                this.getOption().getVariables().put("currencyIsReduce", "true");
                // Puts the stored currency list and default currency back on the in-memory record.
                bankAccount.set("currency", bankAcctFromDB.getDynamicObjectCollection("currency"));
                bankAccount.set("defaultcurrency", bankAcctFromDB.getDynamicObject("defaultcurrency"));
            }
            // Taken fresh for each record. An open date of tomorrow is after now and fails, while
            // a null open date is not checked.
            currentDate = new Date();
            // 判断开户日期不大于当前日期
            Date openDate = bankAccount.getDate("opendate");
            if (null != openDate) {
                if (currentDate.before(openDate)) {
                    this.addErrorMessage(dataEntity, resource.getOpendateError());
                }
            }
            // 币别 按币别多行进行维护 币别不为空
            DynamicObjectCollection currencys = bankAccount.getDynamicObjectCollection("currency");
            DynamicObject defCurrency = bankAccount.getDynamicObject("defaultcurrency");
            // A null collection and an empty collection both count as missing.
            if (CollectionUtils.isEmpty(currencys)) {
                this.addErrorMessage(dataEntity, resource.getCurrencyError());
            }
            // 默认币别不可为空
            if (null == defCurrency) {
                this.addErrorMessage(dataEntity, resource.getDefCurrError());
            }
            //一个支出业务主体下，只能有一个默认付款银行账号；一个支出业务主体下，只能有一个默认收款银行账号
            DynamicObject capitalOrg = bankAccount.getDynamicObject("company");
            if (null != capitalOrg) {
                // These are accounts already stored under this company, with the batch records
                // excluded by the query. When there are none, no default conflict is possible.
                List<DynamicObject> bankAcctFromDBs = orgAcctMap.getOrDefault(capitalOrg.getPkValue(), null);
                if (!CollectionUtils.isEmpty(bankAcctFromDBs)) {
                    boolean isdefaultpayment = bankAccount.getBoolean("isdefaultpay");
                    // Example: if the company already has a stored default payment account and
                    // this record is also marked default payment, the error names the first stored
                    // account's number.
                    List<DynamicObject> defltPayAccts = bankAcctFromDBs.stream().filter(v -> v.getBoolean("isdefaultpay")).collect(Collectors.toList());
                    if (isdefaultpayment && !CollectionUtils.isEmpty(defltPayAccts)) {
                        this.addErrorMessage(dataEntity, String.format(resource.getMultioutacctError(), defltPayAccts.get(0).getString("bankaccountnumber")));
                    }

                    boolean isdefaultreck = bankAccount.getBoolean("isdefaultrec");
                    // The receipt rule is checked on its own, so one record can get both errors.
                    List<DynamicObject> defltRecAccts = bankAcctFromDBs.stream().filter(v -> v.getBoolean("isdefaultrec")).collect(Collectors.toList());
                    if (isdefaultreck && !CollectionUtils.isEmpty(defltRecAccts)) {
                        this.addErrorMessage(dataEntity, String.format(resource.getMultiinacctError(), defltRecAccts.get(0).getString("bankaccountnumber")));
                    }
                }
            }
        }
    }

    /**
     * 判断币种是否发生变化
     */
    private Boolean isCurrencyChange(DynamicObject bankAcct, DynamicObject bankAcctFromDB) {
        // Returns true as soon as any stored currency id is missing from the new list. For
        // example, stored {A, B} with new {A} gives true, while new {A, B, C} gives false.
        DynamicObjectCollection currency = bankAcct.getDynamicObjectCollection("currency");
        DynamicObjectCollection currencysFromDB = bankAcctFromDB.getDynamicObjectCollection("currency");
        // Entries are compared by the primary key of their fbasedataid reference.
        List<Object> currencyList = currency.stream().map(v -> v.getDynamicObject("fbasedataid").getPkValue()).collect(Collectors.toList());
        for (DynamicObject currencyFromDB : currencysFromDB) {
            if (!currencyList.contains(currencyFromDB.getDynamicObject("fbasedataid").getPkValue())) {
                return true;
            }
        }
        return false;
    }
}
