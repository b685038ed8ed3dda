/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private final Set<DynamicObject> loadedRows = Collections.newSetFromMap(new IdentityHashMap<>());

    public DynamicObjectCollection() {
        this(null, null);
    }

    /**
     * Rows of the item type, owned by the parent; the stand-in keeps neither.
     */
    public DynamicObjectCollection(DynamicObjectType itemType, Object parent) {
    }

    /**
     * Marks the present rows as loaded; rows added later are insert rows.
     */
    public void markLoaded() {
        loadedRows.clear();
        loadedRows.addAll(this);
    }

    public List<DynamicObject> getInsertRows() {
        return stream().filter(row -> !loadedRows.contains(row)).collect(Collectors.toList());
    }
}
