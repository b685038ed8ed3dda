/*
 * Checks bank account, net bank account, staff bank card and account purpose operations. ACCOUNTS
 * seeds account 60 as default payment account of org 1 and account 61 as default receipt account
 * of org 2, linked to net bank account 80; CARD seeds staff card 90 with two rows last changed by
 * user 7. Tests run save, saveedit, delete, syn, enable or disable and read back stored rows,
 * messages, recorded handler calls or the thrown exception.
 */
package kd.bd.assistant.plugin.basedata;

import static kd.bd.assistant.plugin.basedata.Ops.all;
import static kd.bd.assistant.plugin.basedata.Ops.messages;
import static kd.bd.assistant.plugin.basedata.Ops.run;
import static kd.bd.assistant.plugin.basedata.Ops.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.host.Runner;
import kd.bos.host.Store;

class BankAccountTest {

    private static final String ACCOUNTS = "{'user':'1001','data':{'bos_org':[{'id':1},{'id':2}],"
            + "'bd_currency':[{'id':1,'name':'CNY'},{'id':2,'name':'USD'}],'bd_accountbanks':["
            + "{'id':60,'bankaccountnumber':'6222001','company':1,'isdefaultpay':true,'currency':[1,2],'defaultcurrency':1},"
            + "{'id':61,'bankaccountnumber':'6222002','company':2,'isdefaultrec':true,'currency':[1,2],'defaultcurrency':1,"
            + "'netbank':[80]}],'bd_netbankacct':[{'id':80,'bankacct':61}]}}";

    private static final String CARD = "{'user':'1001','data':{'staffbankcard':[{'id':90,'bankaccounts':["
            + "{'faccno':'6222','faccusername':'李','ffinorginfoid':3,'fcurrencyid':1,'accountfmodifierid':7},"
            + "{'faccno':'6333','faccusername':'李','ffinorginfoid':3,'fcurrencyid':1,'accountfmodifierid':7}]}]}}";

    /**
     * Fields every card row needs besides its card number, so the card cases differ only in the
     * number.
     */
    private static final String ACCOUNT_ROW = "'faccusername':'李','ffinorginfoid':3,'fcurrencyid':1";

    /**
     * Keys of the net bank entries stored on an account, in entry order.
     */
    private static List<Object> netbanks(long account) {
        return stored("bd_accountbanks", account).getDynamicObjectCollection("netbank").stream()
                .map(row -> row.get("fbasedataid_id")).collect(Collectors.toList());
    }

    @Test
    void bankAccountSaveRejectsDateCurrencyAndDefaultPaymentFaults() {
        Runner.setUp(ACCOUNTS);
        // One fault per row: open date in the future, no default currency, a second default
        // payment account for org 1, currency 2 dropped from referenced account 61, and an empty
        // currency list; A6 has no company and is the only row saved.
        OperationResult result = run("bd_accountbanks", "save", "[{'bankaccountnumber':'A1','company':2,"
                + "'opendate':'2099-01-01','currency':[1],'defaultcurrency':1},{'bankaccountnumber':'A2','company':2,"
                + "'currency':[1]},{'bankaccountnumber':'A3','company':1,'isdefaultpay':true,'currency':[1],"
                + "'defaultcurrency':1},{'id':61,'currency':[1]},{'bankaccountnumber':'A5','company':2,'currency':[],"
                + "'defaultcurrency':1},{'bankaccountnumber':'A6','currency':[1],'defaultcurrency':1}]");

        assertEquals(List.of("开户日期不能大于当前日期。", "默认币别不能为空。",
                "一个支出业务主体下只能有一个默认付款银行账号，已存在默认付款银行账号：6222001。", "银行账号已被引用，不允许删除已有币别。",
                "币别不能为空。"), messages(result));
        // Account 61 keeps both currencies, and A6 is the only new account.
        assertEquals(2, stored("bd_accountbanks", 61).getDynamicObjectCollection("currency").size());
        assertEquals(3, all("bd_accountbanks").length);
        assertEquals("A6", stored("bd_accountbanks", (Long) result.getSuccessPkIds().get(0)).getString("number"));

        result = run("bd_accountbanks", "save",
                "[{'bankaccountnumber':'A4','company':2,'isdefaultrec':true,'currency':[1],'defaultcurrency':1}]");
        // The same limit holds for the default receipt account: org 2 already has 61, and the
        // message quotes its number 6222002.
        assertEquals("一个支出业务主体下只能有一个默认收款银行账号，已存在默认收款银行账号：6222002。", result.getMessage());
    }

    @Test
    void bankAccountSaveFillsCurrenciesOrgsNumberAndClearsCache() {
        Runner.setUp(ACCOUNTS);
        // A9 lists currency 2 before 1 yet its names come out as CNY,USD; B1 has one currency, so
        // ismulcurrency stays false.
        OperationResult result = run("bd_accountbanks", "save", "[{'bankaccountnumber':'A9','company':2,"
                + "'currency':[2,1],'defaultcurrency':1},{'bankaccountnumber':'B1','company':1,'currency':[2],'defaultcurrency':2}]");

        DynamicObject multi = stored("bd_accountbanks", (Long) result.getSuccessPkIds().get(0));
        assertTrue(multi.getBoolean("ismulcurrency"));
        assertEquals("CNY,USD", multi.getString("currencyname"));
        // Org and creating org are taken from company 2, and number from the bank account number.
        assertEquals(2L, multi.get("org_id"));
        assertEquals(2L, multi.get("createorg_id"));
        assertEquals("A9", multi.getString("number"));
        DynamicObject single = stored("bd_accountbanks", (Long) result.getSuccessPkIds().get(1));
        assertFalse(single.getBoolean("ismulcurrency"));
        assertEquals("USD", single.getString("currencyname"));
        // Each saved account clears two caches keyed by its org, filter cache first then use
        // range, in save order: org 2 for A9, then org 1 for B1.
        assertEquals(List.of("BaseDataCtrlCacheMrg.clearCache BaseDataFilter am_accountbank2",
                "BaseDataCtrlCache.clearBaseDataUseRange am_accountbank 2",
                "BaseDataCtrlCacheMrg.clearCache BaseDataFilter am_accountbank1",
                "BaseDataCtrlCache.clearBaseDataUseRange am_accountbank 1"), Store.records());
    }

    @Test
    void netBankAccountSaveAddsAndMovesBankAccountEntries() {
        Runner.setUp(ACCOUNTS);
        OperationResult result = run("bd_netbankacct", "save", "[{'number':'NB3','bankacct':60},{'number':'NB4','bankacct':60}]");
        // New net bank accounts go to the front of the account's list, so the later NB4 comes
        // before NB3.
        List<Object> added = List.of(result.getSuccessPkIds().get(1), result.getSuccessPkIds().get(0));
        assertEquals(added, netbanks(60));

        // Pointing 80 at account 60 moves it from the list of 61 to the front of the list of 60.
        run("bd_netbankacct", "save", "[{'id':80,'bankacct':60}]");
        assertEquals(List.of(80L, added.get(0), added.get(1)), netbanks(60));
        assertEquals(List.of(), netbanks(61));
    }

    @Test
    void netBankAccountDeleteLeavesBankAccountList() {
        Runner.setUp(ACCOUNTS);
        run("bd_netbankacct", "delete", "[{'id':80}]");

        // Delete takes 80 off the list of account 61 as well as removing it from the store.
        assertEquals(List.of(), netbanks(61));
        assertNull(stored("bd_netbankacct", 80));
        // Called directly, generateMultiPropValue builds rows of the named property from the given
        // accounts in argument order, each row's pkid and fbasedataid taken from its account.
        DynamicObjectCollection rows = NetBankAcctDelOp.generateMultiPropValue(stored("bd_accountbanks", 60), "netbank",
                stored("bd_accountbanks", 61), stored("bd_accountbanks", 60));
        assertEquals(List.of(61L, 60L), rows.stream().map(row -> row.get("pkid")).collect(Collectors.toList()));
        assertEquals("6222002", rows.get(0).getDynamicObject("fbasedataid").getString("bankaccountnumber"));
        assertEquals(60L, rows.get(1).get("fbasedataid_id"));
    }

    @Test
    void staffBankCardRejectsMissingEmptyAndRepeatedCards() {
        Runner.setUp(CARD);
        // Each case throws with its message instead of returning a result: no card rows, a row
        // with an empty card number, and two rows with the same number, named by their positions.
        String[][] cases = {{"[{}]", "请填写银行卡信息。"},
            {"[{'bankaccounts':[{'faccno':'','faccusername':'王'}]}]", "第1行银行卡号 不能为空，请填写。"},
            {"[{'bankaccounts':[{'faccno':'1'," + ACCOUNT_ROW + "},{'faccno':'1'," + ACCOUNT_ROW + "}]}]",
                "第1、2 行的银行卡号相同，请修改。"}};
        for (String[] c : cases) {
            assertEquals(c[1], assertThrows(KDBizException.class, () -> run("staffbankcard", "save", c[0])).getMessage());
        }
    }

    @Test
    void staffBankCardSaveStampsNewCardAndDeletesEmptiedCard() {
        Runner.setUp(CARD);
        OperationResult result = run("staffbankcard", "save", "[{'bankaccounts':[{'faccno':'1'," + ACCOUNT_ROW + "}]}]");
        DynamicObject card = stored("staffbankcard", (Long) result.getSuccessPkIds().get(0));
        // A new card gets the running user 1001 and a modify time on the header and on its row.
        assertEquals(1001L, card.getLong("fmodifierid"));
        assertNotNull(card.getDate("fmodifytime"));
        assertEquals(1001L, card.getDynamicObjectCollection("bankaccounts").get(0).getLong("accountfmodifierid"));

        // Saving card 90 with no rows deletes the card instead of keeping an empty one.
        run("staffbankcard", "save", "[{'id':90,'bankaccounts':[]}]");
        assertNull(stored("staffbankcard", 90));
    }

    @Test
    void staffBankCardSaveEditStampsOnlyNewOrChangedRows() {
        Runner.setUp(CARD);
        run("staffbankcard", "saveedit", "[{'id':90,'bankaccounts':[{'faccno':'6222'," + ACCOUNT_ROW
                + ",'accountfmodifierid':7},{'faccno':'6444'," + ACCOUNT_ROW + ",'accountfmodifierid':7}]}]");

        DynamicObjectCollection rows = stored("staffbankcard", 90).getDynamicObjectCollection("bankaccounts");
        // Row 6222 is unchanged and keeps modifier 7; row 6444 replaces 6333 and alone gets user
        // 1001 and a time.
        assertEquals(7L, rows.get(0).getLong("accountfmodifierid"));
        assertEquals(1001L, rows.get(1).getLong("accountfmodifierid"));
        assertNotNull(rows.get(1).getDate("accountfmodifytime"));

        // A new card under saveedit is stamped on the header and on every row, and joins card 90
        // as the second stored card.
        OperationResult result = run("staffbankcard", "saveedit", "[{'bankaccounts':[{'faccno':'1'," + ACCOUNT_ROW
                + "},{'faccno':'2'," + ACCOUNT_ROW + "}]}]");
        DynamicObject card = stored("staffbankcard", (Long) result.getSuccessPkIds().get(0));
        assertEquals(1001L, card.getLong("fmodifierid"));
        assertNotNull(card.getDate("fmodifytime"));
        for (DynamicObject row : card.getDynamicObjectCollection("bankaccounts")) {
            assertEquals(1001L, row.getLong("accountfmodifierid"));
            assertNotNull(row.getDate("accountfmodifytime"));
        }
        assertEquals(2, all("staffbankcard").length);

        // saveedit deletes an emptied card just as save does.
        run("staffbankcard", "saveedit", "[{'id':90,'bankaccounts':[]}]");
        assertNull(stored("staffbankcard", 90));
    }

    /**
     * Purpose 1 already exists for property 1 and is disabled; properties 2 and 3 have none.
     */
    private static final String PURPOSES = "{'user':'1001','data':{'cas_accountproperty':[{'id':1,'number':'AP1'},"
            + "{'id':2,'number':'AP2','remark':'一般存款账户'},{'id':3,'number':'AP3'}],'bd_acctpurpose':[{'id':1,"
            + "'number':'AP1','enable':'0','disabledate':'2026-01-01'}]}}";

    @Test
    void acctPurposeSynCopiesMissingPropertiesOnce() {
        Runner.setUp(PURPOSES);
        // syn with no rows creates purposes under the keys of properties 2 and 3, copying the
        // remark of 2 into comment; a second run adds nothing.
        run("bd_acctpurpose", "syn", "[]");
        assertEquals("一般存款账户", stored("bd_acctpurpose", 2).getString("comment"));
        assertEquals(3, all("bd_acctpurpose").length);
        run("bd_acctpurpose", "syn", "[{'id':1}]");
        assertEquals(3, all("bd_acctpurpose").length);
    }

    @Test
    void acctPurposeEnableAndDisableSwapTheirDates() {
        Runner.setUp(PURPOSES);
        // Enable sets the enable date and clears the disable date; disable does the reverse.
        run("bd_acctpurpose", "enable", "[{'id':1}]");
        assertNotNull(stored("bd_acctpurpose", 1).getDate("enabledate"));
        assertNull(stored("bd_acctpurpose", 1).getDate("disabledate"));
        run("bd_acctpurpose", "disable", "[{'id':1}]");
        assertNull(stored("bd_acctpurpose", 1).getDate("enabledate"));
        assertNotNull(stored("bd_acctpurpose", 1).getDate("disabledate"));
    }
}
