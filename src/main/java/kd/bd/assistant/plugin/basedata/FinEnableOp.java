/*
 * Preloads disable_time and enable_time for the enable operation. Inside the transaction, it sets
 * enable_time to the current time and clears disable_time on each record, so the record keeps only
 * the enable stamp.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * 标准启用接口增强
 */
public class FinEnableOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("disable_time");
        fieldKeys.add("enable_time");
    }

    /**
     * 开始事务后执行：启用时记录启用时间并清空禁用时间
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject data : e.getDataEntities()) {
            // A new Date is made per record, so times within one batch may differ slightly.
            data.set("enable_time", new Date());
            data.set("disable_time", null);
        }
    }
}
