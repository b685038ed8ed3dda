/*
 * Registers CurrencySubmitValidator for currency submit. Before the transaction, it sets the
 * creator to the current user id, sets orgid to 0, and trims surrounding spaces from number and
 * name on every record.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * 币别提交事件
 */
public class CurrencySubmitPlugin extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {// 增加校验
        e.addValidator(new CurrencySubmitValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        DynamicObject[] dos = this.getDataEntities();
        for (DynamicObject d : dos) {

            // 多余空格剔除
            String number = (String) d.get("number");
            String name = d.get("name").toString();
            String userid = RequestContext.get().getUserId();

            d.set("creator", userid);
            d.set("orgid", 0);
            // The validator also checks blanks and duplicates on the trimmed number and name, so
            // the stored values match what was validated.
            d.set("number", number.trim());
            d.set("name", name.trim());

        }

    }

}
