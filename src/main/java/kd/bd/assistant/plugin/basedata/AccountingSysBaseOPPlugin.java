/*
 * When the save operation's transaction begins, each entity is swapped for its
 * bd_accountingsys_base record with the same primary key, after the base currency and exchange
 * rate table are copied onto that record. Any other operation key returns at once and changes
 * nothing. An entity with no stored record stays as it was passed in. The array, with its
 * replacements, is then set back on the event args.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AccountingSysBaseOPPlugin extends AbstractOperationServicePlugIn {

    private final static String OPERATION_KEY_SAVE = "save";
    private final static String ID = "id";
    private final static String KEY_BASE_CURRRENCY = "basecurrrency";
    private final static String KEY_EXRATE_TABLE = "exratetable";
    /**
     * Only id and the two copied fields are selected when the base record is loaded.
     */
    private final static String SELECT_FIELD = "id,basecurrrency,exratetable";
    private final static String DATA_ENTITY = "bd_accountingsys_base";

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        if(!OPERATION_KEY_SAVE.equals(e.getOperationKey())){
            return;
        }
        // Each entity is replaced by its own stored base record.
        DynamicObject[] entities = e.getDataEntities();
        for (int i = 0; i < entities.length; i++) {
            DynamicObject entity = entities[i];
            // 多核算体系处理逻辑
            QFilter filter = new QFilter(ID, "=", entity.getPkValue());
            // 获取多核算体系基础信息,唯一
            DynamicObject baseEntity = BusinessDataServiceHelper.loadSingle(DATA_ENTITY,SELECT_FIELD,filter.toArray());
            // When the lookup finds nothing, the original entity stays at this index unchanged.
            if(null != baseEntity){
                baseEntity.set(KEY_BASE_CURRRENCY,entity.get(KEY_BASE_CURRRENCY));
                baseEntity.set(KEY_EXRATE_TABLE,entity.get(KEY_EXRATE_TABLE));
                // Replacing the element in place keeps each entity at the same index as its
                // source.
                entities[i] = baseEntity;
            }
        }
        e.setDataEntities(entities);
    }
}
