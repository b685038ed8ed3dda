/*
 * Disables account purpose records. onPreparePropertys has the enable and disable dates loaded.
 * beginOperationTransaction then gives each record in the batch the current time as its disable
 * date and clears its enable date, so a disabled record keeps no enable date.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * @Description:账户用途禁用服务插件
 */
public class AcctPurposeDisableOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // 加载启用和停用时间
        fieldKeys.add("enabledate");
        fieldKeys.add("disabledate");
    }

    /**
     * 操作开启事务
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {

        for (DynamicObject data : e.getDataEntities()) {
            data.set("disabledate",new Date());
            data.set("enabledate",null);
        }

    }
}
