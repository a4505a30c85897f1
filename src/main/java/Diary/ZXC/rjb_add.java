/*
 * Adds a year notebook. The label rjmc holds the selected year, starts at the current year and
 * moves by one with jia or jian. Saving inserts that year through add_year into the database
 * chosen by rj_psd, unless a row with the same rj_year already exists.
 */
package Diary.ZXC;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class rjb_add extends Activity implements OnClickListener{
	ImageView rjb_save=null;
	ImageView TitleBtnLeft_rjb=null;
	ImageView jia=null;
	ImageView jian=null;
	TextView rjmc = null;
	String rj_psd;
	String rj_skin;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window=getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = this.getIntent();
		rj_psd = intent.getStringExtra("rj_psd");//选择数据库文件用
		rj_skin = intent.getStringExtra("rj_skin");//背景
		// The skin-to-layout mapping differs from the editor's: "3" uses rjyearbj1, "4" uses
		// rjyearbj3, and any unknown value uses rjyearbj.
		if (rj_skin.equals("2")){
			setContentView(R.layout.rjyearbj2);	
		}else if(rj_skin.equals("3")){
			setContentView(R.layout.rjyearbj1);	
		}else if(rj_skin.equals("4")){
			setContentView(R.layout.rjyearbj3);	
		}else if(rj_skin.equals("5")){
			setContentView(R.layout.rjyearbj4);	
		}else if(rj_skin.equals("6")){
			setContentView(R.layout.rjyearbj5);	
		}else{
			setContentView(R.layout.rjyearbj);
		}	
		TitleBtnLeft_rjb = (ImageView) findViewById(R.id.TitleBtnLeft_rjb);
		rjb_save = (ImageView) findViewById(R.id.rjb_save);
		jia = (ImageView) findViewById(R.id.jia);
		jian = (ImageView) findViewById(R.id.jian);
		rjmc = (TextView) findViewById(R.id.rjmc);
		Date dt = new Date();
		// Date.getYear counts years from 1900, so 1900 is added back.
		int nian =dt.getYear()+1900;
		 rjmc.setText("   "+nian+"年日记");
		 TitleBtnLeft_rjb.setOnClickListener(this);
		 rjb_save.setOnClickListener(this);
		 jia.setOnClickListener(this);
		 jian.setOnClickListener(this);
	}
@Override
public void onClick(View v) {
	if(v==jia){
		// The trimmed label "2015年日记" yields "2015", which becomes 2016 and is written back with
		// the same leading spaces; this parsing expects a four-digit year.
		String year1 =rjmc.getText().toString().trim().substring(0, 4);
		int num = Integer.parseInt(year1);
		  num ++;
		rjmc.setText("   "+num+"年日记");
	}
	if(v==jian){
		String year1 =rjmc.getText().toString().trim().substring(0, 4);
		int num = Integer.parseInt(year1);
		  num --;
		rjmc.setText("   "+num+"年日记");
	}
	if (v == TitleBtnLeft_rjb) {
	finish();
	}
	if (v == rjb_save) {
		createDB();
		Cursor c = mDBHelper.getWritableDatabase().query("ZXC_Diary_DB", null, "rj_year=?", 
				new String[]{rjmc.getText().toString().trim().substring(0, 4)}, null, null, null);
		try {
			// An existing year only shows a toast and stays open; otherwise the year is added and
			// the screen closes.
			if ( c.moveToFirst()) {
				
				Toast.makeText(rjb_add.this, rjmc.getText().toString().trim().substring(0, 4)+"年日记本已经存在!", Toast.LENGTH_LONG).show();
				} else{
					mDBHelper.add_year(rjmc.getText().toString().trim().substring(0, 4));
					Toast.makeText(rjb_add.this, rjmc.getText().toString().trim().substring(0, 4)+"年日记本添加成功!", Toast.LENGTH_LONG).show();
			         finish();
				}
		} catch (Exception e) {
		}
		c.close();
	}
}
private DBHelper mDBHelper =null;	
/**
 * Picks the same database file by rj_psd as the diary editor, closing any earlier helper first.
 */
private void createDB() {
	if (mDBHelper != null) mDBHelper.close();
	String DBNAME=Environment.getExternalStorageDirectory()+"/ZXC/ZXC_Diary/db/ZXC_Diary_DB.db";
	String DBNAME1=Environment.getExternalStorageDirectory()+"/ZXC/ZXC_Diary/db/ZXC_Diary.db";
	if (rj_psd.equals("98")) {
		mDBHelper = new DBHelper(this,DBNAME,null,1);
	}else{
		mDBHelper = new DBHelper(this,DBNAME1,null,1);
	}	
	 assert(mDBHelper !=null);
} 
}
