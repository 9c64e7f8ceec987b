/*
 * Gives static access to one shared ContactDao, created lazily with the application context under
 * the class lock, so lookups and saves by contact ID all go through the same instance.
 */
package com.elvaria.angelassistant.plugins.ecchat.manager;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.ContactDao;

/**
 * 本地联系人服务类
 */
public class ContactManager {

	private static ContactDao contactDao = null;

	public static synchronized ContactDao getContactDao() {
		if (contactDao == null) {
			contactDao = new ContactDao(AppContext.appContext);
		}
		return contactDao;
	}

	/**
	 * 按 VoIP 账号查联系人, 没有时返回 null
	 */
	public static LiteContacts getContactsById(String contactId) {
		return getContactDao().query(contactId);
	}

	/**
	 * 按 VoIP 账号保存联系人, 已有的覆盖
	 */
	public static void updateContacts(LiteContacts contacts) {
		getContactDao().update(contacts);
	}
}
