/*
 * Composes a new diary entry for a date handed in by the calling screen, then stores it in a
 * SQLite database. The user can add emoticons and a weather or mood icon, and text returned by the
 * drawing, camera, gallery and doodle screens is appended to the entry. The skin extra picks the
 * layout. The date picker keeps year1, month1 and day1 current through showDate. Saving first
 * queries for an existing row with the same title text and only inserts through add_msg when none
 * is found; the password flag decides which database file createDB opens. The back key and the
 * left title button both go through save(), which asks before leaving when the entry has text.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single onClick handler serves every button and tells them apart by comparing the clicked view
 * with the stored view fields.
 */
public class rj_addtoday extends Activity implements android.view.View.OnClickListener {
	/**
	 * Holds whichever grid dialog (emoticon or weather) was opened last, so that dialog's item
	 * listener can dismiss it after a pick.
	 */
	private Dialog builder;
	EditText txt=null;
	RelativeLayout buttonEmotion; //表情
	RelativeLayout buttonLocal; //本地
	RelativeLayout buttonVideo; //拍照
	RelativeLayout buttonlbs; //画廊
	RelativeLayout buttonDoodle; //涂鸦
	String rj_psd;
	String rj_skin;
	ImageView tianqi=null;
	ImageView rj_save;
	ImageView TitleBtnLeft_no=null;
	DatePicker datapicker;//日历        
	TextView txt_rjbt,rj_title_top;
	/**
	 * Filled by showDate; year1 is the bare year, month1 is year plus a two-digit month, and day1
	 * is year plus two-digit month plus two-digit day.
	 */
	String year1,month1,day1,weather1;//选中的日期放进数据库内
	/**
	 * Shared by both grid builders, and each one refills it before building its adapter; the
	 * weather builder only rewrites entries 0 to 27.
	 */
	private int[] imageIds = new int[90];//表情
	/**
	 * Replaced by createDB before every save, and createDB closes the previous helper first.
	 */
	private DBHelper mDBHelper = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls come before any
		// layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );//设置全屏模式
		Intent intent=getIntent();
		rj_psd=intent.getStringExtra("rj_psd");//获取是否设置密码标识:"98"设置密码，否则不设置密码
		rj_skin=intent.getStringExtra("rj_skin");//获取皮肤样式值
		// Only "2" to "6" pick their own layouts and every other value falls back to bianji1;
		// rj_skin must not be null, because equals is called on it.
		if(rj_skin.equals("2")){
			setContentView(R.layout.bianji2);//日记编辑界面
		}else if(rj_skin.equals("3")){
			setContentView(R.layout.bianji3);//日记编辑界面
		}else if(rj_skin.equals("4")){
			setContentView(R.layout.bianji4);//日记编辑界面
		}else if(rj_skin.equals("5")){
			setContentView(R.layout.bianji5);//日记编辑界面
		}else if(rj_skin.equals("6")){
			setContentView(R.layout.bianji6);//日记编辑界面
		}else{
			setContentView(R.layout.bianji1);//日记编辑界面
		}
		// rj_month must hold at least six characters, the year in the first four and a two-digit
		// month in the next two; rj_day must hold at least two characters.
		String rj_month=intent.getStringExtra("rj_month");//从日历界面获取年，月，日
		String rj_day1=intent.getStringExtra("rj_day");
		String rj_year1=rj_month.substring(0,4);//截取年,月,日
		String rj_month1=rj_month.substring(4,6);
		// Drops only a leading zero, so "03" becomes "3" while "10" and "12" stay unchanged, which
		// lets parseInt and the title show plain numbers.
		rj_month1=rj_month1.substring(0,1).replace("0", "")+rj_month1.substring(1,2);
		rj_day1=rj_day1.substring(0,1).replace("0", "")+rj_day1.substring(1,2);
		txt = (EditText) findViewById(R.id.rjnr);//日记内容
		txt_rjbt=(TextView) findViewById(R.id.rjbt);//日记标题（日期）
		tianqi=(ImageView) findViewById(R.id.tianqi);//天气
		rj_save=(ImageView)findViewById(R.id.rj_save);//保存
		TitleBtnLeft_no=(ImageView) findViewById(R.id.TitleBtnLeft_no);//退出新建日记页面
		rj_title_top=(TextView) findViewById(R.id.rj_title_top);//日记编辑标题
		rj_title_top.setText("         日记编辑             ");
		// Remains "w00" unless the weather dialog replaces it.
		weather1="w00";//默认无天气变化	
		//表情、拍照、插入本地、插入涂鸦、插入LBS的按钮
		buttonEmotion = (RelativeLayout) this.findViewById(R.id.buttonEmotion);
		buttonLocal = (RelativeLayout) this.findViewById(R.id.buttonLocal);
		buttonVideo = (RelativeLayout) this.findViewById(R.id.buttonVideo);
		buttonlbs = (RelativeLayout) this.findViewById(R.id.buttonlbs);
		buttonDoodle = (RelativeLayout) this.findViewById(R.id.buttonDoodle);
		datapicker= (DatePicker)findViewById(R.id.DatePicker01);//日历 
		rj_save.setOnClickListener(this);
		txt_rjbt.setText(rj_year1+"年"+rj_month1+"月"+rj_day1+"日");
		// Fills year1, month1 and day1 at once, so saving without touching the picker still uses
		// the date that was passed in.
		showDate(Integer.parseInt(rj_year1),Integer.parseInt(rj_month1),Integer.parseInt(rj_day1));
		// DatePicker months are zero-based, so one is subtracted here and added back in the change
		// listener.
		datapicker.init(Integer.parseInt(rj_year1),Integer.parseInt(rj_month1)-1,Integer.parseInt(rj_day1),new DatePicker.OnDateChangedListener() {
			// datepicker事件
			public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
					showDate(year, monthOfYear + 1, dayOfMonth);//更新显示的日期
		}
		});

		tianqi.setOnClickListener(this);
		buttonEmotion.setOnClickListener(this);
		buttonLocal.setOnClickListener(this);
		buttonVideo.setOnClickListener(this);
		buttonlbs.setOnClickListener(this);
		buttonDoodle.setOnClickListener(this);
		TitleBtnLeft_no.setOnClickListener(this);
	}
	// 显示日期并更新选中的日期
	private void showDate(int year, int month, int day) {
		txt_rjbt.setText(year+"年"+month+"月"+day+"日");
		String month2,day2;
		if(month<10){
			month2="0"+month;
		}else{month2=""+month;}
		if(day<10){
			day2="0"+day;
		}else{day2=""+day;}
		year1=""+year;
		month1=year+month2;
		day1=year+month2+day2;
		} 
	//button监听事件
	public void onClick(View v) {
	if(v==buttonEmotion){//表情
		this.createExpressionDialog();
	};
	if(v==tianqi){//天气
		this.createWeatherDialog();
	};
	// Whitespace-only content finishes at once; otherwise save() runs, which checks the content
	// again and opens the exit prompt.
	if(v==TitleBtnLeft_no){
			if(txt.getText().toString().trim().length()==0){
				this.finish();
			}else{
				this.save();//普通键判断内容是否改变
			}
	};
	// The duplicate check matches on the title text, so only one entry per displayed date can be
	// inserted; after a successful insert the entry's date screen is opened and this activity
	// finishes.
	if(v==rj_save){//保存
		this.createDB();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		Cursor c = db
		.query("ZXC_Diary_DB", null,"rj_title=?", new String[] {txt_rjbt.getText().toString()}, null, null, null);
		try{
			if(!c.moveToFirst()){//判断该日期的日记是否已存在
				// The arguments are year, month key, title, weather code, body, day key and an
				// empty last field.
				mDBHelper.add_msg(year1,month1,txt_rjbt.getText().toString(),weather1, txt.getText().toString(),day1,"");//提交至数据库
		        Intent i = new Intent();
		        i.putExtra("rj_month",txt_rjbt.getText().toString());
				i.putExtra("rj_psd", rj_psd);
				i.putExtra("rj_skin", rj_skin);
				i.setClass(this,rj_day.class);
				startActivity(i);
				finish();
			}else{//已经存在该日期的日记，不能覆盖，先修改日历上的日期
				Toast.makeText(this, txt_rjbt.getText().toString()+" 日记已经存在!", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){}
		c.close();
		
	};
	// The local drawing and gallery screens share request code 102, so their results are appended
	// the same way.
	if(v==buttonLocal){//本地
        Intent i = new Intent();
        i.setClass(this,PaintActivity.class);//本地绘图
		startActivityForResult(i, 102);
		}
	if(v==buttonVideo){//拍照
        Intent i = new Intent();
        i.setClass(this,CaptureImage.class);//调用摄像头的Activity
		startActivityForResult(i, 104);
		}
	if(v==buttonlbs){//画廊
        Intent i = new Intent();
        i.setClass(this,ImageGallery.class);//图片画廊（手机本地图片）
		startActivityForResult(i, 102);
		}
	if(v==buttonDoodle){//涂鸦
        Intent i = new Intent();
		i.setClass(this,record_.class);//涂鸦
		startActivityForResult(i, 103);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	try {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 101) {//返回文字，插入到txt
			Bundle extras = data.getExtras();
			String back=extras.getString("back");
			txt.append("\n"+back+"\n");
		}
		if(requestCode == 102) {//返回图片地址，插入到txt
			Bundle extras = data.getExtras();
			String back=extras.getString("back");
			txt.append(back);
		}
		if(requestCode == 103) {//返回涂鸦，插入到txt
			Bundle extras = data.getExtras();
			String back=extras.getString("back");
			txt.append(back);
		}
		if(requestCode == 104) {//返回图片地址，插入到txt
			Bundle extras = data.getExtras();
			String back=extras.getString("back");
			txt.append(back);
		}
	} catch (Exception e) {
	}
	
	}
	//建立数据库所在文件夹
	private void createDB() {
		if (mDBHelper != null) mDBHelper.close();
		String DBNAME=Environment.getExternalStorageDirectory()+"/ZXC/ZXC_Diary/db/ZXC_Diary_DB.db";//密码数据库
		String DBNAME1=Environment.getExternalStorageDirectory()+"/ZXC/ZXC_Diary/db/ZXC_Diary.db";//日记数据库
		//判断是否已经设置密码
				if(rj_psd.equals("98")){
			       //存在密码的情况
			       mDBHelper = new DBHelper(this, DBNAME, null, 1);
			       }else{//不存在密码的情况
			       mDBHelper = new DBHelper(this, DBNAME1, null, 1);
			       }
				assert mDBHelper != null;
	}
	//-------------------------------表情-------------------------------
		private void createExpressionDialog() {
		builder = new Dialog(this);
		GridView gridView = createGridView();//创建表情gridview
		builder.setContentView(gridView);
		builder.setTitle("ZXC Diary 表情");
		builder.show();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds[position % imageIds.length]);//取出点击位置的bitmap值
				ImageSpan imageSpan = new ImageSpan(rj_addtoday.this, bitmap);
				String str;
				if(position<10){
					str = "z00"+position;
				}else if(position<100){
					str = "z0"+position;
				}else{
					str = "z"+position;
				}				
				SpannableString spannableString = new SpannableString(str); 
				spannableString.setSpan(imageSpan, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.append(spannableString);
				builder.dismiss();
			}
			});
	}
	/**
	 * Reads the resource ids of drawables z000 to z089 through reflection on R.drawable; if a
	 * lookup fails, the stack trace is printed and that slot keeps its earlier value, which is 0
	 * on the first build.
	 */
	private GridView createGridView() {
		final GridView view = new GridView(this);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();//第1种创建GridView方式：使用SimpleAdapter
			for (int i = 0; i < 90; i++) {
				try {
					if (i<10) {
						Field field = R.drawable.class.getDeclaredField("z00"+i);
						int resourceId =Integer.parseInt(field.get(null).toString());
						imageIds[i]=resourceId;						
						
					} else if(i<100){
						Field field = R.drawable.class.getDeclaredField("z0"+i);
						int resourceId =Integer.parseInt(field.get(null).toString());
						imageIds[i]=resourceId;						
					}else{
						Field field = R.drawable.class.getDeclaredField("z"+i);
						int resourceId =Integer.parseInt(field.get(null).toString());
						imageIds[i]=resourceId;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", imageIds[i]);
				listItems.add(listItem);
			}
	        //创建一个SimpleAdapter
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,R.layout.face_cell, new String[] { "image" },new int[] { R.id.imageface });
			view.setAdapter(simpleAdapter);

		// With 6 columns the 90 icons fill 15 rows.
		view.setNumColumns(6);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}
	//-------------------------------天气和心情-------------------------------
		private void createWeatherDialog() {
			builder = new Dialog(this);
			GridView gridView = createGridView_weather();//创建天气gridview
			builder.setContentView(gridView);
			builder.setTitle("今天的天气或心情");
			builder.show();
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						String str1;
						if(position<10){
							str1 = "sw0"+position;
						}else if(position<100){
							str1 = "sw"+position;
						}else{
							str1 = "sw"+position;
						}
						
						int intid = getResources().getIdentifier(str1, "drawable",getPackageName());//取得指定图片ID值
						weather1=str1.replace("s", "");
						 Bitmap bitmap = BitmapFactory.decodeResource(getResources(),intid);	
						tianqi.setImageBitmap(bitmap);//图片显示在内容顶端	
					builder.dismiss();
				}
			});
		}
			
		/**
		 * Builds the weather grid the same way as the emoticon grid, from drawables w00 to w27
		 * placed into imageIds entries 0 to 27, laid out in 4 columns, which gives 7 rows.
		 */
		private GridView createGridView_weather() {
			final GridView view_weather = new GridView(this);
			List<Map<String, Object>> listItems_weather = new ArrayList<Map<String, Object>>();//第1种创建GridView方式：使用SimpleAdapter
			for (int i = 0; i < 28; i++) {
				try {
					if (i<10) {
						// 通过反射获取Drawable目录下的所有资源，资源前缀为“w0”
						Field field = R.drawable.class.getDeclaredField("w0"+i);
						int resourceId =Integer.parseInt(field.get(null).toString());
						imageIds[i]=resourceId;	
					} else if(i<100) {
						Field field = R.drawable.class.getDeclaredField("w"+i);
						int resourceId =Integer.parseInt(field.get(null).toString());
						imageIds[i]=resourceId;						
					}else{
						Field field = R.drawable.class.getDeclaredField("w"+i);
						int resourceId =Integer.parseInt(field.get(null).toString());
						imageIds[i]=resourceId;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", imageIds[i]);
				listItems_weather.add(listItem);
			}
		        //创建一个SimpleAdapter
				SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems_weather,R.layout.face_cell, new String[] { "image" },new int[] { R.id.imageface });
				view_weather.setAdapter(simpleAdapter);
				

			view_weather.setNumColumns(4);
			view_weather.setBackgroundColor(Color.rgb(214, 211, 214));
			view_weather.setHorizontalSpacing(1);
			view_weather.setVerticalSpacing(1);
			view_weather.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			view_weather.setGravity(Gravity.CENTER);
			return view_weather;
		}
	
	//----------------------------创建警告框--------------------------------	
	protected Dialog onCreateDialog(int id) {
			switch(id){
			case 1:
			   new AlertDialog.Builder(this).setTitle("ZXC Diary")
			   .setMessage("当天日记已经存在,不能新建日记")
			   .setPositiveButton("修改日期",new DialogInterface.OnClickListener(){
			    @Override
			    public void onClick(DialogInterface dialog,int which) {
			    }
			   })
			   .setNegativeButton("放弃退出",new DialogInterface.OnClickListener(){
			    @Override
			    public void onClick(DialogInterface dialog,int which) {
			     end();
			    }
			   })
			   .show();
			   break;
			case 2:
				   new AlertDialog.Builder(this).setTitle("ZXC Diary")
				   .setMessage("退出前是否保存日记内容")
				   .setPositiveButton("是",new DialogInterface.OnClickListener(){
				    @Override
				    public void onClick(DialogInterface dialog,int which) {
				    	save_rj();
				    }
				   })
				   .setNegativeButton("否",new DialogInterface.OnClickListener(){
				    @Override
				    public void onClick(DialogInterface dialog,int which) {
				     end();
				    }
				   })
				   .show();
				   break;
			default:
			   break;
			}
			return super.onCreateDialog(id);
			}
	public void end(){
	finish();
	}
	/**
	 * Empty or whitespace-only content leaves without a prompt; any other content shows alert 2.
	 */
	public void save(){
		if(txt.getText().toString().trim().length()==0){
			this.finish();
		}
		else{
			this.onCreateDialog(2);//警告提示框
			}
		}
	/**
	 * Runs the same duplicate-title check as the save button, but on success it only finishes and
	 * does not open the date screen; on a duplicate it shows alert 1 so the user can pick another
	 * date or quit.
	 */
	public void save_rj(){
		this.createDB();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		Cursor c = db
		.query("ZXC_Diary_DB", null,"rj_title=?", new String[] {txt_rjbt.getText().toString()}, null, null, null);
		try{
			if(!c.moveToFirst()){//判断该日期的日记是否已存在
				mDBHelper.add_msg(year1,month1,txt_rjbt.getText().toString(),weather1, txt.getText().toString(),day1,"");//提交至数据库
		        this.end();
			}else{//已经存在该日期的日记，不能覆盖，先修改日历上的日期
				this.onCreateDialog(1);//警告提示框
				}
		}catch(Exception e){}
		c.close();
	
}
	
	//创建把按键按下的事件复写一遍
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish never runs and leaving
		// always goes through save().
		if (keyCode == KeyEvent.KEYCODE_BACK) {//捕捉退出动作
			this.save();
			return true;
		}
				return super.onKeyDown(keyCode, event);
		}
}
