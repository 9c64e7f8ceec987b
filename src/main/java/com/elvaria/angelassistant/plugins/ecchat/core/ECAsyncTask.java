/*
 * Base AsyncTask that checks for a Context before it starts and turns the outcome into calls on
 * overridable hooks: onResult for a value and onThrowException for a failure. By default,
 * onThrowException reports the server error string through onThrowError. Without a context, the
 * task cancels itself and reports a failure instead of calling onAsyncTaskPreExecute.
 */
package com.elvaria.angelassistant.plugins.ecchat.core;

import android.content.Context;
import android.os.AsyncTask;

import com.elvaria.angelassistant.R;

public abstract class ECAsyncTask extends
        AsyncTask<Object, Object, Object> {

    protected Context context = null;

    private long threadId = 0;

    
    /**
     * @param context
     */
    public ECAsyncTask(Context context) {
        super();
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected boolean isNetworkRequest() {
        return true;
    }

    /**
     * Cancels the task, interrupting it if it is running, unless it is already cancelled.
     */
    public void onRunTask() {

        if (!isCancelled()) {
            cancel(true);
        }

        if (threadId > 0 || isNetworkRequest()) {
           
            return;
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.context == null) {
            cancel(true);
            ECResult result = new ECResult();
            // A plain Exception is enough to send setResult down the failure path.
            result.throwable = new Exception();
            setResult(result);
        }
        else {
            onAsyncTaskPreExecute();
        }
    }

    /**
     * A null throwable means success. An Exception passes through unchanged, and any other
     * Throwable, such as an Error, is wrapped so that handlers only deal with Exception.
     */
    private void setResult(ECResult result) {

        if (result.throwable == null) {

            onResult(result.obj);
        }
        else if (result.throwable instanceof Exception) {

            onThrowException((Exception) result.throwable);
        }
        else {

            onThrowException(new Exception(result.throwable));
        }
    }

    
    protected void onThrowException(Exception result) {

        if (result != null) {
           

            onThrowError(R.string.errormsg_server);

        }
    }

    public void onThrowError(int errorMsg) {

    }

    public final boolean isIdle() {
       // Returns true for both PENDING and FINISHED, so a finished task counts as idle even though
       // an AsyncTask cannot be executed twice.
       return !(getStatus() == Status.RUNNING);
    }

    
    protected void onResult(Object result) {
		
	}

	protected void onAsyncTaskPreExecute() {}

    public class ECResult {
        Throwable throwable;

        Object obj;

    }

}
