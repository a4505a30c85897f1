/*
 * Hosts a drawing screen: a MyPaintView canvas, a brush button that toggles a panel of seven
 * colour swatches, a clear button and a finish button. Each swatch sets the canvas colour, shows
 * the matching icon on the brush button and hides the panel, keeping colorPanelShown in step with
 * the panel's visibility. Finishing saves the drawing under a time-stamped name and returns a
 * matching tag to the calling activity as its result.
 */
package Diary.ZXC;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaintActivity extends Activity {
	
	MyPaintView paintView;
	TextView clearBtn,finishBtn,huabiBtn;
	RelativeLayout buttonsx0,buttonsx1,buttonsx2,buttonsx3,buttonsx4,buttonsx5,buttonsx6;
	ImageView sx0,sx1,sx2,sx3,sx4,sx5,sx6;
	LinearLayout color123;
	/**
	 * Mirrors whether color123 is visible. The brush button reads it to decide whether to show or
	 * hide the panel, so every handler that changes the panel's visibility also updates this flag.
	 */
	boolean colorPanelShown = false;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paint);
        
        paintView = (MyPaintView)findViewById(R.id.view_paint);
        // mcolor is assigned before initialize() is called, the same order every swatch handler
        // uses. The starting colour matches the blue swatch, the first one in the panel.
        paintView.mcolor=getResources().getColor(R.color.deepskyblue);
        paintView.initialize();
        clearBtn =(TextView)findViewById(R.id.btn_clear);
        finishBtn =(TextView)findViewById(R.id.btn_wc);
        huabiBtn =(TextView)findViewById(R.id.btn_huabi);
        buttonsx0 =(RelativeLayout)findViewById(R.id.buttonsx0);
        buttonsx1 =(RelativeLayout)findViewById(R.id.buttonsx1);
        buttonsx2 =(RelativeLayout)findViewById(R.id.buttonsx2);
        buttonsx3 =(RelativeLayout)findViewById(R.id.buttonsx3);
        buttonsx4 =(RelativeLayout)findViewById(R.id.buttonsx4);
        buttonsx5 =(RelativeLayout)findViewById(R.id.buttonsx5);
        buttonsx6 =(RelativeLayout)findViewById(R.id.buttonsx6);
        color123 = (LinearLayout) findViewById(R.id.color123);
        sx0 =(ImageView)findViewById(R.id.sx0);
        sx1 =(ImageView)findViewById(R.id.sx1);
        sx2 =(ImageView)findViewById(R.id.sx2);
        sx3 =(ImageView)findViewById(R.id.sx3);
        sx4 =(ImageView)findViewById(R.id.sx4);
        sx5 =(ImageView)findViewById(R.id.sx5);
        sx6 =(ImageView)findViewById(R.id.sx6);
        
        
        // The panel starts hidden, which matches the initial false value of colorPanelShown.
        color123.setVisibility(View.INVISIBLE);
        
        // The seven swatch handlers differ only in the icon and colour resource they use:
        // buttonsx0 blue, buttonsx1 red, buttonsx2 orange, buttonsx3 yellow, buttonsx4 green,
        // buttonsx5 purple, buttonsx6 black. Each one closes the panel and clears the flag, so the
        // next brush tap opens the panel again.
        buttonsx0.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		Drawable drawable= getResources().getDrawable(R.drawable.sx_ys_blue);
        		// setCompoundDrawables draws the drawable with whatever bounds it already has, so
        		// the bounds are set to the drawable's minimum size first. Without this step the
        		// icon would not appear beside the brush button text.
        		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        		huabiBtn.setCompoundDrawables(drawable, null, null, null);

        		color123.setVisibility(View.INVISIBLE);
        		
        		paintView.mcolor=getResources().getColor(R.color.deepskyblue);
                paintView.initialize();
                colorPanelShown = false;
        	}
        });
        
        buttonsx1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Drawable drawable= getResources().getDrawable(R.drawable.sx_ys_red);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        		huabiBtn.setCompoundDrawables(drawable, null, null, null);

        		color123.setVisibility(View.INVISIBLE);
				
				paintView.mcolor=getResources().getColor(R.color.red);
                paintView.initialize();
                colorPanelShown = false;
				
			}
		});
        
        buttonsx2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Drawable drawable= getResources().getDrawable(R.drawable.sx_ys_orange);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        		huabiBtn.setCompoundDrawables(drawable, null, null, null);
        		
        		color123.setVisibility(View.INVISIBLE);
				
				paintView.mcolor=getResources().getColor(R.color.orange);
                paintView.initialize();
                colorPanelShown = false;
			}
		});
        
        buttonsx3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Drawable drawable= getResources().getDrawable(R.drawable.sx_ys_yellow);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        		huabiBtn.setCompoundDrawables(drawable, null, null, null);
        		
        		color123.setVisibility(View.INVISIBLE);
				
				paintView.mcolor=getResources().getColor(R.color.yellow);
                paintView.initialize();
                colorPanelShown = false;
			}
		});
        
        buttonsx4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Drawable drawable= getResources().getDrawable(R.drawable.sx_ys_green);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        		huabiBtn.setCompoundDrawables(drawable, null, null, null);
        		
        		color123.setVisibility(View.INVISIBLE);
				
				paintView.mcolor=getResources().getColor(R.color.green);
                paintView.initialize();
                colorPanelShown = false;
			}
		});
        
        buttonsx5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Drawable drawable= getResources().getDrawable(R.drawable.sx_ys_purple);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        		huabiBtn.setCompoundDrawables(drawable, null, null, null);
        		
        		color123.setVisibility(View.INVISIBLE);
				
				paintView.mcolor=getResources().getColor(R.color.purple);
                paintView.initialize();
                colorPanelShown = false;
			}
		});
        
        buttonsx6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Drawable drawable= getResources().getDrawable(R.drawable.sx_ys_black);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        		huabiBtn.setCompoundDrawables(drawable, null, null, null);
        		
        		color123.setVisibility(View.INVISIBLE);
				
				paintView.mcolor=getResources().getColor(R.color.black);
                paintView.initialize();
                colorPanelShown = false;
			}
		});
        
        huabiBtn.setOnClickListener(new OnClickListener() {
  		  public void onClick(View v) {
  		    // Toggles the panel: one tap shows it and the next hides it. Choosing a swatch also
  		    // hides the panel and resets the flag, so this toggle stays in step with what is on
  		    // screen.
  		    if(colorPanelShown==false){
  		    	
  		    	color123.setVisibility(View.VISIBLE);
  	    		colorPanelShown = true;
  		    }else{
  		    	
  		    	color123.setVisibility(View.INVISIBLE);
  	            colorPanelShown = false;
  		    }
  			
          }
        });
        
        finishBtn.setOnClickListener(new OnClickListener() {
  		  public void onClick(View v) {
  			  // The pattern yields sixteen digits: four for the year, then two each for month,
  			  // day, hour, minute and second, and then the day of the month a second time at the
  			  // end.
  			  SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssdd");   
  		  	  Date curDate = new Date(System.currentTimeMillis());
  		  	  // Both names are built from the same curDate, so the saved name and the returned tag
  		  	  // carry identical digits. save() gets pic_ plus the digits, and the caller gets tp
  		  	  // plus the digits plus a newline.
  		  	  String pic_time = "pic_" + formatter.format(curDate);
  		  	  String pic_time1 = "tp" + formatter.format(curDate) + "\n";
  		  	  paintView.save(pic_time);
  		  	  Intent intent = new Intent();  
	    	  intent.putExtra("back", pic_time1);  
	    	  // The caller receives result code 102 with the tag under the extra key back, and it
	    	  // must check for that code to pick up the tag.
	    	  PaintActivity.this.setResult(102, intent);
	          finish();  
          }
        });
        
        clearBtn.setOnClickListener(new OnClickListener() {
    		  public void onClick(View v) {
    			  // Wiping the drawing is left to MyPaintView; the chosen colour and the panel
    			  // state are not touched.
    			  paintView.clear();
            }
        });
        
    }

    /**
     * Returns true without adding any items to the menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
