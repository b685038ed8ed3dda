package kd.bd.assistant.plugin.basedata;

import static kd.bd.assistant.plugin.basedata.Ops.all;
import static kd.bd.assistant.plugin.basedata.Ops.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

    @Test
    void resinImportsNewCategoryAndRejectsStoredName() {
        Runner.setUp("{'user':'1001','data':{"
                + "'bd_bankcgres':[{'id':1,'name_loc':'招商银行','type_code':'308','logo':'http://h:80/img/cmb.png'},"
                + "{'id':2,'name_loc':'中国工商银行'}],"
                + "'bd_bankcgsetting':[{'id':10,'number':'BC1','name':'中国工商银行'}]}}");
        OperationResult result = run("bd_bankcgres", "resin", "[{'id':1},{'id':2}]");

        assertEquals("引入失败, 系统内存在同名的银行类别", result.getMessage());
        DynamicObject imported = BusinessDataServiceHelper.loadSingle("bd_bankcgsetting", "id",
                new QFilter("name", "=", "招商银行").toArray());
        assertEquals("308", imported.getString("type_code"));
        assertEquals("/img/cmb.png", imported.getString("logo"));
        assertEquals("1", imported.getString("enable"));
        assertEquals("C", imported.getString("status"));
        assertFalse(imported.getString("number").isEmpty());
        assertEquals(2, all("bd_bankcgsetting").length);
        List<String> records = Store.records();
        assertEquals(1, records.size());
        assertTrue(records.get(0).contains("编号" + imported.getString("number") + "，资源引入成功"));
    }
}
