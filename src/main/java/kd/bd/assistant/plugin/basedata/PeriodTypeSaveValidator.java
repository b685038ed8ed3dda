/*
 * Rejects period-type saves whose number or name is blank or already taken by another row. For
 * each entity, validate checks the number and then the name: a blank value gets a localized
 * message, and only a non-blank one is passed to isExistRecord. isExistRecord runs a parameterized
 * query joining T_BD_PeriodType with T_BD_PeriodType_L, leaves out the entity's own primary key,
 * and reports whether any other fid came back.
 */
package kd.bd.assistant.plugin.basedata;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

/**
 * 保存前 编码名称校验
 */
public class PeriodTypeSaveValidator extends AbstractValidator {
	private static final String BOS_BD_OPPLUGIN = "bos-bd-opplugin";

	@Override
	public void validate() {
		for (ExtendedDataEntity dataEntity : this.dataEntities) {

			String number = (String) dataEntity.getObjectByName("number");
			// A null name reads as null, as a null number does.
			String name = Objects.toString(dataEntity.getObjectByName("name"), null);
			// The primary key goes to each lookup so that the entity's stored row never counts
			// against itself.
			Object pkValue = dataEntity.getDataEntity().getPkValue();

			// 判断编码是否为空
			if (StringUtils.isBlank(number)) {
				this.addMessage(
						dataEntity,
						ResManager.loadKDString("编码不允许为空",
								"PeriodTypeSaveValidator_0", BOS_BD_OPPLUGIN));
			}
			// 判断编码是存在
			else if (isExistRecord(number, ":FNumber", "fnumber", pkValue)) {
				this.addMessage(
						dataEntity,
						ResManager.loadKDString("编码已经存在，请重新输入",
								"PeriodTypeSaveValidator_1", BOS_BD_OPPLUGIN));
			}

			// 判断名称是否为空
			if (StringUtils.isBlank(name)) {
				this.addMessage(
						dataEntity,
						ResManager.loadKDString("名称不允许为空",
								"PeriodTypeSaveValidator_2", BOS_BD_OPPLUGIN));
			}
			// 判断名称是否存在
			else if (isExistRecord(name, ":FName", "fname", pkValue)) {
				this.addMessage(
						dataEntity,
						ResManager.loadKDString("名称已经存在，请重新输入",
								"PeriodTypeSaveValidator_3", BOS_BD_OPPLUGIN));
			}
		}
	}

	/*
	 * 判断记录是否存在
	 */
	private boolean isExistRecord(String paramValue, String paramName,
			String columnName, Object pkValue) {
		// The value is bound before the key, matching the order of the two ? marks in the SQL.
		SqlParameter[] param = new SqlParameter[2];
		param[0] = new SqlParameter(paramName, Types.VARCHAR, paramValue);
		param[1] = new SqlParameter(":FID", Types.BIGINT, pkValue);

		StringBuilder sql = new StringBuilder();
		// columnName is appended into the SQL text, so it must stay one of the fixed literals
		// passed by validate. The entity's own row is left out, so re-saving it is no duplicate.
		sql.append(
				"select t.fid from T_BD_PeriodType t,T_BD_PeriodType_L l where t.fid = l.fid and ")
				.append(columnName).append(" = ? and t.fid <> ?");
		// Only the first row is read, since one match is enough to call the value taken.
		String fid = DB.query(DBRoute.basedata, sql.toString(), param,
				new ResultSetHandler<String>() {
					@Override
					public String handle(ResultSet rs) throws SQLException {
						String fid = null;
						try {
							if (rs.next()) {
								fid = rs.getString("fid");
							}
						} catch (SQLException e) {
							// A read failure surfaces as a KDException carrying the SQL error code
							// and the driver's message.
							throw new KDException(e, BosErrorCode.sQL,
									String.format("Error:%s", e.getMessage()));
						}
						return fid;
					}
				});
		// A null fid means the query found no other row with this value.
		if (!StringUtils.isBlank(fid)) {
			return true;
		}
		return false;
	}
}
