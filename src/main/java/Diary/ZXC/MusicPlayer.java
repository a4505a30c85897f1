/*
 * Plays one audio file per call with a new MediaPlayer, which is prepared synchronously and
 * started at once. The player releases itself on completion, and any setup error is printed and
 * the file is not played.
 */
package Diary.ZXC;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

/**
 * 播放日记录音，播放完毕释放播放器
 */
public class MusicPlayer {

	MediaPlayer mMediaPlayer;

	public MusicPlayer(Context context) {
	}

	public void playMicFile(File file) {
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(file.getAbsolutePath());
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
