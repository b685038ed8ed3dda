package kd.bd.assistant.plugin.util;

import java.sql.Types;

import kd.bos.dataentity.SqlParameter;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Existence checks shared by the base data validators.
 */
public class BaseDataUtils {

	/**
	 * True when the table already holds a row whose column equals the value.
	 */
	public static boolean checkUniqueness(String column, String value, String table) {
		// Only the value is bound. The column and table go into the SQL text as given, so callers
		// pass fixed names.
		SqlParameter[] params = { new SqlParameter(column, Types.VARCHAR, value) };
		String sql = "select fid from " + table + " where " + column + " = ?";
		// True means a clash, that is, at least one row matched. False means the value is free.
		return DB.query(DBRoute.basedata, sql, params, rs -> rs.next());
	}

	/**
	 * True when the account book type table already holds a row whose column equals the value.
	 */
	public static boolean checkAccountBooksTypeIsExist(String column, String value, String table) {
		return checkUniqueness(column, value, table);
	}

	/**
	 * True when a currency with this number or this name is already stored.
	 */
	public static boolean validatorCurrency(String number, String name) {
		// A match on either field alone counts as a clash.
		QFilter filter = new QFilter("number", "=", number).or(new QFilter("name", "=", name));
		return QueryServiceHelper.exists("bd_currency", filter.toArray());
	}
}
