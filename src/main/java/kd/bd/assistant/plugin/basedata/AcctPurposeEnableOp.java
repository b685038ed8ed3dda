/*
 * Enables account purpose records, mirroring the disable operation. onPreparePropertys has both
 * date fields loaded. beginOperationTransaction then gives each record in the batch the current
 * time as its enable date and clears its disable date, so an enabled record keeps no disable date.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * @Description:账户用途启用服务插件
 */
public class AcctPurposeEnableOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // 加载启用和停用时间
        fieldKeys.add("enabledate");
        fieldKeys.add("disabledate");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject data : e.getDataEntities()) {
            data.set("enabledate",new Date());
            data.set("disabledate",null);
        }


    }
}
