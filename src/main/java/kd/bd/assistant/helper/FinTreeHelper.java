/*
 * Reports whether a data object's property named "parent" is among the dirty properties in its
 * entity state.
 */
package kd.bd.assistant.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;

public class FinTreeHelper {

    public static boolean isParentChanged(DynamicObject data) {

        List<IDataEntityProperty> dirtyProperties = data.getDataEntityState().GetDirtyProperties();

        boolean isParentChanged = false;

        // The loop stops at the first match, and an empty dirty list gives false.
        for (IDataEntityProperty prop : dirtyProperties) {
            if (StringUtils.equals(prop.getName(), "parent")) {
                isParentChanged = true;
                break;
            }

        }
        return isParentChanged;
    }

}
