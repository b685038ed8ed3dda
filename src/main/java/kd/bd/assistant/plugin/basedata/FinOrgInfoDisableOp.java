package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class FinOrgInfoDisableOp extends FinDisableOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // Adds the one-record check and the leaf-only check; super.onAddValidators is not called here.
        e.addValidator(new FinOrgInfoDisableValidator());
        e.addValidator(new FinTreeDisableValidator());
    }
}
