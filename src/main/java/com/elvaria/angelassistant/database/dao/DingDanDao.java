/*
 * Reads and writes FoodDingdan rows through the FoodDingdan DAO of DatabaseHelper. Each public
 * method looks up the helper from the current context and makes one DAO call, or a read followed
 * by deletes. An SQLException is swallowed after printing its stack trace, so callers see null
 * lists or silent no-ops rather than errors. Insert, update and delete by id map one-to-one onto
 * the DAO. The three query overloads select by a column map, by a single column, or everything.
 */
package com.elvaria.angelassistant.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDingdan;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class DingDanDao {

    /**
     * Read by every method through getContext, so replacing it with setContext points later calls
     * at another context's helper.
     */
    private Context context = null;

    public DingDanDao(Context context) {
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
    public void insert(FoodDingdan entity) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            helper.getFoodDingdanDao().create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<FoodDingdan> query(HashMap<String, Object> fieldValues) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDingdan> lsEntities = null;
        try {
            // Returns the rows matching the given column-to-value map, or null if the query
            // throws.
            lsEntities = helper.getFoodDingdanDao().queryForFieldValues(
                    fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public List<FoodDingdan> query() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDingdan> lsEntities = null;
        try {
            lsEntities = helper.getFoodDingdanDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public List<FoodDingdan> query(String key, Object value) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDingdan> lsEntities = null;
        try {
            // Selects the rows where the column named by key equals value; null is returned on
            // failure.
            lsEntities = helper.getFoodDingdanDao().queryForEq(key, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    /**
     * 删除
     */
    public void delete(int id) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            helper.getFoodDingdanDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 删除
    public void deleteAll() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDingdan> lsEntities = null;
        try {
            // Deletes by reading every row and then removing each by get_id in turn. Nothing
            // happens on an empty table, and an exception ends the loop with the later rows still
            // stored.
            lsEntities = helper.getFoodDingdanDao().queryForAll();
            if (lsEntities == null || lsEntities.size() <= 0) {
                return;
            }
            for (FoodDingdan entity : lsEntities) {
                int id = entity.get_id();
                helper.getFoodDingdanDao().deleteById(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(FoodDingdan entity) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            // Writes the entity's fields over the row that has the same id.
            helper.getFoodDingdanDao().update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
