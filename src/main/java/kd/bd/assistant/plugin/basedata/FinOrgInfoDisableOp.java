package kd.bd.assistant.plugin.basedata;

import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class FinOrgInfoDisableOp extends FinDisableOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // Adds only the one-record check; super.onAddValidators is not called here.
        e.addValidator(new FinOrgInfoDisableValidator());
    }
}
