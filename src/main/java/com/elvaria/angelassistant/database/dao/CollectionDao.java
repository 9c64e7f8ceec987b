/*
 * Stores, lists and removes NewsEntity rows through the collection DAO of PersonDatabaseHelper,
 * while the other DAOs in this package use DatabaseHelper. Each method fetches the helper for the
 * context held at call time and makes one DAO call. An SQLException is caught and its stack trace
 * printed, so callers get a null list or a silent no-op instead of an error.
 */
package com.elvaria.angelassistant.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.bean.NewsEntity;
import com.elvaria.angelassistant.plugins.ecchat.database.PersonDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class CollectionDao {

    /**
     * Every method reads this through getContext, so setContext changes which context later calls
     * use, and no method keeps the helper between calls.
     */
    private Context context = null;

    public CollectionDao(Context context) {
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
    public void insert(NewsEntity newsEntity) {
        PersonDatabaseHelper helper = PersonDatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            helper.getCollectionDao().create(newsEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<NewsEntity> query() {
        PersonDatabaseHelper helper = PersonDatabaseHelper
                .getDatabaseHelper(getContext());
        List<NewsEntity> newsEntity = null;
        try {
            // Returns null rather than a list when the query throws.
            newsEntity = helper.getCollectionDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return newsEntity;
    }

    // 删除全部
    public void deleteAll() {
        PersonDatabaseHelper helper = PersonDatabaseHelper
                .getDatabaseHelper(getContext());
        List<NewsEntity> newsEntity = null;
        try {
            // Rows are read first and then deleted one by one by their id field. A null or empty
            // result returns at once, and an exception part way through leaves the remaining rows
            // in place.
            newsEntity = helper.getCollectionDao().queryForAll();
            if (newsEntity == null || newsEntity.size() <= 0) {
                return;
            }
            for (NewsEntity news : newsEntity) {
                int id = news.id;
                helper.getCollectionDao().deleteById(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     */
    public void delete(int id) {
        PersonDatabaseHelper helper = PersonDatabaseHelper
                .getDatabaseHelper(getContext());
        try {
            helper.getCollectionDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
