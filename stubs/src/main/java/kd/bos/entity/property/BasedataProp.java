/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A reference to an object of another entity.
 */
public class BasedataProp extends DynamicProperty {

    public BasedataProp(String name, String refEntity) {
        super(name, "ref", refEntity);
    }
}
