/*
 * Save operation plugin for payment types. It registers PamentypeEditPageSaveValidator with the
 * operation and, before the transaction runs, fills four unset Boolean flags with FALSE:
 * isdefault, ispersonpay, ispaythroughbe and isagencypersonpay. Values already set are not
 * changed.
 */
package kd.bd.assistant.plugin.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

public class PamentypeEditPageSavePlugin extends AbstractOperationServicePlugIn {



        /**
         * 添加校验器
         *
         * @param e
         */
        @Override
        public void onAddValidators(AddValidatorsEventArgs e) {
            // e.addValidator registers the validator through the event arguments themselves,
            // rather than through its validator list.
            e.addValidator(new PamentypeEditPageSaveValidator());
        }

        /**
         * 执行操作事务之前，设置默认值
         * 1、是否缺省收款方式【isdefault】FALSE
         * 2、是否个人支付【ispersonpay】FALSE
         * 3、是否通过付款经办单支付【ispaythroughbe】FALSE
         * 4、代发工资时个人是否可支付【isagencypersonpay】FALSE
         */
        @Override
        public void beforeExecuteOperationTransaction(BeforeOperationArgs e){
            super.beforeExecuteOperationTransaction(e);
            // The entities come from the plugin itself rather than from e, so the same objects
            // that the operation will save are changed here.
            DynamicObject[] dos = getDataEntities();
            for (DynamicObject d : dos) {
                // 如果没有默认值设置成默认值 FALSE
                Boolean isdefault = (Boolean)d.getItem("isdefault");
                // Only a null value is replaced. A stored TRUE or FALSE is left as it is, so the
                // step can be repeated without effect.
                if(isdefault == null){
                    d.setItem("isdefault", Boolean.FALSE);
                }
                Boolean ispersonpay = (Boolean)d.getItem("ispersonpay");
                if(ispersonpay == null){
                    d.setItem("ispersonpay", Boolean.FALSE);
                }
                Boolean ispaythroughbe = (Boolean)d.getItem("ispaythroughbe");
                if(ispaythroughbe == null){
                    d.setItem("ispaythroughbe", Boolean.FALSE);
                }
                Boolean isagencypersonpay = (Boolean)d.getItem("isagencypersonpay");
                if(isagencypersonpay == null){
                    d.setItem("isagencypersonpay", Boolean.FALSE);
                }
            }
        }


}
