/*
 * Before a bank category setting is saved, replaces each record's logo value with the relative
 * path computed by FinPicHelper. Records with a null logo keep their value unchanged.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bd.assistant.plugin.helper.FinPicHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * 银行类别设置保存
 */
public class BankCgSettingSaveOp extends AbstractOperationServicePlugIn {

    /**
     * 开始事务后执行：将logo字段值从全路径名转换为相对路径名
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject dataEntity : e.getDataEntities()) {
            String logo = dataEntity.getString("logo");
            if (logo != null) {
                // 相对路径
                dataEntity.set("logo", FinPicHelper.getRelativePath(logo));
            }
        }
    }
}
