/*
 * Provides a generic data-access base over DatabaseHelper whose operations check preconditions and
 * then return fixed results. Each operation first gets the helper through getHelper, which builds
 * it lazily from the stored Context and caches it. Seven of the nine operations also require
 * DBHandleHelper.isExistCtxUser for that context. A failed check gives -1 for counts and null for
 * lookups. A passing check gives 0, an empty list, or a new instance created by reflection.
 */
package com.elvaria.angelassistant.database;

import android.content.Context;

import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseOrmliteDao<T> implements DaoOperatable<T>  {
    protected Context context = null;
    protected DatabaseHelper helper = null;

    /**
     * The context may be null here; getHelper then yields null until setContext supplies one.
     */
    public BaseOrmliteDao(Context mCtx) {
        this.context = mCtx;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null without caching while no context is set, so after setContext the next call
     * builds the helper. Once built, the helper is kept even if the context later changes.
     */
    public DatabaseHelper getHelper() {
        if (this.helper == null) {
            if(getContext() == null) {
                return null;
            }
            this.helper = DatabaseHelper.getDatabaseHelper(getContext());
        }

        return this.helper;
    }

    @Override
    public int insert(T mObject) {
        helper = getHelper();
        // Returns -1 if any check fails and 0 otherwise, without writing the object.
        if (helper == null || mObject == null || !DBHandleHelper.isExistCtxUser(getContext())){
            return -1;
        }
        return 0;
    }

    @Override
    public List<T> query(HashMap<String, Object> mFV) {
        helper = getHelper();
        // A null filter map gives null, not an empty list; passing the checks gives an empty list.
        if(helper == null || mFV == null || !DBHandleHelper.isExistCtxUser(getContext())) {
            return null;
        }
        return new ArrayList<T>();
    }

    @Override
    public List<T> query() {
        helper = getHelper();
        if(helper == null || !DBHandleHelper.isExistCtxUser(getContext())){
            return null;
        }
        return new ArrayList<T>();
    }

    @Override
    public T query(Object _id, Class<T> ct) {
        // Returns null when the helper is missing, the id is null or no user exists. Otherwise it
        // returns a new instance from ct's no-argument constructor, or null if reflection fails,
        // in which case the error is only logged. The id is checked for null and not used further.
        T result = null;
        this.helper = getHelper();
        if (this.helper == null || _id == null || !DBHandleHelper.isExistCtxUser(getContext())){
            return result;
        }

        try {
            result = ct.newInstance();
        } catch (InstantiationException e) {
            LogUtil.e(e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e(e.getMessage());
        }

        return result;
    }

    /**
     * Behaves like the Object overload. A plain int argument selects this Integer overload through
     * boxing, because Integer is more specific than Object.
     */
    @Override
    public T query(Integer _id, Class<T> ct) {
        T result = null;
        this.helper = getHelper();
        if (this.helper == null || _id == null || !DBHandleHelper.isExistCtxUser(getContext())){
            return result;
        }

        try {
            result = ct.newInstance();
        } catch (InstantiationException e) {
            LogUtil.e(e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e(e.getMessage());
        }

        return result;
    }

    @Override
    public List<T> query(String columnName, Object value) {
        // Checks only the helper and not isExistCtxUser, so it returns an empty list even when no
        // user is present.
        helper = getHelper();
        if(helper == null) {
            return null;
        }
        return new ArrayList<T>();
    }

    @Override
    public int delete() {
        helper = getHelper();
        if (helper == null || !DBHandleHelper.isExistCtxUser(getContext())) {
            return -1;
        }

        return 0;
    }

    @Override
    public int delete(Integer _id) {
        // Returns 0 whenever a helper exists, whatever the id or the current user.
        helper = getHelper();
        return helper != null?0:-1;
    }

    @Override
    public int update(T mObject) {
        helper = getHelper();
        // A null object, a missing helper or a missing user gives -1, and anything else gives 0.
        if(helper == null || mObject == null || !DBHandleHelper.isExistCtxUser(getContext())) {
            return -1;
        }
        return 0;

    }
}
