/*
 * Validates a view scheme of an accounting system in three checks, and each check runs only if the
 * one before it passed. First, the bill number must be unique among bd_accountingsysviewsch rows
 * of the same accounting system. Next, no bos_org_viewschema row may have the number
 * "accSysId:number". Last, a main view is rejected if another main view already exists in that
 * accounting system. Each failure adds one Error-level message.
 */
package kd.bd.assistant.plugin.basedata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AccountingSysAddViewSaveValidator extends AbstractValidator {

    private static final String BD_ACCOUNTINGSYSVIEWSCH = "bd_accountingsysviewsch";

    private static final String BOS_ORG_VIEWSCHEMA = "bos_org_viewschema";

    private static final String ACCOUNTINGSYS = "accountingsys";

    private static final String ISMAINVIEW = "ismainview";

    private static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

    @Override
    public void validate() {
        List<QFilter> qFilters = null;
        List<QFilter> viewSchemaFilters = null;
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            String number = dataEntity.getBillNo();
            Long primaryKey = (Long) dataEntity.getValue("id");
            boolean ismainview = (Boolean) dataEntity.getValue(ISMAINVIEW);
            Long accSysId = (Long) dataEntity.getValue(ACCOUNTINGSYS);
            // Both filter lists are rebuilt for every entity, so conditions from one entity never
            // carry over to the next.
            qFilters = new ArrayList<>(16);
            viewSchemaFilters = new ArrayList<>(16);
            qFilters.add(new QFilter("number", "=", number));
            // Org view scheme numbers combine the accounting system id and the bill number with a
            // colon. For example, id 100 and number "V01" give "100:V01".
            viewSchemaFilters.add(new QFilter("number", "=", accSysId + ":" +number));
            // An id of 0 is treated as a new record, so nothing is excluded. Any other id is
            // excluded so that re-saving a record does not match the record itself.
            if (!primaryKey.equals(0L)) {
                qFilters.add(new QFilter("id", "!=", primaryKey));
                viewSchemaFilters.add(new QFilter("id", "!=", primaryKey));
            }
            // The accounting system condition goes only on the view scheme query, because the org
            // view query already carries the id in its number.
            qFilters.add(new QFilter(ACCOUNTINGSYS, "=", accSysId));
            boolean isExistCurrent = QueryServiceHelper.exists(BD_ACCOUNTINGSYSVIEWSCH, qFilters.toArray(new QFilter[0]));
            if (isExistCurrent) {
                addMessage(dataEntity, ResManager.loadKDString("编码不允许重复", "AccountingSysAddViewSaveValidator_0", BOS_BD_OPPLUGIN), ErrorLevel.Error);
            }
            else {
                boolean isExistOrgView = QueryServiceHelper.exists(BOS_ORG_VIEWSCHEMA, viewSchemaFilters.toArray(new QFilter[0]));
                if (isExistOrgView) {
                    addMessage(dataEntity, ResManager.loadKDString("编码和业务单元视图重复", "AccountingSysAddViewSaveValidator_1", BOS_BD_OPPLUGIN), ErrorLevel.Error);
                } else {
                    if (ismainview) {
                        // 该核算体系下是否已存在其他主视图
                        qFilters.clear();
                        qFilters.add(new QFilter(ACCOUNTINGSYS, "=", accSysId));
                        // The main-view flag is compared against the string "1".
                        qFilters.add(new QFilter(ISMAINVIEW, "=", "1"));
                        if (!primaryKey.equals(0L)) {
                            qFilters.add(new QFilter("id", "!=", primaryKey));
                        }
                        boolean isExistAccOrg = QueryServiceHelper.exists(BD_ACCOUNTINGSYSVIEWSCH, qFilters.toArray(new QFilter[0]));
                        if (isExistAccOrg) {
                            addMessage(dataEntity, ResManager.loadKDString("该核算体系下已存在一个主视图", "AccountingSysAddViewSaveValidator_2", BOS_BD_OPPLUGIN), ErrorLevel.Error);
                        }
                    }

                }
            }
        }
    }
}
