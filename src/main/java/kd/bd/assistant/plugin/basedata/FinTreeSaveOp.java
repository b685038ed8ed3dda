package kd.bd.assistant.plugin.basedata;

import java.util.List;

import kd.bd.assistant.helper.FinTreeHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @description:金融基础资料保存操作
 */

public class FinTreeSaveOp extends AbstractOperationServicePlugIn {


    public static final String IS_LEAF = "is_leaf";

    public static final String LONGNUMBER = "longnumber";


    public static final String LEVEL = "level";

    public static final String PARENT = "parent";

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        //父级引用
        fieldKeys.add(PARENT);
        //层级关系
        fieldKeys.add(LEVEL);
        //长编码
        fieldKeys.add(LONGNUMBER);
        //是否叶子
        fieldKeys.add(IS_LEAF);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new FinTreeSaveValidator());
    }

    /**
     * Fills level, is_leaf and longnumber before the record is written. longnumber is the parent's
     * longnumber plus an exclamation mark plus this record's number, so it spells the path from
     * the root. New records take these values from their parent, or become roots at level 1.
     * Existing records change only when FinTreeHelper.isParentChanged reports a new parent, and in
     * that case doUpdate moves the whole subtree.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        ORM orm = ORM.create();
        for (DynamicObject data : e.getDataEntities()) {
            boolean isFromDb = data.getDataEntityState().getFromDatabase();
            // 修订保存
            if (isFromDb && FinTreeHelper.isParentChanged(data)) {
                doUpdate(data);
            }
            DynamicObject parentRef = data.getDynamicObject(PARENT);
            String number = data.getString("number");
            int pLevel;
            boolean pIsLeaf = false;
            String pLongNumber;
            DynamicObject parent = null;
            if (!isFromDb && null != parentRef) {
                parent = BusinessDataServiceHelper.loadSingle(parentRef.getPkValue(), parentRef.getDataEntityType().getName());
                pLevel = parent.getInt(LEVEL);
                pLongNumber = parent.getString(LONGNUMBER);
                pIsLeaf = parent.getBoolean(IS_LEAF);
                //新增下级, 需要设置上级节点为非子节点
                data.set(LEVEL, pLevel + 1);
                data.set(IS_LEAF, Boolean.TRUE);
                // Example: under a parent with level 1 and longnumber 01, a new record numbered
                // 0101 gets level 2 and longnumber 01!0101.
                data.set(LONGNUMBER, pLongNumber + "!" + number);
            }
            // Reached only for new records with a parent, because parent is loaded only in the
            // block above; a parent that was a leaf now has a child and is stored as non-leaf.
            if (pIsLeaf && null != parent) {
                parent.set(IS_LEAF, Boolean.FALSE);
                orm.update(parent);
            }
            // A new record without a parent becomes a root leaf whose longnumber is just its own
            // number.
            if (!isFromDb && null == parentRef) {
                data.set(LEVEL, 1);
                data.set(IS_LEAF, Boolean.TRUE);
                data.set(LONGNUMBER, number);
            }
        }
    }

    /**
     * 变更树形节点父级关系
     *
     * @param data
     */
    private void doUpdate(DynamicObject data) {
        ORM orm = ORM.create();
        //新长编码
        String newLongNumber;
        //新层级值
        int newLevel;
        DynamicObject parentRef = data.getDynamicObject(PARENT);
        String number = data.getString("number");
        // Under a new parent the record sits one level below it with the parent's longnumber as
        // prefix, and the parent stops being a leaf; without a parent it becomes a root at level
        // 1.
        if (parentRef != null) {
            DynamicObject parent = BusinessDataServiceHelper.loadSingle(parentRef.getPkValue(), parentRef.getDataEntityType().getName());
            int pLevel = parent.getInt(LEVEL);
            boolean pIsLeaf = parent.getBoolean(IS_LEAF);
            String pLongNumber = parent.getString(LONGNUMBER);
            newLongNumber = pLongNumber + "!" + number;
            newLevel = pLevel + 1;
            if (pIsLeaf) {
                parent.set(IS_LEAF, Boolean.FALSE);
                orm.update(parent);
            }
        } else {
            newLongNumber = number;
            newLevel = 1;
        }
        //原长编码
        String currLongNumber = data.getString(LONGNUMBER);
        //原层级值
        int currLevel = data.getInt(LEVEL);
        //层级差值
        int levelDiff = newLevel - currLevel;
        // 设置当前记录
        data.set(LONGNUMBER, newLongNumber);
        data.set(LEVEL, newLevel);
        //变更所有子节点
        QFilter childFilter = new QFilter(LONGNUMBER, "like", String.format("%s!%%", currLongNumber));
        // The record itself is excluded; the same filter is reused below when counting the old
        // parent's remaining children.
        QFilter notMeFilter = new QFilter("id", "!=", data.getPkValue());
        DynamicObjectCollection resultList = orm.query(data.getDataEntityType().getName(), new QFilter[]{childFilter, notMeFilter});
        for (DynamicObject child : resultList) {
            int cLevel = child.getInt(LEVEL);
            String cLongNumber = child.getString(LONGNUMBER);
            child.set(LEVEL, cLevel + levelDiff);
            // Every descendant shifts by the same level difference and swaps the old prefix for
            // the new one. Example: moving 01!0101 at level 2 to the root gives 0101 at level 1, a
            // difference of -1, so child 01!0101!010101 at level 3 becomes 0101!010101 at level 2.
            child.set(LONGNUMBER, cLongNumber.replaceFirst(currLongNumber, newLongNumber));
        }
        // Descendants are written directly through ORM in one batch, while the moved record itself
        // goes out with the current save.
        orm.update(resultList);

        //原上级节点判断, 是否更新为叶子节点
        DynamicObject prevData = BusinessDataServiceHelper.loadSingle(data.getPkValue(), data.getDataEntityType().getName());
        DynamicObject prevDataParentRef = prevData.getDynamicObject(PARENT);
        if (prevDataParentRef != null) {
            DynamicObject prevParent = BusinessDataServiceHelper.loadSingleFromCache(prevDataParentRef.getPkValue(), prevDataParentRef.getDataEntityType().getName());
            QFilter parentFilter = new QFilter(PARENT, "=", prevParent.getPkValue());
            // The moved record is left out of the count because stored rows may still link it to
            // the old parent; an old parent with no other child becomes a leaf.
            boolean existsChild = orm.exists(prevParent.getDataEntityType().getName(), new QFilter[]{parentFilter, notMeFilter});
            if (!existsChild) {
                prevParent.set(IS_LEAF, Boolean.TRUE);
                orm.update(prevParent);
            }
        }
    }
}
