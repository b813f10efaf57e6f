/*
 * Manages a local SQLite database with two tables. The disease table can be searched by letter
 * flag, by id or by substring. The wenzhang table caches articles, keyed by an _id the caller
 * supplies. Every method opens the database itself through getWritableDatabase or
 * getReadableDatabase. The query methods return open Cursors that the caller must close, while the
 * count methods close their own. Category id 10 stands for every article whose cateId is not 9;
 * the paged query and the counts use the same rule, so page math stays consistent.
 */
package entitys;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShujuSQL extends SQLiteOpenHelper {
	private static final String DB_NAME = "all_message.db";
	private static final String TABLE_DISEASE = "disease";
	private static final String TABLE_WENZHANG = "wenzhang";
	/**
	 * Static scratch space shared by all instances and overwritten by each method; it carries no
	 * meaning from one call to the next.
	 */
	private static String sql;
	private static Object[] args;

	public ShujuSQL(Context context) {
		// Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade, which drops both
		// tables.
		super(context, DB_NAME, null ,1);
	}

	@Override
	//创建数据库
	public void onCreate(SQLiteDatabase db) {
		// Every disease column is not null, so insertDisease with any null argument fails with a
		// constraint error from execSQL.
		String CREATE_TABLE_DISEASE = " create table if not exists disease (" + 
				"_id integer primary key autoincrement," + 
				"charFlag text not null," + 
				"cliniManif text not null," + 
				"outline text not null,"+
				"diagCriter text not null," + 
				"name text not null," + 
				"pathogen text not null,"+
				"strategies text not null" + ")";
		// _id here is not autoincrement: insert_art supplies it. Inserting an _id that already
		// exists throws a constraint SQLException. Only keywords and picNames may be null.
		String CREATE_TABLE_WENZHANG = " create table if not exists wenzhang(" +
				"_id integer primary key," + 
				"cateName text not null," + 
				"commentNum integer not null,"+
				"content text not null," + 
				"counselorId integer not null,"+
				"cateId integer not null,"+
				"keywords text ,"+
				"picNames text  ,"+
				"publishTime text not null,"+
				"title text not null,"+
				"views integer not null"+
				")";
		db.execSQL(CREATE_TABLE_DISEASE);
		db.execSQL(CREATE_TABLE_WENZHANG);
	}

	@Override
	//升级数据库
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		sql = "drop table if exists "+ TABLE_DISEASE;
		String sql1="drop table if exists "+ TABLE_WENZHANG;
		db.execSQL(sql1);
		db.execSQL(sql);
		// Both tables are dropped before recreation, so an upgrade discards all cached diseases
		// and articles.
		onCreate(db);
	}
	/**
	 * 删除文章表并重新创建
	 */
	public void deleteArtile(){
		String sql1="drop table if exists "+ TABLE_WENZHANG;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql1);
		// onCreate uses "if not exists", so calling it here rebuilds only the dropped wenzhang
		// table and leaves disease rows intact.
		onCreate(db);
	}

	// 插入一行到数据表 disease
	public void insertDisease(String charFlag, String cliniManif,
			String outline, String diagCriter, String name, String pathogen,
			String strategies) {
		SQLiteDatabase db = this.getWritableDatabase();
		sql = "INSERT INTO " + TABLE_DISEASE
				+ " (charFlag,cliniManif,outline,diagCriter,name,pathogen,strategies) values(?,?,?,?,?,?,?)";
		args = new Object[] { charFlag, cliniManif, outline, diagCriter, name,
				pathogen, strategies };
		db.execSQL(sql, args);
	}

	// 根据ID_Disease从数据库删除一行
	public void deleteDisease(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_DISEASE + " WHERE _id=?",
				new Object[] { id });
	}

	// _id, name 按charFlag查数据表 disease
	public Cursor queryDisease(char charFlag) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT _id,name FROM " + TABLE_DISEASE
				+ " WHERE charFlag=?", new String[] { String.valueOf(charFlag) });
		return cursor;
	}

	// name,outline,pathogen,cliniManif,diagCriter,strategies 根据_id查数据表
	// disease
	public Cursor queryDisease(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT "
				+ "name,outline,pathogen,cliniManif,diagCriter,strategies"
				+ " FROM " + TABLE_DISEASE + " WHERE _id=" + id, null);
		return cursor;
	}

	// _id,name 根据search查数据表 disease
	public Cursor queryDisease(String search) {
		SQLiteDatabase db = this.getReadableDatabase();
		sql = "SELECT _id,name FROM " + TABLE_DISEASE
				+ " WHERE name LIKE ? OR cliniManif LIKE ?";
		// Wrapping the term in % gives a substring match on either column; a % or _ inside the
		// search text also acts as a wildcard.
		String[] args = { "%" + search + "%", "%" + search + "%" };
		Cursor cursor = db.rawQuery(sql, args);
		return cursor;
	}

	// 向数据库插入一条文章数据
	public void insert_art(int cateId,
				String cateName, int commentNum, String content,
				int counselorId, int _id,String keywords,String picNames,String publishTime,
				String title,int views) {
		SQLiteDatabase db = this.getWritableDatabase();
		sql="insert into "+TABLE_WENZHANG+
				"(cateId,cateName,commentNum,content,counselorId,_id,keywords,"
				+ "picNames,publishTime,title,views)"+
				" values (?,?,?,?,?,?,?,?,?,?,?)";
		// Values follow the column list in the SQL, not the method's parameter order (_id is sixth
		// here).
		args = new Object[] { cateId,
				cateName, commentNum, content,
				counselorId, _id,keywords,picNames,publishTime,
				title,views};
		db.execSQL(sql, args);		
	}

	// 根据_id从数据库删除一条数据
	public void deleteart(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + TABLE_WENZHANG + " where _id=?",
				new Object[] { id });
	}

	// 查询一篇文章的数据,但得到的是一个游标
	public Cursor query_Art(int id) {
		SQLiteDatabase database = this.getReadableDatabase();
		String sql = "select cateId,picNames,title,publishTime,commentNum,views,content,_id from "
				+ TABLE_WENZHANG + " where _id=" + id;
		Cursor cursor = database.rawQuery(sql, null);
		return cursor;
	}

	// 从第from条起查询length条文章的数据,但得到的是一个游标
	public Cursor query_Art(int cateId, int from, int length) {
		SQLiteDatabase database = this.getReadableDatabase();
		String sql = null;
		// LIMIT from,length skips from rows and returns the next length. For example, from=20 and
		// length=10 returns rows 21 to 30, newest first. publishTime is text, so rows are sorted
		// by string order.
		if(cateId==10){
			sql = "select content,picNames,publishTime,title,_id from "
					+ TABLE_WENZHANG + " where cateId not in (9) order by publishTime desc limit " + from
					+ "," + length;
		}else{
			sql = "select content,picNames,publishTime,title,_id from " + TABLE_WENZHANG
					+ " where cateId =" + cateId + " order by publishTime desc limit " + from
					+ "," + length;
		}
		Cursor cursor = database.rawQuery(sql, null);
		return cursor;
	}
	//获得某一栏的条数
	public int getCount(int cateId){
		SQLiteDatabase database = this.getReadableDatabase();
		if(cateId==10){
			sql="select _id from "+TABLE_WENZHANG+" where cateId not in (9)";
		}else{
		sql="select _id from "+TABLE_WENZHANG+" where cateId ="+cateId;
		}
		Cursor cursor = database.rawQuery(sql, null);		
		// The count comes from fetching every matching _id and reading the cursor's row count.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	//获得某一栏中_id不小于id的条数
	public int getCount(int cateId,int id){
		SQLiteDatabase database = this.getReadableDatabase();
		if(cateId==10){
			// "_id>id or _id=id" is the same as _id >= id. With id=100 it counts rows in the
			// category whose _id is 100 or higher.
			sql="select _id from "+TABLE_WENZHANG+" where cateId not in (9)" +
					" and (_id>"+id+" or _id="+id+")";
		}else{
		sql="select _id from "+TABLE_WENZHANG+" where cateId ="+cateId +
				" and (_id>"+id+" or _id="+id+")";
		}
		Cursor cursor = database.rawQuery(sql, null);		
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	//获得文章总条数
	public int getCount(){
		SQLiteDatabase database = this.getReadableDatabase();
		// Counts every cached article, category 9 included.
		String sql = "select _id from "+TABLE_WENZHANG;
		Cursor cursor = database.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
