/*
 * Supplies the texts of the bank account checks: each getter returns ResManager.loadKDString for
 * its own key in the bos-bd-opplugin project, with the Chinese wording as the default text.
 */
package kd.bd.assistant.plugin.resource;

import kd.bos.dataentity.resource.ResManager;

/**
 * Messages of the bank account checks.
 */
public class BankAcctBizResource {

    /**
     * Project name shared by all six keys.
     */
    private static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

    public String getCurrencyChangeError() {
        return ResManager.loadKDString("银行账号已被引用，不允许删除已有币别。", "BankAcctBizResource_0", BOS_BD_OPPLUGIN);
    }

    public String getOpendateError() {
        return ResManager.loadKDString("开户日期不能大于当前日期。", "BankAcctBizResource_1", BOS_BD_OPPLUGIN);
    }

    public String getCurrencyError() {
        return ResManager.loadKDString("币别不能为空。", "BankAcctBizResource_2", BOS_BD_OPPLUGIN);
    }

    public String getDefCurrError() {
        return ResManager.loadKDString("默认币别不能为空。", "BankAcctBizResource_3", BOS_BD_OPPLUGIN);
    }

    /**
     * The caller fills %s with the number of the account that already holds the default, as
     * BankAccountTest shows for both variants.
     */
    public String getMultioutacctError() {
        return ResManager.loadKDString("一个支出业务主体下只能有一个默认付款银行账号，已存在默认付款银行账号：%s。", "BankAcctBizResource_4", BOS_BD_OPPLUGIN);
    }

    public String getMultiinacctError() {
        return ResManager.loadKDString("一个支出业务主体下只能有一个默认收款银行账号，已存在默认收款银行账号：%s。", "BankAcctBizResource_5", BOS_BD_OPPLUGIN);
    }
}
