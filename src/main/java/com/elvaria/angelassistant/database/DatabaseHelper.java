/*
 * Keeps the app's single SQLite database through OrmLite: one shared helper creates the tables for
 * twenty entity classes, rebuilds them when the schema version changes, and hands out a typed DAO
 * for each entity. Callers first get the helper from getDatabaseHelper, then ask it for the DAO
 * they need. Each DAO is fetched on its first request and kept in a field for reuse. The Android
 * open-helper machinery calls onCreate when the database file is first created and onUpgrade when
 * the stored version is lower than the one given to the constructor. SQL errors during create,
 * upgrade and clean are printed and not rethrown.
 */
package com.elvaria.angelassistant.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvaria.angelassistant.bean.NewsEntity;
import com.elvaria.angelassistant.plugins.attendance.bean.SignEntity;
import com.elvaria.angelassistant.plugins.ecchat.bean.DemoGroupNotice;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectSign;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodCanguan;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDingdan;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDingdanfood;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodFtype;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteOrderForm;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteShoppingCart;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteUsualAddress;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类
 * 
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Passed to the superclass as the database file name. Changing it opens a new, empty database
     * file.
     */
    private static final String DATABASE_NAME = "witcuredoctor.db";	// 数据库名称

    /**
     * Stays null until the first getDatabaseHelper call and is then reused for the life of the
     * process, so only the Context passed on that first call reaches the constructor.
     */
    private static DatabaseHelper instance = null;

    /**
     * DAO fields for the chat entities; each starts null and is filled by its getter on first use.
     */
    private Dao<LiteContacts, Integer> ecContactDaos = null;
	private Dao<LiteDepartment, Integer> departmentDaos = null;
	private Dao<LiteMessage, Integer> liteECMessageDaos = null;
	private Dao<LiteSession, Integer> conversationDao = null;
	private Dao<LiteGroup, Integer> groupDao = null;
	private Dao<LiteGroupMember, Integer> groupMemberDao = null;
	private Dao<DemoGroupNotice, Integer> groupNoticeDao = null;

	/**
	 * Order-form, cart and address DAO fields, filled lazily in the same way as the chat ones.
	 */
	private Dao<LiteOrderForm, Integer> orderFromDao = null;
	private Dao<LiteShoppingCart, Integer> shoppingCartDao = null;
	private Dao<LiteUsualAddress, Integer> usualAddressDao = null;
	
	private Dao<NewsEntity, Integer> newsEntityDao = null;
	
	/**
	 * DAO fields for the FoodCanguan, FoodDetail and FoodFtype tables, filled by their getters on
	 * demand.
	 */
	private Dao<FoodCanguan, Integer> foodCanguanDao = null;
	private Dao<FoodDetail, Integer> foodDetialDao = null;
	private Dao<FoodFtype, Integer> foodFtypeDao = null;
	
	/**
	 * ShoppingCart and the two Dingdan DAO fields are separate from the Lite cart and order-form
	 * fields above; each maps its own table.
	 */
	private Dao<ShoppingCart, Integer> shopCartDao = null;
	private Dao<FoodDingdanfood, Integer> dingDanFoodDao = null;
	private Dao<FoodDingdan, Integer> dingDanDao = null;
	
	/**
	 * DAO fields for the subject and sign tables, filled lazily like the others.
	 */
	private Dao<LTSubjectPackage, Integer> packageDao = null;
	private Dao<LTSubjectSign, Integer> subjectSignDao = null;
	private Dao<SignEntity, Integer> signDao = null;
	
    /**
     * Private, so instances come only from getDatabaseHelper.
     */
    private DatabaseHelper(Context context) {
        // Schema version 8. For example, an install whose stored version is 7 opens with 8, so
        // onUpgrade(…, 7, 8) runs, drops all twenty tables and recreates them empty. Raising this
        // number therefore erases every stored row on existing installs.
        super(context, DATABASE_NAME, null, 8);
    }
    
    /**
     * Being static synchronized, the method locks DatabaseHelper.class, the same monitor the inner
     * block takes again reentrantly. Two threads racing on the first call therefore still build
     * only one helper.
     */
    public static synchronized DatabaseHelper getDatabaseHelper(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                // Second null check inside the lock, so a thread that waited on the monitor does
                // not replace a helper another thread just built.
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }
	
	/**
	 * Creates the tables in list order. If one createTable throws, the rest of the list is skipped
	 * and the exception is only printed, so later tables may be missing from the schema.
	 */
	@Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
        	TableUtils.createTable(connectionSource, LiteContacts.class);
        	TableUtils.createTable(connectionSource, LiteDepartment.class);
        	TableUtils.createTable(connectionSource, LiteMessage.class);
        	TableUtils.createTable(connectionSource, LiteSession.class);
        	TableUtils.createTable(connectionSource, LiteGroup.class);
        	TableUtils.createTable(connectionSource, LiteGroupMember.class);
        	TableUtils.createTable(connectionSource, DemoGroupNotice.class);
        	
        	TableUtils.createTable(connectionSource, LiteOrderForm.class);
        	TableUtils.createTable(connectionSource, LiteShoppingCart.class);
        	TableUtils.createTable(connectionSource, LiteUsualAddress.class);
        	TableUtils.createTable(connectionSource, NewsEntity.class);
        	
        	TableUtils.createTable(connectionSource, FoodCanguan.class);
        	TableUtils.createTable(connectionSource, FoodDetail.class);
        	TableUtils.createTable(connectionSource, FoodFtype.class);
        	
        	TableUtils.createTable(connectionSource, ShoppingCart.class);
        	TableUtils.createTable(connectionSource, FoodDingdanfood.class);
        	TableUtils.createTable(connectionSource, FoodDingdan.class);
        	
        	TableUtils.createTable(connectionSource, LTSubjectPackage.class);
        	TableUtils.createTable(connectionSource, LTSubjectSign.class);
        	TableUtils.createTable(connectionSource, SignEntity.class);
        } catch (java.sql.SQLException e) {
            // The error is printed and not rethrown, so the caller of onCreate sees no failure.
            e.printStackTrace();
        }
    }
	
	/**
	 * Handles every version step the same way: it drops all twenty tables and then calls onCreate
	 * to build them again. No rows are carried over from the old schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
        	// The true flag makes TableUtils ignore errors such as a missing table, so a schema
        	// that was only partly created can still be dropped.
        	TableUtils.dropTable(connectionSource, LiteContacts.class, true);
        	TableUtils.dropTable(connectionSource, LiteDepartment.class, true);
        	TableUtils.dropTable(connectionSource, LiteMessage.class, true);
        	TableUtils.dropTable(connectionSource, LiteSession.class, true);
        	TableUtils.dropTable(connectionSource, LiteGroup.class, true);
        	TableUtils.dropTable(connectionSource, LiteGroupMember.class, true);
        	TableUtils.dropTable(connectionSource, DemoGroupNotice.class, true);
        	
        	TableUtils.dropTable(connectionSource, LiteOrderForm.class, true);
        	TableUtils.dropTable(connectionSource, LiteShoppingCart.class, true);
        	TableUtils.dropTable(connectionSource, LiteUsualAddress.class, true);
        	TableUtils.dropTable(connectionSource, NewsEntity.class, true);
        	
        	TableUtils.dropTable(connectionSource, FoodCanguan.class, true);
        	TableUtils.dropTable(connectionSource, FoodDetail.class, true);
        	TableUtils.dropTable(connectionSource, FoodFtype.class, true);
        	
        	TableUtils.dropTable(connectionSource, ShoppingCart.class, true);
        	TableUtils.dropTable(connectionSource, FoodDingdanfood.class, true);
        	TableUtils.dropTable(connectionSource, FoodDingdan.class, true);
        	
        	TableUtils.dropTable(connectionSource, LTSubjectPackage.class, true);
        	TableUtils.dropTable(connectionSource, LTSubjectSign.class, true);
        	TableUtils.dropTable(connectionSource, SignEntity.class, true);
        	
            // Recreation must come after all the drops. If a drop throws despite the ignore flag,
            // this call is skipped and the catch below only prints the error.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Deletes every row in all twenty tables but keeps the tables themselves. The caller supplies
	 * the connection source, such as this helper's own getConnectionSource(). The first failing
	 * clear stops the remaining ones and is only printed.
	 */
	public void cleanDatabase(ConnectionSource connectionSource) {
	    try {
            TableUtils.clearTable(connectionSource, LiteContacts.class);
            TableUtils.clearTable(connectionSource, LiteDepartment.class);
            TableUtils.clearTable(connectionSource, LiteMessage.class);
            TableUtils.clearTable(connectionSource, LiteSession.class);
            TableUtils.clearTable(connectionSource, LiteGroup.class);
            TableUtils.clearTable(connectionSource, LiteGroupMember.class);
            TableUtils.clearTable(connectionSource, DemoGroupNotice.class);
            
            TableUtils.clearTable(connectionSource, LiteOrderForm.class);
            TableUtils.clearTable(connectionSource, LiteShoppingCart.class);
            TableUtils.clearTable(connectionSource, LiteUsualAddress.class);
            TableUtils.clearTable(connectionSource, NewsEntity.class);
            
            TableUtils.clearTable(connectionSource, FoodCanguan.class);
            TableUtils.clearTable(connectionSource, FoodDetail.class);
            TableUtils.clearTable(connectionSource, FoodFtype.class);
            
            TableUtils.clearTable(connectionSource, ShoppingCart.class);
            TableUtils.clearTable(connectionSource, FoodDingdanfood.class);
            TableUtils.clearTable(connectionSource, FoodDingdan.class);
            
            TableUtils.clearTable(connectionSource, LTSubjectPackage.class);
            TableUtils.clearTable(connectionSource, LTSubjectSign.class);
            TableUtils.clearTable(connectionSource, SignEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Calls OrmLite's getDao on the first request and stores the result. Later calls return that
	 * same object until close resets the field. If getDao throws SQLException, the exception
	 * reaches the caller and the field stays null, so the next call tries again.
	 */
	public Dao<LiteContacts, Integer> getContactDao() throws SQLException {
		if (ecContactDaos == null) {
			ecContactDaos = getDao(LiteContacts.class);
		}

		return ecContactDaos;
	}
	
    /**
     * Same lazy pattern as getContactDao: null field means fetch through getDao, otherwise reuse.
     */
    public Dao<LiteDepartment, Integer> getDepartmentDao() throws SQLException {
        if (departmentDaos == null) {
            departmentDaos = getDao(LiteDepartment.class);
        }

        return departmentDaos;
    }
	
	/**
	 * Returns the DAO for LiteMessage rows, held in liteECMessageDaos once fetched.
	 */
	public Dao<LiteMessage, Integer> getLiteECMessageDao() throws SQLException {
	    if (liteECMessageDaos == null) {
	        liteECMessageDaos = getDao(LiteMessage.class);
	    }
	    return liteECMessageDaos;
	}
	
	/**
	 * Returns the DAO for LiteSession, stored in the field named conversationDao.
	 */
	public Dao<LiteSession, Integer> getSessionDao() throws SQLException {
	    if (conversationDao == null) {
	        conversationDao = getDao(LiteSession.class);
	    }
	    return conversationDao;
	}
	
	public Dao<LiteGroup, Integer> getGroupDao() throws SQLException {
	    if (groupDao == null) {
	        groupDao = getDao(LiteGroup.class);
	    }
	    return groupDao;
	}
	
	public Dao<LiteGroupMember, Integer> getGroupMemberDao() throws SQLException {
	    if (groupMemberDao == null) {
	        groupMemberDao = getDao(LiteGroupMember.class);
	    }
	    return groupMemberDao;
	}
	/**
	 * Lazily fetches the DemoGroupNotice DAO into groupNoticeDao, following the same pattern.
	 */
	public Dao<DemoGroupNotice, Integer> getGroupNoticeberDao() throws SQLException {
	    if (groupNoticeDao == null) {
	        groupNoticeDao = getDao(DemoGroupNotice.class);
	    }
	    return groupNoticeDao;
	}

	/**
	 * Returns the LiteOrderForm DAO, cached in orderFromDao after the first fetch.
	 */
	public Dao<LiteOrderForm, Integer> getOrderFromDao() throws SQLException {
		if (orderFromDao == null) {
			orderFromDao = getDao(LiteOrderForm.class);
		}
		
		return orderFromDao;
	}
	
	public Dao<LiteShoppingCart, Integer> getShoppingCartDao() throws SQLException {
		if (shoppingCartDao == null) {
			shoppingCartDao = getDao(LiteShoppingCart.class);
		}
		
		return shoppingCartDao;
	}
	
	public Dao<LiteUsualAddress, Integer> getUsualAddressDao() throws SQLException {
		if (usualAddressDao == null) {
			usualAddressDao = getDao(LiteUsualAddress.class);
		}
		
		return usualAddressDao;
	}
	
	public Dao<NewsEntity, Integer> getNewsEntityDao() throws SQLException {
		if (newsEntityDao == null) {
			newsEntityDao = getDao(NewsEntity.class);
		}
		
		return newsEntityDao;
	}
	
	public Dao<FoodCanguan, Integer> getFoodCanguanDao() throws SQLException {
		if (foodCanguanDao == null) {
			foodCanguanDao = getDao(FoodCanguan.class);
		}
		
		return foodCanguanDao;
	}
	
	public Dao<FoodDetail, Integer> getFoodDetailDao() throws SQLException {
		if (foodDetialDao == null) {
			foodDetialDao = getDao(FoodDetail.class);
		}
		
		return foodDetialDao;
	}
	
	public Dao<FoodFtype, Integer> getFoodFtypeDao() throws SQLException {
		if (foodFtypeDao == null) {
			foodFtypeDao = getDao(FoodFtype.class);
		}
		
		return foodFtypeDao;
	}
	
	/**
	 * Maps ShoppingCart, not LiteShoppingCart, so it reads a different table from
	 * getShoppingCartDao.
	 */
	public Dao<ShoppingCart, Integer> getShopCartDao() throws SQLException {
		if (shopCartDao == null) {
			shopCartDao = getDao(ShoppingCart.class);
		}
		
		return shopCartDao;
	}
	
	/**
	 * Lazily fetches the FoodDingdanfood DAO into dingDanFoodDao.
	 */
	public Dao<FoodDingdanfood, Integer> getFoodDingdanfoodDao() throws SQLException {
		if (dingDanFoodDao == null) {
			dingDanFoodDao = getDao(FoodDingdanfood.class);
		}
		
		return dingDanFoodDao;
	}
	
	public Dao<FoodDingdan, Integer> getFoodDingdanDao() throws SQLException {
		if (dingDanDao == null) {
			dingDanDao = getDao(FoodDingdan.class);
		}
		
		return dingDanDao;
	}
	
	/**
	 * Lazily fetches the LTSubjectPackage DAO into packageDao.
	 */
	public Dao<LTSubjectPackage, Integer> getPackageDao() throws SQLException {
		if (packageDao == null) {
			packageDao = getDao(LTSubjectPackage.class);
		}
		
		return packageDao;
	}
	
	public Dao<LTSubjectSign, Integer> getSubjectSignDao() throws SQLException {
		if (subjectSignDao == null) {
			subjectSignDao = getDao(LTSubjectSign.class);
		}
		
		return subjectSignDao;
	}
	
	/**
	 * Lazily fetches the SignEntity DAO into signDao.
	 */
	public Dao<SignEntity, Integer> getSignDao() throws SQLException {
		if (signDao == null) {
			signDao = getDao(SignEntity.class);
		}
		
		return signDao;
	}

	@Override
	public void close() {
		// Closes the underlying helper first, then resets DAO fields. A later getter call on a
		// reset field then asks getDao again instead of returning a DAO obtained before the close.
		super.close();

		// Each field set to null here makes its getter call getDao on its next use. A DAO field
		// not listed here keeps its earlier value.
		ecContactDaos = null;
		departmentDaos = null;
		liteECMessageDaos = null;
		conversationDao = null;
		orderFromDao = null;
		shoppingCartDao = null;
		usualAddressDao = null;
		newsEntityDao = null;
		foodCanguanDao = null;
		foodDetialDao = null;
		foodFtypeDao = null;
		shopCartDao = null;
		dingDanFoodDao = null;
		dingDanDao = null;
		groupDao = null;
		groupMemberDao = null;
	}
	
}
