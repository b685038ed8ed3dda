package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

/**
 * 影像提醒的Plugin
 */
public class ImageRemindSavePlugin extends AbstractOperationServicePlugIn {
    /**
     * 数据校验
     *
     * @param e
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // 加载规则策略校验
        e.getValidators().add(new ImageRemindSaveValidator());
    }
}
