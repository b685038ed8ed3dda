/*
 * Blocks removal of image strategies whose level is 100. For each entity, validate reads its id,
 * checkBeforeDelete looks up the stored level of that id in bos_imagestrategy, and a blocked
 * record gets an error message. Other records pass with no message.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 影像策略删除校验
 */
public class ImageStrategyDeleteValidator extends AbstractValidator {

    /**
     * 影像策略删除校验
     */
    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.dataEntities) {
            StringBuilder errorMsg = new StringBuilder();
            //获取数据id
            Long id = Long.valueOf(extendedDataEntity.getObjectByName("id") + "");
            //校验规则数据
            if(this.checkBeforeDelete(id)){
                errorMsg.append(ResManager.loadKDString("优先级为100的默认策略不能删除;\r\n",
                        "ImageStrategyDeleteValidator_0", "ssc-task-opplugin",new Object[0]));
            }
            //记录错误消息
            if (errorMsg.length() > 0) {
                this.addErrorMessage(extendedDataEntity, errorMsg.toString());
            }
        }
    }

    /**
     * 删除前校验
     *
     * @param id
     */
    private boolean checkBeforeDelete(Long id) {
        QFilter filter = new QFilter("id", "=", id);
        QFilter[] filters = {filter};
        DynamicObject obj = QueryServiceHelper.queryOne("bos_imagestrategy", "id,level", filters);
        Integer level = (Integer) obj.get("level");
        // The level is compared as text against "100", so only exactly 100 is blocked. Levels such
        // as 99 or 101 return false.
        if("100".equals(level.toString())){
            return true;
        }
        return false;
    }
}
