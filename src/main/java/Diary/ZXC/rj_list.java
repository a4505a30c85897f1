/*
 * Lists the diary entries of one month, given as the rj_month extra, ordered by rj_day ascending,
 * each with its weather icon. Tapping a row opens rj_day, and the add icon opens rj_add. The other
 * icon switches to rj_list_all and closes this screen. A long press offers edit through rj_bianji,
 * or delete after a confirm dialog. onResume reopens the database and rebuilds the list, so
 * changes made in those screens show on return; myArrayList and position tie a context-menu choice
 * to its row.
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
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class rj_list extends Activity implements View.OnClickListener
{
	String rj_month,rj_weather,rj_psd,rj_skin;
	ImageView new_riji=null;
	ImageView rj_all=null;
	ListView rjbListView;
	ArrayList<HashMap<String, Object>> myArrayList;
	TextView riji_month=null;
	/**
	 * Row index of the last context-menu selection, read later by del() once the dialog is
	 * confirmed.
	 */
	int position;
	private DBHelper mDBHelper = null;
	@Override 
	    public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
			 //实现全屏
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		     Intent intent=this.getIntent();
		     rj_psd=intent.getStringExtra("rj_psd");
		     rj_skin=intent.getStringExtra("rj_skin");
			if(rj_skin.equals("2"))
			{
			setContentView(R.layout.rjmonth2);
			}
			else if(rj_skin.equals("3"))
			{
			setContentView(R.layout.rjmonth1);
			}
			else if(rj_skin.equals("4"))
			{
			setContentView(R.layout.rjmonth3);
			}
			else if(rj_skin.equals("5"))
			{
			setContentView(R.layout.rjmonth4);
			}
			else if(rj_skin.equals("6"))
			{
			setContentView(R.layout.rjmonth5);
			}
			else
			{
			setContentView(R.layout.rjmonth);
			}
		     rj_month=intent.getStringExtra("rj_month");
		     riji_month=(TextView) findViewById(R.id.riji_month);
		     riji_month.setText("              "+rj_month);
		     new_riji=(ImageView)findViewById(R.id.new_riji);
		     rj_all=(ImageView)findViewById(R.id.rj_all);
		     new_riji.setOnClickListener(this);
		     rj_all.setOnClickListener(this);
		     createDB();
		    ViewRecords();
	    }  

	@Override
	public void onClick(View v) {
		if(v==new_riji)
		{
	    Intent intent=new Intent();
	    intent.putExtra("rj_psd",rj_psd);
	    intent.putExtra("rj_skin",rj_skin);
	    intent.putExtra("rj_month",rj_month);
		// This screen is not finished, so returning runs onResume and shows the new entry.
		intent.setClass(this,rj_add.class);
    	startActivity(intent);
		}
		if(v==rj_all)
		{
			Intent intent=new Intent();
			intent.putExtra("rj_psd",rj_psd);
			 intent.putExtra("rj_skin",rj_skin);
			intent.putExtra("rj_month",rj_month);
			intent.setClass(this,rj_list_all.class);
	    	startActivity(intent);
	    	finish();
		}
	}
	
	/**
	 * Rebuilds the list from the database on each call. When the month has no rows, the list is
	 * left empty.
	 */
	private void ViewRecords()
	{ 
		rjbListView=(ListView)findViewById(R.id.rjbListView);
		registerForContextMenu(rjbListView);
		rjbListView.setAdapter(null);
		myArrayList = new ArrayList<HashMap<String, Object>>();
		 SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor c = db.query("ZXC_Diary_DB", 
        		new String[]{"rj_title","rj_weather"}, 
        		"rj_month=?", new String[]{rj_month}, null, null, "rj_day ASC");
        if (c.moveToFirst()) {
        	   do{
        		String rj_title = c.getString(0);
        		rj_weather= c.getString(1);
        		// Unlike rj_day, the stored weather code names the drawable directly, so "w00"
        		// looks up w00. Each title gets two leading spaces for display, which rj_day and
        		// del() strip again.
        		int idFlag=this.getResources().getIdentifier(rj_weather,"drawable",this.getPackageName());
        		HashMap<String, Object> map = new HashMap<String, Object>();
	    			map.put("rj_title", "  "+rj_title); 
	    			map.put("ItemImage", idFlag);
	    			myArrayList.add(map);
        	   }while (c.moveToNext());
        	SimpleAdapter mySimpleAdapter = new SimpleAdapter(this,  
                myArrayList,
                R.layout.list_item,				//布局文件里必须有两个控件
                new String[] {"rj_title", "ItemImage"}, 	//数据HashMap的关键字  
                new int[] {R.id.itemTitle, R.id.rstimg});  	//两个控件ID   
       
        // ItemImage holds an int resource id, not a Bitmap, so this binder returns false for it.
        // SimpleAdapter then falls back to its own binding, which sets the image from the id.
        mySimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
	                ImageView iv = (ImageView) view;
	                iv.setAdjustViewBounds(true);
                    iv.setMaxHeight(96);
                    iv.setMaxWidth(96);
	                iv.setImageBitmap((Bitmap) data);
	                return true;
	            }
	            return false;
			}
		});
       rjbListView.setAdapter(mySimpleAdapter);
       rjbListView.setOnItemClickListener(new AdapterView.OnItemClickListener()	//为ListView的子项定义点击事件
       											{
       		public void onItemClick(AdapterView<?> adapterView, View view,  
              int index,long id) {
            	   // The title sent on is the padded one from the map; rj_day removes the spaces
            	   // before querying.
            	   String title=(String) (((HashMap<String, Object>)(rjbListView.getItemAtPosition(index))).get("rj_title")); 
		   	       Intent intent=new Intent();
		   		   intent.putExtra("rj_month",title);
		   		   intent.putExtra("rj_psd",rj_psd);
		   		   intent.putExtra("rj_skin",rj_skin);
		   		   intent.setClass(rj_list.this,rj_day.class);
		   		   startActivity(intent);
          }  
        });
       }
       c.close();
	}
	
	private void createDB() {
		// Closing the previous helper matters because onResume calls this again on every return.
		if (mDBHelper != null) mDBHelper.close();
		String DBNAME=Environment.getExternalStorageDirectory()+"/ZXC/ZXC_Diary/db/ZXC_Diary_DB.db";		
		String DBNAME1=Environment.getExternalStorageDirectory()+"/ZXC/ZXC_Diary/db/ZXC_Diary.db";		
		 if (rj_psd.equals("98"))
		 {
		 mDBHelper = new DBHelper(this, DBNAME, null, 1);
		 }
		 else
		 {
		 mDBHelper = new DBHelper(this, DBNAME1, null, 1);
		 }
		assert (mDBHelper != null);
	}
	
	@Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	        menu.setHeaderTitle("ZXC Diary");
	        menu.add(0, 1, 0, "编辑日记");
	        menu.add(0, 2, 0, "删除日记");
	    }
	 
	 @Override
	    public boolean onContextItemSelected(MenuItem item) {
		 AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		 // Saved so that del(), run later from the dialog's button, knows which row to remove.
		 position = menuInfo.position;
	        switch (item.getItemId()) {

	            case 1:
	            {
	            Intent intent=new Intent();
	            intent.putExtra("rj_psd",rj_psd);
	            intent.putExtra("rj_skin",rj_skin);
	      	    // The padded title is passed to rj_bianji as rj_month.
	      	    intent.putExtra("rj_month",myArrayList.get(position).get("rj_title").toString());
	      	    intent.setClass(this,rj_bianji.class);
	  		    startActivity(intent);
	                break;
	            }
	            case 2:
	            {
	            	// Calling onCreateDialog directly builds and shows a fresh dialog each time,
	            	// rather than the cached one showDialog would manage.
	            	onCreateDialog(1);
	            	break;
	            }
	            default:
	                return super.onContextItemSelected(item);
	        }
			return true;
	    }
	 
	 protected void onResume() {
		 // Runs after onCreate and on every return, so the list reflects additions, edits and
		 // deletions made elsewhere.
		 createDB();						
			ViewRecords();
		super.onResume();
	}
	 
	@Override
		protected Dialog onCreateDialog(int id) {
		    switch (id) 
		      {
		        case 1:
		        	new AlertDialog.Builder(this)
		        .setTitle("ZXC Diary")
		        .setMessage("确定要删除日记？")
		        .setPositiveButton("是",
		                new android.content.DialogInterface.OnClickListener() {

		                    public void onClick(DialogInterface dialog, int which) {
 		                    	del();		
		                    }
		                })
		        .setNegativeButton("否",
		                new android.content.DialogInterface.OnClickListener() {

		                    public void onClick(DialogInterface dialog, int which) {
		                    }
		                }).show();
		          break;
		      }
		    return super.onCreateDialog(id);
		}
	
	public void del()
	{
	   	// The display padding is trimmed off before the title goes to del_msg. The list is then
	   	// rebuilt from the database.
	   	mDBHelper.del_msg(myArrayList.get(position).get("rj_title").toString().trim());
		Toast.makeText(rj_list.this, myArrayList.get(position).get("rj_title").toString().trim()+" 日记删除成功",
				Toast.LENGTH_LONG).show(); 
	ViewRecords();
	}
	 

	 
	 
}
