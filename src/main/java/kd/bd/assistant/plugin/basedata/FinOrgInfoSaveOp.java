/*
 * Save handling for financial institution records. It registers the country, province and city
 * validator, then inside the save transaction rewrites each non-null logo value through
 * FinPicHelper.getRelativePath before it is stored; a null logo is left as it is.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bd.assistant.plugin.helper.FinPicHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public class FinOrgInfoSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new FinOrgAdminDivisionSaveValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject dataEntity : e.getDataEntities()) {
            String logo = dataEntity.getString("logo");
            if (logo != null) {
                dataEntity.set("logo", FinPicHelper.getRelativePath(logo));
            }
        }
    }
}
