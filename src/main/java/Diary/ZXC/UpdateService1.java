/*
 * Downloads a package file on a background thread and stops the service when the download ends.
 * onStartCommand takes the remote name and the local name from the intent extras. download streams
 * the remote file into external storage under download/. After each chunk it overwrites the
 * private file updatefile with the percentage so far, and it finishes with 100%.
 */
package Diary.ZXC;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载推荐应用，把下载进度写入 updatefile 供解锁对话框读取
 */
public class UpdateService1 extends Service {

	public int onStartCommand(Intent intent, int flags, int startId) {
		final String app_name_file = intent.getStringExtra("app_name_file");
		final String app_file = intent.getStringExtra("app_file");
		new Thread() {
			public void run() {
				download(app_file, app_name_file);
				stopSelf();
			}
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	void download(String app_file, String app_name_file) {
		try {
			URL url = new URL(TxtService.server() + "/newaspcode/fromqingdao/app/icon/" + app_file + ".apk");
			HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();
			int total = httpconn.getContentLength();
			InputStream is = httpconn.getInputStream();
			File updateDir = new File(Environment.getExternalStorageDirectory(), "download/");
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(updateDir, app_name_file + ".apk"));
			byte[] buffer = new byte[4096];
			int count = 0, len;
			while ((len = is.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				count += len;
				// Progress is written only while below the full length. With total 8192 and
				// 4096-byte reads it writes 50%, skips the last chunk, and 100% follows after the
				// loop. A reported length of -1 writes no progress until 100%.
				if (count < total) {
					writeFile("updatefile", count * 100 / total + "%");
				}
			}
			out.close();
			is.close();
			writeFile("updatefile", "100%");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void writeFile(String fileName, String writestr) {
		try {
			FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE);
			fout.write(writestr.getBytes());
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
