/*
 * Wraps the helper's shopping-cart DAO so callers can add, find, change and remove
 * LiteShoppingCart rows without handling SQL errors. Each method obtains the DatabaseHelper from
 * the stored Context on every call and runs one DAO operation. On SQLException it prints the stack
 * trace and carries on instead of rethrowing. Queries therefore return null when the database call
 * fails, so callers must check for null as well as for an empty list.
 */
package com.elvaria.angelassistant.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteShoppingCart;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:购物车数据访问层
 */
public class LiteShoppingCartDao {
    /**
     * Context passed to DatabaseHelper.getDatabaseHelper on every call; replacing it through
     * setContext affects all later operations.
     */
    private Context context = null;

    public LiteShoppingCartDao(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * @param shoppingCart
     * @Des 新增购物产品
     */
    public void insert(LiteShoppingCart shoppingCart) {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        try {
            helper.getShoppingCartDao().create(shoppingCart);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param fieldValues
     * @return
     * @Des 根据多字段查询
     */
    public List<LiteShoppingCart> query(HashMap<String, Object> fieldValues) {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        List<LiteShoppingCart> lsShoppingCarts = null;
        try {
            lsShoppingCarts = helper.getShoppingCartDao().queryForFieldValues(fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsShoppingCarts;
    }

    /**
     * @return
     * @Des 获取购物车
     */
    public List<LiteShoppingCart> query() {
        // Null, not an empty list, when the read fails.
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        List<LiteShoppingCart> lsShoppingCarts = null;
        try {
            lsShoppingCarts = helper.getShoppingCartDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsShoppingCarts;
    }

    /**
     * @param key
     * @param value
     * @return
     * @Des 根据单字段查询
     */
    public List<LiteShoppingCart> query(String key, Object value) {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        List<LiteShoppingCart> lsShoppingCarts = null;
        try {
            lsShoppingCarts = helper.getShoppingCartDao().queryForEq(key, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lsShoppingCarts;
    }

    /**
     * @param id
     * @Des 删除产品
     */
    public void delete(int id) {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        try {
            helper.getShoppingCartDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * @Description: 删除所有商品
     */
    public void deleteAll() {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        try {
            // Rows are read first and then deleted one at a time by their _id; an empty table
            // deletes nothing, and an exception partway through keeps the earlier deletions while
            // the remaining rows stay.
            List<LiteShoppingCart> lsShoppingCarts = helper.getShoppingCartDao().queryForAll();

            if (lsShoppingCarts != null && lsShoppingCarts.size() > 0) {
                for (LiteShoppingCart shoppingCart : lsShoppingCarts) {
                    int id = shoppingCart.get_id();
                    helper.getShoppingCartDao().deleteById(id);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param shoppingCart
     * @Des 更新产品
     */
    public void update(LiteShoppingCart shoppingCart) {
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
        try {
            helper.getShoppingCartDao().update(shoppingCart);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
