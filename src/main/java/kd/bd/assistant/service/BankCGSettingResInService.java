/*
 * Creates a bd_bankcgsetting record from a bank category resource record, saves it through the
 * platform save operation, and returns the saved record reloaded by its new primary key. The name
 * comes from the resource's name_loc field. The new record is set enabled, with the current time
 * as its enable time and status C. If the save fails, its message is thrown as a KDException. If
 * it succeeds, a business log entry naming the new record's number is written.
 */
package kd.bd.assistant.service;

import java.util.Date;

import kd.bd.assistant.helper.BizLogHelper;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * 银行类别-资源引入
 */
public class BankCGSettingResInService {

    public static DynamicObject copyAndSaveBankCGSetting(DynamicObject bankCateResData){
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("bd_bankcgsetting");
        DynamicObject bankCate = new DynamicObject(entityType);
        bankCate.set("name",bankCateResData.getString("name_loc"));//名称
        bankCate.set("type_code",bankCateResData.getString("type_code"));//类别代码
        bankCate.set("description",bankCateResData.getString("description"));//描述
        bankCate.set("logo",bankCateResData.getString("logo"));//logo
        //启用
        bankCate.set("enable", "1");
        //启用时间
        bankCate.set("enable_time", new Date());
        bankCate.set("status", "C");
        //保存
        OperationResult opRes = OperationServiceHelper.executeOperate("save",entityType.getName(),new DynamicObject[]{bankCate},OperateOption.create());
        if (!opRes.isSuccess()) {
            throw new KDException(BosErrorCode.bOS,opRes.getMessage());//保存失败
        }else{
            // Only one entity was saved, so the first success id belongs to the new record.
            Object pk = opRes.getSuccessPkIds().get(0);
            // Reloads the stored record, which supplies the number used in the log message.
            DynamicObject newBankCate = BusinessDataServiceHelper.loadSingle(pk,entityType.getName());
            String logMsg = String.format(ResManager.loadKDString("编号%1$s，%2$s成功", "BankCGSettingResInService_0", "bos-bd-opplugin", new Object[0]),newBankCate.getString("number"), ResManager.loadKDString("资源引入", "BankCGSettingResInService_1", "bos-bd-opplugin", new Object[0]));
            BizLogHelper.addLog(null,  "bd_bankcgsetting", ResManager.loadKDString("资源引入", "BankCGSettingResInService_1", "bos-bd-opplugin", new Object[0]),  logMsg,  0L);
            return newBankCate;
        }

    }


}
