/*
 * Handles FoodDingdanfood rows through DatabaseHelper's FoodDingdanfood DAO. The helper is fetched
 * afresh on every call from the stored context, so the context must be set before any method runs.
 * Every method wraps a single DAO operation, or a full read followed by per-row deletes.
 * SQLException never reaches the caller: the stack trace is printed, and query methods then return
 * null. Lookups come as three overloads: by a map of column values, by one column and value, or
 * all rows.
 */
package com.elvaria.angelassistant.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDingdanfood;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class DingDanFoodDao {

    /**
     * Source of the helper on each call; setContext swaps it for later calls without touching any
     * earlier result.
     */
    private Context context = null;

    public DingDanFoodDao(Context context) {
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
    public void insert(FoodDingdanfood entity) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            helper.getFoodDingdanfoodDao().create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<FoodDingdanfood> query(HashMap<String, Object> fieldValues) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDingdanfood> lsEntities = null;
        try {
            // The map pairs column names with the values a row must have; a thrown query yields
            // null.
            lsEntities = helper.getFoodDingdanfoodDao().queryForFieldValues(
                    fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public List<FoodDingdanfood> query() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDingdanfood> lsEntities = null;
        try {
            lsEntities = helper.getFoodDingdanfoodDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public List<FoodDingdanfood> query(String key, Object value) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDingdanfood> lsEntities = null;
        try {
            // Matches one column against one value, for example all rows whose key column equals
            // the given value.
            lsEntities = helper.getFoodDingdanfoodDao().queryForEq(key, value);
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
            helper.getFoodDingdanfoodDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 删除
    public void deleteAll() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDingdanfood> lsEntities = null;
        try {
            // Every row is loaded, then deleted individually by its get_id. A null or empty list
            // returns early. A failing delete stops the loop, so rows after it stay.
            lsEntities = helper.getFoodDingdanfoodDao().queryForAll();
            if (lsEntities == null || lsEntities.size() <= 0) {
                return;
            }
            for (FoodDingdanfood entity : lsEntities) {
                int id = entity.get_id();
                helper.getFoodDingdanfoodDao().deleteById(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(FoodDingdanfood entity) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            // Updates the stored row identified by the entity's id with the entity's current
            // values.
            helper.getFoodDingdanfoodDao().update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
