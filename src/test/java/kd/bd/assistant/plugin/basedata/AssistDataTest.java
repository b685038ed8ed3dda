/*
 * Checks controlled assistant data types and records, assistant data details and groups, and org
 * and user saves. Tests seed stored data with Runner.setUp, run one operation, then check the
 * messages, the stored rows and Store.records(), which lists each handler call as handler name,
 * entity and key in call order.
 */
package kd.bd.assistant.plugin.basedata;

import static kd.bd.assistant.plugin.basedata.Ops.messages;
import static kd.bd.assistant.plugin.basedata.Ops.run;
import static kd.bd.assistant.plugin.basedata.Ops.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Runner;
import kd.bos.host.Store;

class AssistDataTest {

    /**
     * Group 10 is a non-leaf parent of leaf group 11; record 50 is enabled and record 51 disabled
     * by user 1001, whose number u1 the disable test expects back.
     */
    private static final String CTRL_DATA = "{'user':'1001','data':{'bos_user':[{'id':1001,'number':'u1'}],"
            + "'bos_org':[{'id':1},{'id':2}],'bd_ctrlassistdatatype':[{'id':10,'longnumber':'G1','isleaf':false},"
            + "{'id':11,'parent':10,'longnumber':'G1!G11','isleaf':true}],'bd_ctrlassistdata':["
            + "{'id':50,'number':'D1','datatype':11,'createorg':1,'useorg':2,'enable':'1'},"
            + "{'id':51,'number':'D2','datatype':11,'createorg':1,'useorg':1,'enable':'0','disabler':1001,"
            + "'disabledate':'2026-01-01'}]}}";

    /**
     * Groups 5 and 6 share creating org 1 and only group 5 holds detail A1 / 红, so the tests can
     * show that clashes stay within one group.
     */
    private static final String DETAILS = "'bos_org':[{'id':1,'number':'O1','name':'总部'}],"
            + "'bos_assistantdatagroup':[{'id':5,'createorg':1},{'id':6,'createorg':1}],"
            + "'bos_assistantdata_detail':[{'id':70,'number':'A1','name':'红','group':5,'createorg':1}]";

    @Test
    void ctrlAssistTypeChecksParentAndPassesViewToSameOrgSubtree() {
        Runner.setUp("{'user':'1001','data':{'bos_org':[{'id':1},{'id':2}],'bos_org_viewschema':[{'id':31},{'id':32}],"
                + "'bd_ctrlassistdatatype':[{'id':10,'longnumber':'G1','isleaf':false,'ctrlview':31,'createorg':1},"
                + "{'id':11,'parent':10,'longnumber':'G1!G11','isleaf':true,'ctrlview':31,'createorg':1},"
                + "{'id':12,'parent':10,'longnumber':'G1!G12','isleaf':true,'ctrlview':31,'createorg':2},"
                + "{'id':20,'longnumber':'G2','isleaf':true,'ctrlview':31,'createorg':1}],"
                + "'bd_ctrlassistdata':[{'id':50,'datatype':20}]}}");
        // The new child of 10 asks for view 32 while its parent has 31, the new child of 20 falls
        // under a group that already holds record 50, and only the change of record 10 itself to
        // view 32 is saved.
        OperationResult result = run("bd_ctrlassistdatatype", "save", "[{'parent':10,'ctrlview':32,'createorg':1},"
                + "{'parent':20,'ctrlview':31,'createorg':1},{'id':10,'ctrlview':32}]");

        assertEquals(List.of("保存失败，当前业务视图和上级业务视图不一致", "保存失败，上级已存在受控辅助资料不允许新增"), messages(result));
        assertEquals(List.of(10L), result.getSuccessPkIds());
        assertEquals(32L, stored("bd_ctrlassistdatatype", 10).get("ctrlview_id"));
        // The new view spreads to child 11, created by the same org 1, but not to child 12 of org
        // 2.
        assertEquals(32L, stored("bd_ctrlassistdatatype", 11).get("ctrlview_id"));
        assertEquals(31L, stored("bd_ctrlassistdatatype", 12).get("ctrlview_id"));
    }

    @Test
    void ctrlAssistDataSaveNeedsLeafGroupAndCallsHandlers() {
        Runner.setUp(CTRL_DATA);
        OperationResult result = run("bd_ctrlassistdata", "save",
                "[{'number':'N1','datatype':10},{'number':'N2','datatype':11},{'id':50,'name':'改'}]");

        assertEquals(List.of("保存失败，只有最末级分组才允许新增数据"), messages(result));
        Object newPk = result.getSuccessPkIds().get(0);
        // The modify handler runs for the stored record 50 first, then the add-new handler for
        // every saved row, the new N2 row before record 50, while N1 under the non-leaf group 10
        // reaches no handler.
        assertEquals(List.of("BaseDataServiceHelper.handleModify bd_ctrlassistdata 50",
                "BaseDataServiceHelper.baseDataAddnewHandler bd_ctrlassistdata " + newPk,
                "BaseDataServiceHelper.baseDataAddnewHandler bd_ctrlassistdata 50"), Store.records());
        assertEquals("N2", stored("bd_ctrlassistdata", (Long) newPk).getString("number"));
    }

    @Test
    void ctrlAssistDataSubmitAndDeleteReachTheirHandlers() {
        Runner.setUp(CTRL_DATA);
        run("bd_ctrlassistdata", "submit", "[{'id':50},{'id':51}]");
        run("bd_ctrlassistdata", "delete", "[{'id':50}]");

        // Both submitted records reach the submit handler, and delete removes record 50 from the
        // store.
        assertEquals(List.of("BaseDataServiceHelper.baseDataSubmitHandler bd_ctrlassistdata 50",
                "BaseDataServiceHelper.baseDataSubmitHandler bd_ctrlassistdata 51",
                "BaseDataServiceHelper.baseDataDeleteHandler bd_ctrlassistdata 50"), Store.records());
        assertNull(stored("bd_ctrlassistdata", 50));
    }

    @Test
    void ctrlAssistDataDisableAndEnableSetAndClearDisabler() {
        Runner.setUp(CTRL_DATA);
        run("bd_ctrlassistdata", "disable", "[{'id':50}]");
        run("bd_ctrlassistdata", "enable", "[{'id':51}]");

        DynamicObject disabled = stored("bd_ctrlassistdata", 50);
        // Disable records the running user and a date and sets enable to 0; enable on record 51
        // clears both and sets enable to 1.
        assertEquals("u1", disabled.getDynamicObject("disabler").getString("number"));
        assertNotNull(disabled.getDate("disabledate"));
        assertEquals("0", disabled.getString("enable"));
        DynamicObject enabled = stored("bd_ctrlassistdata", 51);
        assertNull(enabled.get("disabler"));
        assertNull(enabled.get("disabledate"));
        assertEquals("1", enabled.getString("enable"));
    }

    /**
     * Reseeds all data on each call, so each row meets only the stored A1; returns the operation
     * message, which is empty when the save passes.
     */
    private static String saveDetail(String parameters, String row) {
        Runner.setUp("{'user':'1001'," + parameters + "'data':{" + DETAILS + "}}");
        return run("bos_assistantdata_detail", "save", "[" + row + "]").getMessage();
    }

    @Test
    void assistDetailClashesOnlyWithOthersInItsGroup() {
        // The message names the creating org as name(number) and says whether the number, the name
        // or both match.
        assertEquals("编码重复。组织：总部(O1)，已有相同编码的资料。", saveDetail("", "{'number':'A1','name':'蓝','group':5}"));
        assertEquals("名称重复。组织：总部(O1)，已有相同名称的资料。", saveDetail("", "{'number':'A2','name':'红','group':5}"));
        assertEquals("编码/名称重复。组织：总部(O1)，已有相同编码/名称的资料。", saveDetail("", "{'number':'A1','name':'红','group':5}"));
        // Record 70 saved under its own name does not clash with itself, and the same number and
        // name in group 6 pass.
        assertEquals("", saveDetail("", "{'id':70,'name':'红'}"));
        assertEquals("", saveDetail("", "{'number':'A1','name':'红','group':6}"));
        // Each call reseeds, so this counts A1 plus the group 6 row saved last.
        assertEquals(2, Ops.all("bos_assistantdata_detail").length);
    }

    @Test
    void assistDetailNamesAreNotComparedWhenParameterIsSet() {
        // With this parameter set, A2 / 红 passes though 红 is taken in group 5, yet a matching
        // number is still rejected.
        String parameter = "'parameters':{'bos_assistantdata_detail.assistantnamevalidator':true},";
        assertEquals("", saveDetail(parameter, "{'number':'A2','name':'红','group':5,'createorg':1}"));
        assertEquals(2, Ops.all("bos_assistantdata_detail").length);
        assertEquals("编码重复。组织：总部(O1)，已有相同编码的资料。", saveDetail(parameter, "{'number':'A1','name':'红','group':5}"));
    }

    private static String saveGroup(String row) {
        // Group GA / 甲 belongs to cloud 8, whose name the clash messages quote; cloud 9 is the
        // other business cloud.
        Runner.setUp("{'user':'1001','data':{'bos_org':[{'id':1}],'bos_devportal_bizcloud':[{'id':8,'number':'FI',"
                + "'name':'财务云'},{'id':9,'number':'HR'}],'bos_assistantdatagroup':[{'id':5,'number':'GA','name':'甲',"
                + "'createorg':1,'fbizcloudid':8}]}}");
        return run("bos_assistantdatagroup", "save", "[" + row + "]").getMessage();
    }

    @Test
    void assistGroupIsUniqueWithinItsBusinessCloud() {
        assertEquals("编码重复。在财务云下，已有相同编码的分类。", saveGroup("{'number':'GA','name':'丙','fbizcloudid':8}"));
        assertEquals("名称重复。在财务云下，已有相同名称的分类。", saveGroup("{'number':'GB','name':'甲','fbizcloudid':8}"));
        // The same number and name pass under cloud 9, so both checks are scoped to the business
        // cloud.
        assertEquals("", saveGroup("{'number':'GA','name':'甲','fbizcloudid':9}"));
        assertEquals(2, Ops.all("bos_assistantdatagroup").length);
    }

    @Test
    void orgSaveHandsEachSavedOrgToAddNewHandler() {
        Runner.setUp("{'user':'1001'}");
        OperationResult result = run("bos_org", "save", "[{'number':'O9'},{'number':'O8'}]");

        // Each saved org reaches orgAddnewHandler once, with its new key, in save order.
        assertEquals(List.of("BaseDataServiceHelper.orgAddnewHandler " + result.getSuccessPkIds().get(0),
                "BaseDataServiceHelper.orgAddnewHandler " + result.getSuccessPkIds().get(1)), Store.records());
    }

    @Test
    void userSaveAddsNoMessage() {
        Runner.setUp("{'user':'1001'}");
        OperationResult result = run("bos_user", "save", "[{'number':'u2','name':'张三'}]");

        // The user save passes without a message and keeps the name as given.
        assertTrue(result.isSuccess());
        assertEquals("张三", stored("bos_user", (Long) result.getSuccessPkIds().get(0)).getString("name"));
    }
}
