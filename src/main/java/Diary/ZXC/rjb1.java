/*
 * Shows the diary home screen: a list that starts with a write-diary row, then one row per
 * distinct year stored in the diary database, then fixed rows for themes, settings and sharing.
 * onCreate picks a layout and book icon from the rj_skin extra, opens the diary database chosen by
 * the rj_psd extra, builds the list and registers the WX API. Row clicks, the context menu, the
 * options menu and the back key lead to other activities, month pickers, year deletion, text
 * export, theme cycling or exit. The password and skin strings travel to every started activity as
 * the same two extras. onResume rebuilds the list so new years appear on return.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Menu ids double as dialog ids: MENU_import (1) shows the delete-year confirmation and
 * MENU_export (2) the exit confirmation.
 */
public class rjb1 extends Activity implements OnClickListener {

	protected static final int MENU_export = 2;
	protected static final int MENU_import = 1;
	ImageView addButton = null;
	ImageView themeButton = null;
	/**
	 * Both come from the launching intent and must be non-null, since onCreate and createDB call
	 * equals on them.
	 */
	String password, rj_skin;
	/**
	 * The month-picker dialog, kept as a field so the grid's click handler can dismiss it.
	 */
	private Dialog builder;
	ListView rjbListView;
	/**
	 * Backing rows for the list; each map holds the title under "rjbyear" and a drawable id under
	 * "ItemImage", and context-menu positions index into it.
	 */
	ArrayList<HashMap<String, Object>> myArrayList;
	private DBHelper mDBHelper = null;
	/**
	 * Only indices 1 to 12 are filled, by createGridView_yuefen, one per month drawable.
	 */
	private int[] imageIds = new int[90];
	/**
	 * coin gates theme cycling: below 1000 the theme action opens duocai instead of switching
	 * skins.
	 */
	int bookid,coin;
	/**
	 * Adapter position of the row last long-pressed, shared by the context menu and del().
	 */
	int position;
	IWXAPI api;
	private static final String WX_APP_ID ="YOUR_WX_APP_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Intent intent = getIntent();
		password = intent.getStringExtra("rj_psd");
		rj_skin = intent.getStringExtra("rj_skin");
		
		// Skin values map to layouts out of order: "3" uses rjbyear1, "2" uses rjbyear2, "4" to
		// "6" use rjbyear3 to rjbyear5, and any other value uses rjbyear and book1.
		if (rj_skin.equals("2")) {
			setContentView(R.layout.rjbyear2);
			bookid = R.drawable.book2;
		}else if (rj_skin.equals("3")) {
			setContentView(R.layout.rjbyear1);
			bookid = R.drawable.book3;
		}else if (rj_skin.equals("4")) {
			setContentView(R.layout.rjbyear3);
			bookid = R.drawable.book4;
		}else if (rj_skin.equals("5")) {
			setContentView(R.layout.rjbyear4);
			bookid = R.drawable.book5;
		}else if (rj_skin.equals("6")) {
			setContentView(R.layout.rjbyear5);
			bookid = R.drawable.book6;
		}else {
			setContentView(R.layout.rjbyear);
			bookid = R.drawable.book1;
		}
		
		addButton = (ImageView)findViewById(R.id.rjb_tj);
		themeButton = (ImageView)findViewById(R.id.rjb_pf);
		addButton.setOnClickListener(this);
		themeButton.setOnClickListener(this);
		
		// The database must be open before ViewRecords, which queries it for year rows.
		createDB();
		ViewRecords();
		api = WXAPIFactory.createWXAPI(getApplicationContext(), WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
	}

	public void onClick(View v) {
		if (v == addButton) {
			Intent intent = new Intent();
    		intent.putExtra("rj_psd", password);
    		intent.putExtra("rj_skin", rj_skin);
			intent.setClass(this, rjb_add.class);
			startActivity(intent);
		}	
		// Cycles the skin 1→2→3→4→5→6→1 (any unknown value goes to 1), saves it through the helper
		// opened on ZXC_DB, then restarts rjb with the new skin and finishes this screen.
		if (v == themeButton) {
			if (coin < 1000) {
				Intent intent = new Intent();
    	        intent.setClass(this, duocai.class);
    	        startActivity(intent);
			}else{
				// Replaces mDBHelper with the ZXC_DB helper, so update_skin writes to that
				// database rather than to the diary file.
				createDB1();
				 if (rj_skin.equals("1")) {
					    rj_skin = "2";
					    Toast.makeText(rjb1.this, "蓝色经典主题", Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
					    intent.setClass(this, rjb.class);
					    startActivity(intent);
					    finish();  
					}else if (rj_skin.equals("2")) {
						rj_skin = "3";
						Toast.makeText(rjb1.this, "黑色炫酷主题", Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
					    intent.setClass(this, rjb.class);
					    startActivity(intent);
					    finish();  
					}else if (rj_skin.equals("3")) {
						rj_skin = "4";
						Toast.makeText(rjb1.this, "粉色唯美主题", Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
					    intent.setClass(this, rjb.class);
					    startActivity(intent);
					    finish();  
					}else if (rj_skin.equals("4")) {
						rj_skin = "5";
						Toast.makeText(rjb1.this, "绿色意境主题", Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
					    intent.setClass(this, rjb.class);
					    startActivity(intent);
					    finish();  
					}else if (rj_skin.equals("5")) {
						rj_skin = "6";
						Toast.makeText(rjb1.this, "紫色梦幻主题", Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
					    intent.setClass(this, rjb.class);
					    startActivity(intent);
					    finish();  
					}else{
						rj_skin = "1";
						Toast.makeText(rjb1.this, "黄色怀旧主题", Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
					    intent.setClass(this, rjb.class);
					    startActivity(intent);
					    finish();  
					}	
			}
		}
	}
	
	/**
	 * Rebuilds the whole list on each call, also re-registering the context menu and click
	 * listener, so it is safe to call again from del() and onResume.
	 */
	private void ViewRecords(){
		rjbListView = (ListView) findViewById(R.id.rjbListView);
		registerForContextMenu(rjbListView);
		myArrayList = new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("rjbyear", "  写日记");
    	map.put("ItemImage", R.drawable.write1);
    	myArrayList.add(map);
			
		// Grouping and ordering by rj_year yields each year once, in ascending order, so each year
		// gets exactly one book row.
		Cursor c = mDBHelper.getWritableDatabase().query("ZXC_Diary_DB", new String[] { "rj_year"}, null, null, "rj_year",null, "rj_year");
		
		if (c.moveToFirst()){
			do {
				String rj_year = c.getString(0);
	
	    		HashMap<String, Object> map1 = new HashMap<String, Object>();
	        	map1.put("rjbyear", "  " + rj_year+ "年日记");
	        	map1.put("ItemImage", bookid);
	        	myArrayList.add(map1);
	            
	        } while (c.moveToNext());
			
		}
		c.close();
		
		
    	SimpleAdapter mySimpleAdapter = new SimpleAdapter(this, myArrayList,
                R.layout.list_item, new String[] {"rjbyear", "ItemImage"},
                new int[] {R.id.itemTitle , R.id.rstimg });	

        // Only Bitmap values are bound here; every row stores an Integer drawable id, so returning
        // false leaves binding to SimpleAdapter's default.
        mySimpleAdapter.setViewBinder(new ViewBinder() {
				public boolean setViewValue(View view, Object data,
						String textRepresentation) {
					
					boolean done = false;
					if (view instanceof ImageView && data instanceof Bitmap) {
						ImageView iv = (ImageView)view;
						iv.setAdjustViewBounds(true);
						iv.setMaxHeight(96);
						iv.setMaxWidth(96);
						iv.setImageBitmap((Bitmap)data);
						done = true;
		            }
					return done;
				}
		});
        
        
        // These three rows are added after the adapter was built but before setAdapter, so they
        // still show because the adapter holds the same list.
        HashMap<String, Object> map1 = new HashMap<String, Object>();
    	map1.put("rjbyear", "  多彩主题");
    	map1.put("ItemImage", R.drawable.dczt);
    	myArrayList.add(map1);
    	
    	HashMap<String, Object> map2 = new HashMap<String, Object>();
    	map2.put("rjbyear", "  更多设置");
    	map2.put("ItemImage", R.drawable.set96);
    	myArrayList.add(map2);
    	
    	HashMap<String, Object> map3 = new HashMap<String, Object>();
    	map3.put("rjbyear", "  分享朋友圈");
    	map3.put("ItemImage", R.drawable.wxfx);
    	myArrayList.add(map3);
    	
        rjbListView.setAdapter(mySimpleAdapter);
    	
    	rjbListView.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) rjbListView.getItemAtPosition(arg2);
				String title = (String) item.get("rjbyear");
				// Rows are dispatched on the trimmed title text, so the labels here must match
				// those put into myArrayList exactly.
				if (title.trim().equals("写日记")) {
					
					String rj_year1 = getCurrentDate().substring(0, 4);
	        		String rj_month1 = getCurrentDate().substring(4, 6);
	        		String rj_day1 = getCurrentDate().substring(6, 8);
	        		// Drops a leading zero only from the first digit: month "03" becomes "3" while
	        		// "10" stays "10"; the day is handled the same way, matching titles stored as
	        		// year年month月day日.
	        		rj_month1 = rj_month1.substring(0, 1).replace("0", "") + rj_month1.substring(1, 2);
	        		rj_day1 = rj_day1.substring(0, 1).replace("0", "") + rj_day1.substring(1, 2);
	        		String rj_title =  rj_year1+ "年" + rj_month1 + "月" + rj_day1 + "日";
	        		
	        		// Reopens the diary database before the lookup, since the theme path may have
	        		// switched mDBHelper to ZXC_DB.
	        		createDB();
	        		Cursor c = mDBHelper.getWritableDatabase().query("ZXC_Diary_DB", null, "rj_title=?", new String[]{rj_title},null,null,null);
					try {
						// No entry titled with today's date opens rj_today with yyyyMM and dd
						// extras; an existing one opens rj_bianji with the full title in rj_month.
						if (!c.moveToFirst())  
					    {
							Intent intent = new Intent();
							intent.putExtra("rj_psd", password);
							intent.putExtra("rj_skin", rj_skin);
							intent.putExtra("rj_month", getCurrentDate().substring(0, 6));  
							intent.putExtra("rj_day", getCurrentDate().substring(6, 8));
		    		        intent.setClass(rjb1.this, rj_today.class);
		    		        startActivity(intent);  
					    	
					    }  
					    else  
					    {
					    	Intent intent = new Intent();
					    	intent.putExtra("rj_psd", password);
				    		intent.putExtra("rj_skin", rj_skin);
							intent.putExtra("rj_month", rj_title);  
					        intent.setClass(rjb1.this, rj_bianji.class);
					        startActivity(intent);
					    	
					    }
					} catch (Exception e) {
					}
					c.close();
				}else if (title.trim().equals("多彩主题")) {
					if (coin < 1000) {
						Intent intent = new Intent();
	    	            intent.setClass(rjb1.this, duocai.class);
	    	            startActivity(intent);
					}else {
						createDB1();
						if (rj_skin.equals("1")) {
						    rj_skin = "2";
						    Toast.makeText(rjb1.this, "蓝色经典主题", Toast.LENGTH_LONG).show();
							mDBHelper.update_skin(password, rj_skin);
							Intent intent = new Intent();
							intent.putExtra("rj_psd", password);
							intent.putExtra("rj_skin", rj_skin);
						    intent.setClass(rjb1.this, rjb.class);
						    startActivity(intent);
						    finish();  
						}else if (rj_skin.equals("2")) {
							rj_skin = "3";
							Toast.makeText(rjb1.this, "黑色炫酷主题", Toast.LENGTH_LONG).show();
							mDBHelper.update_skin(password, rj_skin);
							Intent intent = new Intent();
							intent.putExtra("rj_psd", password);
							intent.putExtra("rj_skin", rj_skin);
						    intent.setClass(rjb1.this, rjb.class);
						    startActivity(intent);
						    finish();  
						}else if (rj_skin.equals("3")) {
							rj_skin = "4";
							Toast.makeText(rjb1.this, "粉色唯美主题", Toast.LENGTH_LONG).show();
							mDBHelper.update_skin(password, rj_skin);
							Intent intent = new Intent();
							intent.putExtra("rj_psd", password);
							intent.putExtra("rj_skin", rj_skin);
						    intent.setClass(rjb1.this, rjb.class);
						    startActivity(intent);
						    finish();  
						}else if (rj_skin.equals("4")) {
							rj_skin = "5";
							Toast.makeText(rjb1.this, "绿色意境主题", Toast.LENGTH_LONG).show();
							mDBHelper.update_skin(password, rj_skin);
							Intent intent = new Intent();
							intent.putExtra("rj_psd", password);
							intent.putExtra("rj_skin", rj_skin);
						    intent.setClass(rjb1.this, rjb.class);
						    startActivity(intent);
						    finish();  
						}else if (rj_skin.equals("5")) {
							rj_skin = "6";
							Toast.makeText(rjb1.this, "紫色梦幻主题", Toast.LENGTH_LONG).show();
							mDBHelper.update_skin(password, rj_skin);
							Intent intent = new Intent();
							intent.putExtra("rj_psd", password);
							intent.putExtra("rj_skin", rj_skin);
						    intent.setClass(rjb1.this, rjb.class);
						    startActivity(intent);
						    finish();  
						}else {
							rj_skin = "1";
							Toast.makeText(rjb1.this, "黄色怀旧主题", Toast.LENGTH_LONG).show();
							mDBHelper.update_skin(password, rj_skin);
							Intent intent = new Intent();
							intent.putExtra("rj_psd", password);
							intent.putExtra("rj_skin", rj_skin);
						    intent.setClass(rjb1.this, rjb.class);
						    startActivity(intent);
						    finish();  
						}	
					}
				}else if (title.trim().equals("更多设置")) {
					Intent intent = new Intent();
    	        	intent.putExtra("rj_psd", password);
    	        	intent.putExtra("rj_skin", rj_skin);
    	        	intent.setClass(rjb1.this, rj_set.class);
    	        	startActivity(intent);
				}else if (title.trim().equals("分享朋友圈")) {
					InputStream is = getResources().openRawResource(R.drawable.icon);
					Bitmap mBitmap = BitmapFactory.decodeStream(is);
					// Decodes the app icon into a bitmap to use as the share thumbnail.
					sendReq( rjb1.this, "多彩日记——记录我们丰富多彩的生活,每天都有零花钱哦!",mBitmap);
				}else {
					// Any other row is a year row titled "<year>年日记", so the first four characters
					// are taken as the year for the month picker.
					createyuefenDialog(title.trim().substring(0, 4));
				}
	        }
			
			// Returns today as yyyyMMdd; the fallback string is only kept if formatting is
			// skipped, which the non-null checks never allow here.
			private String getCurrentDate(){
				String dateStr = "1982-01-29 03:12:00";
				 SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMdd"); 
			     Date date =new Date(System.currentTimeMillis());
			     if(dFormat!=null&&date!=null){dateStr = dFormat.format(date);}
			     return dateStr;
			}
        });
	}
    
    // 根据密码选择要打开的日记数据库
    private void createDB() {
        // Closes any earlier helper before replacing it so repeated calls from item clicks do not
        // leave it open.
        if (mDBHelper != null) mDBHelper.close();
        final String DBNAME = Environment.getExternalStorageDirectory()+ "/ZXC/ZXC_Diary/db/ZXC_Diary_DB.db";
        final String DBNAME1 = Environment.getExternalStorageDirectory()+ "/ZXC/ZXC_Diary/db/ZXC_Diary.db";
		// The password "98" selects ZXC_Diary_DB.db; any other password selects ZXC_Diary.db, both
		// under ZXC/ZXC_Diary/db on external storage.
		if (password.equals("98")) {
			mDBHelper = new DBHelper(this,DBNAME,null,1);
		}else {
			mDBHelper = new DBHelper(this,DBNAME1,null,1);
		}
		
        assert (mDBHelper != null);
    }
    
    private void createDB1() {
        final String DBNAME = "ZXC_DB";
        mDBHelper = new DBHelper(this,DBNAME,null,1);
        assert (mDBHelper != null);
    }
	
	/**
	 * year1 must be four characters; the chosen month is appended to it to form the yyyyMM key
	 * sent to rj_list.
	 */
	public  void createyuefenDialog(final String  year1) {
		builder = new Dialog(this);
		GridView gridView = createGridView_yuefen();// 获得GridView实例

		
		builder.setContentView(gridView);
		builder.setTitle("选择 "+year1+"年月份目录");
		builder.show();
		
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Grid positions are 0-based, so position 6 becomes month 7 and is zero-padded to
				// "07"; months never reach 100, so the last two branches give the same result.
				int c = arg2+1;
				String cc = "";
				if (c < 10 ) {
					cc = "0"+c;
				}	else if (c < 100) {
					cc = c+"";
				}	else {
					cc = c+"";
				}
				builder.dismiss();
				
				Intent intent = new Intent();
				intent.putExtra("rj_psd", password);
				intent.putExtra("rj_skin", rj_skin);
				intent.putExtra("rj_month", year1 + cc);  
		        intent.setClass(rjb1.this, rj_list.class);
		        startActivity(intent);
				
			}	
		});
    	    	
}
	

   /**
    * Builds a three-column grid of twelve month images looked up by drawable name.
    */
   private GridView createGridView_yuefen() {
		
		GridView view = new GridView(this);// 创建一个GridView实例
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();// 创建List集合，元素是Map

		for (int i = 1; i < 13; i++) {
			// 利用反射，根据drawable资源名(m01~m12)动态获得资源ID
			try {
				if (i < 10) {
					// Reflection reads the static field R.drawable.m01 to m09 (or m10 to m12
					// below) and parses its value as the resource id.
					int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField("m0" + i).get(null).toString());
					imageIds[i] = resourceId; // 将资源ID保存到数组中
				}	else if (i < 100) {
					int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField("m" + i).get(null).toString());
					imageIds[i] = resourceId; // 将资源ID保存到数组中
				}	else {
					int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField("m" + i).get(null).toString());
					imageIds[i] = resourceId; // 将资源ID保存到数组中
				}
				
				
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}

			// Every iteration adds a cell even after a failed lookup, so the grid always has
			// twelve cells in month order.
			Map<String, Object> listItem = new HashMap<String, Object>();// 创建一个Map实例
			listItem.put("image", imageIds[i]);// 为Map添加键为image，值为图标的项
			listItems.add(listItem);// 将Map添加到List中

		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.face_cell, new String[] { "image" },
				new int[] { R.id.imageface });

		view.setAdapter(simpleAdapter); // 为GridView设置适配器
		view.setNumColumns(3); // 设置列数量=3
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1); // 设置列间距
		view.setVerticalSpacing(1); // 设置行间距
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT); // 定义布局参数，宽度等于屏幕宽度
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER); // 设置整个GridView在界面中居中显示

		return view; // 返回GridView
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// 获取被选中项，通过info里的position获取被选中项在适配器的位置
		position = info.position;
		
		// Only year rows get the delete option; they are the ones whose trimmed title starts with
		// "2", while fixed rows begin with Chinese text.
		if(myArrayList.get(position).get("rjbyear").toString().trim().startsWith("2")){
		menu.setHeaderTitle("ZXC Diary");
		menu.add(0, MENU_import, 0, "删除日记本");

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 获取当前被选择的菜单项的信息
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// Stores the position again because del() reads it after the confirmation dialog closes.
		position = info.position;
		switch (item.getItemId()) {
		case MENU_import:
			// Called directly to show the dialog each time, not through showDialog, so no dialog
			// is cached by the activity.
			onCreateDialog(MENU_import);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case MENU_import:
			new AlertDialog.Builder(rjb1.this)
					.setTitle("ZXC Diary")
					.setMessage("确定要删除该年的全部日记吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface,int i) {	
							 // Confirming runs del(), which uses the position stored from the
							 // context menu.
							 del();
						}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {}}).show();
			break;
	
		case MENU_export:
			new AlertDialog.Builder(rjb1.this)
					.setTitle("ZXC Diary")
					.setMessage("确定要退出日记本？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface,
								int i) {
							// Confirming exit finishes the activity and ends the process.
							end();
						}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {}}).show();
			break;
		

		}

		return super.onCreateDialog(id);
	}


	public void del() {
		// Deletes by the four-character year taken from the stored row's title, then rebuilds the
		// list so the year row disappears.
		mDBHelper.del_year(myArrayList.get(position).get("rjbyear").toString().trim().substring(0, 4));
		Toast.makeText(rjb1.this,myArrayList.get(position).get("rjbyear").toString().trim()+"全部删除成功",Toast.LENGTH_LONG).show();
		ViewRecords();
	}
	
	/**
	 * Back never leaves directly; it always asks for exit confirmation and consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onCreateDialog(MENU_export);
			return true;
		}

		return super.onKeyDown(keyCode, event);
    }
    
    public void end(){
		
		finish();
		System.exit(0);
		
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Menu.FIRST opens the import screen and Menu.FIRST+1 writes a text export.
		menu.add(0, Menu.FIRST, 0, "导入日记");
		menu.add(0, Menu.FIRST+1, 0, "导出日记");
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
	        
		case Menu.FIRST:
			rj_import();
			break;
		case Menu.FIRST+1:
			rj_export();
			break;

		}
		return true;
	}
	
	void rj_import () {
    	Intent intent = new Intent();
		intent.putExtra("rj_psd", password);
		intent.putExtra("rj_skin", rj_skin);
		intent.setClass(rjb1.this, rj_import.class);
		startActivity(intent);
    }
    
	/**
	 * Writes every entry, ordered by rj_day, as a rj_day line followed by a rj_msg line, into a
	 * file named with a yyyyMMddHHmmss timestamp.
	 */
	void rj_export () {    	
		StringBuffer list_text = new StringBuffer();

		// Reads whichever helper is current, so after a theme switch this queries ZXC_DB instead
		// of the diary file.
		Cursor c = mDBHelper.getWritableDatabase().query("ZXC_Diary_DB", new String[] { "rj_day", "rj_msg" }, null, null, null, null,"rj_day");
		
		if (c.moveToFirst()){
			do {

				list_text.append(c.getString(0)).append("\n").append(c.getString(1)).append("\n");
	            
	        } while (c.moveToNext());
			
		}
		c.close();
		
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");    
		Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
		String txt_time   =   formatter.format(curDate);
		try {
				String path = Environment.getExternalStorageDirectory() + "/ZXC/";
				File file = new File(path);
				// Creates only the ZXC folder; the ZXC_Diary subfolder in the output path must
				// already exist or opening the stream throws.
				if (!file.exists()) {
				file.mkdirs();
				}
				String txt_filename = Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/ZXC_Diary_" + txt_time + ".txt";
				FileOutputStream outStream = new FileOutputStream(txt_filename);
				// Bytes use the platform default charset; any failure is printed and no toast is
				// shown.
				outStream.write(list_text.toString().getBytes());
				outStream.close();
				Toast.makeText(rjb1.this, "导出日记保存在" + txt_filename, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
				e.printStackTrace();
		}
   
    }	
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	boolean checkNetwork() {
	     ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	     NetworkInfo info = manager.getActiveNetworkInfo();
	     if (info != null && info.isConnected()) {
	      return true;
	     }
	     return false;
	}
	
	public void writeFile(String fileName, String writestr)  {
	try{

	 // MODE_PRIVATE replaces any earlier content of the app-private file; errors are printed and
	 // ignored.
	 FileOutputStream fout =openFileOutput(fileName,MODE_PRIVATE);

	 byte [] bytes = writestr.getBytes();

	 fout.write(bytes);

	 fout.close();

	}
	catch(Exception e){
	 e.printStackTrace();
	}
	}

	 public String readFile(String fileName){
	String res="";
	try{

	 FileInputStream fin = openFileInput(fileName);

	 // Sizes the buffer from available() and reads once, decoding as UTF-8; on any error the
	 // method returns the empty string.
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
	
	// 分享网页到微信朋友圈
	public void sendReq(Context context ,String text, Bitmap bmp) {

		//分享链接
		 String url = "http://203.0.113.10/qxt/m/diary.asp";
		 // Shares a web page link rather than text, with the given title, a fixed description and
		 // the bitmap as thumbnail.
		 WXWebpageObject webpage = new WXWebpageObject();
		 webpage.webpageUrl = url;

		//设置简介  描述 缩略图等
		 WXMediaMessage msg = new WXMediaMessage(webpage);
		 msg.title = text;
		 msg.description="多彩日记每天记录着你发生的有趣的事情,心情,天气,支持表情,图片,手写,录音,自拍等多种方式。";
		 msg.thumbData =Bitmap2Bytes(bmp);

	    
		 SendMessageToWX.Req req = new SendMessageToWX.Req();
		 // The current time in milliseconds serves as the transaction id for this request.
		 req.transaction = String.valueOf(System.currentTimeMillis());
		 req.message = msg;
		 // Targets the timeline scene rather than a single chat.
		 req.scene = SendMessageToWX.Req.WXSceneTimeline;
	 
		api.sendReq(req);

	}

	private byte[] Bitmap2Bytes(Bitmap bm) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 100 into memory; the caller sends the bytes as the share
		// thumbnail.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	
	@Override
	protected void onResume() {
		// Rebuilds the list every time the screen returns, picking up years added or removed by
		// other screens.
		ViewRecords();
		super.onResume();
	}
    
}
