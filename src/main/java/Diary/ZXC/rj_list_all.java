/*
 * Shows one year's diary entries from a SQLite database on external storage, with each row giving
 * the entry's title and a weather icon. onCreate picks a layout from the skin extra and takes the
 * year from the month extra. It then opens the database chosen by the password extra and fills the
 * list, and onResume repeats both steps so the list shows edits made in other screens. Tapping a
 * row opens it in rj_day, and a long press offers edit or delete through shared index state. The
 * shelf icon opens a grid of twelve month images that starts rj_list.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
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
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class rj_list_all extends Activity implements OnClickListener {

	String rj_psd;
	String rj_skin;
	String rj_month;
	String rj_year;
	String rj_weather;
	ImageView new_riji = null;
	ImageView rj_all = null;
	TextView  riji_month = null;
	ListView rjbListView;
	private DBHelper mDBHelper = null;
    ArrayList<HashMap<String, Object>> myArrayList;
	/**
	 * Set by onContextItemSelected and read later by del, once the delete is confirmed. It is an
	 * index into myArrayList as last built by ViewRecords.
	 */
	int position ;
	private Dialog builder;
    /**
     * Only indices 1 to 12 are ever written, by createGridView_yuefen. Any slot whose lookup
     * failed stays 0.
     */
    private int[] imageIds = new int[90];
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent=getIntent();
		rj_psd=intent.getStringExtra("rj_psd");
		rj_skin=intent.getStringExtra("rj_skin");
		
		// rj_skin must be present, since equals is called on it. Values "2" to "6" pick a themed
		// layout ("3" gives rjmonth1, "2" gives rjmonth2), and any other value falls back to
		// rjmonth.
		if (rj_skin.equals("2"))
			setContentView(R.layout.rjmonth2);
		else if (rj_skin.equals("3"))
			setContentView(R.layout.rjmonth1);
		else if (rj_skin.equals("4"))
			setContentView(R.layout.rjmonth3);
		else if (rj_skin.equals("5"))
			setContentView(R.layout.rjmonth4);
		else if (rj_skin.equals("6"))
			setContentView(R.layout.rjmonth5);
		else
			setContentView(R.layout.rjmonth);
		rj_month=intent.getStringExtra("rj_month");
		// The month extra must begin with a four-digit year and be at least four characters long,
		// or substring throws. For example, "201305" gives "2013".
		rj_year=rj_month.substring(0, 4);
		
		riji_month=(TextView)findViewById(R.id.riji_month);
		riji_month.setText("       "+rj_year+"年日记");
		
		new_riji=(ImageView)findViewById(R.id.new_riji);
		rj_all=(ImageView)findViewById(R.id.rj_all);
		rj_all.setImageResource(R.drawable.bookshelf_icon);
	    new_riji.setOnClickListener(this);
	    rj_all.setOnClickListener(this);
	    // createDB must run first because ViewRecords queries through mDBHelper.
	    createDB();
	    ViewRecords();
	}

	@Override
	public void onClick(View v) {
		if (v == new_riji) {
			Intent intent=new Intent();
			intent.putExtra("rj_psd", rj_psd);
			intent.putExtra("rj_skin", rj_skin);
			// getCurrentDate returns eight digits, yyyyMMdd. Its first six go out as the month and
			// digits 6 to 7 as the day.
			intent.putExtra("rj_month",getCurrentDate().substring(0, 6));
			intent.putExtra("rj_day", getCurrentDate().substring(6, 8));
			intent.setClass(rj_list_all.this, rj_addtoday.class);
			startActivity(intent);
		} 
		if (v == rj_all) {
			createyuefenDialog(rj_month.trim().substring(0, 4));
		} 
	}
	
	private void ViewRecords() {
		rjbListView=(ListView)findViewById(R.id.rjbListView);
		registerForContextMenu(rjbListView);
		myArrayList = new ArrayList<HashMap<String, Object>>();
		// Selects the title and weather of rows whose rj_month starts with the year, ordered by
		// rj_day. With year "2013", a row with rj_month "201305" matches.
		Cursor c=mDBHelper.getWritableDatabase().query("ZXC_Diary_DB", new String[] {
				"rj_title","rj_weather"
			},"substr(rj_month,1,4)=?",new String[]{rj_year},null, null, "rj_day ASC");
		
	    if(c.moveToFirst()){	
	    	do {
	    		String rj_title=c.getString(0);
	    		rj_weather=c.getString(1);
	    		// rj_weather holds a drawable name. getIdentifier returns 0 when no drawable has
	    		// that name, which leaves the icon empty.
	    		int idFlag = getResources().getIdentifier(rj_weather, "drawable", getPackageName());
	    		HashMap<String, Object> map = new HashMap<String, Object>();
	    		// The two leading spaces are only for display. del and the edit menu trim them
	    		// off, but the row-click intent passes the title as stored here.
	    		map.put("rj_title", "  "+rj_title);
	    		map.put("ItemImage", idFlag);
	    		myArrayList.add(map);
			}while(c.moveToNext());
	    	c.close();
	    	
	    	SimpleAdapter mySimpleAdapter = new SimpleAdapter(
	    			this,
	    			myArrayList,
	    			R.layout.list_item,
	    			new String[] { "rj_title", "ItemImage"}, 
	    			new int[] { R.id.itemTitle, R.id.rstimg});
	    	// Handles only Bitmap data. The map stores an Integer resource id, so this returns
	    	// false and SimpleAdapter's default binding sets the image resource.
	    	mySimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				public boolean setViewValue(View view, Object data, String textRepresentation) {
				    if( (view instanceof ImageView) & (data instanceof Bitmap) ) {
				       ImageView iv = (ImageView) view;
				       iv.setAdjustViewBounds(true);
				       iv.setMaxHeight(96);
				       iv.setMaxWidth(96);
				       iv.setImageBitmap((Bitmap) data);
				       return true;
				    }
				    else return false;
				}
			});  
	    	
	    	rjbListView.setAdapter(mySimpleAdapter);
	    	rjbListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // The tapped row's title, still padded, is sent to rj_day as its rj_month
	                // extra.
	                HashMap<String, Object> item=(HashMap<String, Object>) rjbListView.getItemAtPosition(position);
	                String rj_selet_month=(String) item.get("rj_title"); 
	                Intent intent=new Intent();
					intent.putExtra("rj_month", rj_selet_month);
					intent.putExtra("rj_psd", rj_psd);
					intent.putExtra("rj_skin", rj_skin);
					intent.setClass(rj_list_all.this, rj_day.class);
					startActivity(intent);
			     
				}});  
	    } else {
	    	// no entries for this year: release the cursor and clear any stale list
	    	c.close();
	    	rjbListView.setAdapter(null);
	    }
	  }

	private void createDB() {
		// Closes the previous helper first, since onCreate and onResume both call this method and
		// each call builds a new helper.
		if (mDBHelper != null) mDBHelper.close();
		String DBNAME = Environment.getExternalStorageDirectory()
				+ "/ZXC/ZXC_Diary/db/ZXC_Diary_DB.db";
		String DBNAME1 = Environment.getExternalStorageDirectory()
				+ "/ZXC/ZXC_Diary/db/ZXC_Diary.db";
		// Password "98" selects ZXC_Diary_DB.db, and any other value selects ZXC_Diary.db. Both
		// live in the same external-storage folder.
		if (rj_psd.equals("98"))
			mDBHelper = new DBHelper(this, DBNAME, null, 1);
		else
			mDBHelper = new DBHelper(this, DBNAME1, null, 1);
		assert (mDBHelper != null);
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("ZXC Diary");
		// Item ids 1 and 2 match the cases handled in onContextItemSelected.
		menu.add(0, 1, 0, "编辑日记");
		menu.add(0, 2, 0, "删除日记");
	}
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
        // Stored in the field so del can find the row after the confirmation dialog returns.
        position = menuInfo.position;
         switch (item.getItemId()) {
         	case 1:
         		Intent intent=new Intent();
 				intent.putExtra("rj_psd", rj_psd);
 				intent.putExtra("rj_skin", rj_skin);
 				intent.putExtra("rj_month", myArrayList.get(position).get("rj_title").toString());
 				intent.setClass(rj_list_all.this, rj_bianji.class);
 				startActivity(intent);
         		break;
         	case 2:
         		// Calling onCreateDialog directly builds and shows a new AlertDialog on every
         		// delete request. The returned Dialog is not used.
         		onCreateDialog(1);
         		break;
         	default:
         		return super.onContextItemSelected(item);
         	}
         return true;
	}
	
	protected void onResume() {
		createDB();
		// onResume also follows onCreate, so on first start the database is opened and the list
		// filled twice.
		ViewRecords();
		super.onResume();
	}
	
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1: 
				new AlertDialog.Builder(this).setTitle("ZXC Diary").setMessage(
					"确定要删除日记？").setPositiveButton("是",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
							del();
						}}).setNegativeButton("否",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}}).show();
				break;
		} 
		return super.onCreateDialog(id);
	}
	
	public void del(){
		// The row is looked up through the saved position and deleted by its trimmed title. The
		// list is then rebuilt so the removed entry disappears.
		mDBHelper.del_msg(myArrayList.get(position).get("rj_title").toString().trim());
		Toast.makeText(this,myArrayList.get(position).get("rj_title").toString().trim()+" 日记删除成功" , Toast.LENGTH_LONG).show();
		ViewRecords();
	}
	
	private String getCurrentDate() {
		String createtime = "1982-01-29 03:12:00";
		// yyyyMMdd yields eight digits: four for the year, then two each for month and day, which
		// onClick slices apart.
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date(System.currentTimeMillis());
		if (dFormat != null && date != null) {
			createtime = dFormat.format(date);
		}
		return createtime;
	}
	
	public void createyuefenDialog(final String year1) {
		builder = new Dialog(this);
		GridView gridView = createGridView_yuefen();
		builder.setContentView(gridView);
		builder.setTitle("选择 " + year1 + "年月份目录");
		builder.show();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				int i;
				String p, x;
				// index is the zero-based grid cell, so cell 0 becomes "01" and cell 11 becomes
				// "12". For year "2013", index 4 gives month "201305". The two branches after the
				// first both keep x unchanged.
				x = "" + (index + 1);
				i = Integer.parseInt(x);
				if (i < 10)
					p = "0" + i;
				else if (i < 100)
					p = x;
				else
					p = x;
				// Closes the month picker before starting rj_list, so the picker is gone when the
				// user returns.
				builder.dismiss();
				Intent intent = new Intent();
				intent.putExtra("rj_psd", rj_psd);
				intent.putExtra("rj_skin", rj_skin);
				intent.putExtra("rj_month", year1 + p);
				intent.setClass(rj_list_all.this,rj_list.class);
				startActivity(intent);
			}
		});
	}
	
	private GridView createGridView_yuefen() {
		GridView view = new GridView(this);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> listItem;
		Field f;
		// Looks up drawables m01 to m09 and m10 to m12 by reflection on R.drawable and stores
		// their ids. A failed lookup is only printed, and that cell keeps id 0.
		for (int i = 1; i < 13; i++) {
			try {
				if (i < 10) {
					f = R.drawable.class.getDeclaredField("m0" + i);
					imageIds[i] = Integer.parseInt(f.get(null).toString());
				} else if (i < 100) {
					f = R.drawable.class.getDeclaredField("m" + i);
					imageIds[i] = Integer.parseInt(f.get(null).toString());
				} else {
					f = R.drawable.class.getDeclaredField("m" + i);
					imageIds[i] = Integer.parseInt(f.get(null).toString());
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
			listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,R.layout.face_cell, new String[] { "image" },
				new int[] { R.id.imageface });
		view.setAdapter(simpleAdapter);
		// Three columns lay the twelve month images out as four rows.
		view.setNumColumns(3);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}
}
