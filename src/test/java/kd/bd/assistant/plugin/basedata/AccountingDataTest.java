/*
 * Checks the validators of the accounting base data: account books and book types, account tables
 * and views, accounting system views and bases, currencies, period types and settlement types.
 * Each test seeds a user and stored records with Runner.setUp, runs one operation over a batch in
 * which most rows carry a fault, then asserts the messages in row order and reads back from the
 * store which rows were saved and with what values.
 */
package kd.bd.assistant.plugin.basedata;

import static kd.bd.assistant.plugin.basedata.Ops.all;
import static kd.bd.assistant.plugin.basedata.Ops.messages;
import static kd.bd.assistant.plugin.basedata.Ops.run;
import static kd.bd.assistant.plugin.basedata.Ops.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Runner;

class AccountingDataTest {

    /**
     * Fails unless exactly one row of the batch was saved and returns its key; the tests call it
     * when every row but one is meant to be rejected.
     */
    private static long savedPk(OperationResult result) {
        assertEquals(1, result.getSuccessPkIds().size());
        return (Long) result.getSuccessPkIds().get(0);
    }

    @Test
    void accountBookNamesItsEmptyFieldsAndClashesWithStoredBookType() {
        // The stored book type T01 / 主账簿 is what the second account book row collides with on both
        // number and name, though it is a book type and not an account book.
        Runner.setUp("{'user':'1001','data':{'bos_org':[{'id':1,'number':'O1'}],'bd_period':[{'id':5}],"
                + "'bd_accountbookstype':[{'id':7,'number':'T01','name':'主账簿'}]}}");
        String full = "'orgid':1,'bookstype':7,'startperid':5,'curperiod':5";
        OperationResult result = run("bd_accountbooks", "save", "[{'number':'B1','name':'一'},"
                + "{'number':'T01','name':'主账簿'," + full + "},{'number':'B2','name':'二'," + full + "}]");

        List<String> messages = messages(result);
        assertEquals(3, messages.size());
        // All missing fields of one row come back as a single message, so each field name is
        // searched inside message 0; the number was given, so it must not appear there.
        for (String field : new String[] {"核算组织", "账簿类型", "启用期间", "当前期间"}) {
            assertTrue(messages.get(0).contains(field + "不允许为空"), field);
        }
        assertFalse(messages.get(0).contains("编码"));
        assertEquals(List.of("编码已存在!", "名称已存在!"), messages.subList(1, 3));
        assertEquals("B2", stored("bd_accountbooks", savedPk(result)).getString("number"));
    }

    @Test
    void bookTypeSubmitRejectsBlankFieldsAndMainBookType() {
        Runner.setUp("{'user':'1001'}");
        // A number of one space counts as blank, so the first row yields three messages (number,
        // name, book nature); accounttype 1 is refused as the main book type and only the type 2
        // row is saved.
        OperationResult result = run("bd_accountbookstype", "submit",
                "[{'number':' ','name':''},{'number':'T2','name':'主','accounttype':'1'},"
                        + "{'number':'T3','name':'副','accounttype':'2'}]");

        assertEquals(List.of("编码不允许为空。", "名称 不允许为空。", "账簿性质不允许为空。", "不允许修改主账簿信息"), messages(result));
        assertEquals("T3", stored("bd_accountbookstype", savedPk(result)).getString("number"));
    }

    @Test
    void bookTypeSubmitAndNewFindsStoredNumberAndNameBySql() {
        Runner.setUp("{'user':'1001','data':{'bd_accountbookstype':[{'id':7,'number':'T01','name':'主账簿'}]}}");
        // Number and name are looked up separately: T01 clashes only on its number, T09 only on
        // its name, and the blank-number row adds no name message because its name is given.
        OperationResult result = run("bd_accountbookstype", "submitandnew",
                "[{'number':'','name':'x','accounttype':'2'},{'number':'T01','name':'新','accounttype':'2'},"
                        + "{'number':'T09','name':'主账簿','accounttype':'2'},{'number':'T03','name':'副','accounttype':'2'}]");

        assertEquals(List.of("编码不允许为空。", "编码已存在!", "名称已存在!"), messages(result));
        assertEquals("T03", stored("bd_accountbookstype", savedPk(result)).getString("number"));
    }

    @Test
    void accountTableNeedsUniqueNumberAndSeparator() {
        Runner.setUp("{'user':'1001','data':{'bd_accounttable':[{'id':7,'number':'AT01'}]}}");
        // One fault per row except AT03: blank number, stored AT01, separator switched on with
        // none chosen, a non-numeric level, a non-numeric length.
        OperationResult result = run("bd_accounttable", "submit", "[{'number':''},{'number':'AT01'},"
                + "{'number':'AT02','fisuseseperator':true},{'number':'AT03','fisuseseperator':true,'fseperator':'.',"
                + "'entryentity':[{'flevel':'1','flength':'4'},{'flevel':'2','flength':'2'}]},"
                + "{'number':'AT04','entryentity':[{'flevel':'a','flength':'4'}]},{'number':'AT05','entryentity':[{'flevel':'1','flength':'x'}]}]");

        assertEquals(List.of("编码不能为空！", "编码已存在!", "请选择采用分隔符！", "层次要为数字！", "长度要为数字！"), messages(result));
        DynamicObject table = stored("bd_accounttable", savedPk(result));
        // The saved AT03 keeps both rows of its level entry.
        assertEquals(2, table.getDynamicObjectCollection("entryentity").size());
    }

    @Test
    void accountViewNeedsEachRequiredField() {
        Runner.setUp("{'user':'1001'}");
        // The first row fails four times: blank number, a name of one space, no account type and
        // no balance direction.
        OperationResult result = run("bd_accountview", "submit", "[{'fnumber':'','fname':' '},"
                + "{'fnumber':'V1','fname':'资产','faccounttype':'1','balancedirection':'1'}]");

        assertEquals(List.of("编码不允许为空。", "名称 不允许为空。", "科目类型不允许为空。", "余额方向不允许为空。"), messages(result));
        assertEquals("V1", stored("bd_accountview", savedPk(result)).getString("fnumber"));
    }

    @Test
    void accountingSystemViewChecksNumberOrgViewAndMainView() {
        // The org view schema is numbered as system id, colon, view number, so a view V05 in
        // system 12 collides with 12:V05.
        Runner.setUp("{'user':'1001','data':{'bd_accountingsysviewsch':[{'id':7,'number':'V01','accountingsys':12,"
                + "'ismainview':true}],'bos_org_viewschema':[{'id':20,'number':'12:V05'}]}}");
        OperationResult result = run("bd_accountingsysviewsch", "save", "[{'number':'V01','accountingsys':12},"
                + "{'number':'V05','accountingsys':12},{'number':'V02','accountingsys':12,'ismainview':true},"
                + "{'number':'V01','accountingsys':13,'ismainview':true},{'id':7,'name':'改名'}]");

        // Both checks work per system: V01 as main view of system 13 passes, and record 7, already
        // main view of 12, is not compared with itself when renamed.
        assertEquals(List.of("编码不允许重复", "编码和业务单元视图重复", "该核算体系下已存在一个主视图"), messages(result));
        assertEquals(2, result.getSuccessPkIds().size());
        assertEquals("改名", stored("bd_accountingsysviewsch", 7).getString("name"));
    }

    @Test
    void accountingSystemBaseWritesCurrencyAndRateTableOntoStoredRecord() {
        Runner.setUp("{'user':'1001','data':{'bd_currency':[{'id':1},{'id':2}],'bd_exratetable':[{'id':3},{'id':4}],"
                + "'bd_accountingsys_base':[{'id':9,'number':'S1','name':'体系','basecurrrency':1,'exratetable':3},{'id':8}]}}");
        // Saving stored records writes only the base currency and rate table onto them: record 9
        // takes currency 2 and table 4 but keeps its stored number and name, though the row
        // carries a new name.
        run("bd_accountingsys_base", "save", "[{'id':9,'name':'改名','basecurrrency':2,'exratetable':4},{'id':8,'basecurrrency':2}]");

        DynamicObject base = stored("bd_accountingsys_base", 9);
        assertEquals(2L, base.get("basecurrrency_id"));
        assertEquals(4L, base.get("exratetable_id"));
        assertEquals("S1", base.getString("number"));
        assertEquals("体系", base.getString("name"));
        assertEquals(2L, stored("bd_accountingsys_base", 8).get("basecurrrency_id"));
    }

    @Test
    void currencySubmitTrimsAndRejectsBlankOrStoredCurrency() {
        Runner.setUp("{'user':'1001','data':{'bd_currency':[{'id':1,'number':'CNY','name':'人民币'}]}}");
        String precisions = "'amtprecision':2,'priceprecision':4";
        // Each row reports only its first fault: the blank-number row and the EUR row also lack
        // both precisions but add no message for them. Numbers and names are trimmed before the
        // lookup, so ' CNY ' clashes on number and ' 人民币 ' on name.
        OperationResult result = run("bd_currency", "submit", "[{'number':' ','name':'空'},{'number':'EUR','name':null},"
                + "{'number':'JPY','name':'日元','priceprecision':4},{'number':'HKD','name':'港币','amtprecision':2},"
                + "{'number':' CNY ','name':'新'," + precisions + "},{'number':'RMB','name':' 人民币 '," + precisions + "},"
                + "{'number':' USD ','name':' 美元 ','creator':'9','orgid':5," + precisions + "}]");

        assertEquals(List.of("货币代码不允许为空！", "名称不允许为空！", "金额精度不允许为空！", "单价不允许为空！",
                "已存在相同币别，请重新输入！", "已存在相同币别，请重新输入！"), messages(result));
        // The saved USD row is trimmed on both fields, its creator is replaced by the running user
        // 1001 and orgid is set to 0.
        DynamicObject usd = stored("bd_currency", savedPk(result));
        assertEquals("USD", usd.getString("number"));
        assertEquals("美元", usd.getString("name"));
        assertEquals("1001", usd.getString("creator"));
        assertEquals(0L, usd.getLong("orgid"));
    }

    @Test
    void periodTypeSaveChecksNumberAndNameBySqlAndStampsCreator() {
        Runner.setUp("{'user':'100000000001','data':{'bd_periodtype':[{'id':1,'number':'P1','name':'自然年','creator':7,"
                + "'createdate':'2020-01-01'}]}}");
        OperationResult result = run("bd_periodtype", "save", "[{'number':'','name':'空'},{'number':'P1','name':'新'},"
                + "{'number':'P2','name':'自然年'},{'number':'P3','name':'会计年'},{'id':1,'name':'自然年'},{'number':'P4','name':null}]");

        // The blank number and the null name of P4 are each reported; record 1 saved under its own
        // name is not compared with itself, so it and P3 are the two saved rows.
        assertEquals(List.of("编码不允许为空", "编码已经存在，请重新输入", "名称已经存在，请重新输入", "名称不允许为空"), messages(result));
        assertEquals(2, result.getSuccessPkIds().size());
        // Record 1 keeps its stored creator and create date; only the new P3 row is stamped with
        // the running user and a create date.
        assertEquals(7L, stored("bd_periodtype", 1).getLong("creator"));
        assertEquals("2020-01-01", new SimpleDateFormat("yyyy-MM-dd").format(stored("bd_periodtype", 1).getDate("createdate")));
        DynamicObject saved = stored("bd_periodtype", (Long) result.getSuccessPkIds().get(0));
        assertEquals(100000000001L, saved.getLong("creator"));
        assertEquals(266305, saved.getInt("orgfield"));
        assertNotNull(saved.getDate("createdate"));
    }

    @Test
    void settlementTypeRejectsStoredNumberOrNameAndSavesFlagsFalse() {
        Runner.setUp("{'user':'1001','data':{'bd_settlementtype':[{'id':1,'number':'JS01','name':'现金'}]}}");
        OperationResult result = run("bd_settlementtype", "save",
                "[{'number':'JS01','name':'新'},{'number':'JS02','name':'现金'},{'number':'JS03','name':'支票',"
                + "'isdefault':null,'ispersonpay':null,'ispaythroughbe':null,'isagencypersonpay':null}]");

        assertEquals(List.of("编码已存在!", "名称已存在!"), messages(result));
        // Null flags on the JS03 row are stored as false, not null, and JS03 is the only row added
        // beside JS01.
        DynamicObject saved = stored("bd_settlementtype", savedPk(result));
        for (String flag : new String[] {"isdefault", "ispersonpay", "ispaythroughbe", "isagencypersonpay"}) {
            assertEquals(Boolean.FALSE, saved.get(flag));
        }
        assertEquals(2, all("bd_settlementtype").length);
    }
}
