/*
 * Manages FoodCanguan rows through DatabaseHelper's FoodCanguan DAO. Each method builds the helper
 * from the stored context and performs one DAO operation. Deleting everything is a full read
 * followed by one delete per row. Errors are reported only by printing the SQLException's stack
 * trace, leaving list and single-row queries to return null. Besides the list queries by column
 * map, by one column, or all rows, queryByid fetches a single row by its _id.
 */
package com.elvaria.angelassistant.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodCanguan;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class FoodCanGuanDao {

    /**
     * Each call passes this to getDatabaseHelper, so a context swapped in with setContext affects
     * only the calls after it.
     */
    private Context context = null;

    public FoodCanGuanDao(Context context) {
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
    public void insert(FoodCanguan entity) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            helper.getFoodCanguanDao().create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<FoodCanguan> query(HashMap<String, Object> fieldValues) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodCanguan> lsEntities = null;
        try {
            // Returns the rows matching the column-to-value map, or null after a failed query.
            lsEntities = helper.getFoodCanguanDao()
                    .queryForFieldValues(fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public List<FoodCanguan> query() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodCanguan> lsEntities = null;
        try {
            lsEntities = helper.getFoodCanguanDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public FoodCanguan queryByid(Integer _id) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        FoodCanguan canguan = null;
        try {
            // Looks up one row by _id; the result stays null if the lookup throws.
            canguan = helper.getFoodCanguanDao().queryForId(_id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return canguan;
    }

    public List<FoodCanguan> query(String key, Object value) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodCanguan> lsEntities = null;
        try {
            // Filters on a single column equal to value; null on failure.
            lsEntities = helper.getFoodCanguanDao().queryForEq(key, value);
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
            helper.getFoodCanguanDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 删除
    public void deleteAll() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodCanguan> lsEntities = null;
        try {
            // Loads all rows and deletes each by get_id. An empty table makes this a no-op, and an
            // exception halts the loop with the remaining rows kept.
            lsEntities = helper.getFoodCanguanDao().queryForAll();
            if (lsEntities == null || lsEntities.size() <= 0) {
                return;
            }
            for (FoodCanguan entity : lsEntities) {
                int id = entity.get_id();
                helper.getFoodCanguanDao().deleteById(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(FoodCanguan entity) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            // Saves the entity's values into the row with the same id.
            helper.getFoodCanguanDao().update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
