/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.host.Store;

/**
 * Runs SQL on an in-memory H2 database filled with what the store holds: for each entity with a
 * table, fid and a column f&lt;field&gt; per plain field; locale fields in &lt;table&gt;_L (fid,
 * flocaleid, f&lt;field&gt;).
 */
public class DB {

    public static <T> T query(DBRoute route, String sql, SqlParameter[] params, ResultSetHandler<T> handler) {
        // The route argument is not used in this stub, unlike kd.bos, where it chooses the
        // database the SQL runs on; here each call opens a new in-memory H2 database and fills it
        // from the store before it runs the SQL.
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:")) {
            for (String name : EntityMetadataCache.getEntityNames()) {
                MainEntityType type = EntityMetadataCache.getDataEntityType(name);
                if (type.getTable() != null) {
                    fill(conn, type);
                }
            }
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    ps.setObject(i + 1, params[i].getValue(), params[i].getDbType());
                }
                try (ResultSet rs = ps.executeQuery()) {
                    return handler.handle(rs);
                }
            }
        } catch (SQLException e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }

    private static void fill(Connection conn, MainEntityType type) throws SQLException {
        List<DynamicProperty> plain = new ArrayList<>();
        List<DynamicProperty> locale = new ArrayList<>();
        for (DynamicProperty p : type.getProperties()) {
            if ("locale".equals(p.getKind())) {
                locale.add(p);
            } else if (!"id".equals(p.getName()) && sqlType(p) != null) {
                plain.add(p);
            }
        }
        List<DynamicObject> rows = Store.query(type.getName(), null);
        insert(conn, type.getTable(), plain, rows, false);
        if (!locale.isEmpty()) {
            insert(conn, type.getTable() + "_L", locale, rows, true);
        }
    }

    private static void insert(Connection conn, String table, List<DynamicProperty> columns, List<DynamicObject> rows,
            boolean localeTable) throws SQLException {
        String defs = columns.stream().map(p -> ", f" + p.getName() + " " + sqlType(p)).collect(Collectors.joining());
        String names = columns.stream().map(p -> ", f" + p.getName()).collect(Collectors.joining());
        String marks = columns.stream().map(p -> ", ?").collect(Collectors.joining());
        String localeColumn = localeTable ? ", flocaleid" : "";
        try (Statement st = conn.createStatement()) {
            st.execute("create table " + table + " (fid bigint" + (localeTable ? ", flocaleid varchar(10)" : "") + defs + ")");
        }
        String insert = "insert into " + table + " (fid" + localeColumn + names + ") values (?"
                + (localeTable ? ", 'zh_CN'" : "") + marks + ")";
        try (PreparedStatement ps = conn.prepareStatement(insert)) {
            for (DynamicObject row : rows) {
                ps.setObject(1, row.getPkValue());
                for (int i = 0; i < columns.size(); i++) {
                    Object value = localeTable ? row.getLocaleString(columns.get(i).getName()).getLocaleValue()
                            : row.get(columns.get(i).getName());
                    ps.setObject(i + 2, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
                }
                ps.executeUpdate();
            }
        }
    }

    private static String sqlType(DynamicProperty p) {
        switch (p.getKind()) {
            case "text":
            case "locale":
                return "varchar(4000)";
            case "long":
                return "bigint";
            case "int":
                return "int";
            case "decimal":
                return "decimal(38, 10)";
            case "boolean":
                return "boolean";
            case "date":
                return "timestamp";
            default:
                return null;
        }
    }
}
