/*
 * Adds ImageStrategyDeleteValidator to the operation's validators, so each selected image strategy
 * is checked before it is removed.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

/**
 * 影像策略删除
 */
public class ImageStrategyDeletePlugin extends AbstractOperationServicePlugIn {

    /**
     * 删除数据校验
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new ImageStrategyDeleteValidator());
    }
}
