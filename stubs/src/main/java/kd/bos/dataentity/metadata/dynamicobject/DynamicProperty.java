/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.host.Store;

/**
 * A field of an entity. Its kind is one of text, long, int, decimal, boolean, date, locale, ref
 * (basedata), refs (multi basedata) and entry.
 */
public class DynamicProperty implements IDataEntityProperty {

    private final String name;
    private final String kind;
    private final String refEntity;

    public DynamicProperty(String name, String kind, String refEntity) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    /**
     * The value a new object holds: pk 0, false, an empty locale value, or null.
     */
    public Object createDefault(DynamicObject owner) {
        if ("id".equals(name)) {
            return 0L;
        }
        switch (kind) {
            case "boolean":
                return Boolean.FALSE;
            case "locale":
                return new OrmLocaleValue();
            default:
                return null;
        }
    }

    /**
     * Converts a value to this field's type; a basedata field given a pk gets the referenced object.
     */
    public Object convert(Object value) {
        if (value == null || value instanceof DynamicObject || value instanceof DynamicObjectCollection) {
            return value;
        }
        switch (kind) {
            case "long":
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
            case "int":
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
            case "decimal":
                return new BigDecimal(value.toString());
            case "boolean":
                return value instanceof Boolean ? value : "1".equals(value.toString()) || "true".equals(value.toString());
            case "text":
                return value.toString();
            case "locale":
                return new OrmLocaleValue(value.toString());
            case "ref":
                return Store.reference(refEntity, value);
            default:
                return value;
        }
    }
}
