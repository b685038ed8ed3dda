/*
 * Deletes tree nodes only after FinTreeDeleteValidator has confirmed that each one is a leaf, and
 * then keeps the is_leaf flag of parents correct. Once the delete transaction ends, each deleted
 * node's parent is reloaded and checked for remaining children, and a parent left with none is
 * marked as a leaf again.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FinTreeDeleteOp extends AbstractOperationServicePlugIn {

    public static final String PARENT = "parent";

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add(PARENT);
        fieldKeys.add("longnumber");
        fieldKeys.add("level");
        fieldKeys.add("is_leaf");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new FinTreeDeleteValidator());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        ORM orm = ORM.create();
        for (DynamicObject data : e.getDataEntities()) {
            DynamicObject parentRef = data.getDynamicObject(PARENT);
            if (parentRef != null) {
                DynamicObject parent = BusinessDataServiceHelper.loadSingleFromCache(parentRef.getPkValue(), parentRef.getDataEntityType().getName());
                QFilter parentFilter = new QFilter(PARENT, "=", parent.getPkValue());
                // Example: deleting the only child of node A leaves no row whose parent is A, so A
                // becomes a leaf; if a sibling remains, A is left unchanged.
                boolean existsChild = orm.exists(parent.getDataEntityType().getName(), new QFilter[]{parentFilter});
                if (!existsChild) {
                    parent.set("is_leaf", Boolean.TRUE);
                    orm.update(parent);
                }
            }
        }
    }
}
