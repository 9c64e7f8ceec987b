/*
 * Persists ShoppingCart entities through the helper's shop-cart DAO. Like the other wrappers, each
 * method fetches the helper from the held Context, runs one operation, and prints and swallows any
 * SQLException, so queries return null on failure. update doubles as a merge. An entity without an
 * _id is matched to stored rows by shopCartType. The first match is overwritten and the other
 * matches are deleted, leaving one row of that type when every delete succeeds.
 */
package com.elvaria.angelassistant.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * ClassName: ShoppingCartDao
 * Des 购物车dao
 */
public class ShoppingCartDao {
    /**
     * Context used to reach the DatabaseHelper on every call; setContext replaces it for later
     * operations.
     */
    private Context context=null;
    public ShoppingCartDao(Context context) {
        this.context=context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Description:新增
     */
    public void insert(ShoppingCart entity) {
        DatabaseHelper helper= DatabaseHelper.getDatabaseHelper(getContext());
        try {
            helper.getShopCartDao().create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Description:根据多字段查询
     */
    public List<ShoppingCart> query(HashMap<String, Object> fieldValues) {
        DatabaseHelper helper= DatabaseHelper.getDatabaseHelper(getContext());
        List<ShoppingCart> lsEntities = null;
        try {
            lsEntities= helper.getShopCartDao().queryForFieldValues(fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    /**
     * Description:查询所有
     */
    public List<ShoppingCart> query() {
        DatabaseHelper helper= DatabaseHelper.getDatabaseHelper(getContext());
        List<ShoppingCart> lsEntities = null;
        try {
            lsEntities= helper.getShopCartDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    /**
     * Description:根据单字段查询
     */
    public List<ShoppingCart> query(String key, Object value) {
        DatabaseHelper helper= DatabaseHelper.getDatabaseHelper(getContext());
        List<ShoppingCart> lsEntities = null;
        try {
            lsEntities= helper.getShopCartDao().queryForEq(key, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsEntities;
    }

    /**
     * Description:删除产品
     */
    public void delete(int id) {
        DatabaseHelper helper= DatabaseHelper.getDatabaseHelper(getContext());
        try {
            helper.getShopCartDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * @Description: 删除所有商品
     */
    public void deleteAll() {
        DatabaseHelper helper= DatabaseHelper.getDatabaseHelper(getContext());
        try {
            // Rows are loaded first and removed one by one by _id; nothing happens on an empty
            // table, and an exception stops the loop with earlier rows already deleted.
            List<ShoppingCart> lsEntities= helper.getShopCartDao().queryForAll();

            if(lsEntities!=null&&lsEntities.size()>0){
                for(ShoppingCart entity:lsEntities){
                    int id = entity.get_id();
                    helper.getShopCartDao().deleteById(id);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Description:更新；无id时按shopCartType合并，保留第一条并删除其余重复记录，不存在则新增
     */
    public void update(ShoppingCart entity) {
        DatabaseHelper helper= DatabaseHelper.getDatabaseHelper(getContext());
        try {
            // An entity that already carries an _id is updated directly, with no check for other
            // rows of the same type.
            if(entity.get_id()!=null){
                helper.getShopCartDao().update(entity);
            }else{
                HashMap<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("shopCartType", entity.getShopCartType());
                // Only shopCartType is used as the match key, so any stored row of the same type
                // is treated as the same cart.
                List<ShoppingCart> lsEntities = query(fieldValues);
                if (lsEntities != null && lsEntities.size() > 0) {
                    // Example: rows with _id 4, 7 and 9 share the type; the entity takes _id 4 and
                    // overwrites that row, then 7 and 9 are deleted. Which row counts as first
                    // follows the order the query returns.
                    ShoppingCart oldEntity =lsEntities.get(0);
                    entity.set_id(oldEntity.get_id());
                    helper.getShopCartDao().update(entity);
                    // Starts at 1 so the row just overwritten is kept.
                    for (int i=1;i<lsEntities.size();i++) {
                        ShoppingCart shoppingCart = lsEntities.get(i);
                        delete(shoppingCart.get_id());
                    }
                }else{
                    // No stored row of this type was found, or the lookup failed and returned
                    // null, so the entity becomes a new row.
                    insert(entity);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
