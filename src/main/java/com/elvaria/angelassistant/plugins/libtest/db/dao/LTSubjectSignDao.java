/*
 * Wraps the subject-sign DAO obtained from DatabaseHelper for create, lookup, upsert and delete of
 * LTSubjectSign rows. Each operation fetches the helper from the stored context, delegates one
 * call, and on SQLException logs the message and returns 0 or null rather than throwing. update
 * works as an upsert keyed on the userId and subjectId pair: it keeps the first matching row,
 * deletes any other matches and inserts when nothing matches. delete() with no arguments removes
 * every row one id at a time.
 */
package com.elvaria.angelassistant.plugins.libtest.db.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DaoOperatable;
import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectSign;
import com.elvaria.angelassistant.utils.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class LTSubjectSignDao implements DaoOperatable<LTSubjectSign>{
	
	/**
	 * Used to look up the helper on every call, so it must be set before any operation runs.
	 */
	private Context context=null;
	
	public LTSubjectSignDao(Context context){
		this.setContext(context);
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public int insert(LTSubjectSign entity) {
		// Stays 0 when create throws, so callers get 0 instead of an exception.
		int resullt=0;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
		
			resullt=helper.getSubjectSignDao().create(entity);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return resullt;
	}

	@Override
	public List<LTSubjectSign> query(HashMap<String, Object> fieldValues) {
		// On SQLException this is null, not an empty list, and callers such as update check for
		// null.
		List<LTSubjectSign> result=null;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			result=helper.getSubjectSignDao().queryForFieldValues(fieldValues);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	@Override
	public List<LTSubjectSign> query() {
		List<LTSubjectSign> result=null;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			result=helper.getSubjectSignDao().queryForAll();
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	@Override
	public List<LTSubjectSign> query(String key, Object value) {
		List<LTSubjectSign> result=null;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			result=helper.getSubjectSignDao().queryForEq(key, value);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	@Override
	public LTSubjectSign query(Integer _id, Class<LTSubjectSign> clazz) {
		// The clazz argument is not used; the result is null when the lookup throws.
		LTSubjectSign result=null;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			result=helper.getSubjectSignDao().queryForId(_id);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	@Override
	public int update(LTSubjectSign entity) {
		
		int result=0;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			// Upsert key. For example, if rows with ids 4, 7 and 9 match, the entity takes id 4,
			// rows 7 and 9 are deleted, and row 4 is overwritten.
			HashMap<String, Object> fileds=new HashMap<String,Object>();
			fileds.put("userId", entity.getUserId());
			fileds.put("subjectId", entity.getSubjectId());
			// query swallows its own SQLException and returns null, which sends control to the
			// insert branch below.
			List<LTSubjectSign> records=query(fileds);
			
			if(records!=null&&records.size()>0){
				LTSubjectSign recode=records.get(0);
				entity.set_id(recode.get_id());
				// Starts at 1 so the first returned row survives as the target of the update.
				for(int i=1;i<records.size();i++){
					delete(records.get(i).get_id());
				}
				result=helper.getSubjectSignDao().update(entity);
			}else{
				// No match means a new row; the result is whatever insert returns.
				result=insert(entity);
			}
		
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	public LTSubjectSign query(Long subjectId, Long userId){
		LTSubjectSign subjectSign=null;
		// A null subjectId returns null without querying, while a null userId is still put into
		// the filter.
		if(subjectId!=null){
			
			HashMap<String, Object> fileds=new HashMap<String,Object>();
			fileds.put("userId", userId);
			fileds.put("subjectId", subjectId);
			List<LTSubjectSign> lsSigns=query(fileds);
			if(lsSigns!=null&&lsSigns.size()>0){
				subjectSign=lsSigns.get(0);
			}
				
		}
		return subjectSign;
	}

	@Override
	public int delete(Integer _id) {
		int result=0;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			result=helper.getSubjectSignDao().deleteById(_id);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}
	
	/**
	 * 删除数据库全部记录
	 */
	@Override
	public int delete() {
		// Sums the per-row delete counts. A failed single delete adds 0, and a failing queryForAll
		// leaves the total at 0.
		int result=0;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(getContext());
		try {
			List<LTSubjectSign> lsSigns=helper.getSubjectSignDao().queryForAll();
			if(lsSigns!=null&&lsSigns.size()>0){
				for(LTSubjectSign sign:lsSigns){
					int _id=sign.get_id();
					result+=delete(_id);
				}
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	@Override
	public LTSubjectSign query(Object value, Class<LTSubjectSign> clazz) {
		
		return null;
	}
}
