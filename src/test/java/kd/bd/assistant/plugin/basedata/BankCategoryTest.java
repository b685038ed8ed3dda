/*
 * Tests the bank-category plug-ins. Each test first seeds the in-memory data with Runner.setUp,
 * then runs an operation through Ops.run, then reads the stored rows back. The tests cover
 * importing resource rows with "resin", saving, and enabling and disabling.
 */
package kd.bd.assistant.plugin.basedata;

import static kd.bd.assistant.plugin.basedata.Ops.all;
import static kd.bd.assistant.plugin.basedata.Ops.run;
import static kd.bd.assistant.plugin.basedata.Ops.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Runner;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class BankCategoryTest {

    /**
     * One category, id 10, with status A, enable "0" and a disable time, so it starts disabled;
     * two of the tests start from it.
     */
    private static final String STORED = "{'user':'1001','data':{'bd_bankcgsetting':[{'id':10,'number':'BC1',"
            + "'name':'工行','status':'A','enable':'0','disable_time':'2026-01-01'}]}}";

    @Test
    void resinImportsEachNewCategoryAndRejectsStoredName() {
        // Resource row 2 has the same name as stored setting 10, so only rows 1 and 3 can be
        // imported: 1 stored plus 2 imported gives the 3 rows checked below.
        Runner.setUp("{'user':'1001','data':{"
                + "'bd_bankcgres':[{'id':1,'name_loc':'招商银行','type_code':'308','logo':'http://h:80/img/cmb.png'},"
                + "{'id':2,'name_loc':'中国工商银行'},{'id':3,'name_loc':'中国银行','type_code':'104'}],"
                + "'bd_bankcgsetting':[{'id':10,'number':'BC1','name':'中国工商银行'}]}}");
        OperationResult result = run("bd_bankcgres", "resin", "[{'id':1},{'id':2},{'id':3}]");

        // The rejection of row 2 is expected in the result message, yet rows 1 and 3 are still
        // imported.
        assertEquals("引入失败, 系统内存在同名的银行类别", result.getMessage());
        DynamicObject imported = BusinessDataServiceHelper.loadSingle("bd_bankcgsetting", "id",
                new QFilter("name", "=", "招商银行").toArray());
        assertEquals("308", imported.getString("type_code"));
        assertEquals("/img/cmb.png", imported.getString("logo"));
        assertEquals("1", imported.getString("enable"));
        assertEquals("C", imported.getString("status"));
        assertFalse(imported.getString("number").isEmpty());
        assertEquals(3, all("bd_bankcgsetting").length);
        // Two records are expected, one for each successful import, so the rejected row writes
        // none; the first names the number generated for the first imported row.
        List<String> records = Store.records();
        assertEquals(2, records.size());
        assertTrue(records.get(0).contains("编号" + imported.getString("number") + "，资源引入成功"));
    }

    @Test
    void saveStoresRelativeLogoAndGivesOnlyNewCategoriesStatusC() {
        Runner.setUp(STORED);
        // Two new rows and one update of stored row 10, whose logo is already relative.
        OperationResult result = run("bd_bankcgsetting", "save",
                "[{'name':'农行','logo':'https://cdn.x.com:8080/logo/abc.png'},{'name':'建行'},{'id':10,'logo':'/logo/icbc.png'}]");

        // Index 0 is taken to be the first new row and index 1 the second, so the test relies on
        // success pks keeping input order.
        DynamicObject created = stored("bd_bankcgsetting", (Long) result.getSuccessPkIds().get(0));
        assertEquals("/logo/abc.png", created.getString("logo"));
        assertEquals("C", created.getString("status"));
        // With one stored row, the new rows are expected to get 000002 and 000003, a zero-padded
        // six-digit number.
        assertEquals("000002", created.getString("number"));
        assertEquals("000003", stored("bd_bankcgsetting", (Long) result.getSuccessPkIds().get(1)).getString("number"));
        assertEquals("/logo/icbc.png", stored("bd_bankcgsetting", 10).getString("logo"));
        // Only new rows get status C; row 10 keeps its A.
        assertEquals("A", stored("bd_bankcgsetting", 10).getString("status"));
    }

    @Test
    void enableAndDisableSwapTheirTimes() {
        Runner.setUp(STORED);
        // Row 10 starts with a disable time; enabling must set enable_time and clear disable_time,
        // and disabling reverses both and sets enable to "0".
        run("bd_bankcgsetting", "enable", "[{'id':10}]");
        DynamicObject enabled = stored("bd_bankcgsetting", 10);
        assertNotNull(enabled.getDate("enable_time"));
        assertNull(enabled.getDate("disable_time"));

        run("bd_bankcgsetting", "disable", "[{'id':10}]");
        DynamicObject disabled = stored("bd_bankcgsetting", 10);
        assertNull(disabled.getDate("enable_time"));
        assertNotNull(disabled.getDate("disable_time"));
        assertEquals("0", disabled.getString("enable"));
    }
}
