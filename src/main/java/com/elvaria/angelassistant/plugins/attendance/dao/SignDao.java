/*
 * Wraps ORMLite's DAO for SignEntity behind the DaoOperatable interface. Each method gets the
 * database helper for the stored context, takes the sign DAO from it and runs one ORMLite call. A
 * SQLException is logged and turned into a default result: 0 for counts and null for lookups. So a
 * 0 covers both a failure and no rows affected. update and the no-argument delete are built from
 * the other methods of this class.
 */
package com.elvaria.angelassistant.plugins.attendance.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DaoOperatable;
import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.attendance.bean.SignEntity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class SignDao implements DaoOperatable<SignEntity>{

	private Context context = null;
	
	public Context getContext() {
		return context;
	}
	/**
	 * Changes the context for every later call, since each method looks up the helper through
	 * getContext().
	 */
	public void setContext(Context context) {
		this.context = context;
	}	
	
	public SignDao(Context context) {
		this.context = context;
	}

	@Override
	public int insert(SignEntity entity) {
		int result = 0;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			 Dao<SignEntity, Integer> dao  = helper.getSignDao();
			 // create returns the number of rows inserted, 1 on success, and ORMLite writes the
			 // generated _id back into entity.
			 result = dao.create(entity);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	@Override
	public List<SignEntity> query(HashMap<String, Object> fieldValues) {
		List<SignEntity> signEntities = null;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			 Dao<SignEntity, Integer> dao  = helper.getSignDao();
			 // Every key must be a column name such as "signTitle", and all pairs must match at
			 // once. No match gives an empty list, while null means the query failed.
			 signEntities = dao.queryForFieldValues(fieldValues);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return signEntities;
	}

	@Override
	public List<SignEntity> query() {
		List<SignEntity> signEntities = null;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			 Dao<SignEntity, Integer> dao  = helper.getSignDao();
			 signEntities = dao.queryForAll();
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return signEntities;
	}

	@Override	
	public List<SignEntity> query(String key, Object value) {
		List<SignEntity> signEntities = null;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			Dao<SignEntity, Integer> dao = helper.getSignDao();
			// key is a column name; the columns here are "_id", "signTitle" and "signDate".
			signEntities = dao.queryForEq(key, value);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return signEntities;
	}

	@Override
	public SignEntity query(Integer id, Class<SignEntity> ct) {
		SignEntity signEntity = null;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			Dao<SignEntity, Integer> dao = helper.getSignDao();
			signEntity = dao.queryForId(id);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		
		return signEntity;
	}

	@Override
	public SignEntity query(Object id, Class<SignEntity> ct) {
		return null;
	}
	
	/**
	 * Deletes every row one id at a time and returns how many rows were removed.
	 */
	@Override
	public int delete() {
		int result = 0;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			 Dao<SignEntity, Integer> dao  = helper.getSignDao();
			 List<SignEntity> signEntities = dao.queryForAll();
			 if(signEntities != null && signEntities.size() > 0)
			 {
				 for(SignEntity signEntity : signEntities)
				 {
					 int delSignId = signEntity.get_id();
					 // A failing row delete is logged inside delete(Integer) and adds 0, so the
					 // loop goes on. Only a failing queryForAll ends the method early, with 0.
					 result += delete(delSignId);
				 }
			 }
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	@Override
	public int delete(Integer id) {
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		int deltaCount = 0;
		try {
			Dao<SignEntity,  Integer> dao = helper.getSignDao();
			deltaCount = dao.deleteById(id);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		
		return deltaCount;
	}
	
	@Override
	public int update(SignEntity entity) {
		int result = 0;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			HashMap<String, Object> fieldValues = new HashMap<String, Object>();
			// The lookup matches on _id, so an entity whose _id has no row falls through to the
			// insert branch.
			fieldValues.put("_id", entity.get_id());
			List<SignEntity> signEntities = query(fieldValues);
			if(signEntities != null && signEntities.size() > 0) {
				// 删除其余同ID的对象
				for(int i =1;i<signEntities.size();i++)
				{
					delete(signEntities.get(i).get_id());
				}
				
				// Returns the count of rows updated; e.g. an entity with _id 5 that has a row
				// gives 1, and the insert branch also gives 1 on success.
				result = helper.getSignDao().update(entity);
			}
			else {
				result = insert(entity);
			}
			
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}
	

}
