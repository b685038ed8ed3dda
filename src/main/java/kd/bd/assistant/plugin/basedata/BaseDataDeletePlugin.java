/*
 * After the delete transaction, passes every deleted base data record to
 * BaseDataServiceHelper.baseDataDeleteHandler with a null second argument. A null entity array
 * ends either hook without doing anything.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 * 基础数据删除插件
 */
public class BaseDataDeletePlugin extends AbstractOperationServicePlugIn {

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        DynamicObject[] objs = e.getDataEntities();
        if (objs == null) {
            return;
        }
    }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] objs = e.getDataEntities();
        if (objs == null) {
            return;
        }
        // Runs once per record, after the delete transaction rather than inside it.
        for (DynamicObject obj : objs) {
            BaseDataServiceHelper.baseDataDeleteHandler(obj, null);
        }
    }
}
