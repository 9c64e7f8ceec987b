/*
 * Manages FoodFtype rows through DatabaseHelper's FoodFtype DAO. Each method gets the helper from
 * the stored context and wraps a single DAO call. The one exception is deleteAll, which reads
 * every row and then deletes each. Any SQLException is printed and swallowed, so queries hand back
 * null and writes fail silently. Queries select by a column map, by one column, or return all
 * rows.
 */
package com.elvaria.angelassistant.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodFtype;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class FoodFtypeDao {

    /**
     * Source of the helper on every call; changing it with setContext only affects calls made
     * afterwards.
     */
    private Context context = null;

    public FoodFtypeDao(Context context) {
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
    public void insert(FoodFtype entity) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            helper.getFoodFtypeDao().create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<FoodFtype> query(HashMap<String, Object> fieldValues) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodFtype> lsEntities = null;
        try {
            // Rows whose columns match the given map, or null if the query throws.
            lsEntities = helper.getFoodFtypeDao().queryForFieldValues(
                    fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public List<FoodFtype> query() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodFtype> lsEntities = null;
        try {
            lsEntities = helper.getFoodFtypeDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public List<FoodFtype> query(String key, Object value) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodFtype> lsEntities = null;
        try {
            // Rows where the key column equals value, or null on failure.
            lsEntities = helper.getFoodFtypeDao().queryForEq(key, value);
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
            helper.getFoodFtypeDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 删除
    public void deleteAll() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodFtype> lsEntities = null;
        try {
            // All rows are loaded and removed one by one through get_id. An empty or null list is
            // a no-op. An exception stops the loop, keeping the rows not yet reached.
            lsEntities = helper.getFoodFtypeDao().queryForAll();
            if (lsEntities == null || lsEntities.size() <= 0) {
                return;
            }
            for (FoodFtype entity : lsEntities) {
                int id = entity.get_id();
                helper.getFoodFtypeDao().deleteById(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(FoodFtype entity) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            // Overwrites the stored row with the same id using the entity's values.
            helper.getFoodFtypeDao().update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
