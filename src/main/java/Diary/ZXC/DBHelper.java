/*
 * Manages a SQLite database with two tables. ZXC_Diary_DB holds diary rows (year, month, title,
 * weather, text, day, flag), and ZXC_Diary_Set holds user, password and skin rows. The constructor
 * opens the database at once, so the tables exist as soon as the helper is built. Each public
 * method gets the writable database and runs one insert, update or delete. Rows are matched by
 * column values, never by ID, so an update or delete affects every matching row.
 */
package Diary.ZXC;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

 public class DBHelper extends SQLiteOpenHelper {  
 	public DBHelper(Context context,String name,  
               SQLiteDatabase.CursorFactory factory,  
             int version) {  
        super(context, name, factory, version);
        // Opening here runs onCreate or onUpgrade when the helper is built, not at first use.
        getWritableDatabase();
    }  
 	
 	/**
 	 * getWritableDatabase returns the open instance, opening it if needed, and that instance is
 	 * then closed.
 	 */
 	public void Close(){
		SQLiteDatabase db = getWritableDatabase();
		db.close();
		}
 
    //创建表的过程  
    @Override  
	public void onCreate(SQLiteDatabase db) {
		// ID INTEGER PRIMARY KEY is an alias for the rowid, so inserts assign it. Every other
		// column is text, so years and days are compared as strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS ZXC_Diary_DB (ID " +
		          " INTEGER PRIMARY KEY, "+
		          " rj_year " +" VARCHAR ,"+
				  " rj_month " +" VARCHAR,"+
				  " rj_title " +" VARCHAR,"+
		          " rj_weather " +"  VARCHAR,"+
				  " rj_msg " +" VARCHAR,"+
		          " rj_day " +" VARCHAR,"+
				  " rj_flag " +" VARCHAR)");
	    db.execSQL("CREATE TABLE IF NOT EXISTS ZXC_Diary_Set (ID " +
		          " INTEGER PRIMARY KEY, "+
		          " rj_user " +" VARCHAR ,"+
				  " rj_password " +" VARCHAR,"+
		          " rj_skin " +" VARCHAR,"+
		          " rj_flag " +" VARCHAR)");			  	  
		}

    //更新数据表的过程：只补建缺少的表，已有的日记保留
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
   		// With CREATE TABLE IF NOT EXISTS, existing tables keep their old columns; only a missing
   		// table is created.
   		this.onCreate(db);
    }
	
    //增加一个用户
    public void add_user(String rj_user,String rj_password,String rj_skin){
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
		values.put("rj_user",rj_user);
		values.put("rj_password",rj_password);
		values.put("rj_skin",rj_skin);
	// The "ID" null-column hack lets the insert go through even if every value is null.
	db.insert("ZXC_Diary_Set","ID",values);
	}
		
	//修改皮肤
    public void update_skin(String rj_password,String rj_skin){
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
		values.put("rj_skin",rj_skin);
	// Every row whose password equals the given one gets the new skin; if none match, nothing
	// changes.
	db.update("ZXC_Diary_Set",values,"rj_password=?",new String[]{rj_password});
		}	
    //修改密码
    public void update_psd(String rj_password,String rj_password_new){
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
		values.put("rj_password",rj_password_new);
	db.update("ZXC_Diary_Set",values,"rj_password=?",new String[]{rj_password});
		}

	//添加新信息
    public void add_msg(String rj_year,String rj_month,String rj_title,String rj_weather,String rj_msg,String rj_day,String rj_flag){
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
		values.put("rj_year",rj_year);
		values.put("rj_month",rj_month);
		values.put("rj_title",rj_title);
		values.put("rj_weather",rj_weather);	
		values.put("rj_msg",rj_msg);
		values.put("rj_day",rj_day);
		values.put("rj_flag",rj_flag);
	db.insert("ZXC_Diary_DB","ID",values);
	}
    
   //添加新年份
    public void add_year(String rj_year){
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
		values.put("rj_year",rj_year);
	db.insert("ZXC_Diary_DB","ID",values);
	}
	
    //更新年份信息
    public void update_year(String rj_year_old,String rj_year_new){
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
		values.put("rj_year",rj_year_new);
	// Renames the year on every row that holds the old value, both entries and placeholders.
	db.update("ZXC_Diary_DB",values,"rj_year=?",new String[]{rj_year_old});
		}	
		
    //按日期更新日记信息
    public void update_msg(String rj_year,String rj_month,String rj_title,String rj_weather,String rj_msg,String rj_day,String rj_flag,String rj_day_db){
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
		values.put("rj_year",rj_year);
		values.put("rj_month",rj_month);
		values.put("rj_weather",rj_weather);	
		values.put("rj_title",rj_title);	
		values.put("rj_msg",rj_msg);		
		values.put("rj_day",rj_day);
		values.put("rj_flag",rj_flag);		
	db.update("ZXC_Diary_DB",values,"rj_day=?",new String[]{rj_day_db});
		}
		
	//删除年份所有信息
    public void del_year(String rj_year){
		SQLiteDatabase db = getWritableDatabase();
		db.delete("ZXC_Diary_DB","rj_year=?",new String[]{rj_year});
	}	

	//按标题删除信息
    public void del_msg(String rj_title){
		SQLiteDatabase db = getWritableDatabase();
		db.delete("ZXC_Diary_DB","rj_title=?",new String[]{rj_title});
	}	
	
}
