/*
 * Keeps one shared SQLite connection to a question database file and runs queries and updates
 * against it. getSdcardDatabase opens the file at a given path, closing any connection to a
 * different path first, and on opening adds the error and collect mark columns to the question
 * table when they are absent. execSql, query, update and the sign updaters act on that shared
 * connection and return null or 0 when none is open, so getSdcardDatabase must succeed first. The
 * remaining methods map question-type labels and answer letters to integers.
 */
package com.elvaria.angelassistant.plugins.libtest.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elvaria.angelassistant.utils.LogUtil;

import java.io.File;

/**
 * 题库数据操作类
 */
public class SdcardDatabaseHelper {
	private static final String TAG="SdcardDatabaseHelper";
	/**
	 * Path and handle of the single open database, shared by every static helper except rawQuery.
	 */
	private static String currentDBPath=null;
	private static SQLiteDatabase currentDBInstance=null;

	/**
	 * Drops the references without closing the database.
	 */
	public static void reset(){
		currentDBInstance=null;
		currentDBPath=null;
	}
	
	/**
	 * Returns null for an empty path. A path different from the open one closes the old connection
	 * and opens the new file; the same path returns the cached handle.
	 */
	public static SQLiteDatabase getSdcardDatabase(String dbPath) {
		SQLiteDatabase database=null;		
		
		if(TextUtils.isEmpty(dbPath)){
			return database;
		}else if(TextUtils.isEmpty(currentDBPath) || (!TextUtils.isEmpty(currentDBPath) && !currentDBPath.equals(dbPath))){
			if(null!=currentDBInstance){
				currentDBInstance.close();
				currentDBInstance=null;
				currentDBPath=null;
			}
			database=getCurrentDBInstance(dbPath);
		}else if(null==currentDBPath){
			database=getCurrentDBInstance(dbPath);
		}else{
			database=currentDBInstance;
		}
		return database;
	}
	
	/**
	 * 获取当前数据库的实例
	 */
	private static SQLiteDatabase getCurrentDBInstance(String dbPath) {
		SQLiteDatabase database=null;
		try {
			File databaseFile = new File(dbPath);
			// A missing file yields null rather than creating a new database.
			if(databaseFile.exists()){
				currentDBInstance=SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
				currentDBPath=dbPath;
				// Runs after both fields are set because onInitializedTable checks currentDBPath
				// and the query and execSql it calls use currentDBInstance.
				onInitializedTable();
				database=currentDBInstance;
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			currentDBPath=null;
		} 		
		return database;
	}
	
	
	/**
	 * Each missing column is added and then given its default value; existing columns are left
	 * alone, so reopening the same file changes nothing.
	 */
	private static void onInitializedTable() {		
		if(null!=currentDBPath){//获取题目表的所有字段,当表中没有错题或收藏标记字段的时候添加
			// The query without criteria is used only to read the table's column names.
			Cursor cursor=query(DBConfig.tnTmDetail, null, null, null);
			if(cursor.getColumnIndex(DBConfig.fieldErrorTgrget)==-1){//写入新字段数据
				execSql(DBConfig.sqlAddErrorTagField);
				execSql(DBConfig.sqlSetErrorDefValue);
			}
			if(cursor.getColumnIndex(DBConfig.fieldCollectTgrget)==-1){
				execSql(DBConfig.sqlAddCollectTagField);
				execSql(DBConfig.sqlSetCollectDefValue);
			}
			cursor.close();
		}else{
			LogUtil.i(TAG,"importExecSql SQLiteDatabase object don`t null!");
		}
	}
	
	/**
	 * 执行SQL
	 */
	public static void execSql(String sql) {		
		LogUtil.i(TAG,"query");
		if(null==currentDBInstance){
			LogUtil.i(TAG,"importExecSql SQLiteDatabase object don`t null!");
			return ;
		}
		// SQL errors are logged and swallowed, so callers cannot tell whether the statement ran.
		try {
			currentDBInstance.execSQL(sql);
		} catch (Exception e) {
			LogUtil.e(e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * 查询的直接sql语句
	 * @param dbOperate 数据库操作实例
	 * @param sql 待执行语句
	 */
	public static Cursor rawQuery(SQLiteDatabase dbOperate, String sql,String[]selectionArgs) {		
		LogUtil.i(TAG,"query");		
		Cursor c;
		if(dbOperate==null){
			LogUtil.i(TAG,"importExecSql SQLiteDatabase object don`t null!");
			c=null;
		}else{
			c=dbOperate.rawQuery(sql,selectionArgs);
		}
		return c;
	}
	
	
	/**
	 * Returns null when no database is open or the query fails, so callers must check the cursor
	 * before use.
	 */
	public static Cursor query(String table,String[]columns, String selection, String[] selectionArgs){
		LogUtil.i(TAG,"query");		
		Cursor c;
		if(null==currentDBInstance){
			LogUtil.i(TAG,"importExecSql SQLiteDatabase object don`t null!");
			c=null;
		}else{
			try {
				c=currentDBInstance.query(table, columns, selection, selectionArgs, null, null, null);
			} catch (Exception e) {
				LogUtil.e(e.getLocalizedMessage());
				c=null;
			}
		}
		return c;
	}

	
	/**
	 * Returns the number of rows changed, or 0 when no database is open.
	 */
	public static int update(String tableName, ContentValues values,String whereClause, String[] whereArgs){
		LogUtil.i(TAG,"update");		
		int num;
		if(null==currentDBInstance){
			LogUtil.i(TAG,"importExecSql SQLiteDatabase object don`t null!");
			num=0;
		}else{
			num=currentDBInstance.update(tableName, values, whereClause, whereArgs);
		}	
		
		return num;
	}
	
	/**
	 * Writes yes or no to the collect column of the row whose TM_ID matches; a null id returns 0
	 * without touching the database.
	 */
	public static int updateCollectSign(Long subjectId, boolean isCollect){
		int num=0;
		if(null==subjectId){
			return num;
		}
		ContentValues cv=new ContentValues();
		if(isCollect){
			cv.put(DBConfig.fieldCollectTgrget, "yes");
		}else{
			cv.put(DBConfig.fieldCollectTgrget, "no");
		}
		try {
			num=SdcardDatabaseHelper.update(DBConfig.tnTmDetail, cv, "TM_ID=?", new String[]{String.valueOf(subjectId)});
		} catch (SQLiteException e) {
			LogUtil.e(e.getMessage());
		}
		return num;
	}
	
	/**
	 * Same as updateCollectSign but for the error column; the adapter shows its toast only when
	 * this returns 1.
	 */
	public static int updateErrorSign(Long subjectId,boolean isError){
		int num=0;
		if(null==subjectId){
			return num;
		}
		ContentValues cv=new ContentValues();
		if(isError){
			cv.put(DBConfig.fieldErrorTgrget, "yes");
		}else{
			cv.put(DBConfig.fieldErrorTgrget, "no");
		}
		try {
			num=SdcardDatabaseHelper.update(DBConfig.tnTmDetail, cv, "TM_ID=?", new String[]{String.valueOf(subjectId)});
		} catch (SQLiteException e) {
			LogUtil.e(e.getMessage());
		}
		return num;
	}
	
	/**
	 * Clears one mark on every row: the error column when isError is true, otherwise the collect
	 * column.
	 */
	public static int wipeSubjectSign(boolean isError){		
		int num=0;
		ContentValues cv=new ContentValues();
		if(isError){
			cv.put(DBConfig.fieldErrorTgrget, "no");
		}else{			
			cv.put(DBConfig.fieldCollectTgrget, "no");
		}
		try {
			num=SdcardDatabaseHelper.update(DBConfig.tnTmDetail, cv, null, null);
		} catch (SQLiteException e) {
			LogUtil.e(e.getMessage());
		}
		return num;
	}
	
	/**
	 * Maps the four question-kind labels to 0 to 3 in the order of the checks; any other label
	 * gives -1 and a null label throws.
	 */
	public static int getSubjectType(String subjectCode){
		int subjectType=-1;
		if(subjectCode.equals("单选题")){
			subjectType=0;
		}else if(subjectCode.equals("多选题")){
			subjectType=1;
		}else if(subjectCode.equals("填空题")){
			subjectType=2;				
		}else if(subjectCode.equals("问答题")){
			subjectType=3;
		}
		return subjectType;
	}
	
	/**
	 * Both spellings of each label are accepted; the B1, B2, C and B types give 0, A3 and A4 give
	 * 1, anything else gives -1.
	 */
	public static int getTMType(String subjectTMIndex){
		int tmIndex=-1;
		if(subjectTMIndex.equals("B1题型") || subjectTMIndex.equals("B1型题")){
			tmIndex=0;
		}else if(subjectTMIndex.equals("B2题型") || subjectTMIndex.equals("B2型题")){
			tmIndex=0;
		}else if(subjectTMIndex.equals("C题型") || subjectTMIndex.equals("C型题")){
			tmIndex=0;
		}else if(subjectTMIndex.equals("B题型") || subjectTMIndex.equals("B型题")){
			tmIndex=0;
		}else if(subjectTMIndex.equals("A3题型") || subjectTMIndex.equals("A3型题")){
			tmIndex=1;
		}else if(subjectTMIndex.equals("A4题型") || subjectTMIndex.equals("A4型题")){
			tmIndex=1;
		}
		return tmIndex;
	}
	
	/**
	 * Turns an answer letter into its index, for example C gives 2; letters after G, lowercase
	 * letters or null give -1.
	 */
	public static int getSubjectAnswer(String subjectCode){
		int answerNum=-1;
		final String[] ITEM_TARGET={"A","B","C","D","E","F","G"};
		int size=ITEM_TARGET.length;
		for(int i=0;i<size;i++){
			if(ITEM_TARGET[i].equals(subjectCode)){
				answerNum=i;
				break;
			}
		}	
		return answerNum;
	}
}
