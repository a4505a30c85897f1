/*
 * Login screen that passes the accepted password on to the bookshelf rjb. onCreate makes the
 * database folder, opens DBHelper and seeds one settings row when ZXC_Diary_Set is empty. onClick
 * then checks the typed text, first against the fixed private-mode password, which opens only once
 * star4.dat holds "1", and otherwise against the rj_password column.
 */
package Diary.ZXC;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 登录界面：首次使用初始密码为空，私密模式密码为98
 */
public class rj_login extends Activity implements OnClickListener {

	EditText rjpsd = null;
	View rjopen = null;
	private DBHelper mDBHelper = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rjlogin);
		// 每个界面都在此目录打开日记数据库
		File path = new File(Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/db/");
		if (!path.exists()) {
			path.mkdirs();
		}
		createDB();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		Cursor c = db.query("ZXC_Diary_Set", null, null, null, null, null, null);
		// An empty table gets one row from add_user, so later password queries have a row to
		// match.
		if (!c.moveToFirst()) {
			mDBHelper.add_user("ZXC", "", "1");
		}
		c.close();
		rjpsd = (EditText) findViewById(R.id.rjpsd);
		rjopen = findViewById(R.id.rjopen);
		rjopen.setOnClickListener(this);
	}

	public void onClick(View v) {
		String psd = rjpsd.getText().toString();
		// This check comes before the database query, so the private password never reaches the
		// query and works only through the unlock file.
		if (psd.equals("98")) {
			if (readFile("star4.dat").equals("1")) {
				open(psd);
			} else {
				Toast.makeText(this, "私密模式尚未开启!", Toast.LENGTH_LONG).show();
			}
			return;
		}
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		Cursor c = db.query("ZXC_Diary_Set", null, "rj_password=?", new String[]{psd}, null, null, null);
		if (c.moveToFirst()) {
			open(psd);
		} else {
			Toast.makeText(this, "密码错误,请重新输入!", Toast.LENGTH_LONG).show();
		}
		c.close();
	}

	private void open(String psd) {
		Intent intent = new Intent();
		// rjb receives the password as rj_psd and uses it to choose which diary to open.
		intent.putExtra("rj_psd", psd);
		intent.setClass(rj_login.this, rjb.class);
		startActivity(intent);
	}

	private void createDB() {
		mDBHelper = new DBHelper(this, "ZXC_DB", null, 1);
	}

	/**
	 * Returns "" when the file is missing, so an unwritten star4.dat keeps private mode closed.
	 */
	public String readFile(String fileName) {
		String res = "";
		try {
			FileInputStream fin = openFileInput(fileName);
			byte[] buffer = new byte[fin.available()];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
