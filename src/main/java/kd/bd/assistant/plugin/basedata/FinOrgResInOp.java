/*
 * Imports resource records as new bd_finorginfo entries. onPreparePropertys loads the fields to be
 * copied, and FinOrgResInValidator rejects duplicates. beginOperationTransaction then builds one
 * new record per source, saves it through FinOperateServiceHelper and writes a business log entry
 * with the new number. Each new record keeps the source key in bebank, which links it to the
 * resource it came from.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.Date;
import java.util.List;

import kd.bd.assistant.helper.BizLogHelper;
import kd.bd.assistant.plugin.helper.BankCateHelper;
import kd.bd.assistant.plugin.helper.FinOperateServiceHelper;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FinOrgResInOp extends AbstractOperationServicePlugIn {
    public static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Every source field read in beginOperationTransaction is added here so that it is loaded
        // on the incoming records.
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("number");
        fieldKeys.add("name");
        fieldKeys.add("name_eng");
        fieldKeys.add("country");
        fieldKeys.add("province");
        fieldKeys.add("city");
        fieldKeys.add("address");
        fieldKeys.add("telephone");
        fieldKeys.add("fax");
        fieldKeys.add("union_number");
        fieldKeys.add("swift_code");
        fieldKeys.add("routingnum");
        fieldKeys.add("other_code");
        fieldKeys.add("address_eng");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new FinOrgResInValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // One timestamp and one user are shared by every record in the batch for the creator and
        // modifier fields.
        Date currTime = new Date();
        String userId = RequestContext.get().getUserId();
        for (DynamicObject data : e.getDataEntities()) {
            MainEntityType entityType = EntityMetadataCache.getDataEntityType("bd_finorginfo");
            DynamicObject finOrgInfo = new DynamicObject(entityType);
            String unionNumber = data.getString("union_number");
            String name = data.getString("name");
            // The bank category is looked up from the name and union number; when one is found it
            // also supplies the logo, otherwise both fields stay unset.
            DynamicObject bankCate = BankCateHelper.findBankCate(name, unionNumber);
            if (bankCate != null) {
                finOrgInfo.set("bank_cate", bankCate);
                finOrgInfo.set("logo", bankCate.getString("logo"));
            }
            // The institution type is the bd_finorgtype row whose type is 0, loaded with only its
            // id because it is stored as a reference.
            QFilter bankFinOrgTypeFilter = new QFilter("type", "=", "0");
            DynamicObject bankType = BusinessDataServiceHelper.loadSingle("bd_finorgtype", "id", new QFilter[]{bankFinOrgTypeFilter});
            //金融机构类型
            finOrgInfo.set("finorgtype", bankType);
            //名称
            finOrgInfo.set("name", data.getLocaleString("name").getLocaleValue());
            finOrgInfo.set("name_eng", data.getString("name_eng"));
            finOrgInfo.set("country", data.getDynamicObject("country"));
            finOrgInfo.set("province", data.getDynamicObject("province"));
            finOrgInfo.set("city", data.getDynamicObject("city"));
            finOrgInfo.set("address", data.getString("address"));
            finOrgInfo.set("telephone", data.getString("telephone"));
            finOrgInfo.set("fax", data.getString("fax"));
            finOrgInfo.set("union_number", data.getString("union_number"));
            finOrgInfo.set("swift_code", data.getString("swift_code"));
            finOrgInfo.set("routingnum", data.getString("routingnum"));
            finOrgInfo.set("address_eng", data.getString("address_eng"));
            finOrgInfo.set("other_code", data.getString("other_code"));
            //记录资源档案主键值
            finOrgInfo.set("bebank", data.getPkValue());

            //创建人、创建时间、修改人、修改时间、状态、启用、启用时间
            finOrgInfo.set("creator", userId);
            finOrgInfo.set("createtime", currTime);
            finOrgInfo.set("modifier", userId);
            finOrgInfo.set("modifytime", currTime);
            finOrgInfo.set("enable", "1");
            finOrgInfo.set("enable_time", new Date());
            // Imported records are saved directly in status C, enabled, and as top-level entries
            // with no parent.
            finOrgInfo.set("status", "C");
            finOrgInfo.set("parent", null);

            OperateOption operateOption = OperateOption.create();
            // Each record is saved on its own through the save operation, and the first success
            // key identifies the new row.
            OperationResult opRes = FinOperateServiceHelper.execOperate("save", entityType.getName(), new DynamicObject[]{finOrgInfo}, operateOption);
            Object pk = opRes.getSuccessPkIds().get(0);
            //记录日志
            DynamicObject newFinOrgInfo = BusinessDataServiceHelper.loadSingle(pk, entityType.getName());
            // The number is not set on the new record here, so it is read from the reloaded stored
            // copy for the log text.
            String logMsg = String.format(ResManager.loadKDString("编号%1$s, %2$s成功", "FinOrgResInOp_0", BOS_BD_OPPLUGIN), newFinOrgInfo.getString("number"), ResManager.loadKDString("资源引入", "FinOrgResInOp_1", BOS_BD_OPPLUGIN));
            // The same localized import label is used both as the log's operation name and inside
            // the message.
            BizLogHelper.addLog(null, "bd_finorginfo", ResManager.loadKDString("资源引入", "FinOrgResInOp_1", BOS_BD_OPPLUGIN), logMsg, 0L);
        }
    }
}
