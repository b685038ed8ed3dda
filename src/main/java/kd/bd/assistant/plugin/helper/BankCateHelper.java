package kd.bd.assistant.plugin.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Bank categories (bd_bankcgsetting) of banks.
 */
public class BankCateHelper {

    /**
     * Categories are matched by type_code first and by name second; both lookups read this entity.
     */
    private static final String BANK_CATE = "bd_bankcgsetting";

    /**
     * The category whose code is the first three digits of the union number, else the category
     * whose name the bank's name begins with; null when none.
     */
    public static DynamicObject findBankCate(String name, String unionNumber) {
        // A union number shorter than three characters skips the code lookup and goes straight to
        // the name match. For example, "12345" looks up code "123".
        if (unionNumber != null && unionNumber.length() >= 3) {
            DynamicObject bankCate = BusinessDataServiceHelper.loadSingle(BANK_CATE, "id,name,type_code,logo",
                    new QFilter[]{new QFilter("type_code", "=", unionNumber.substring(0, 3))});
            if (bankCate != null) {
                return bankCate;
            }
        }
        if (name == null) {
            return null;
        }
        // Categories are tried in load order and the first prefix match wins, so two names where
        // one is a prefix of the other depend on that order.
        for (DynamicObject bankCate : BusinessDataServiceHelper.load(BANK_CATE, "id,name,type_code,logo", null)) {
            String cateName = bankCate.getString("name");
            // An empty category name would be a prefix of every bank name, so it is skipped.
            if (cateName != null && !cateName.isEmpty() && name.startsWith(cateName)) {
                return bankCate;
            }
        }
        return null;
    }
}
