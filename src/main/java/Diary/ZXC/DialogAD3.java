/*
 * Builds a dialog that cannot be cancelled and that asks the user to download and install an app
 * to unlock content. show reads the app name and size from a private file, loads an icon from the
 * ZXC_DC folder on external storage, and wires the close icon and the download button. The button
 * starts UpdateService1, then polls private files: "updatefile" for progress text, and star1.dat
 * to star5.dat for unlock flags. Apart from writing the starting text, the dialog only reads these
 * files. The close icon opens duocai1 or duocai depending on where, then exits the process.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class DialogAD3 {  
 
	/**
	 * Set to 1 once progress reads "100%"; after that, progress text is no longer written to the
	 * button.
	 */
	int button_num = 0; 
    private static DialogAD3 dialogAD;  
    TextView game_name;
	FileInputStream imageStream;
    String app_name,app_size,file_name;
	Button game_open;
	String app_name_file;
	Context context1;	
	/**
	 * Lazily creates one shared instance without locking. Fields such as context1 and app_name are
	 * overwritten by each show call.
	 */
	public static DialogAD3 getInstance() {  
        if (dialogAD == null) {  
            dialogAD = new DialogAD3();  
        }  
        return dialogAD;  
	}  

	public void show(final Context context, final String txt, final String appname, final String where) {  
		context1 = context;  
		file_name = appname;  
		LayoutInflater layoutInflater = LayoutInflater.from(context);  
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_hp, null);  
		final Dialog dialog = new AlertDialog.Builder(context).create();  
		dialog.setCancelable(false);
		dialog.show();  
        dialog.getWindow().setContentView(layout);  
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  
        dialog.getWindow().setAttributes(layoutParams); 
		TextView app_title = (TextView)layout.findViewById(R.id.app_title);
		app_title.setText(" 完成安装任务即可实现解锁");
		game_name = (TextView)layout.findViewById(R.id.game_name);
		try {
			//读取文件内容
			String app_name_size = readFile("txt" + txt, context);
			String[] temp = app_name_size.split("-");
			app_name = temp[0];
			app_size = temp[1];				
			game_name.setText(app_name);
			TextView game_size = (TextView)layout.findViewById(R.id.game_size);
			game_size.setText(" 大小 " + app_size);
			} catch (Exception e) {
			}
		ImageView imgapp = (ImageView)layout.findViewById(R.id.app_icon);
		String path=Environment.getExternalStorageDirectory() +"/ZXC_DC/" + appname;
		// If the icon file is missing, imageStream keeps whatever it held before.
		try {
			imageStream = new FileInputStream(path);
		} catch (FileNotFoundException e2) {
		}
		// 创建一个設置了圖片参数变量以对位图进行解码
		BitmapFactory.Options opts = new BitmapFactory.Options();
		BufferedInputStream bis = new BufferedInputStream(imageStream);
		Bitmap bm = BitmapFactory.decodeStream(bis, null, opts);
		imgapp.setImageBitmap(bm);	
		LinearLayout dialog_layout = (LinearLayout) layout.findViewById(R.id.dialog_layout);
		// An empty listener consumes taps on the dialog body.
		dialog_layout.setOnClickListener(new View.OnClickListener() { 
		//屏幕触摸无效				
            public void onClick(View v) {
			}			
		});			
		ImageView app_close1 = (ImageView)layout.findViewById(R.id.app_close1);
		app_close1.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) { 				
				dialog.dismiss();
				Intent i;
				// A where of "00" leads to duocai1, any other value to duocai. System.exit ends
				// the process right after the activity is started.
				if (where.equals("00")){
					i = new Intent(context, duocai1.class);
				}
				else{
				i = new Intent(context, duocai.class);
				}
				context.startActivity(i);
				System.exit(0);
				}
		});
		game_open = (Button)layout.findViewById(R.id.game_open);
		game_open.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				final Handler handler = new Handler();
				//轮询下载进度并更新按钮文字，直到解锁成功
				handler.post(new Runnable() {
					public void run() {
						String updatefile = readFile("updatefile",context1);
						String star1 = readFile("star1.dat",context1);
						String star2 = readFile("star2.dat",context1);
						String star3 = readFile("star3.dat",context1);
						String star4 = readFile("star4.dat",context1);
						String star5 = readFile("star5.dat",context1);
						if (updatefile.equals("100%") ){
							button_num = 1;
							if (txt.equals("1") && star1.equals("1")){
								game_open.setText("解锁成功!");
								}
							else if (txt.equals("2") && star2.equals("1")){
								game_open.setText("解锁成功!");
								}
							else if (txt.equals("3") && star3.equals("1")){
								game_open.setText("解锁成功!");
								}
							else if (txt.equals("4") && star4.equals("1")){
								game_open.setText("解锁成功!");
								}
							else if (txt.equals("5") && star5.equals("1")){
								game_open.setText("解锁成功!");
								}
							else {
								game_open.setText("下载完成,安装应用完成解锁!");
								game_open.setEnabled(true);
								}	
							}
							if(!updatefile.equals("正在开始下载")&& button_num ==0){
								game_open.setText("已完成"+updatefile);
								}						
						if(!game_open.getText().toString().trim().equals("解锁成功!")){
							handler.postDelayed(this, 5);
						}
					}

				});	

								

			// The button text chooses the action. The file name is app_name plus a 16-digit stamp;
			// that same name later locates download/<name>.apk for installation.
			if(game_open.getText().toString().trim().equals("下载安装")){
					game_open.setEnabled(false);
					writeFile("updatefile", "正在开始下载", context1); 
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssdd");
					Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
					app_name_file = app_name + formatter.format(curDate);
					Intent updateIntent = new Intent(context, UpdateService1.class);
							updateIntent.putExtra("titleId",R.string.app_name);
							updateIntent.putExtra("app_name", app_name);
							updateIntent.putExtra("app_name_file", app_name_file);
							updateIntent.putExtra("app_file", file_name);
							updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startService(updateIntent);
				}	
			else if(game_open.getText().toString().trim().equals("下载完成,安装应用完成解锁!")){
					File updateDir = new File(Environment.getExternalStorageDirectory(),"download/");
					File updateFile = new File(updateDir.getPath(), app_name_file + ".apk"); 
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");		
					context.startActivity(intent);
				}
			}			
		});	

	}   
	
	/**
	 * MODE_PRIVATE replaces the file's content. The string is encoded with the platform default
	 * charset, and errors are only printed.
	 */
	public void writeFile(String fileName,String writestr,Context context){  
		try{  
			FileOutputStream fout = context.openFileOutput(fileName,Context.MODE_PRIVATE);
			byte [] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.close();
			}
			catch(Exception e){
				e.printStackTrace();
				}
		} 
	/**
	 * The buffer is sized by available(), and the bytes are decoded as UTF-8. Any failure returns
	 * "", so equals checks against a missing file never match.
	 */
	public String readFile(String fileName,Context context){ 
		String res="";
		try{
			FileInputStream fin = context.openFileInput(fileName); 
			int length = fin.available();
			byte [] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close(); 
			}
			catch(Exception e){
				e.printStackTrace();
				}
			return res;
	}	
	
	/**
	 * This is not an Activity override. Back finishes context1, which must be an Activity, and
	 * true is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) 	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((Activity) context1).finish();
		}
		return true;
	}
   
}
