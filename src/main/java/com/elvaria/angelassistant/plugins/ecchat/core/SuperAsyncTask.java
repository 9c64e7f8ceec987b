/*
 * Background-task base with String inputs, Integer progress and a T result, keeping a
 * constructor-supplied context for subclasses.
 */
package com.elvaria.angelassistant.plugins.ecchat.core;

import android.content.Context;
import android.os.AsyncTask;

public abstract class SuperAsyncTask<T> extends AsyncTask<String, Integer, T> {

	protected Context context;

	public SuperAsyncTask(Context context) {
		this.context = context;
	}

}
