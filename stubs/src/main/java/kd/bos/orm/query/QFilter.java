/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;

/**
 * A condition on a property path, evaluated on the objects themselves. A path may go through
 * references and collection rows; it matches when any value it reaches matches. As in SQL, a
 * comparison with a null value matches nothing.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter or(QFilter filter) {
        ors.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean test(DynamicObject obj) {
        List<Object> found = new ArrayList<>();
        collect(obj, property.split("\\."), 0, found);
        return found.stream().anyMatch(this::matches) || ors.stream().anyMatch(f -> f.test(obj));
    }

    private static void collect(Object current, String[] path, int i, List<Object> found) {
        if (i == path.length) {
            found.add(key(current));
        } else if (current instanceof DynamicObject) {
            Object next = ((DynamicObject) current).get(path[i]);
            if (next instanceof DynamicObjectCollection && !((DynamicObjectCollection) next).isEmpty()) {
                ((DynamicObjectCollection) next).forEach(row -> collect(row, path, i + 1, found));
            } else {
                collect(next instanceof DynamicObjectCollection ? null : next, path, i + 1, found);
            }
        } else {
            found.add(null);
        }
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
                return value != null && Objects.equals(actual, key(value));
            case "!=":
            case "<>":
                return value != null && !Objects.equals(actual, key(value));
            case "like":
                return actual != null && Pattern.matches(Arrays.stream(value.toString().split("%", -1))
                        .map(Pattern::quote).collect(Collectors.joining(".*")), actual.toString());
            case "in":
                return values().contains(actual);
            case "not in":
                return !values().contains(actual);
            case "is null":
                return actual == null;
            default:
                // Operators other than those above, such as ">" or "<", throw here, while the
                // host's QFilter accepts them.
                throw new UnsupportedOperationException("QFilter operator " + cp);
        }
    }

    private List<Object> values() {
        Collection<?> all = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        return all.stream().map(QFilter::key).collect(Collectors.toList());
    }

    /**
     * The form values are compared in: a reference as its pk, numbers of any type alike,
     * booleans as "1"/"0".
     */
    private static Object key(Object v) {
        if (v instanceof DynamicObject) {
            return key(((DynamicObject) v).getPkValue());
        } else if (v instanceof Number) {
            return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
        } else if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        return v instanceof OrmLocaleValue ? v.toString() : v;
    }
}
