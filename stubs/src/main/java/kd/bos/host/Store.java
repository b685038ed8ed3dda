/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

/**
 * The stand-in's in-memory data store, one table of objects per entity keyed by pk, with what the
 * host services recorded and the parameters of the run. Stored objects hold references as pks
 * only; a load returns a copy whose references are the stored objects, to a bounded depth.
 */
public final class Store {

    private static final int DEPTH = 3;
    private static final Map<String, Map<Long, DynamicObject>> DATA = new HashMap<>();
    private static final List<String> RECORDS = new ArrayList<>();
    private static final Map<String, Object> PARAMETERS = new HashMap<>();
    private static long lastPk = 100000L;

    private Store() {
    }

    public static void reset() {
        DATA.clear();
        RECORDS.clear();
        PARAMETERS.clear();
        lastPk = 100000L;
    }

    public static void record(String line) {
        RECORDS.add(line);
    }

    public static List<String> records() {
        return RECORDS;
    }

    public static Map<String, Object> parameters() {
        return PARAMETERS;
    }

    /**
     * Gives each blank number the entity's next free serial, distinct from the stored numbers and
     * from those of the other objects. Pks are given when the objects are written.
     */
    public static void prepareNew(DynamicObject[] objs) {
        if (objs.length == 0 || objs[0].getDataEntityType().getProperty("number") == null) {
            return;
        }
        Map<Long, DynamicObject> table = table(objs[0].getDataEntityType().getName());
        Set<String> taken = table.values().stream().map(obj -> obj.getString("number")).collect(Collectors.toSet());
        for (DynamicObject obj : objs) {
            if (obj.getString("number") == null || obj.getString("number").trim().isEmpty()) {
                int serial = table.size() + 1;
                while (taken.contains(String.format("%06d", serial))) {
                    serial++;
                }
                obj.set("number", String.format("%06d", serial));
            }
            taken.add(obj.getString("number"));
        }
    }

    /**
     * Inserts or updates the object, giving it a pk first when it has none. An object loaded from
     * the store updates its row, and writes nothing when that row is gone.
     */
    public static void write(DynamicObject obj) {
        if (obj.getDataEntityState().getFromDatabase() && !table(obj.getDataEntityType().getName()).containsKey(pk(obj.getPkValue()))) {
            return;
        }
        assignPk(obj);
        long pk = pk(obj.getPkValue());
        lastPk = Math.max(lastPk, pk);
        table(obj.getDataEntityType().getName()).put(pk, copy(obj, 0));
        markStored(obj);
    }

    private static void assignPk(DynamicObject obj) {
        if (obj.getPkValue() == null || pk(obj.getPkValue()) == 0L) {
            obj.set("id", ++lastPk);
        }
    }

    public static void remove(String entityName, Object pk) {
        table(entityName).remove(pk(pk));
    }

    public static DynamicObject find(String entityName, Object pk) {
        DynamicObject stored = table(entityName).get(pk(pk));
        return stored == null ? null : loaded(stored, DEPTH);
    }

    /**
     * The stored object with that pk, or an object holding only the pk when none is stored.
     */
    public static DynamicObject reference(String entityName, Object pk) {
        DynamicObject found = find(entityName, pk);
        if (found == null) {
            found = new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
            found.set("id", pk);
        }
        return found;
    }

    /**
     * Copies of the stored objects that pass every filter (all of them when filters is null).
     */
    public static List<DynamicObject> query(String entityName, QFilter[] filters) {
        return table(entityName).values().stream().map(stored -> loaded(stored, DEPTH))
                .filter(obj -> filters == null || Arrays.stream(filters).allMatch(f -> f.test(obj)))
                .collect(Collectors.toList());
    }

    public static boolean isReferenced(String entityName, Object pk) {
        for (Map.Entry<String, Map<Long, DynamicObject>> table : DATA.entrySet()) {
            for (DynamicObject obj : table.getValue().values()) {
                boolean itself = table.getKey().equals(entityName) && pk(pk).equals(pk(obj.getPkValue()));
                if (!itself && refersTo(obj, entityName, pk(pk))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean refersTo(DynamicObject obj, String entityName, Long pk) {
        for (DynamicProperty p : obj.getDataEntityType().getProperties()) {
            Object v = obj.get(p.getName());
            if (v instanceof DynamicObject && entityName.equals(((DynamicObject) v).getDataEntityType().getName())
                    && pk.equals(pk(((DynamicObject) v).getPkValue()))) {
                return true;
            }
            if (v instanceof DynamicObjectCollection
                    && ((DynamicObjectCollection) v).stream().anyMatch(row -> refersTo(row, entityName, pk))) {
                return true;
            }
        }
        return false;
    }

    private static Map<Long, DynamicObject> table(String entityName) {
        EntityMetadataCache.getDataEntityType(entityName);
        return DATA.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }

    private static Long pk(Object pk) {
        return pk == null ? null : pk instanceof Number ? ((Number) pk).longValue() : Long.valueOf(pk.toString());
    }

    private static DynamicObject loaded(DynamicObject stored, int depth) {
        DynamicObject obj = copy(stored, depth);
        markStored(obj);
        return obj;
    }

    private static void markStored(DynamicObject obj) {
        obj.getDataEntityState().setFromDatabase(true);
        for (DynamicProperty p : obj.getDataEntityType().getProperties()) {
            if (obj.get(p.getName()) instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) obj.get(p.getName())).markLoaded();
            }
        }
    }

    private static DynamicObject copy(DynamicObject src, int depth) {
        DynamicObject copy = new DynamicObject(src.getDataEntityType());
        for (DynamicProperty p : src.getDataEntityType().getProperties()) {
            Object v = src.get(p.getName());
            if (v instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) v;
                // A new object that is referred to gets its pk when its referrer is written.
                assignPk(ref);
                String refName = ref.getDataEntityType().getName();
                DynamicObject stored = depth > 0 && DATA.containsKey(refName) ? DATA.get(refName).get(pk(ref.getPkValue())) : null;
                if (stored != null) {
                    v = loaded(stored, depth - 1);
                } else {
                    v = new DynamicObject(ref.getDataEntityType());
                    ((DynamicObject) v).set("id", ref.getPkValue());
                }
            } else if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(p.getName());
                ((DynamicObjectCollection) v).forEach(row -> rows.add(copy(row, depth)));
                continue;
            } else if (v instanceof OrmLocaleValue) {
                v = new OrmLocaleValue(((OrmLocaleValue) v).getLocaleValue());
            }
            copy.set(p.getName(), v);
        }
        return copy;
    }
}
