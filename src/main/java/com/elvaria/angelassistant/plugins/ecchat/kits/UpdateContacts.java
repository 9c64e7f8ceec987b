/*
 * Downloads the doctor contact list for the signed-in user's hospital, stores each contact and its
 * department locally, and tells an OnUpdateContactsListener whether this worked.
 * onStartUpdateContacts posts the request, and a successful reply's "result" string goes to a new
 * ProcessThread. That thread parses the string, writes through DepartmentDao and ContactManager,
 * and signals the outcome to a main-looper Handler that calls the listener. ProcessContactsTask
 * holds the same processing as an AsyncTask. onDestroy nulls the listener, after which results are
 * dropped.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.DepartmentDao;
import com.elvaria.angelassistant.plugins.ecchat.manager.ContactManager;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnUpdateContactsListener;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateContacts
{
	/**
	 * Message codes the worker thread sends to handler to choose the listener callback.
	 */
	private static final int CodeSuccess = 1001;
	private static final int CodeFail = 1002;
	private Context context = null;
	private OnUpdateContactsListener listener = null;
	private ProcessContactsTask processContactsTask;
	private Handler handler;
	/**
	 * One client is shared by all instances, and its onRequestFailed override returns null for
	 * every failure.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient()
	{
		@Override
		public String onRequestFailed(Throwable error, String content)
		{
			return null;
		}
	};

	public UpdateContacts(Context context, OnUpdateContactsListener onUpdateConstactsListener)
	{
		this.context = context;
		this.listener = onUpdateConstactsListener;
		// The handler is bound to the context's main looper, so callbacks sent as messages run on
		// the main thread. It reads the listener field only when a message arrives, so an earlier
		// onDestroy silences them.
		handler = new Handler(context.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				int what = msg.what;
				if (what == CodeSuccess)
				{
					if (listener != null)
					{
						listener.onUpdateComplete();
					}
				} else if (what == CodeFail)
				{
					if (listener != null)
					{
						listener.onUpdateFailure();
					}
				}
			};
		};
	}

	/**
	 * Synchronized on this instance, so concurrent starts enter one at a time.
	 * Constants.userentity must be non-null here, because its hospitalId and id fields identify
	 * the user.
	 */
	synchronized public void onStartUpdateContacts()
	{
		String requestUrl = "https://app.example/interfaces/doctors/list.action";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("hos_id",Constants.userentity.hospitalId);
		paramMap.put("userId",Constants.userentity.id);
		paramMap.put("doctorType",1);

		LogUtil.e("tag", "requestUrl: "+requestUrl);
		LogUtil.e("tag", "paramMap: "+paramMap);

		HttpEntity httpEntity = Utils.getHttpEntity(context, paramMap);
		// If the parameters cannot be turned into an entity, the method returns without any
		// listener callback.
		if (httpEntity == null)
		{
			return;
		}
		syncHttpClient.post(context, requestUrl, httpEntity, null, new MsgpackHttpResponseHandler(context, requestUrl, false)
		{

			// This failure calls the listener directly rather than through handler.
			@Override
			public void onFailure(Throwable error)
			{
				LogUtil.i("chatting", "Update Contacts Failure!");
				LogUtil.i("chatting", "Throwable: " + error.getMessage());
				if (listener != null)
				{
					listener.onUpdateFailure();
				}
			}

			@Override
			public void onSuccess(JSONObject response)
			{
				LogUtil.i("chatting", "Update Contacts Success!");
				parseData(response);
			}

			private void parseData(JSONObject response)
			{
				if (response == null)
				{
					if (listener != null)
					{
						listener.onUpdateFailure();
					}
				} else
				{
					try
					{
						// getString throws JSONException when "result" is absent, and that reports
						// failure instead of starting processing.
						String resultJson = response.getString("result");
						startProcessContactsThread(resultJson);
					} catch (JSONException e)
					{
						LogUtil.e(e.getMessage());
						if (listener != null)
						{
							listener.onUpdateFailure();
						}
					}
				}
			}

		});
	}

	/**
	 * Starts a fresh ProcessThread on every call, with no check for one that is already running.
	 */
	synchronized private void startProcessContactsThread(String resultJson)
	{
		new ProcessThread(resultJson, this.context).start();
	}

	synchronized private void startProcessContactsTask(String resultJson)
	{
		// While an earlier task is still running, the new JSON is dropped and no callback is made
		// for it.
		if (processContactsTask != null && processContactsTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			LogUtil.i("chatting", "process Contacts Task is running!");
		} else
		{
			processContactsTask = new ProcessContactsTask(context);
			processContactsTask.execute(resultJson);
		}
	}

	/**
	 * Clearing listener silences later callbacks; a running ProcessThread keeps its own context
	 * reference.
	 */
	public void onDestroy()
	{
		context = null;
		listener = null;
	}

	/**
	 * Runs the contact processing in doInBackground and turns its Boolean result into the listener
	 * callback in onPostExecute.
	 */
	public class ProcessContactsTask extends SuperAsyncTask<Boolean>
	{

		private DepartmentDao depDao = null;

		public ProcessContactsTask(Context context)
		{
			super(context);
			depDao = new DepartmentDao(context);
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			if (isCancelled())
			{
				return false;
			}
			String resultJson = params[0];
			if (TextUtils.isEmpty(resultJson))
			{
				return false;
			}
			// TypeToken keeps the ArrayList<LiteContacts> element type, which Gson needs to build
			// LiteContacts objects rather than generic maps.
			Type listType = new TypeToken<ArrayList<LiteContacts>>()
			{
			}.getType();
			Gson gson = new Gson();
			List<LiteContacts> lsNewContacts = gson.fromJson(resultJson, listType);
			// A null or empty list counts as failure, so an empty contact list from the server is
			// reported as a failure, not a success.
			if (lsNewContacts == null || lsNewContacts.size() <= 0)
			{
				return false;
			}
			for (LiteContacts newContact : lsNewContacts)
			{
				// Null entries and contacts without a couldMessageId are skipped silently and do
				// not change the result.
				if (newContact == null)
				{
					continue;
				}
				String couldMessage = newContact.getCouldMessageId();
				if (TextUtils.isEmpty(couldMessage))
				{
					continue;
				}
				try
				{
					// couldMessageId holds a JSON object whose voipAccount, voipPwd, subAccountSid
					// and subToken fields become the contact's id and credentials; optString
					// yields "" for any missing field.
					JSONObject cmjson = new JSONObject(couldMessage);

					newContact.setContactid(cmjson.optString("voipAccount"));
					newContact.setToken(cmjson.optString("voipPwd"));
					newContact.setSubAccount(cmjson.optString("subAccountSid"));
					newContact.setSubToken(cmjson.optString("subToken"));

					// Remark is "myself" only when a local user exists and its voip account equals
					// this contact's id; otherwise it is "mycontact".
					if (DBHandleHelper.isExistUser())
					{
						String userVoipAccount = Constants.userentity.getVoipAccount();
						if(TextUtils.isEmpty(userVoipAccount) || !userVoipAccount.equals(newContact.getContactid()))
						{
							newContact.setRemark("mycontact");
						}
						else
						{
							newContact.setRemark("myself");
						}
					}else
					{
						newContact.setRemark("mycontact");
					}
					String depId = newContact.getHospitalDepartmentId();
					String depName = newContact.getHospitalDepartmentName();
					// Without a department id the hospital stands in as the department, so
					// hospital id "7" with no name yields id "7" and name "7". With an id but no
					// name, hospital name "City" and id "12" give "City_12", or just "12" if there
					// is no hospital name.
					if (TextUtils.isEmpty(depId))
					{
						depId = newContact.getHospitalId();
						depName = newContact.getHospitalName();
						if (TextUtils.isEmpty(depName))
						{
							depName = depId;
						}
					} else
					{
						if(TextUtils.isEmpty(depName))
						{
							depName = newContact.getHospitalName();
							if(TextUtils.isEmpty(depName))
							{
								depName = depId;
							}else
							{
								depName = depName +"_" + depId;
							}
						}
					}
					newContact.setHospitalDepartmentId(depId);
					newContact.setHospitalDepartmentName(depName);
					 LiteDepartment dep = new
					 LiteDepartment(depId,
					 depName);
					 // The derived department goes to depDao.update, and then the contact,
					 // carrying the same id and name, goes to ContactManager.updateContacts.
					 depDao.update(dep);
					 ContactManager.updateContacts(newContact);
				} catch (JSONException e)
				{
					// A malformed couldMessageId stops the loop and reports failure, but contacts
					// saved in earlier iterations stay saved.
					LogUtil.e(e.getMessage());
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result != null && result == true)
			{
				if (listener != null)
				{
					listener.onUpdateComplete();
				}
			} else
			{
				if (listener != null)
				{
					listener.onUpdateFailure();
				}
			}
		}

	}

	/**
	 * Does the same parsing and saving as ProcessContactsTask, but on a plain thread that reports
	 * through handler messages instead of a return value.
	 */
	class ProcessThread extends Thread
	{
		private String resultJson;
		private Context context;
		private DepartmentDao depDao = null;

		public ProcessThread(String resultJson, Context context)
		{
			this.context = context;
			this.resultJson = resultJson;
			depDao = new DepartmentDao(context);
		}

		@Override
		public void run()
		{
			super.run();
			if (TextUtils.isEmpty(resultJson))
			{
				handler.sendEmptyMessage(CodeFail);
			} else
			{
				Type listType = new TypeToken<ArrayList<LiteContacts>>()
				{
				}.getType();
				Gson gson = new Gson();
				List<LiteContacts> lsNewContacts = gson.fromJson(resultJson, listType);
				if (lsNewContacts == null || lsNewContacts.size() <= 0)
				{
					handler.sendEmptyMessage(CodeFail);
				} else
				{
					for (LiteContacts newContact : lsNewContacts)
					{
						if (newContact == null)
						{
							continue;
						}
						String couldMessage = newContact.getCouldMessageId();
						if (TextUtils.isEmpty(couldMessage))
						{
							continue;
						}
						try
						{
							JSONObject cmjson = new JSONObject(couldMessage);

							newContact.setContactid(cmjson.optString("voipAccount"));
							newContact.setToken(cmjson.optString("voipPwd"));
							newContact.setSubAccount(cmjson.optString("subAccountSid"));
							newContact.setSubToken(cmjson.optString("subToken"));

							if (DBHandleHelper.isExistUser())
							{
								String userVoipAccount = Constants.userentity.getVoipAccount();
								if(TextUtils.isEmpty(userVoipAccount) || !userVoipAccount.equals(newContact.getContactid()))
								{
									newContact.setRemark("mycontact");
								}
								else
								{
									newContact.setRemark("myself");
								}
							}else
							{
								newContact.setRemark("mycontact");
							}
							String depId = newContact.getHospitalDepartmentId();
							String depName = newContact.getHospitalDepartmentName();
							if (TextUtils.isEmpty(depId))
							{
								depId = newContact.getHospitalId();
								depName = newContact.getHospitalName();
								if (TextUtils.isEmpty(depName))
								{
									depName = depId;
								}
							} else
							{
								if(TextUtils.isEmpty(depName))
								{
									depName = newContact.getHospitalName();
									if(TextUtils.isEmpty(depName))
									{
										depName = depId;
									}else
									{
										depName = depName +"_" + depId;
									}
								}
							}
							newContact.setHospitalDepartmentId(depId);
							newContact.setHospitalDepartmentName(depName);
							 LiteDepartment dep = new
							 LiteDepartment(depId,
							 depName);
							 depDao.update(dep);
							 ContactManager.updateContacts(newContact);
						} catch (JSONException e)
						{
							LogUtil.e(e.getMessage());
							// Returning right after CodeFail keeps CodeSuccess from also being
							// sent.
							handler.sendEmptyMessage(CodeFail);
							return;
						}
					}
					// Success is sent only after every entry has been saved or skipped.
					handler.sendEmptyMessage(CodeSuccess);
				}
			}
		}
	}

}
