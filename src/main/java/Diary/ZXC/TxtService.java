/*
 * Downloads five text files, txt1 to txt5, from an HTTP server on a background thread each time
 * the service is started. It stores each one in the app's private file storage under the same
 * name. Failures are printed and skipped, so one failed download does not stop the rest.
 */
package Diary.ZXC;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TxtService extends Service {
	
	Bitmap mBitmap;
	
    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	// 网络读取不能在主线程进行
    	new Thread() {
    		public void run() {
    			// Downloads run one after another in this order. Each call catches its own
    			// exceptions, so a failure moves straight on to the next name.
    			appTxt1("txt1");
    			appTxt1("txt2");
    			appTxt1("txt3");
    			appTxt1("txt4");
    			appTxt1("txt5");
    		}
    	}.start();
    	
    	return super.onStartCommand(intent, flags, startId);
    }
	
    // 服务器地址：系统属性 zxc.server 可指向本机，默认为原地址
    static String server() {
    	// The host comes from the zxc.server system property, with a fixed fallback when that
    	// property is unset.
    	return "http://" + System.getProperty("zxc.server", "203.0.113.1");
    }

    public IBinder onBind (Intent intent) {
		return null;
	}
	
    public void appTxt1( final String txt) { 
		
    	try {
    		
    		URL url = new URL(server() + "/newaspcode/fromqingdao/app/icon/" + txt + ".txt"); 
            HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();
            // The response body is decoded as GB2312.
            InputStreamReader inputReader = new InputStreamReader(httpconn.getInputStream(), "GB2312");

            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String data="";
            while((line = bufReader.readLine()) != null)
        	{
                 // readLine strips line terminators, so the lines are joined with no separator and
                 // the stored text ends up as a single line.
                 data +=line;
        	}
            bufReader.close();
            httpconn.disconnect();
            writeFile(txt,data);
    	}catch (Exception e) {
    		e.printStackTrace();
        }
    }
    
    public void writeFile(String fileName,String writestr) {
		try {
		FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE);
		// MODE_PRIVATE replaces any earlier file of the same name. getBytes encodes with the
		// platform default charset, not GB2312, so the stored bytes use that charset.
		byte [] bytes = writestr.getBytes();
		fout.write(bytes);
		fout.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	} 

}
