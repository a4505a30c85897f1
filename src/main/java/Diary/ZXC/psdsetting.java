/*
 * Lets the user change the diary password. It first checks that the two new-password fields agree,
 * then looks for a ZXC_Diary_Set row whose rj_password equals the current-password field, and only
 * then passes both values to DBHelper.update_psd. Tapping psd3 instead shows a help dialog about a
 * forgotten password.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class psdsetting extends Activity implements OnClickListener {
	
	EditText psd0 = null ;
	EditText psd1 = null ;
	EditText psd2 = null ;
	TextView psd3 = null ;
	Button signin_button = null ;
	
	private DBHelper mDBHelper = null ;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setpsd);
		
		psd0 = (EditText) findViewById(R.id.psd0_edit);
		psd1 = (EditText) findViewById(R.id.psd1_edit);
		psd2 = (EditText) findViewById(R.id.psd2_edit);
		signin_button = (Button) findViewById(R.id.signin_button);
		
		createDB();
		
		signin_button.setOnClickListener(this);  
		
		psd3 = (TextView) findViewById(R.id.psd3);
		
		psd3.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		// All three fields are read on every click, including clicks on the help link, but only
		// the password branch uses them.
		String psd0_txt = psd0.getText().toString();
		String psd1_txt = psd1.getText().toString();
		String psd2_txt = psd2.getText().toString();
		
		if(v==psd3){
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			builder.setMessage("如果忘记密码可以清除数据恢复初始密码。操作方法:手机设置-应用程序-多彩日记,点击清除数据。\n" +
					"成为多彩主题VIP会员即可开启私密模式,在私密模式下写日记,即使手机刷机重装系统,密码和日记内容永不丢失!"); 
			builder.setTitle("忘记密码"); 
			builder.setPositiveButton("我知道啦!", 
			new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
							
			}}); 
			AlertDialog alert=builder.create();
			alert.show();
			}
		else{
			// Only the two new fields are compared, by exact string equality, so two empty fields
			// also count as matching.
			if(psd1_txt.equals(psd2_txt)){
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				// A row must match the entered current password. If the cursor is empty, the
				// current password was wrong and nothing is updated.
				Cursor c = db.query("ZXC_Diary_Set", null, "rj_password=?", new String[]{psd0_txt}, null, null, null);		
				if(c.moveToFirst()){
					
					mDBHelper.update_psd(psd0_txt, psd2_txt);
					
					Toast.makeText(this, "密码修改成功,请用新密码开始登录!", Toast.LENGTH_LONG).show();
					finish();
				}else{
					
					Toast.makeText(this, "当前密码错误,请重新输入!", Toast.LENGTH_LONG).show();
				}
				// The cursor is closed on both branches; on success this happens after finish()
				// has been called.
				c.close();
			}else{
				Toast.makeText(this, "两次输入的密码不一致,请重新输入!", Toast.LENGTH_LONG).show();
			}
		}
	}
		
	private void createDB() {
		// Opens the helper for database ZXC_DB at version 1. It must be created before any click
		// reaches the password branch, which uses mDBHelper.
		mDBHelper = new DBHelper(this,"ZXC_DB",null,1);
		assert(null != mDBHelper);
	}  
}
