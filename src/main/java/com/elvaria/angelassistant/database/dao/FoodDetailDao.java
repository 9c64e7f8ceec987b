/*
 * Keeps FoodDetail rows through DatabaseHelper's FoodDetail DAO and merges incoming items with
 * rows already stored. Most methods make one DAO call and print any SQLException instead of
 * throwing it. queryFood lists the rows linked to one shop cart. update either writes a row by its
 * id or looks up rows with the same fdId, cgId and shopCartType. From that lookup it inserts a new
 * row, overwrites the first match, or collapses duplicates into one. The helper comes from the
 * context held when each method runs.
 */
package com.elvaria.angelassistant.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodDetailDao {

    /**
     * Read through getContext on every call, so setContext redirects later work to another
     * context's helper.
     */
    private Context context = null;

    public FoodDetailDao(Context context) {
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
    public void insert(FoodDetail entity) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            helper.getFoodDetailDao().create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<FoodDetail> query(HashMap<String, Object> fieldValues) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDetail> lsEntities = null;
        try {
            // Returns the rows matching the column-to-value map, or null when the query throws.
            lsEntities = helper.getFoodDetailDao().queryForFieldValues(
                    fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public List<FoodDetail> queryFood(Integer shopCartId) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDetail> lsEntities = null;
        try {
            // Builds a where clause on the shopCart_id column, so only items belonging to that
            // shop cart come back; null on failure.
            lsEntities = helper.getFoodDetailDao().queryBuilder().where()
                    .eq("shopCart_id", shopCartId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public FoodDetail query(Integer _id) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        FoodDetail entity = null;
        try {
            // Fetches one row by _id, leaving null if the lookup throws.
            entity = helper.getFoodDetailDao().queryForId(_id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public List<FoodDetail> query() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDetail> lsEntities = null;
        try {
            lsEntities = helper.getFoodDetailDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    public List<FoodDetail> query(String key, Object value) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDetail> lsEntities = null;
        try {
            // Single-column equality filter; null on failure.
            lsEntities = helper.getFoodDetailDao().queryForEq(key, value);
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
            helper.getFoodDetailDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 删除
    public void deleteAll() {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        List<FoodDetail> lsEntities = null;
        try {
            // Reads every row, then deletes them one at a time by get_id. It returns early on an
            // empty table, and an exception leaves the remaining rows stored.
            lsEntities = helper.getFoodDetailDao().queryForAll();
            if (lsEntities == null || lsEntities.size() <= 0) {
                return;
            }
            for (FoodDetail entity : lsEntities) {
                int id = entity.get_id();
                helper.getFoodDetailDao().deleteById(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(FoodDetail entity, boolean isNew) {
        DatabaseHelper helper = DatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            // A plain update by id happens only when the entity already has an id and isNew is
            // false. A null id sends even a non-new entity down the lookup path.
            if (entity.get_id() != null && !isNew) {
                helper.getFoodDetailDao().update(entity);
            } else {
                // Rows with the same fdId, cgId and shopCartType count as the same item, so the
                // lookup decides between insert and merge.
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("fdId", entity.getFdId());
                fieldValues.put("cgId", entity.getCgId());
                fieldValues.put("shopCartType", entity.getShopCartType());
                List<FoodDetail> lsEntities = helper.getFoodDetailDao()
                        .queryForFieldValues(fieldValues);
                if (lsEntities == null || lsEntities.size() <= 0) {
                    insert(entity);
                } else {
                    // The first match keeps its id, and every later match is deleted below. For
                    // example, matches with ids 4, 7 and 9 leave only row 4, now holding the
                    // entity's values.
                    FoodDetail oldEntity = lsEntities.get(0);
                    if (oldEntity.getShopCartType() == entity.getShopCartType()) {
                        entity.set_id(oldEntity.get_id());
                        // For a new entity, the stored count is carried over along with the stored
                        // shop cart. If the old row has no shop cart, or one without an id, the
                        // count is reset to 0 instead.
                        if (isNew) {
                            entity.setCount(oldEntity.getCount());
                            if (oldEntity.getShopCart() == null
                                    || oldEntity.getShopCart().get_id() == null) {
                                entity.setCount(0L);
                            } else {
                                entity.setShopCart(oldEntity.getShopCart());
                            }
                        }
                        // Update goes before the deletes, so the kept row already holds the merged
                        // values when the duplicates are removed.
                        helper.getFoodDetailDao().update(entity);
                        for (int i = 1; i < lsEntities.size(); i++) {
                            delete(lsEntities.get(i).get_id());
                        }
                    } else {
                        // A first match whose shopCartType differs by the == comparison is left
                        // alone, and the entity is added as a new row.
                        insert(entity);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
