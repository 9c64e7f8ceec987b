/*
 * Holds form fields copied from a caller's map and turns them into a UTF-8 URL-encoded form body
 * on demand through getEntity.
 */
package com.elvaria.angelassistant.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 表单参数, 以 UTF-8 URL 编码发送
 */
public class RequestParams {
	/**
	 * Keyed by field name, so each name appears at most once in the body; being a HashMap, the
	 * order of fields in the body is not fixed.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	/**
	 * @param source 为 null 时没有参数
	 */
	public RequestParams(Map<String, String> source) {
		if (source != null) {
			// Copies the entries, so later changes to the caller's map do not reach this object.
			params.putAll(source);
		}
	}

	public HttpEntity getEntity() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// Each call builds a new entity from the current pairs.
		return new UrlEncodedFormEntity(pairs, Consts.UTF_8);
	}
}
