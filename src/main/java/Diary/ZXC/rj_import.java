/*
 * Imports diary entries written as <d>yyyyMMdd</d> followed by that day's text, repeated. The save
 * button runs testParser, which checks every entry and stops with a message at the first bad one.
 * Only if all entries pass does it call testParser1, which parses the same text again and writes
 * each entry through mDBHelper.add_msg. Both passes wrap the input in a root <rj> and step from
 * each <d> tag through its text, its end tag and the following body with explicit next() calls. On
 * success, the edit box is replaced by a list of the imported days and bodies.
 */
package Diary.ZXC;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class rj_import extends Activity implements View.OnClickListener
{

	EditText dr_xml=null;
	ImageView dr_save=null;
	String rj_psd="",rj_skin="0";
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
		if(rj_skin.equals("2"))
			{
			setContentView(R.layout.rjimport2);
			}
		else if(rj_skin.equals("3"))
		{
		setContentView(R.layout.rjimport1);
		}
		else if(rj_skin.equals("4"))
		{
		setContentView(R.layout.rjimport3);
		}
		else if(rj_skin.equals("5"))
		{
		setContentView(R.layout.rjimport4);
		}
		else if(rj_skin.equals("6"))
		{
		setContentView(R.layout.rjimport5);
		}
		else
			{
			setContentView(R.layout.rjimport);
			}
		dr_xml=(EditText) findViewById(R.id.dr_xml);
		dr_save=(ImageView) findViewById(R.id.dr_save);
		createDB();
		dr_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Text that does not parse is refused with a message, as a bad entry is.
		try {
			// An IOException is only printed; no message is shown.
			testParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Toast.makeText(rj_import.this,"导入失败，请检查重新导入", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	

	/**
	 * Same file choice as in rj_day: ZXC_Diary_DB.db for rj_psd "98", ZXC_Diary.db otherwise.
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
	
	private void testParser()  throws org.xmlpull.v1.XmlPullParserException, java.io.IOException
	{
		String xml="";
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();

        // Read inside a root element <rj>: the parser refuses text outside one, and the body text follows </d>.
        xpp.setInput(new StringReader("<rj>"+dr_xml.getText().toString()+"</rj>"));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
         if(eventType == XmlPullParser.START_DOCUMENT) {
          Log.d("test", "Start document");
         } else if(eventType == XmlPullParser.START_TAG && xpp.getDepth() > 1) {
        	 if(!xpp.getName().equals("d"))
        	 {
        		// The message shows the text inside the unexpected tag, read by stepping one event
        		// past it.
        		xpp.next();
      			Toast.makeText(rj_import.this,"导入 "+xpp.getText()+" 失败，请检查重新导入", Toast.LENGTH_LONG).show(); 
      			return; 
        	 }
        	 else
        	 {
        		xpp.next();
        		// A date passes when it is exactly 8 characters after newlines and spaces are
        		// removed. A missing text node, as in <d></d>, fails too.
        		if(xpp.getText()==null||xpp.getText().toString().replaceAll("\n", "").replaceAll(" ", "").length()!=8)
        		{
      			Toast.makeText(rj_import.this,"导入 "+xpp.getText()+" 失败，请检查重新导入", Toast.LENGTH_LONG).show(); 
      			return; 
        		}
        		else
        		{
        		xml=xml+"  "+xpp.getText();
        		// These two calls pass the </d> end tag and land on the body text, or on whatever
        		// follows when the body is empty.
        		xpp.next();
        		xpp.next();
        		xml=xml+"  "+xpp.getText()+"\n";
        		// An entry without body text is followed at once by the next tag, which must not be skipped.
        		if(xpp.getEventType()!=XmlPullParser.TEXT){eventType=xpp.getEventType();continue;}
        		}
        	 }
         }
         xpp.next();
         eventType=xpp.getEventType();
        }
        // Reached only when every entry passed, so a text with any bad entry writes nothing.
        testParser1();
		}
	private void testParser1()  throws org.xmlpull.v1.XmlPullParserException, java.io.IOException
	{
		String xml1="";
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader("<rj>"+dr_xml.getText().toString()+"</rj>"));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
         if(eventType == XmlPullParser.START_TAG && xpp.getDepth() > 1) {
        	 if(!xpp.getName().equals("d"))
        	 {
        		xpp.next();
      			Toast.makeText(rj_import.this,"导入 "+xpp.getText()+" 失败", Toast.LENGTH_LONG).show(); 
      			return; 
        	 }
        	 else
        	 {
        		xpp.next();
        		String rj_day=xpp.getText().toString().replaceAll("\n", "").replaceAll(" ", "");
        		xml1=xml1+"  "+xpp.getText();
        		xpp.next();
        		xpp.next();
        		String rj_nr=xpp.getEventType()==XmlPullParser.TEXT?xpp.getText():"";
        		xml1=xml1+"  "+rj_nr+"\n";				  					
					// Month and day each lose one leading zero, so "05" becomes "5" while "12"
					// stays. The title becomes year, 年, month, 月, day, 日, with no padding.
					String rj_month=rj_day.substring(4, 6);
					if(rj_month.startsWith("0"))
						rj_month=rj_month.substring(1, 2);
					String rj_date=rj_day.substring(6, 8);
					if(rj_date.startsWith("0"))
						rj_date=rj_date.substring(1, 2); 
					String rj_title=rj_day.substring(0, 4)+"年"+rj_month+"月"+rj_date+"日";
					// The second argument is the first six characters, year and month. Each entry
					// gets weather code "w00" and an empty last argument.
					mDBHelper.add_msg(rj_day.substring(0, 4), rj_day.substring(0,6), rj_title,"w00",rj_nr, rj_day,"");				
					if(xpp.getEventType()!=XmlPullParser.TEXT){eventType=xpp.getEventType();continue;}
        	 }
         }
         xpp.next();
         eventType=xpp.getEventType();
        }
        dr_xml.setText(xml1);
		Toast.makeText(rj_import.this,"日记导入成功！", Toast.LENGTH_LONG).show();
		}
}
