/*
 * Checks each tree node being saved so that it cannot be placed under itself or under one of its
 * own descendants. Only records that were loaded from the database and whose parent has changed
 * are checked, as reported by FinTreeHelper.isParentChanged. New records and nodes without a
 * parent pass unchecked. The chosen parent is reloaded by its key so that its stored long number
 * can be compared with the node's own. Both failures add an error to the entity instead of
 * throwing.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bd.assistant.helper.FinTreeHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FinTreeSaveValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity e : this.dataEntities) {
            DynamicObject mainEntityObj = e.getDataEntity();
            boolean isFromDb = mainEntityObj.getDataEntityState().getFromDatabase();
            boolean isParentChanged = FinTreeHelper.isParentChanged(mainEntityObj);
            DynamicObject parent = mainEntityObj.getDynamicObject("parent");
            if (isFromDb && isParentChanged) {
                if (null != parent) {
                    DynamicObject p =
                            BusinessDataServiceHelper.loadSingle(parent.getPkValue(), parent.getDataEntityType().getName());
                    // Long numbers join the codes of each level with "!". For example, a node
                    // "01!02" gets the self error for parent "01!02" and the child error for
                    // parent "01!02!05". A parent "01!020" passes, because the test uses "01!02!"
                    // as the prefix.
                    String pLongNumber = p.getString("longnumber");
                    String mLongNumber = mainEntityObj.getString("longnumber");
                    // The prefix test runs only after equality fails, so it catches a chosen
                    // parent whose long number extends this node's own by a "!" segment.
                    if (StringUtils.equals(mLongNumber, pLongNumber)) {
                        this.addErrorMessage(e, ResManager.loadKDString("不能选自己作为上级", "FinTreeSaveValidator_0",
                                "bos-bd-opplugin", new Object[0]));
                    }else if (pLongNumber.startsWith(mLongNumber + "!")){
                        this.addErrorMessage(e, ResManager.loadKDString("不能指定自己的子节点为上级", "FinTreeSaveValidator_1",
                                "bos-bd-opplugin", new Object[0]));
                    }
                }
            }
        }
    }
}
