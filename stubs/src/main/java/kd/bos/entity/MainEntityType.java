/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * An entity of the metadata file: its fields, its table and its operations.
 */
public class MainEntityType extends DynamicObjectType {

    private String table;
    private final Map<String, String[]> operations = new HashMap<>();

    public MainEntityType(String name) {
        super(name);
    }

    public String getTable() {
        return table;
    }

    void setTable(String table) {
        this.table = table;
    }

    /**
     * The built-in action of the operation, then the plug-in classes it runs; null when the
     * entity has no such operation.
     */
    public String[] getOperation(String key) {
        return operations.get(key);
    }

    void addOperation(String key, String[] spec) {
        operations.put(key, spec);
    }
}
