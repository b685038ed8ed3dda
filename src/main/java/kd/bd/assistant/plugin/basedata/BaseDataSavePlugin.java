/*
 * Runs before and after the base data save transaction. Before it, each existing record whose
 * create organization differs from its use organization is passed to
 * BaseDataServiceHelper.handleModify. After it, every record goes to baseDataAddnewHandler with a
 * null second argument.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 * 基础数据保存插件
 */
public class BaseDataSavePlugin extends AbstractOperationServicePlugIn {

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        DynamicObject[] objs = e.getDataEntities();
        if (objs == null) {
            return;
        }
        for (DynamicObject obj : objs) {
            DynamicObject createorg = obj.getDynamicObject("createorg");
            obj.getDynamicObject("org");
            DynamicObject useorg = obj.getDynamicObject("useorg");
            //已有内码且创建组织与使用组织不同时处理修改
            if (obj.getPkValue() != null && ((Long) obj.getPkValue()).longValue() != 0L && createorg != null && useorg != null) {
                // Example: create org 100 with use org 200 calls handleModify, while equal ids
                // skip it.
                if (!createorg.getPkValue().equals(useorg.getPkValue())) {
                    BaseDataServiceHelper.handleModify(obj);
                }
            }
        }
    }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] objs = e.getDataEntities();
        if (objs == null) {
            return;
        }
        // Called for every record, new or modified, after the save has run.
        for (DynamicObject obj : objs) {
            BaseDataServiceHelper.baseDataAddnewHandler(obj, null);
        }
    }
}
