/*
 * Theme unlock screen. A tap on the layout finds the first of star1.dat to star5.dat whose content
 * is not "1" and shows DialogAD3 for that number, passing "dc" plus the number and "01". When all
 * five files read "1", a tap does nothing.
 */
package Diary.ZXC;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 多彩主题：下载推荐应用的介绍文字，点击解锁下一套未解锁的主题
 */
public class duocai extends Activity implements View.OnClickListener {

	View layout_dc;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.duocai);
		startService(new Intent(this, TxtService.class));
		layout_dc = findViewById(R.id.layout_dc);
		layout_dc.setOnClickListener(this);
	}

	public void onClick(View v) {
		for (int n = 1; n <= 5; n++) {
			if (!readFile("star" + n + ".dat").equals("1")) {
				DialogAD3.getInstance().show(this, "" + n, "dc" + n, "01");
				return;
			}
		}
	}

	/**
	 * Returns the empty string for a missing or unreadable file, so a missing star file counts as
	 * locked.
	 */
	public String readFile(String fileName) {
		String res = "";
		try {
			FileInputStream fin = openFileInput(fileName);
			byte[] buffer = new byte[fin.available()];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
