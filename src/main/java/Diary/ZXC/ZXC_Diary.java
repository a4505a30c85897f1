/*
 * Shows a year diary page: a title with the current year, plus and minus buttons that step that
 * year, and a month image. Tapping the month image opens a dialog with a grid of twelve month
 * pictures, and picking one replaces the month image. The year exists only in the title text, and
 * the step buttons parse it back out of that text. Month pictures are found by reflection on the
 * R.drawable fields m01 to m12, and their resource ids are kept in imageIds for use by the grid
 * and the tap handler.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZXC_Diary extends Activity implements OnClickListener {
	String rj_psd,rj_skin;
	ImageView yuefen=null;
	ImageView jia=null;
	ImageView jian=null;
	TextView rjmc=null;
	/**
	 * Holds the month dialog that is currently shown, so the grid's click listener can dismiss it.
	 * Each time the dialog opens, this field is replaced with a new Dialog.
	 */
	private Dialog builder;
	/**
	 * Slot i holds the resource id for month i; createGridView_yuefen fills slots 1 to 12. Slot 0
	 * and the slots after 12 stay 0.
	 */
	private int[] imageIds  = new int[90];
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Intent intent=getIntent();
        rj_psd=intent.getStringExtra("rj_psd");
        rj_skin=intent.getStringExtra("rj_skin");
        
        setContentView(R.layout.rjyearbj2);
        
        yuefen=(ImageView)findViewById(R.id.rjb_tu);
        jia=(ImageView)findViewById(R.id.jia);
        jian=(ImageView)findViewById(R.id.jian);
        rjmc=(TextView)findViewById(R.id.rjmc);
        
        Date dt = new Date();
        // Date.getYear counts from 1900, so 1900 is added to get the calendar year.
        int nian = dt.getYear()+1900;
        // The three leading spaces and the 年日记 suffix form the layout that the plus and minus
        // handlers parse.
        rjmc.setText("   "+nian+"年日记");
        
        yuefen.setOnClickListener(this);
        jia.setOnClickListener(this);
        jian.setOnClickListener(this);
        
	}
	
	public void onClick(View v) {
		
		if(v==yuefen){
			createyuefenDialog();
		}
		
		if(v==jia){
			// trim drops the leading spaces, so the first four characters are the year digits.
			// This assumes a four-digit year: with three digits, substring would include 年 and
			// parseInt would throw NumberFormatException.
			String year = rjmc.getText().toString().trim();
			String year1 = year.substring(0,4);
			int num = Integer.parseInt(year1);
			num++;
			rjmc.setText("   "+num+"年日记");
		}
		
		// Works like the plus handler but steps the year down by one.
		if(v==jian){
			String year = rjmc.getText().toString().trim();
			String year1 = year.substring(0,4);
			int num = Integer.parseInt(year1);
			num--;
			rjmc.setText("   "+num+"年日记");
		}
	}
	
	private void createyuefenDialog(){
		builder = new Dialog(this);
		GridView gridView = createGridView_yuefen();
		builder.setContentView(gridView);
		builder.setTitle("ZXC Diary 月份目录");
		builder.show();
		
		gridView.setOnItemClickListener(new OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// position runs from 0 to 11, and taking it modulo 90 leaves it unchanged. Adding 1
			// then maps cell n onto imageIds[n+1]; for example, the fifth cell (position 4) loads
			// imageIds[5], the m05 picture.
			Bitmap bitmap=BitmapFactory.decodeResource(getResources(), imageIds[position%imageIds.length+1]);
			yuefen.setImageBitmap(bitmap);
			builder.dismiss();
		   }
		});
	}
	
	private GridView createGridView_yuefen() {
		GridView view = new GridView(this);			
		List<Map<String,Object>> listItems = new ArrayList<Map<String,Object>>();
		// The field name is zero-padded for months 1 to 9 (m01 to m09), and the plain number is
		// used from 10 on (m10 to m12).
		for (int i = 1; i < 13; i++){				//初始化imageIds为指定图片值（即核心）
			if(i<10){
				try {
					// The static field's value is read, turned into a string and parsed back to
					// the int resource id. If the field is missing or cannot be read, the
					// exception is printed and imageIds[i] keeps 0.
					int imageId=Integer.parseInt(R.drawable.class.getDeclaredField("m0"+i).get(null).toString());
					imageIds[i] = imageId;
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
			}else if(i<100){
				try {
					int imageId=Integer.parseInt(R.drawable.class.getDeclaredField("m"+i).get(null).toString());
					imageIds[i] = imageId;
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
			}else{
				try {
					int imageId=Integer.parseInt(R.drawable.class.getDeclaredField("m"+i).get(null).toString());
					imageIds[i] = imageId;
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
			// Each grid item maps the key image to a resource id. SimpleAdapter binds that value
			// to the ImageView imageface in the face_cell layout.
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(this,
				listItems,R.layout.face_cell,new String[] { "image" },new int[] { R.id.imageface });
		view.setAdapter(simpleAdapter);
		// Three columns lay out the twelve months as four rows.
		view.setNumColumns(3);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
		}
}
