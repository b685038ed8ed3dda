/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * An object handed to the validators, with its place in the operation.
 */
public class ExtendedDataEntity {

    private final DynamicObject dataEntity;
    private final int dataEntityIndex;

    public ExtendedDataEntity(DynamicObject dataEntity, int dataEntityIndex) {
        this.dataEntity = dataEntity;
        this.dataEntityIndex = dataEntityIndex;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public int getDataEntityIndex() {
        return dataEntityIndex;
    }

    public Object getObjectByName(String name) {
        return dataEntity.get(name);
    }

    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    public String getBillNo() {
        return dataEntity.getString("number");
    }

    public Object getBillPkId() {
        return dataEntity.getPkValue();
    }
}
