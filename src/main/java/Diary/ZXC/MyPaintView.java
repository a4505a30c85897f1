/*
 * A finger drawing surface. While a finger moves, the stroke grows in mPath and is drawn live over
 * the offscreen bitmap; on lift it is painted into mBitmap through mCanvas and the path is
 * cleared, so finished strokes persist. initialize must run before any touch or draw, because it
 * creates the paint and the path. It reads mcolor at that moment, so a new colour needs another
 * initialize, which leaves the bitmap untouched.
 */
package Diary.ZXC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 手写画板：触摸画线，换笔色不清除已画内容
 */
public class MyPaintView extends View {

	public int mcolor;
	private Paint mPaint;
	private Path mPath;
	private Bitmap mBitmap;
	private Canvas mCanvas;

	public MyPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mcolor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(8);
		mPath = new Path();
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(bitmap);
		mCanvas.drawColor(Color.WHITE);
		// A resize copies the old drawing to the top-left of a fresh white bitmap, so a larger
		// size adds white space and a smaller one crops.
		if (mBitmap != null) {
			mCanvas.drawBitmap(mBitmap, 0, 0, null);
		}
		mBitmap = bitmap;
	}

	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		canvas.drawPath(mPath, mPaint);
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			if (mCanvas != null) {
				mCanvas.drawPath(mPath, mPaint);
			}
			mPath.reset();
			break;
		}
		invalidate();
		return true;
	}

	public void clear() {
		if (mCanvas != null) {
			mCanvas.drawColor(Color.WHITE);
		}
		mPath.reset();
		invalidate();
	}

	/**
	 * Only strokes already lifted are in mBitmap, so a stroke still in progress is not saved.
	 */
	public void save(String name) {
		try {
			File path = new File(Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/pic/");
			if (!path.exists()) {
				path.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(path, name));
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
