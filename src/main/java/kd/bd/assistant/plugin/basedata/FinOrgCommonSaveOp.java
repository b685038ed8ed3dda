/*
 * Sets the bill status field to C on every newly created record at the start of the save
 * transaction and leaves records loaded from the database untouched. The status field name comes
 * from the bill entity type, so an entity type without one gets no change.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.util.StringUtils;

public class FinOrgCommonSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        BillEntityType billEntityType = (BillEntityType) this.billEntityType;
        String billStatusKey = billEntityType.getBillStatus();
        for (DynamicObject data : e.getDataEntities()) {
            boolean isFromDb = data.getDataEntityState().getFromDatabase();
            if (!isFromDb && StringUtils.isNotEmpty(billStatusKey)) {
                data.set(billStatusKey, "C");
            }
        }
    }
}
