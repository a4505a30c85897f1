/*
 * Edits and stores one diary entry for a single date. onCreate reads the database choice, skin and
 * date from the launching Intent, picks one of six layouts and shows the date in both the title
 * and the DatePicker. The user types text, inserts emoticons as "z###" codes drawn as images, and
 * picks a weather icon whose code goes into weather1. Other activities can return a "back" string
 * that is appended to the text. showDate fills the shared keys year1, month1 and day1 that both
 * save paths store. Saving opens the database chosen by rj_psd and inserts a row only when no row
 * has the same rj_title.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class rj_today extends Activity implements OnClickListener{
	EditText txt =null;
	ImageView tianqi=null;
	ImageView TitleBtnLeft_no=null;
	RelativeLayout buttonEmotion	;
	RelativeLayout buttonLocal	;
	RelativeLayout buttonlbs	;
	RelativeLayout buttonDoodle	;
	RelativeLayout buttonVideo	;
	TextView rj_title_top;
	TextView txt_rjbt;
	DatePicker datapicker;
	ImageView rj_save;
	String year1;
	String month1;
	String day1;
	String rj_psd;
	String rj_skin;
	String weather1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of the layout selection below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window=getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = this.getIntent();
		rj_psd = intent.getStringExtra("rj_psd");//选择数据库文件用
		rj_skin = intent.getStringExtra("rj_skin");//背景
		// rj_skin "2" to "6" selects bianji2 to bianji6, and any other value, including "1", falls
		// back to bianji1; a missing extra is null and throws here.
		if (rj_skin.equals("2")){
			setContentView(R.layout.bianji2);	
		}else if(rj_skin.equals("3")){
			setContentView(R.layout.bianji3);	
		}else if(rj_skin.equals("4")){
			setContentView(R.layout.bianji4);	
		}else if(rj_skin.equals("5")){
			setContentView(R.layout.bianji5);	
		}else if(rj_skin.equals("6")){
			setContentView(R.layout.bianji6);	
		}else{
			setContentView(R.layout.bianji1);
		}
		
		// rj_month is read as "yyyyMM…", so "201503" gives year "2015" and month "03".
		String rj_month = intent.getStringExtra("rj_month");
		String rj_day = intent.getStringExtra("rj_day");
		String rj_year = rj_month.substring(0, 4);
		rj_month=rj_month.substring(4, 6);
		String month_shu=rj_month.substring(0, 1);
		
		// Only the first digit's zero is removed: "03" becomes "" + "3" = "3", while "10" and "12"
		// are kept whole because their first character is not "0".
		String month_shu2=month_shu.replace("0", "");
		rj_month = month_shu2+rj_month.substring(1, 2);

	// The day extra must be at least two characters, with the same zero stripping: "07" becomes
	// "7".
	String day_shu=rj_day.substring(0, 1);		
	String day_shu2=day_shu.replace("0", "");
	rj_day = day_shu2+rj_day.substring(1, 2);
		txt = (EditText) findViewById(R.id.rjnr);
		txt_rjbt = (TextView) findViewById(R.id.rjbt);
		tianqi = (ImageView) findViewById(R.id.tianqi);
		rj_save = (ImageView) this.findViewById(R.id.rj_save);
		TitleBtnLeft_no = (ImageView) this.findViewById(R.id.TitleBtnLeft_no);
		rj_title_top = (TextView) findViewById(R.id.rj_title_top);
		rj_title_top.setText("         日记编辑             ");
		    
		// Default weather code, stored with the entry if no icon is picked.
		weather1="w00";
		
			buttonEmotion	= (RelativeLayout)this.findViewById(R.id.buttonEmotion)	;
			buttonLocal	= (RelativeLayout)this.findViewById(R.id.buttonLocal )	;
			buttonVideo	= (RelativeLayout)this.findViewById(R.id.buttonVideo)	;
		    buttonlbs	= (RelativeLayout)this.findViewById(R.id.buttonlbs)	;
			buttonDoodle = (RelativeLayout)this.findViewById(R.id.buttonDoodle)	;
			datapicker = (DatePicker) findViewById(R.id.DatePicker01);
			rj_save.setOnClickListener(this);
			
			// This title text is the rj_title key that the save paths use to detect an existing
			// entry, e.g. "2015年3月7日".
			txt_rjbt.setText(rj_year+"年"+rj_month+"月"+rj_day+"日");
		    showDate(Integer.parseInt(rj_year), Integer.parseInt(rj_month), Integer.parseInt(rj_day));
		    // DatePicker months are zero-based, so one is subtracted here and added back in the
		    // listener before showDate builds the keys.
		    datapicker.init(Integer.parseInt(rj_year), Integer.parseInt(rj_month)-1, Integer.parseInt(rj_day),
		    		 new DatePicker.OnDateChangedListener(){
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {	
							showDate(year, monthOfYear+1, dayOfMonth);
						}
		    	});
 		 // The weather picker opens as soon as the editor appears.
 		 createWeatherDialog();
		 tianqi.setOnClickListener(this);
			buttonEmotion.setOnClickListener(this);
			buttonLocal.setOnClickListener(this);
			buttonVideo.setOnClickListener(this);
		    buttonlbs.setOnClickListener(this);
			buttonDoodle.setOnClickListener(this);
			TitleBtnLeft_no.setOnClickListener(this);
	}
	/**
	 * Zero-pads month and day to build the stored keys: year 2015, month 3, day 7 gives year1
	 * "2015", month1 "201503" and day1 "20150307", with the title "2015年3月7日".
	 */
	private void showDate(int year, int month, int day) {
		txt_rjbt.setText(year+"年"+month+"月"+day+"日");
		String rj_month;
		String rj_day;
		if (month<10) {rj_month= "0"+ month;
		}else {rj_month=""+month;}
		if (day<10) {rj_day= "0"+ day;
		}else {rj_day=""+ day;}
		year1 = "" + year;
		month1 = year + rj_month;
		day1 = year + rj_month + rj_day;
	}		
/**
 * Each branch compares v by identity with a stored view, so only the branch for the clicked view
 * runs.
 */
public void onClick(View v) {	
	if (v == buttonEmotion) {
		createExpressionDialog();
	}
	if (v == tianqi) {
		createWeatherDialog();
	}
		// Whitespace-only text closes without asking; otherwise save() shows the save prompt.
		if (v == TitleBtnLeft_no) {
			if(txt.getText().toString().trim().length()==0){end();
			}else{save();}
		    }
	if (v == rj_save) {
		// createDB reopens the helper on every save, so the file follows the current rj_psd.
		createDB();
		Cursor c = mDBHelper.getWritableDatabase().query("ZXC_Diary_DB", null, "rj_title=?", 
				new String[]{txt_rjbt.getText().toString()}, null, null, null);
		try {
			// A row with this title already exists, so only a toast is shown and the editor stays
			// open.
			if ( c.moveToFirst()) {
				Toast.makeText(this, txt_rjbt.getText().toString()+" 日记已经存在!", Toast.LENGTH_LONG).show();

			  }else{
				// Stores year, month key, title, weather code, text and day key, with an empty
				// final field. It then opens rj_day with the title passed as "rj_month" and closes
				// this editor.
				mDBHelper.add_msg(year1,month1,txt_rjbt.getText().toString(),weather1,txt.getText().toString(),day1,"");
					Intent intent = new Intent();
					intent.putExtra("rj_month", txt_rjbt.getText().toString());//给其他的Activity
					intent.putExtra("rj_psd", rj_psd);
					intent.putExtra("rj_skin", rj_skin);
					intent.setClass(this, rj_day.class);
					startActivity(intent);
					finish();
			  }
		} catch (Exception e) {
		}
		// Exceptions from the lookup or insert are swallowed; the cursor is still closed here.
		c.close();
	}
	
	// Request codes 102, 103 and 104 only choose how the returned text is appended in
	// onActivityResult; buttonLocal and buttonlbs share 102.
	if (v == buttonLocal) {
		Intent it = new Intent(); 
		it.setClass(rj_today.this, PaintActivity.class);  
			startActivityForResult(it, 102);}
	if (v == buttonVideo) {       		
		Intent it = new Intent(); 
		it.setClass(rj_today.this, CaptureImage.class);  
		startActivityForResult(it, 104);
	}
	if (v == buttonlbs) {
		Intent it = new Intent(); 
		it.setClass(rj_today.this, ImageGallery.class);
			startActivityForResult(it, 102);
	}
	if (v == buttonDoodle) {
		Intent it = new Intent(); 
		it.setClass(rj_today.this, record_.class);
		startActivityForResult(it, 103);
	}
}
/**
 * Each request code reads the "back" extra and appends it, and 101 wraps it in newlines. A result
 * with null data throws inside the try, the exception is swallowed and the text stays unchanged.
 */
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	try {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) {
			String s = data.getExtras().getString("back");//接受返回信息
			txt.append("\n"+s+"\n");
		}
		if (requestCode == 102) {
			String s = data.getExtras().getString("back");//接受返回信息
			txt.append(s);
		}
		if (requestCode == 103) {
			String s = data.getExtras().getString("back");//接受返回信息
			txt.append(s);
		}
		if (requestCode == 104) {
			String s = data.getExtras().getString("back");//接受返回信息
			txt.append(s);
		}
	} catch (Exception e) {
	}
	
}

private DBHelper mDBHelper =null;	
/**
 * Closes any earlier helper before replacing it. rj_psd "98" selects ZXC_Diary_DB.db and any other
 * value selects ZXC_Diary.db, both in ZXC/ZXC_Diary/db on external storage.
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
/**
 * Both pickers share this field, and each item listener dismisses whichever dialog was created
 * last.
 */
private Dialog builder;
private void createExpressionDialog() {
    builder = new Dialog(this);
    GridView gridView = createGridView();
    builder.setContentView(gridView);
    builder.setTitle("ZXC Diary 表情");
    builder.show();
    gridView.setOnItemClickListener(new OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
                    	
            // The modulo keeps the index inside the 90 IDs that createGridView loaded.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),imageIds[arg2% imageIds.length]);
            ImageSpan imageSpan = new ImageSpan(rj_today.this, bitmap);
            String str = "z"+arg2;
            
            // Pads the position to three digits, so 5 gives "z005" and 42 gives "z042". Positions
            // run from 0 to 89, so the code is always four characters.
            if(arg2<10){str = "z"+"00"+arg2;}
            else{if(arg2<100){str = "z"+"0"+arg2;}
            else{str = "z"+arg2;}}
            SpannableString spannableString = new SpannableString(str);
            // The image span covers all four code characters, so the plain code is saved with the
            // text while the emoticon is shown in its place.
            spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.append(spannableString);                  	
            builder.dismiss();
        }
    });
}
			/**
			 * Shared by both grids; the weather grid overwrites the first 28 slots each time it is
			 * built.
			 */
			private int[] imageIds = new int[90];// 表情图片ID
			/**
			 * Looks up drawables z000 to z089 by reflection on R.drawable. A missing field prints
			 * a stack trace and leaves that slot with its earlier value.
			 */
			private GridView createGridView() {
			    final GridView view = new GridView(this);
			    List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			    for (int i =0; i < 90; i++) {
			        if(i<10){
			        try {         				        	
			               imageIds[i]= Integer.parseInt( R.drawable.class.getDeclaredField("z"+"00" +i).get(null).toString());	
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
			    }}else{
			        if(i<100){
				        try {      
	    					  imageIds[i]= Integer.parseInt( R.drawable.class.getDeclaredField("z"+"0" +i).get(null).toString());
	    					 }catch (NumberFormatException e) {       e.printStackTrace();
	    				    } catch (SecurityException e) {          e.printStackTrace();
	    				    } catch (IllegalArgumentException e) {   e.printStackTrace();
	    				    } catch (NoSuchFieldException e) {       e.printStackTrace();
	    				    } catch (IllegalAccessException e) {     e.printStackTrace();
	    				    }}else{
					        try {      
	    					  imageIds[i]= Integer.parseInt( R.drawable.class.getDeclaredField("z"+i).get(null).toString());
	    					 } catch (NumberFormatException e) {       e.printStackTrace();
	    				    } catch (SecurityException e) {          e.printStackTrace();
	    				    } catch (IllegalArgumentException e) {   e.printStackTrace();
	    				    } catch (NoSuchFieldException e) {       e.printStackTrace();
	    				    } catch (IllegalAccessException e) {     e.printStackTrace();}}
			    	}
			        Map<String, Object> listItem = new HashMap<String, Object>();
			        listItem.put("image", imageIds[i]);
			        listItems.add(listItem);
			    }
			    // Each cell's "image" value is bound to the imageface view in face_cell.
			    SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.face_cell,
			            new String[] { "image" }, new int[] { R.id.imageface });
			    view.setAdapter(simpleAdapter);
			    view.setNumColumns(6);
			    view.setBackgroundColor(Color.rgb(214, 211, 214));
			    view.setHorizontalSpacing(1);
			    view.setVerticalSpacing(1);
			    view.setLayoutParams(new ViewGroup.LayoutParams(
			            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			    view.setGravity(Gravity.CENTER);
			    return view;
			}
			/**
			 * The position becomes "sw" plus two digits (3 gives "sw03", 15 gives "sw15"). That
			 * drawable is shown on tianqi, and weather1 drops every "s", so "sw03" is stored as
			 * "w03".
			 */
			private void createWeatherDialog() {
			    builder = new Dialog(this);
			    GridView gridView = createGridView_weather();
			    builder.setContentView(gridView);
			    builder.setTitle("今天的天气或心情");
			    builder.show();
			    gridView.setOnItemClickListener(new OnItemClickListener() {
			        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			                long arg3) {                    	           		
			            String str = "sw"+arg2;        	            
			            if(arg2<10){str = "sw"+"0"+arg2;}
			            else{if(arg2<100){str = "sw"+arg2;}
			            else{str = "sw"+arg2;}}
						// getIdentifier looks the name up at run time and returns 0 when no
						// drawable has that name.
						int resID=getResources().getIdentifier(str, "drawable", getPackageName());
					    weather1=str.replace("s", "");
				        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),resID);
						tianqi.setImageBitmap(bitmap);	
			            builder.dismiss();
			        }
			    });
			} 
			/**
			 * Fills the 28-cell, four-column weather grid with drawables w00 to w27 using the same
			 * reflection lookup as the emoticon grid.
			 */
			private GridView createGridView_weather() {
				final GridView view = new GridView(this);
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				for (int i =0; i < 28; i++) {
					if(i<10){
						try {         				        	
							imageIds[i]= Integer.parseInt( R.drawable.class.getDeclaredField("w"+"0" +i).get(null).toString());	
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
						}}else{
					if(i<100){
						try {         				        	
							
							imageIds[i]= Integer.parseInt( R.drawable.class.getDeclaredField("w"+""+i).get(null).toString());	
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
						}}else{
				
					try {         				        	
						imageIds[i]= Integer.parseInt( R.drawable.class.getDeclaredField("w"+""+i).get(null).toString());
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
			}
				}
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", imageIds[i]);           
				listItems.add(listItem);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.face_cell,
			  new String[] { "image" }, new int[] { R.id.imageface });
			view.setAdapter(simpleAdapter);
			view.setNumColumns(4);
			view.setBackgroundColor(Color.rgb(214, 211, 214));
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			return view;
			}
	/**
	 * Called directly from the save paths. Each case builds and shows its AlertDialog itself, and
	 * the superclass result is returned.
	 */
	@Override
protected Dialog onCreateDialog(int id) {
			switch (id) {
			case 1:new AlertDialog.Builder(this)
					.setTitle("ZXC Diary")
					.setMessage("当天日记已经存在,不能新建日记")
					.setPositiveButton("修改日期", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which){}
					})
					.setNegativeButton("放弃退出", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								end();
					}	})
					.show();
					break;
			case 2:new AlertDialog.Builder(this)
					.setTitle("ZXC Diary")
					.setMessage("退出前是否保存日记内容")
					.setPositiveButton("是", new DialogInterface.OnClickListener(){                                       			 
						public void onClick(DialogInterface dialog, int which) {
							save_rj();
						}})
					.setNegativeButton("否", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							end();
						}	})
			.show();
					break;
			}
return super.onCreateDialog(id);}
public void end(){finish();}
/**
 * Back and the left title button come here: empty text closes the editor, and other text opens the
 * "save before exit" prompt.
 */
public void save(){
    if(txt.getText().toString().trim().length()==0){end();
    }else{  onCreateDialog(2);}
}
/**
 * Like the save button, but on success it only closes the editor, and on an existing title it
 * shows dialog 1 instead of a toast.
 */
public void save_rj() {
	createDB();
	Cursor c = mDBHelper.getWritableDatabase().query("ZXC_Diary_DB", null, "rj_title=?", 
			new String[]{txt_rjbt.getText().toString()}, null, null, null);
	try {
		if ( c.moveToFirst()) {
			onCreateDialog(1);

		  }else{
			mDBHelper.add_msg(year1,month1,txt_rjbt.getText().toString(),weather1,txt.getText().toString(),day1,"");
				end();
		  }
	} catch (Exception e) {
	}
	c.close();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Consuming the back key stops the default finish, so save() decides whether to prompt or
		// close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			save();
			return true;
		}	return super.onKeyDown(keyCode, event);
	}
}
