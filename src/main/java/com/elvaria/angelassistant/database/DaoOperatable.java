/*
 * Generic insert, query, update and delete operations over one entity type T.
 */
package com.elvaria.angelassistant.database;

import java.util.HashMap;
import java.util.List;

/**
 * 数据表的通用操作
 */
public interface DaoOperatable<T> {

	public int insert(T entity);

	public List<T> query(HashMap<String, Object> fieldValues);

	public List<T> query();

	public T query(Object id, Class<T> ct);

	/**
	 * A call passing an Integer id binds to this overload at compile time; other id types use the
	 * Object overload.
	 */
	public T query(Integer id, Class<T> ct);

	public List<T> query(String columnName, Object value);

	public int delete();

	public int delete(Integer id);

	public int update(T entity);
}
