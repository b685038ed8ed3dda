/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.orm;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public boolean exists(String entityName, QFilter[] filters) {
        return !Store.query(entityName, filters).isEmpty();
    }

    public DynamicObjectCollection query(String entityName, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        result.addAll(Store.query(entityName, filters));
        return result;
    }

    public void update(DynamicObject dataEntity) {
        Store.write(dataEntity);
    }

    public void update(List<DynamicObject> dataEntities) {
        dataEntities.forEach(Store::write);
    }
}
