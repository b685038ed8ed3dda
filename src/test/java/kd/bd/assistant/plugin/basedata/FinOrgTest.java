/*
 * Tests the plug-ins for the financial-institution tree (bd_finorginfo), for importing banks from
 * bd_bebank, and for saving image reminds and deleting image strategies. Each test seeds the data
 * with Runner.setUp, runs an operation through Ops.run and compares Ops.messages with the expected
 * validation messages in order. Tree rows hold parent, level, is_leaf and a longnumber made of the
 * numbers along the path joined by '!'.
 */
package kd.bd.assistant.plugin.basedata;

import static kd.bd.assistant.plugin.basedata.Ops.messages;
import static kd.bd.assistant.plugin.basedata.Ops.run;
import static kd.bd.assistant.plugin.basedata.Ops.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Runner;
import kd.bos.host.Store;

class FinOrgTest {

    /**
     * Country 1 (CN) has divisions 11, 12 (child of 11) and 13; country 2 (US) has 21. The
     * province and city checks test against these links.
     */
    private static final String PLACES = "'bd_country':[{'id':1,'number':'CN'},{'id':2,'number':'US'}],"
            + "'bd_admindivision':[{'id':11,'country':1},{'id':12,'country':1,'parent':11},{'id':13,'country':1},"
            + "{'id':21,'country':2}]";

    /**
     * Two roots: R1 with child A and grandchild A1, where A1 is a disabled leaf, and R2, a lone
     * leaf.
     */
    private static final String TREE = "{'user':'1001','data':{" + PLACES + ",'bd_finorginfo':["
            + "{'id':1,'number':'R1','level':1,'longnumber':'R1','is_leaf':false},"
            + "{'id':2,'number':'A','parent':1,'level':2,'longnumber':'R1!A','is_leaf':false},"
            + "{'id':3,'number':'A1','parent':2,'level':3,'longnumber':'R1!A!A1','is_leaf':true,'enable':'0',"
            + "'disable_time':'2026-01-01'},{'id':4,'number':'R2','level':1,'longnumber':'R2','is_leaf':true}]}}";

    /**
     * Stored institutions 90 to 92 clash with resource banks 3, 4 and 5: 90 and 91 by name (91
     * disabled), 92 by union number 555. Only type 4 has type '0', and the imported banks are
     * expected to take it.
     */
    private static final String BANKS = "{'user':'1001','data':{" + PLACES + ",'bd_finorgtype':[{'id':3,'type':'1'},"
            + "{'id':4,'type':'0'}],'bd_bankcgsetting':[{'id':30,'name':'招商银行','type_code':'308','logo':'/l/cmb.png'},"
            + "{'id':31,'name':'中国银行','type_code':'104','logo':'/l/boc.png'}],'bd_bebank':["
            + "{'id':1,'name':'招商银行深圳分行','name_eng':'CMB','country':1,'province':11,'city':12,'swift_code':'CMBC',"
            + "'union_number':'308584000013'},{'id':2,'name':'中国银行北京分行','country':1,'province':13},"
            + "{'id':3,'name':'已有银行','country':2},{'id':4,'name':'停用银行','country':2},"
            + "{'id':5,'name':'联行号重复','country':2,'union_number':'555'}],'bd_finorginfo':["
            + "{'id':90,'name':'已有银行','enable':'1'},{'id':91,'name':'停用银行','enable':'0'},"
            + "{'id':92,'name':'另一家','enable':'1','union_number':'555'}]}}";

    private static DynamicObject fin(long pk) {
        return stored("bd_finorginfo", pk);
    }

    @Test
    void resinCopiesResourceBanksAsRootsWithCategoryAndLog() {
        Runner.setUp(BANKS);
        // Rows 1 and 2 have no clash, so both are imported.
        OperationResult result = run("bd_bebank", "resin", "[{'id':1},{'id':2}]");

        assertTrue(result.isSuccess());
        // Three rows are stored first, so the first imported bank is expected at index 3 and the
        // second at 4; this relies on the load order of Ops.all.
        DynamicObject cmb = Ops.all("bd_finorginfo")[3];
        assertEquals("招商银行深圳分行", cmb.getString("name"));
        assertEquals("CMB", cmb.getString("name_eng"));
        // city_id reads the pk of the city reference: division 12 is copied from the resource row.
        assertEquals(12L, cmb.get("city_id"));
        assertEquals("CMBC", cmb.getString("swift_code"));
        assertEquals(1L, cmb.getLong("bebank"));
        assertEquals(4L, cmb.get("finorgtype_id"));
        // Category 30, whose name begins bank 1's name, is linked, and its logo is copied; bank 2
        // gets category 31 the same way.
        assertEquals(30L, cmb.get("bank_cate_id"));
        assertEquals("/l/cmb.png", cmb.getString("logo"));
        assertEquals("1", cmb.getString("enable"));
        assertEquals("C", cmb.getString("status"));
        // Imported banks are roots: level 1, leaf, and a longnumber equal to their own number.
        assertEquals(1, cmb.getInt("level"));
        assertTrue(cmb.getBoolean("is_leaf"));
        assertEquals(cmb.getString("number"), cmb.getString("longnumber"));
        assertEquals(31L, Ops.all("bd_finorginfo")[4].get("bank_cate_id"));
        assertEquals(2, Store.records().size());
        // This log uses ", " while the bank-category import uses a full-width comma.
        assertTrue(Store.records().get(0).contains("编号" + cmb.getString("number") + ", 资源引入成功"));
    }

    @Test
    void resinRejectsStoredNameOrUnionNumber() {
        Runner.setUp(BANKS);
        // Each row gets its own message in input order (same name, same disabled name, same union
        // number), and nothing is added.
        OperationResult result = run("bd_bebank", "resin", "[{'id':3},{'id':4},{'id':5}]");

        assertEquals(List.of("引入失败, 系统内存在同名金融机构", "引入失败, 系统内存在禁用的同名金融机构", "引入失败, 系统内存在联行号相同的金融机构"),
                messages(result));
        assertEquals(3, Ops.all("bd_finorginfo").length);
    }

    @Test
    void saveBuildsTreeForNewRootAndChild() {
        Runner.setUp(TREE);
        // A new root with an absolute logo, and a new child of R2.
        OperationResult result = run("bd_finorginfo", "save",
                "[{'logo':'http://img.x.cn:80/a/b.png'},{'parent':4}]");

        DynamicObject root = fin((Long) result.getSuccessPkIds().get(0));
        assertEquals(1, root.getInt("level"));
        assertTrue(root.getBoolean("is_leaf"));
        // Four stored rows give the root number 000005, which is also its longnumber; the child
        // gets 000006 under R2 and level 2, and R2 stops being a leaf.
        assertEquals("000005", root.getString("longnumber"));
        assertEquals("C", root.getString("status"));
        assertEquals("/a/b.png", root.getString("logo"));
        DynamicObject child = fin((Long) result.getSuccessPkIds().get(1));
        assertEquals(2, child.getInt("level"));
        assertEquals("R2!000006", child.getString("longnumber"));
        assertFalse(fin(4).getBoolean("is_leaf"));
    }

    @Test
    void saveMovesSubtreeAndRejectsItselfOrDescendantAsParent() {
        Runner.setUp(TREE);
        // Row 2 names itself as parent; row 1 names A1, which lies below it through A. Both are
        // rejected.
        assertEquals(List.of("不能选自己作为上级", "不能指定自己的子节点为上级"),
                messages(run("bd_finorginfo", "save", "[{'id':2,'parent':2},{'id':1,'parent':3}]")));

        // Moving A under R2 rewrites the longnumbers of A and its descendant A1. A1 stays at level
        // 3 because R2 is level 1 like R1. R1 loses its only child and becomes a leaf.
        run("bd_finorginfo", "save", "[{'id':2,'parent':4}]");
        assertEquals("R2!A", fin(2).getString("longnumber"));
        assertEquals("R2!A!A1", fin(3).getString("longnumber"));
        assertEquals(3, fin(3).getInt("level"));
        assertTrue(fin(1).getBoolean("is_leaf"));
        assertFalse(fin(4).getBoolean("is_leaf"));

        // P0 and P01 are siblings, and the text 'P!P0' is a prefix of 'P!P01'.
        Runner.setUp("{'data':{'bd_finorginfo':[{'id':1,'number':'P','level':1,'longnumber':'P'},{'id':2,'number':'P0',"
                + "'parent':1,'level':2,'longnumber':'P!P0','is_leaf':true},{'id':3,'number':'P01','parent':1,'level':2,"
                + "'longnumber':'P!P01','is_leaf':true}]}}");
        // The move is expected to succeed, so a longnumber that merely starts with another is not
        // taken as a descendant.
        assertTrue(run("bd_finorginfo", "save", "[{'id':2,'parent':3}]").isSuccess());
        assertEquals("P!P01!P0", fin(2).getString("longnumber"));
        assertEquals(3, fin(2).getInt("level"));
        assertFalse(fin(3).getBoolean("is_leaf"));
    }

    @Test
    void saveChecksProvinceAndCityUnlessSkipped() {
        Runner.setUp(TREE);
        // D1 gives a province message (CN with no province) and D2 another (division 21 belongs to
        // US). D3 gives a city message (13 is not under 11) and D4 another (12 is a CN city). Only
        // D5 is consistent and saved.
        OperationResult result = run("bd_finorginfo", "save", "[{'number':'D1','country':1},"
                + "{'number':'D2','country':1,'province':21},{'number':'D3','country':1,'province':11,'city':13},"
                + "{'number':'D4','country':2,'city':12},{'number':'D5','country':1,'province':11,'city':12}]");
        assertEquals(List.of("省份信息有误, 请修改", "省份信息有误, 请修改", "城市信息有误, 请修改", "城市信息有误, 请修改"), messages(result));
        assertEquals(1, result.getSuccessPkIds().size());

        // The "skip" variable lets D1, rejected above, pass.
        OperateOption skip = OperateOption.create();
        skip.setVariableValue("skip", "true");
        assertTrue(Ops.run("bd_finorginfo", "save", "[{'number':'D1','country':1}]", skip).isSuccess());
    }

    @Test
    void deleteTakesLeavesOnlyAndMakesLastParentLeaf() {
        Runner.setUp(TREE);
        // Row 2 still has child 3 and is rejected; row 3 is a leaf and is deleted. Row 2 then has
        // no children and is expected to become a leaf in the same operation.
        OperationResult result = run("bd_finorginfo", "delete", "[{'id':2},{'id':3}]");

        assertEquals(List.of("只能删除叶子节点的数据"), messages(result));
        assertNull(fin(3));
        assertTrue(fin(2).getBoolean("is_leaf"));
    }

    @Test
    void disableTakesOneLeafAndEnableReversesIt() {
        Runner.setUp(TREE);
        // Two rows in one disable each get the same one-record message; a single non-leaf row gets
        // its own message.
        assertEquals(List.of("禁用失败，请指定1条金融机构记录进行禁用。", "禁用失败，请指定1条金融机构记录进行禁用。"),
                messages(run("bd_finorginfo", "disable", "[{'id':3},{'id':4}]")));
        assertEquals(List.of("所选记录非叶子节点，不能禁用"), messages(run("bd_finorginfo", "disable", "[{'id':2}]")));

        run("bd_finorginfo", "enable", "[{'id':3}]");
        assertEquals("1", fin(3).getString("enable"));
        assertNotNull(fin(3).getDate("enable_time"));
        assertNull(fin(3).getDate("disable_time"));

        run("bd_finorginfo", "disable", "[{'id':3}]");
        assertEquals("0", fin(3).getString("enable"));
        assertNotNull(fin(3).getDate("disable_time"));
        assertNull(fin(3).getDate("enable_time"));
    }

    @Test
    void imageRemindClashesInEachOfItsFourCases() {
        // Stored reminds cover the four cases: 50 has neither org nor bill type, 51 has org 1
        // only, 52 has bill type 7 only, and 53 has bill type 8 with org 2. Each new row clashes
        // with exactly one of them, and the message names that org or bill type.
        Runner.setUp("{'user':'1001','data':{'bos_org':[{'id':1,'name':'总部'},{'id':2,'name':'分部'}],"
                + "'bos_billtype':[{'id':7,'name':'付款单'},{'id':8,'name':'收款单'}],'bas_imageremind':[{'id':50},"
                + "{'id':51,'org':[1]},{'id':52,'billtype':[7]},{'id':53,'billtype':[8],'org':[2]}]}}");
        OperationResult result = run("bas_imageremind", "save", "[{},{'org':[2,1]},{'billtype':[7]},"
                + "{'billtype':[7,8],'org':[1,2]}]");
        assertEquals(List.of("存在无组织无单据的记录\n\r", "总部组织下存在无单据记录\n\r", "付款单单据下存在无组织记录\n\r",
                "分部 组织下的 收款单 单据已有记录\n\r"), messages(result));

        // The new row pairs bill type 8 with org 1, which 53 does not have. Resaving 50 to 53 must
        // not clash with themselves, which leaves 4 plus 1 rows.
        result = run("bas_imageremind", "save", "[{'billtype':[8],'org':[1]},{'id':50},{'id':51},{'id':52},{'id':53}]");
        assertTrue(result.isSuccess());
        assertEquals(5, Ops.all("bas_imageremind").length);
    }

    @Test
    void imageStrategyOfLevel100IsNotDeleted() {
        Runner.setUp("{'user':'1001','data':{'bos_imagestrategy':[{'id':1,'level':100},{'id':2,'level':5}]}}");
        // Level 100 is kept with a message, while level 5 is deleted in the same operation.
        OperationResult result = run("bos_imagestrategy", "delete", "[{'id':1},{'id':2}]");

        assertEquals(List.of("优先级为100的默认策略不能删除;\r\n"), messages(result));
        assertNotNull(stored("bos_imagestrategy", 1));
        assertNull(stored("bos_imagestrategy", 2));
    }
}
