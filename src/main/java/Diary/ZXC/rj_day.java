/*
 * Shows one diary entry read-only. onCreate picks a layout from the rj_skin extra, opens one of
 * two database files chosen by rj_psd, and loads the first row whose rj_title equals the rj_month
 * extra. The stored text goes through an HTML pass, then its link spans are swapped for MyURLSpan,
 * then emoticon codes go to ExpressionUtil, and "tp" and "yy" markers become image spans through
 * getSreachString. Tapping a link that starts with "rec" plays a recording through the static ctx
 * and mPlayer, so onCreate must set ctx before any tap. The edit icon hands the same extras to
 * rj_bianji and closes this screen.
 */
package Diary.ZXC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class rj_day extends Activity implements View.OnClickListener
{
	/**
	 * Columns of the loaded row. They all stay null when no row matches, which onCreate checks
	 * through rj_title_db.
	 */
	String rj_year_db,rj_month_db,rj_weather_db,rj_title_db,rj_msg_db,rj_skin;
	String rj_day_db;
	TextView rjday_rq=null;
	TextView rjday_nr=null;
	ImageView rjday_tianqi=null;
	ImageView rjday_bianji=null;
	/**
	 * Static so the static MyURLSpan can reach it. It holds the most recently created rj_day.
	 */
	static Context ctx=null;//播放录音专用
	String rj_month,rj_psd;
	private DBHelper mDBHelper = null;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//实现全屏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent=this.getIntent();
		rj_psd=intent.getStringExtra("rj_psd");
		rj_skin=intent.getStringExtra("rj_skin");
		// Skins "2" to "6" all share layout rjday2; any other value gets rjday.
		if(rj_skin.equals("2"))
			{
			setContentView(R.layout.rjday2);
			}
		else if(rj_skin.equals("3"))
			{
			setContentView(R.layout.rjday2);
			}
		else if(rj_skin.equals("4"))
			{
				setContentView(R.layout.rjday2);
			}
		else if(rj_skin.equals("5"))
			{
					setContentView(R.layout.rjday2);
			}
		else if(rj_skin.equals("6"))
			{
			setContentView(R.layout.rjday2);
			}
		else
			{
			setContentView(R.layout.rjday);
			}
		// Spaces are stripped because rj_list prefixes each title with two spaces before passing
		// it, while the query compares against the stored rj_title.
		rj_month=intent.getStringExtra("rj_month").replaceAll(" ", "");
		rjday_rq=(TextView) findViewById(R.id.rjday_rq);
		rjday_nr=(TextView) findViewById(R.id.rjday_nr);
		rjday_tianqi=(ImageView) findViewById(R.id.rjday_tianqi);
		rjday_bianji=(ImageView) findViewById(R.id.rjday_bianji);
		ctx=this;//播放录音专用
		rjday_bianji.setOnClickListener(this);
		// Must run before the query, since it is what sets mDBHelper.
		createDB();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // If several rows share the title, only the first one returned is used.
        Cursor c = db.query("ZXC_Diary_DB", 
        		new String[]{"rj_year","rj_month","rj_weather","rj_title","rj_msg","rj_day","rj_flag"},
        		"rj_title=?", new String[]{rj_month}, null, null, null);
        if (c.moveToFirst()) {
        	rj_year_db = c.getString(0);
        	rj_month_db=c.getString(1);	
        	rj_weather_db=c.getString(2);
        	rj_title_db=c.getString(3);
        	rj_msg_db=c.getString(4);
        	rj_day_db=c.getString(5);
        	}
        c.close();
        // An entry that is no longer there (deleted or renamed) has nothing to show.
        if (rj_title_db == null) {
        	finish();
        	return;
        	}
        // The icon is the drawable named "s" plus the stored weather code. For example, "w00",
        // which rj_import stores, looks up sw00.
        int idFlag=this.getResources().getIdentifier("s"+rj_weather_db,"drawable",this.getPackageName());
		Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),idFlag);
		rjday_tianqi.setImageBitmap(bitmap1);
		// The date line shows the spaceless title and, below it, the weekday that getWeek derives
		// from rj_day_db as yyyyMMdd.
		rjday_rq.setText("   "+rj_month+"\n"+"   "+getWeek(rj_day_db));
		rjday_nr.setMovementMethod(ScrollingMovementMethod.getInstance());
		String s = rj_msg_db;
		// Turning newlines into <br> and spaces into &nbsp; keeps the entry's line breaks and runs
		// of spaces, which HTML parsing would otherwise collapse.
		s = s.replaceAll("\n", "<br>");
		s = s.replaceAll(" ", "&nbsp;");
		// Anchor tags stored as "ahref" get their space back. This runs after the &nbsp; pass so
		// the inserted spaces are not escaped.
		Spannable sp1=(Spannable) Html.fromHtml(s.replaceAll("ahref", "a  href"));
		rjday_nr.setText(sp1);
		// LinkMovementMethod replaces the scrolling method set above. It still scrolls, and it
		// also forwards taps to ClickableSpans such as MyURLSpan.
		rjday_nr.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = rjday_nr.getText();
		if (text instanceof Spannable) {
		    int end = text.length();
		    Spannable sp = (Spannable) rjday_nr.getText();
		    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
		    // The text is copied and every span cleared, so styling from the HTML pass is dropped.
		    // Only the link ranges get spans back, as MyURLSpan over the same start and end.
		    SpannableStringBuilder style = new SpannableStringBuilder(text);
		    style.clearSpans();//should clear old spans
		    for (URLSpan url : urls) {
		    	MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
		        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }
		    // 正则表达式比配字符串里是否含有表情
		    String zhengze = "z0[0-9]{2}|z10[0-7]|w0[0-9]{2}|w10[0-7]";
		    SpannableString spannableString = ExpressionUtil.getExpressionString1(this,style,zhengze);
		    String zhengze1 = "tp";
		    // Pictures are handled before sounds. Each call returns a new SpannableString copied
		    // from the previous one, so spans already set carry over.
		    spannableString = getSreachString(this,spannableString,zhengze1,R.drawable.tupian);
		    String zhengze2 = "yy";
		    spannableString = getSreachString(this,spannableString,zhengze2,R.drawable.sound);
		    rjday_nr.setText(spannableString);
		}
	}
	
	/**
	 * Ignores ordinary URLs and acts only on ones starting with "rec", which are taken as file
	 * names under ZXC/ZXC_Diary/rec on external storage.
	 */
	private static class MyURLSpan extends ClickableSpan {

	    private String mUrl;

	    MyURLSpan(String url) {
	        mUrl = url;
	    }

	    @Override
	    public void onClick(View widget) {
	    	if(mUrl.startsWith("rec"))
	    	{
	    		String filename1=Environment.getExternalStorageDirectory()+"/ZXC/ZXC_Diary/rec/"+mUrl;
	    		// A new player is made on every tap. It replaces the static mPlayer reference to
	    		// any earlier one.
	    		mPlayer = new MusicPlayer(ctx);
	    		File recAudioFile = new File(filename1); 
	    		mPlayer.playMicFile(recAudioFile); 
	    	}
	        
	    }
	}
	
	private static MusicPlayer mPlayer;
	
	/**
	 * Returns the Chinese weekday name for a yyyyMMdd string. If parsing throws, the trace is
	 * printed and c keeps the current time, so today's weekday is returned instead. DAY_OF_WEEK is
	 * always 1 to 7, so the result is never empty.
	 */
	private String getWeek(String pTime) { 
		   String Week = ""; 
		    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd"); 
		    Calendar c = Calendar.getInstance(); 
		    try { 
		     c.setTime(format.parse(pTime)); 
		    } catch (Exception e) { 
		     e.printStackTrace(); 
		    } 
		    if (c.get(Calendar.DAY_OF_WEEK) == 1) { 
		     Week += "星期日"; 
		    } 
		    if (c.get(Calendar.DAY_OF_WEEK) == 2) { 
		     Week += "星期一"; 
		    } 
		    if (c.get(Calendar.DAY_OF_WEEK) == 3) { 
		     Week += "星期二"; 
		    } 
		    if (c.get(Calendar.DAY_OF_WEEK) == 4) { 
		     Week += "星期三"; 
		    } 
		    if (c.get(Calendar.DAY_OF_WEEK) == 5) { 
		     Week += "星期四"; 
		    } 
		    if (c.get(Calendar.DAY_OF_WEEK) == 6) { 
		     Week += "星期五"; 
		    } 
		    if (c.get(Calendar.DAY_OF_WEEK) == 7) { 
		     Week += "星期六"; 
		    } 
		    return Week; 
	 }
	
	/**
	 * Opens one of two database files under ZXC/ZXC_Diary/db on external storage: ZXC_Diary_DB.db
	 * when rj_psd is "98", ZXC_Diary.db otherwise. rj_psd must already be read from the intent.
	 */
	private void createDB() {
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
	
	/**
	 * Copies str and marks matches of zhengze case-insensitively, so "TP" or "Yy" count too.
	 * Exactly "yy" goes to searching1; any other pattern goes to searching with its picture-file
	 * rule. Any exception ends the scan, and the spans set so far are kept.
	 */
	public static SpannableString getSreachString(Context context,Spannable str,
            String zhengze,int resId) { 
	SpannableString spannableString = new SpannableString(str);  
    Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);// 通过传入的正则表达式来生成一个pattern  

    try 
    {  
    		if(zhengze.equals("yy"))
    			{
    					searching1(context, spannableString, sinaPatten, 0,resId);//yy
    			}
			else
    			{
    					searching(context, spannableString, sinaPatten, 0,resId);//tp
    			}
    } 
    catch (Exception e) 
    {  
    }  

    return spannableString;  
}

/**
 * Each pass takes the first match at or after start. It loads the picture named by the 16
 * characters after "tp", from ZXC/ZXC_Diary/pic/pic_ plus that name, and covers all 18 characters
 * with it. It then recurses from the span's end and breaks, so each marker is handled once. A "tp"
 * inside an earlier 18-character run is skipped by the start check.
 */
public static void searching(Context context, SpannableString spannableString,
            Pattern patten, int start,int resId) throws SecurityException,
            NoSuchFieldException, NumberFormatException,
            IllegalArgumentException, IllegalAccessException 
    {
    Matcher matcher = patten.matcher(spannableString);
    while (matcher.find()) 
    {
            // 判断是否在指定范围内，如果不是则跳过  
            if (matcher.start() < start)
            {  
                    continue;  
            }  

            if (resId != 0)
            {
            		// If fewer than 18 characters remain, subSequence throws and the caller's catch
            		// stops the scan. A "tp" inside a word, or a picture that is gone, decodes to
            		// null and stays as plain text; the scan goes on to later markers.
            		int end=matcher.start()+18;
            		String pic_path=spannableString.subSequence(matcher.start()+2, end).toString();
            		String ps_path=Environment.getExternalStorageDirectory()+"/ZXC/ZXC_Diary/pic/"+"pic_"+pic_path; 
            		Bitmap bitmap = BitmapFactory.decodeFile(ps_path);	
            		if (bitmap == null) continue;
            		bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
            		ImageSpan imageSpan = new ImageSpan(bitmap);
                    spannableString.setSpan(imageSpan, matcher.start(),end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
                    if (end < spannableString.length()) 
                    {  
                            // 如果整个字符串还未验证完，则继续。。  
                            searching(context, spannableString, patten, end,resId);  
                    }  
                    break;  
            }  
    }  
}


/**
 * Same scan as searching, but each match gets the fixed icon resId over just its two characters,
 * with no file lookup.
 */
public static void searching1(Context context, SpannableString spannableString,
        Pattern patten, int start,int resId) throws SecurityException,
        NoSuchFieldException, NumberFormatException,
        IllegalArgumentException, IllegalAccessException 
{
Matcher matcher = patten.matcher(spannableString);
while (matcher.find()) 
{
        // 判断是否在指定范围内，如果不是则跳过  
        if (matcher.start() < start)
        {  
                continue;  
        }  

        if (resId != 0)
        {
        		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);	
        		bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
        		ImageSpan imageSpan = new ImageSpan(bitmap);
        		int end =matcher.start()+2; 
                spannableString.setSpan(imageSpan, matcher.start(),end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
                if (end < spannableString.length()) 
                {  
                        // 如果整个字符串还未验证完，则继续。。  
                        searching1(context, spannableString, patten, end,resId);  
                }  
                break;  
        }  
}  
}	


@Override
public void onClick(View v) {
	// finish() removes this screen, so backing out of the editor does not return to the unedited
	// view.
	if(v==rjday_bianji)
	{
	Intent intent=new Intent();
	intent.putExtra("rj_psd",rj_psd);
	intent.putExtra("rj_skin",rj_skin);
	intent.putExtra("rj_month",rj_month);
	intent.setClass(this,rj_bianji.class);
	startActivity(intent);
	finish();
	}
}

	  
}
