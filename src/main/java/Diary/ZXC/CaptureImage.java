/*
 * Shows a front-camera preview in a window sized from the display width, then takes a photo on a
 * tap or on the camera or centre key. The photo is mirrored, rotated, shrunk, given rounded
 * corners and saved as a PNG under ZXC/ZXC_Diary/pic on external storage. The surface callback
 * drives the camera: surfaceCreated opens the camera and starts the preview, and surfaceDestroyed
 * stops it and releases it. The isPreview flag is shared by these steps and the picture callback.
 * After a successful save the activity returns result code 102 with a "back" extra naming the
 * picture, then finishes. A failure during setup also finishes it.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaptureImage extends Activity implements View.OnClickListener  {

    SurfaceView sView;
    SurfaceHolder surfaceHolder;
    int screenWidth, screenHeight;
    Camera camera; // Caera类主管底层数据
    boolean isPreview = false; 
    RelativeLayout paizhao;
	Dialog builder;
	View view;

	int previewWidth;
    int previewHeight; // 预览分辨率
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // 去掉标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_cam);
	    WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		//得到窗口的属性  
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window is 90% of the display width and width/0.75 tall, which gives a 3:4 portrait
		// box. For example, a 720-px-wide display gives 648 x 864.
		previewHeight = (int) (display.getWidth() * 0.9 / 0.75);
		previewWidth = (int) (display.getWidth() * 0.9);
		p.height = previewHeight;
		p.width = previewWidth;
		
		//设置属性
		getWindow().setAttributes(p);	
		sView = (SurfaceView) findViewById(R.id.sView);
		paizhao = (RelativeLayout) findViewById(R.id.paizhao);
		paizhao.setOnClickListener(this);		
		try{
		sView.setVisibility(View.VISIBLE); 		
		surfaceHolder = sView.getHolder();
		// Camera work waits for a live surface, because setPreviewDisplay needs the holder.
		// surfaceDestroyed stops the preview only if it was started, then releases the camera and
		// sets it to null so that onClick and onKeyDown skip capture.
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
		    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		    }
		    public void surfaceCreated(SurfaceHolder holder) {
		        initCamera();
		    }
		    public void surfaceDestroyed(SurfaceHolder holder) {
		        // 如果camera不为null，释放摄像头
		        if (camera != null) {
		            if (isPreview)
		                camera.stopPreview();
		            camera.release();
		            camera = null;
		        }
		    }
		});	
		// Older Android versions need this for a camera preview; newer ones set it themselves and
		// ignore it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 设置surface不需要自己的维护缓存	
        }catch(Exception e){
		this.finish();
		}		
    }

	// 初始化相机并开始预览
    private void initCamera() {
    	try{
	    if (!isPreview) {
	        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);// 前置摄像头
	        }
	    if (camera != null && !isPreview) {
			// This rotates only the on-screen preview, not the captured JPEG, which is why
			// onPictureTaken rotates the bitmap itself.
			camera.setDisplayOrientation(90);
	        Camera.Parameters parameters = camera.getParameters();
	        // If the device rejects these parameters, setParameters throws, and the catch below
	        // closes the activity.
	        parameters.setPictureSize(640, 480); // 设置照片的大小，静态的
	        camera.setParameters(parameters);
	        camera.setPreviewDisplay(surfaceHolder); // 控制surfaceHolder
	        camera.startPreview(); // 正式开始预览
			camera.autoFocus(null);
	        }
	        isPreview = true;
    	}catch(Exception e){
		this.finish();
		}
    }

    /**
     * Trace for a 640x480 JPEG: the vertical mirror keeps it 640x480, and the 270 degree rotation
     * makes it 480x640. A height of 640 picks the 0.625 factor. Width 480 is under 500, so the
     * second factor is 1. The matrix carries both factors, so the final bitmap is 300x400.
     */
    Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
        	Bitmap tmpBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// 先做镜像对称变换
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setScale(1, -1); 
			// After scaling y by -1 every y is negative; moving down by the height maps y to
			// height - y, which is a top-to-bottom mirror.
			matrix.postTranslate(0, tmpBitmap.getHeight()); 
			tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);
			//再做一次顺时针旋转对齐
			matrix = new Matrix();
			matrix.reset();
			matrix.setRotate(270);
			tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);	
			//先做缩放
			matrix = new Matrix();
			matrix.reset();
			// The factor is chosen by height: above 1280 it is 0.15625, above 640 it is 0.3125,
			// and otherwise 0.625.
			if(tmpBitmap.getHeight()>1280){
				matrix.postScale(0.15625f, 0.15625f);  
				}
			else if(tmpBitmap.getHeight()>640){
				matrix.postScale(0.3125f, 0.3125f);  
				}
			else {
				matrix.postScale(0.625f, 0.625f);
				}				
			Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix,true);
				
				
				//再次缩放
				double width1 = 500 * 1.0;							//按缩小倍数处理
				double width=(tmpBitmap.getWidth()) * 1.0;									//获取宽度
				double height = (tmpBitmap.getHeight()) * 1.0;	//获取高度			
				float scaleWidth = 1; 
				float scaleHeight = 1;
				// Widths of 500 or more get 500/width, so 1000 gives 0.5. scaleHeight copies this
				// to keep the aspect ratio, and postScale multiplies it onto the height-based
				// factor already in the matrix.
				if (width >= width1) {
					scaleWidth = (float) (width1 / width);	
					}
				scaleHeight*=scaleWidth;

				matrix.postScale(scaleWidth, scaleHeight);
				tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, (int) width,(int) height, matrix, true);
				//生成圆角图片
				tmpBitmap = getRoundedCornerBitmap(tmpBitmap, 10);
			//存储图片
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssdd");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String pic_time="pic_"+formatter.format(curDate);
				String pic_time1 = "tp"+formatter.format(curDate)+"\n";
				try {
					File path=new File(Environment.getExternalStorageDirectory()+"/ZXC/ZXC_Diary/pic/");
					if (!path.exists()) {
						path.mkdirs();}
					String filename=Environment.getExternalStorageDirectory()+"/ZXC/ZXC_Diary/pic/"+pic_time;
					FileOutputStream out = new FileOutputStream(filename);
					// PNG is lossless, so the quality value 80 has no effect.
					tmpBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
					out.close();
					Intent intent = new Intent();
					intent.putExtra("back", pic_time1);
					// The result is set only after the file is closed. On an exception the
					// activity stays open and the preview restarts below.
					CaptureImage.this.setResult(102, intent);
					CaptureImage.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			// takePicture stops the preview, so it is restarted here for the next shot.
			camera.stopPreview();
	    	camera.startPreview();
            isPreview = true;
        }
        
    };
	

    /**
     * A tap on the paizhao layout takes a picture only while a camera is open.
     */
    @Override
    public void onClick(View v) {
			if (camera != null) { 
	            camera.takePicture(null, null, myjpegCallback);
	        }
    }
      
    /**
     * Only the first press (repeat count 0) captures. If there is no camera, control falls into
     * default and the key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_CAMERA:
	    case KeyEvent.KEYCODE_DPAD_CENTER:
	        if (camera != null && event.getRepeatCount() == 0) {
	            camera.takePicture(null, null, myjpegCallback);
	            handled = true;
	            break;
	        }
	    default:
	        handled = super.onKeyDown(keyCode, event);
	        break;
	    }
	    return handled;
    }
	
	/**
	 * Finishing in onStop means that leaving the screen ends the capture instead of keeping it in
	 * the back stack.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.finish();
	}

		/**
		 * Fills an opaque rounded rectangle on a transparent ARGB_8888 canvas of the same size.
		 * SRC_IN then keeps the source pixels only where that shape has alpha, so the corners
		 * become transparent. Only the paint's alpha matters here, not its RGB.
		 */
		public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final int color = 0xFF424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
					.getHeight());
			final RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return output;
		}

	
}
