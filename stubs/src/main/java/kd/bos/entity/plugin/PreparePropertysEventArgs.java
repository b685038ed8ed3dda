/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields a plug-in asks to be loaded; the stand-in always loads every field.
 */
public class PreparePropertysEventArgs {

    private final List<String> fieldKeys = new ArrayList<>();

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
