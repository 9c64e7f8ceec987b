/*
 * Reads and writes LiteOrderForm rows through DatabaseHelper's getOrderFromDao DAO. Every method
 * looks up the helper from the current context and runs one DAO operation, or a read followed by
 * deletes in deleteAll. SQLException is caught and printed, never rethrown, so a failed query
 * returns null and a failed write changes nothing visible to the caller. The three query overloads
 * filter by a column map, by one column, or return all rows.
 */
package com.elvaria.angelassistant.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteOrderForm;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class LiteOrderFormDao {

    /**
     * Every method reads this via getContext, so a context set with setContext applies to all
     * later calls.
     */
    private Context context = null;

    public LiteOrderFormDao(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 插入 新数据到表中
     */
    public void insert(LiteOrderForm orderForm) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            helper.getOrderFromDao().create(orderForm);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<LiteOrderForm> query(HashMap<String, Object> fieldValues) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<LiteOrderForm> lsOrderForms = null;
        try {
            // Returns the order forms matching every column value in the map, or null if the query
            // throws.
            lsOrderForms = helper.getOrderFromDao().queryForFieldValues(
                    fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsOrderForms;
    }

    public List<LiteOrderForm> query() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<LiteOrderForm> lsOrderForms = null;
        try {
            lsOrderForms = helper.getOrderFromDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsOrderForms;
    }

    public List<LiteOrderForm> query(String key, Object value) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<LiteOrderForm> lsOrderForms = null;
        try {
            // Selects the order forms whose key column equals value; null on failure.
            lsOrderForms = helper.getOrderFromDao().queryForEq(key, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsOrderForms;
    }

    /**
     * 删除
     */
    public void delete(int id) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            helper.getOrderFromDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 删除
    public void deleteAll() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<LiteOrderForm> lsOrderForms = null;
        try {
            // Deletion reads all order forms, then removes each by get_id. An empty table returns
            // immediately, and an exception mid-loop leaves the remaining forms stored.
            lsOrderForms = helper.getOrderFromDao().queryForAll();
            if (lsOrderForms == null || lsOrderForms.size() <= 0) {
                return;
            }
            for (LiteOrderForm orderForm : lsOrderForms) {
                int id = orderForm.get_id();
                helper.getOrderFromDao().deleteById(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(LiteOrderForm orderForm) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            // Writes the form's current values over the stored row with the same id.
            helper.getOrderFromDao().update(orderForm);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
