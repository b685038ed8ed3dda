/*
 * After each save transaction, hands the key of every saved organization to
 * BaseDataServiceHelper.orgAddnewHandler, one call per entity. If the event carries no entity
 * array, nothing is done.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class OrgSavePlugin extends AbstractOperationServicePlugIn  {

    /**
     * 保存组织后执行组织新增处理
     * @param e 事件
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);

        DynamicObject[] objs = e.getDataEntities();
        if (objs == null) {
            return;
        }
        for (DynamicObject obj : objs) {
            // The primary key is cast to Long, so it must hold a Long value.
            BaseDataServiceHelper.orgAddnewHandler((Long) obj.getPkValue());
        }

    }
}
