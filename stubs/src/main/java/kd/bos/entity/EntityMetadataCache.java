/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;

/**
 * Builds the entity types from the project's metadata.properties:
 * <pre>
 * entity.fields=number,name:locale,parent:ref:entity,currency:refs:bd_currency,level:int
 * entity.entry.rows=fieldA,fieldB:long
 * entity.billstatus=status
 * entity.table=T_TABLE
 * entity.op.save=save plugin.Class1 plugin.Class2
 * </pre>
 */
public class EntityMetadataCache {

    private static final String FILE = "metadata.properties";
    private static Map<String, MainEntityType> types;

    public static MainEntityType getDataEntityType(String name) {
        MainEntityType type = types().get(name);
        if (type == null) {
            throw new IllegalArgumentException("no entity " + name + " in " + FILE);
        }
        return type;
    }

    public static Set<String> getEntityNames() {
        return types().keySet();
    }

    private static synchronized Map<String, MainEntityType> types() {
        if (types == null) {
            types = load();
        }
        return types;
    }

    private static Map<String, MainEntityType> load() {
        Properties props = new Properties();
        try (Reader in = new InputStreamReader(EntityMetadataCache.class.getClassLoader().getResourceAsStream(FILE), StandardCharsets.UTF_8)) {
            props.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
        Map<String, MainEntityType> result = new TreeMap<>();
        for (String key : props.stringPropertyNames()) {
            if (key.endsWith(".fields")) {
                String name = key.substring(0, key.length() - ".fields".length());
                String billStatus = props.getProperty(name + ".billstatus");
                MainEntityType type = billStatus == null ? new MainEntityType(name) : new BillEntityType(name, billStatus);
                type.addProperty(new DynamicProperty("id", "long", null));
                addFields(type, props.getProperty(key));
                type.setTable(props.getProperty(name + ".table"));
                result.put(name, type);
            }
        }
        for (String key : props.stringPropertyNames()) {
            String[] parts = key.split("\\.", 3);
            if (parts.length == 3 && "entry".equals(parts[1])) {
                DynamicObjectType rowType = new DynamicObjectType(parts[0] + "." + parts[2]);
                addFields(rowType, props.getProperty(key));
                result.get(parts[0]).addProperty(new DynamicCollectionProperty(parts[2], "entry", null, rowType));
            } else if (parts.length == 3 && "op".equals(parts[1])) {
                result.get(parts[0]).addOperation(parts[2], props.getProperty(key).trim().split("\\s+"));
            }
        }
        return result;
    }

    private static void addFields(DynamicObjectType type, String fields) {
        for (String field : fields.split(",")) {
            String[] f = field.trim().split(":");
            String kind = f.length > 1 ? f[1] : "text";
            if ("ref".equals(kind)) {
                type.addProperty(new BasedataProp(f[0], f[2]));
            } else if ("refs".equals(kind)) {
                DynamicObjectType rowType = new DynamicObjectType(type.getName() + "." + f[0]);
                rowType.addProperty(new DynamicProperty("pkid", "long", null));
                rowType.addProperty(new BasedataProp("fbasedataid", f[2]));
                type.addProperty(new DynamicCollectionProperty(f[0], kind, f[2], rowType));
            } else {
                type.addProperty(new DynamicProperty(f[0], kind, null));
            }
        }
    }
}
