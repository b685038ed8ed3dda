/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Whether an object was loaded or saved, and which of its fields changed since then.
 */
public class DataEntityState {

    private final DynamicObject owner;
    private boolean fromDatabase;
    private final Map<String, Object> snapshot = new HashMap<>();

    DataEntityState(DynamicObject owner) {
        this.owner = owner;
    }

    public boolean getFromDatabase() {
        return fromDatabase;
    }

    /**
     * Marks the object as stored: its current values become the ones changes are measured from.
     */
    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
        snapshot.clear();
        for (DynamicProperty p : owner.getDynamicObjectType().getProperties()) {
            snapshot.put(p.getName(), key(owner.get(p.getName())));
        }
    }

    public List<IDataEntityProperty> GetDirtyProperties() {
        List<IDataEntityProperty> dirty = new ArrayList<>();
        if (!fromDatabase) {
            return dirty;
        }
        for (DynamicProperty p : owner.getDynamicObjectType().getProperties()) {
            if (!(owner.get(p.getName()) instanceof DynamicObjectCollection)
                    && !Objects.equals(snapshot.get(p.getName()), key(owner.get(p.getName())))) {
                dirty.add(p);
            }
        }
        return dirty;
    }

    private static Object key(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value instanceof OrmLocaleValue ? value.toString() : value;
    }
}
