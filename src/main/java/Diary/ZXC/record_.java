/*
 * Press-and-hold voice recorder screen. Touching down on the text view starts a MediaRecorder that
 * writes to a timestamp-named file in the rec folder on external storage. Lifting the finger stops
 * it: a file of at least 5120 bytes is returned to the caller as a link-like string with result
 * code 103, while a shorter one makes the user try again. Both the touch-up path and onStop go
 * through stopRecorder, which releases the recorder and clears the field, so a second call does
 * nothing.
 */
package Diary.ZXC;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class record_ extends Activity implements View.OnTouchListener {
	TextView record_txt;
	private File recAudioFile;
	/**
	 * Non-null only between startRecorder and stopRecorder.
	 */
	private MediaRecorder mMediaRecorder;
	/**
	 * rec_time is the bare file name of the latest recording, with no folder, and is the only part
	 * of it sent back to the caller.
	 */
	String rec_time,rec_filename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record);
		this.setTitle("日记语音");
			
		record_txt = (TextView) findViewById(R.id.record_txt);
		record_txt.setOnTouchListener(this);
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.record_txt) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				record_txt.setText("录音结束，正在记录日记。。。。");
				// 录音停止
				stopRecorder();
				// 录音过短则提示重录，否则返回录音链接
				if(recAudioFile.length()<5120)
				{
					record_txt.setText("录音时间太短，需要重新录音。再来一次，按住此屏幕对着手机话筒重新说话！");
					return true;}
				else
				{
				// Only the file name is embedded; for example, rec_time "rec_X" gives
				// "<ahref='rec_X'>yy</a>".
				String rec_time1 = "<ahref='" + rec_time + "'>yy</a>";
				Intent i = new Intent();
				i.putExtra("back", rec_time1);
				// 103 is the request code rj_add uses when it starts this screen, and rj_add
				// branches on the request code alone.
				this.setResult(103, i);
				this.finish();
				}
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				record_txt.setText("ZXC Diary录音进行中。。。");
				// 录音开始
				startRecorder();
			}
		}
		// Every event is consumed, so the listener keeps receiving the matching ACTION_UP after an
		// ACTION_DOWN.
		return true;
	}

	private void startRecorder() {
		
		/** 获取当前时间，并对该时间进行格式化，作为构造文件名的一部分 */
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssdd");
		Date curDate = new Date(System.currentTimeMillis());
		rec_time = "rec_" + formatter.format(curDate);
		/** 构造保存录音文件的文件夹 */
		File path = new File(Environment.getExternalStorageDirectory()
				+ "/ZXC/ZXC_Diary/rec/");
		// mkdirs creates ZXC, ZXC_Diary and rec in one call when they are missing.
		if (!path.exists()) {
			// 若文件夹不存在，则新建
			path.mkdirs();
		}
		rec_filename = Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/rec/" + rec_time;
		recAudioFile = new File(Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/rec/", rec_time);
		// 实例化MediaRecorder对象
		mMediaRecorder = new MediaRecorder();
		// 设置音频源为MIC
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 使用默认输出格式
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		// 使用默认音频编码
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		// MediaRecorder needs this order: source, then format, then encoder and output file, and
		// only then prepare and start.
		mMediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
		try {
			// prepare()：准备好后开始录制
			mMediaRecorder.prepare();
			// 开始录制：准备失败时不开始
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			// If prepare or start fails, the field stays set, so stopRecorder still releases the
			// recorder.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopRecorder()
	{
		if (mMediaRecorder != null) {
			// stop()：终止录制；按得太短、没有录到数据时会抛出异常
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// release(): 释放与硬件相关联的资源
			mMediaRecorder.release();
			// Clearing the field makes the later call from onStop harmless after a touch-up has
			// already stopped recording.
			mMediaRecorder = null;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// 按住录音时离开此屏幕：停止录音并释放话筒
		stopRecorder();
		// Finishing here means leaving the screen ends it for good; nothing is resumed when the
		// user returns.
		finish();
	}

}
