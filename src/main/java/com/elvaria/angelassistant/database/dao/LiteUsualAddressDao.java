/*
 * Stores and looks up frequently used addresses (LiteUsualAddress rows) through the helper's
 * usual-address DAO. Each method gets the helper from the held Context, performs its operation and
 * prints and swallows any SQLException. As a result, queries yield null on failure and ifexist
 * yields false. update builds on query and insert to act as an upsert keyed by the pair shId and
 * userId. It reuses the stored row's _id so the existing record is overwritten rather than
 * duplicated.
 */
package com.elvaria.angelassistant.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteUsualAddress;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:常用地址数据访问层
 */
public class LiteUsualAddressDao {
    /**
     * Context handed to DatabaseHelper.getDatabaseHelper on every call; setContext changes it for
     * all later operations.
     */
    private Context context = null;

    public LiteUsualAddressDao(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * @param usualAddress
     * @Des 新增常用地址
     */
    public void insert(LiteUsualAddress usualAddress) {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        try {
            helper.getUsualAddressDao().create(usualAddress);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param fieldValues
     * @return
     * @Des 根据多字段查询
     */
    public List<LiteUsualAddress> query(HashMap<String, Object> fieldValues) {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        List<LiteUsualAddress> lsUsualAddresses = null;
        try {
            lsUsualAddresses = helper.getUsualAddressDao().queryForFieldValues(fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsUsualAddresses;
    }

    /**
     * @return
     * @Des 获取所有常用地址
     */
    public List<LiteUsualAddress> query() {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        List<LiteUsualAddress> lsUsualAddresses = null;
        try {
            lsUsualAddresses = helper.getUsualAddressDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsUsualAddresses;
    }

    /**
     * @param key
     * @param value
     * @return
     * @Des 根据单字段查询
     */
    public List<LiteUsualAddress> query(String key, Object value) {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        List<LiteUsualAddress> lsUsualAddresses = null;
        try {
            lsUsualAddresses = helper.getUsualAddressDao().queryForEq(key, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsUsualAddresses;
    }

    /**
     * @param key
     * @param value
     * @return
     * @Des 判断是否存在
     */
    public boolean ifexist(String key, Object value) {
        DatabaseHelper databaseHelper = DatabaseHelper.getDatabaseHelper(getContext());
        try {
            List<LiteUsualAddress> lsUsualAddresses = databaseHelper.getUsualAddressDao().queryForEq(key, value);
            if (lsUsualAddresses != null && lsUsualAddresses.size() > 0)
                return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param id
     * @Des 删除常用地址
     */
    public void delete(int id) {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        try {
            helper.getUsualAddressDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 删除所有常用地址
     */
    public void deleteAll() {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        try {
            // Reads all rows, then deletes each by its _id; an empty table deletes nothing, and an
            // exception midway leaves the rows already deleted gone and the rest in place.
            List<LiteUsualAddress> lsUsualAddresses = helper.getUsualAddressDao().queryForAll();

            if (lsUsualAddresses != null && lsUsualAddresses.size() > 0) {
                for (LiteUsualAddress usualAddress : lsUsualAddresses) {
                    int id = usualAddress.get_id();
                    helper.getUsualAddressDao().deleteById(id);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param usualAddress
     * @Des 按shId和userId更新常用地址，不存在则新增
     */
    public void update(LiteUsualAddress usualAddress) {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        try {
            // The lookup key is the pair shId plus userId, so the same shId under two different
            // userId values counts as two separate records.
            HashMap<String, Object> fieldValues = new HashMap<String, Object>();
            fieldValues.put("shId", usualAddress.getShId());
            fieldValues.put("userId", usualAddress.getUserId());
            // Goes through this class's query, which returns null on SQLException, so a failed
            // lookup falls through to insert.
            List<LiteUsualAddress> lsAddresses = query(fieldValues);
            if (lsAddresses != null && lsAddresses.size() > 0) {
                // When several rows share the key, only the first is overwritten and the others
                // stay. Example: rows with _id 3 and 8 both match, so the incoming address takes
                // _id 3 and replaces that row.
                LiteUsualAddress oldAddress = lsAddresses.get(0);
                // Copying the stored _id onto the caller's object points the DAO update at the
                // existing row; the passed object itself is changed.
                usualAddress.set_id(oldAddress.get_id());
                helper.getUsualAddressDao().update(usualAddress);
            } else {
                insert(usualAddress);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
