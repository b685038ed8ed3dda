/*
 * Imports bank category records into the bank category setting. It registers a validator that
 * rejects names already used in the setting and preloads only the localized name field that
 * validator reads. Inside the transaction, it loads each record's bd_bankcgres data from cache and
 * hands it to the copy-and-save service.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.List;

import kd.bd.assistant.service.BankCGSettingResInService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 银行类别引入
 */
public class BankCgResInOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new BankCgResInValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // 只预加载 银行类别-名称字段
        fieldKeys.add("name_loc");
    }

    /**
     * 开始事务后执行，将《银行类别》数据引入《银行类别设置》
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject data : e.getDataEntities()) {
            // 复制并保存《银行类别设置》对象
            DynamicObject bankCgRes = BusinessDataServiceHelper.loadSingleFromCache(data.getPkValue(), "bd_bankcgres");
            BankCGSettingResInService.copyAndSaveBankCGSetting(bankCgRes);
        }
    }
}
