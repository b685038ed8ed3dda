/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicObjectType {

    private final String name;
    private final List<DynamicProperty> properties = new ArrayList<>();
    private final Map<String, DynamicProperty> byName = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addProperty(DynamicProperty property) {
        properties.add(property);
        byName.put(property.getName().toLowerCase(), property);
    }

    public List<DynamicProperty> getProperties() {
        return properties;
    }

    /**
     * Looks the property up ignoring case; null when there is none.
     */
    public DynamicProperty getProperty(String name) {
        return byName.get(name.toLowerCase());
    }
}
