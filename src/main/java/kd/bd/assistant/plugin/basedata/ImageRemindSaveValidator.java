/*
 * Rejects saving an image reminder whose bill-type and organization selection overlaps an existing
 * bas_imageremind record. The selection falls into one of four shapes: no bill type and no
 * organization, organizations only, bill types only, or both. Each shape is checked only against
 * stored records of the same shape, so a record with an organization and a bill type never
 * conflicts with one that has only that organization. validate decides between add and edit, and
 * isExistImageRemind runs existence queries and fills a per-entity message buffer. A non-empty
 * buffer becomes one Error-level message for that entity.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 影像提醒保存的验证类
 */
public class ImageRemindSaveValidator extends AbstractValidator {
    /**
     * 数据校验
     */
    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.dataEntities) {
            // A new buffer for each entity keeps messages from leaking between records.
            StringBuffer errorMsg = new StringBuffer();
            // 获取单据类型列表
            DynamicObjectCollection billtypeColl = (DynamicObjectCollection) extendedDataEntity.getValue("billtype");
            // 获取组织列表
            DynamicObjectCollection orgColl = (DynamicObjectCollection) extendedDataEntity.getValue("org");

            // A null or zero bill key means the record is new. On edit, the record's own stored
            // row must be excluded, or it would always match itself.
            if (extendedDataEntity.getBillPkId() == null || (long) extendedDataEntity.getBillPkId() == 0) {
                // 新增时校验是否存在重复单据记录
                isExistImageRemind(billtypeColl, orgColl, errorMsg, extendedDataEntity, true);
            } else {
                // 修改时校验是否存在重复单据记录
                isExistImageRemind(billtypeColl, orgColl, errorMsg, extendedDataEntity, false);
            }
            if (errorMsg.length() > 0) {
                // 存在其他配置
                this.addMessage(extendedDataEntity, errorMsg.toString(), ErrorLevel.Error);
            }
        }
    }

    /**
     * 验证单据提醒
     * @param billtypeColl
     * @param orgColl
     * @param errorMsg
     * @param extendedDataEntity
     * @param isFirstAdd
     */
    private void isExistImageRemind(DynamicObjectCollection billtypeColl, DynamicObjectCollection orgColl, StringBuffer errorMsg, ExtendedDataEntity extendedDataEntity, boolean isFirstAdd) {
        // This filter is built even for new records, but it is added to the queries only when
        // isFirstAdd is false.
        QFilter excludeSelfFilter = new QFilter("id","<>",extendedDataEntity.getBillPkId());
        // 情况一：都为空
        if((billtypeColl == null || billtypeColl.size() == 0) && (orgColl == null || orgColl.size() == 0)){
            // Here the "is null" conditions on both multi-select fields express "no bill type" and
            // "no organization", so the query looks for another record with neither set.
            QFilter billtypeFilter = new QFilter("billtype.fbasedataid", "is null", null);
            QFilter orgFilter = new QFilter("org.fbasedataid", "is null", null);
            boolean exists = false;
            if(isFirstAdd){
                exists = QueryServiceHelper.exists("bas_imageremind", new QFilter[]{billtypeFilter, orgFilter});
            }else{
                exists = QueryServiceHelper.exists("bas_imageremind", new QFilter[]{billtypeFilter, orgFilter,excludeSelfFilter});
            }
            if (exists) {
                errorMsg.append(ResManager.loadKDString("存在无组织无单据的记录\n\r", "ImageStrategySaveValidator_6", "bos-bd-opplugin", new Object[]{}));
            }
            // 不区分单据 具体组织
        }else if((billtypeColl == null || billtypeColl.size() == 0) && (orgColl != null && orgColl.size()>0)){
            QFilter billtypeFilter = new QFilter("billtype.fbasedataid", "is null", null);
            for (int i = 0; i < orgColl.size(); i++) {
                // Index 1 of each multi-select entry row is read as the referenced organization
                // object, which supplies both its id and its localized name for the message.
                Object orgId = orgColl.get(i).getDynamicObject(1).get("id");
                String orgName = orgColl.get(i).getDynamicObject(1).getLocaleString("name").toString();
                QFilter orgFilter = new QFilter("org.FBasedataId","=",orgId);
                boolean exists = false;
                if(isFirstAdd){
                    exists = QueryServiceHelper.exists("bas_imageremind", new QFilter[]{billtypeFilter, orgFilter});
                }else{
                    exists = QueryServiceHelper.exists("bas_imageremind", new QFilter[]{billtypeFilter, orgFilter,excludeSelfFilter});
                }
                if(exists){
                    errorMsg.append(orgName).append(ResManager.loadKDString("组织下存在无单据记录\n\r", "ImageStrategySaveValidator_7", "bos-bd-opplugin", new Object[]{}));
                    // Stops at the first organization found in conflict, so only one organization
                    // is named even when several conflict.
                    break;
                }
            }
            // 具体单据  不区分组织
        }else if((billtypeColl != null && billtypeColl.size() > 0) && (orgColl == null || orgColl.size() == 0)){
            // This is the mirror of the organization-only case: the bill type varies per query,
            // and the organization must be empty.
            QFilter orgFilter = new QFilter("org.fbasedataid", "is null", null);
            for (int i = 0; i < billtypeColl.size(); i++) {
                Object billtypeId = billtypeColl.get(i).getDynamicObject(1).get("id");
                String billtypeName = billtypeColl.get(i).getDynamicObject(1).getLocaleString("name").toString();
                QFilter billtypeFilter = new QFilter("billtype.FBasedataId", "=", billtypeId);
                boolean exists = false;
                if(isFirstAdd){
                    exists = QueryServiceHelper.exists("bas_imageremind", new QFilter[]{billtypeFilter, orgFilter});
                }else{
                    exists = QueryServiceHelper.exists("bas_imageremind", new QFilter[]{billtypeFilter, orgFilter,excludeSelfFilter});
                }
                if(exists){
                    errorMsg.append(billtypeName).append(ResManager.loadKDString("单据下存在无组织记录\n\r", "ImageStrategySaveValidator_8", "bos-bd-opplugin", new Object[]{}));
                    break;
                }
            }
            // 都不为空 精准到具体单据组织
        }else if((billtypeColl != null && billtypeColl.size() > 0) && (orgColl != null && orgColl.size() > 0)){

            // Every bill type and organization pair is queried. For example, 2 bill types and 3
            // organizations give up to 6 existence queries.
            for (int i = 0; i < billtypeColl.size(); i++) {
                Object billtypeId = billtypeColl.get(i).getDynamicObject(1).get("id");
                String billtypeName = billtypeColl.get(i).getDynamicObject(1).getLocaleString("name").toString();
                for (int j = 0; j < orgColl.size(); j++) {
                    Object orgId = orgColl.get(j).getDynamicObject(1).get("id");
                    String orgName = orgColl.get(j).getDynamicObject(1).getLocaleString("name").toString();
                    QFilter billtypeFilter = new QFilter("billtype.FBasedataId", "=", billtypeId);
                    QFilter orgFilter = new QFilter("org.FBasedataId","=",orgId);
                    boolean exists = false;
                    if(isFirstAdd){
                        exists = QueryServiceHelper.exists("bas_imageremind", new QFilter[]{billtypeFilter, orgFilter});
                    }else{
                        exists = QueryServiceHelper.exists("bas_imageremind", new QFilter[]{billtypeFilter, orgFilter,excludeSelfFilter});
                    }
                    if (exists) {
                        errorMsg.append(orgName).append(ResManager.loadKDString(" 组织下的 ", "ImageStrategySaveValidator_4", "bos-bd-opplugin", new Object[]{}))
                        .append(billtypeName).append(ResManager.loadKDString(" 单据已有记录\n\r", "ImageStrategySaveValidator_5", "bos-bd-opplugin", new Object[]{}));
                        // Leaves the inner loop at the first conflicting pair for this bill type.
                        break;
                    }
                }
                // Because the buffer starts empty for each entity, any text means a conflict was
                // found, and the outer loop stops too. As a result, at most one pair is reported.
                if(errorMsg.length() > 0){
                    break;
                }
            }
        }
    }
}
