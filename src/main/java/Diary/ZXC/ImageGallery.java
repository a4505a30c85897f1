/*
 * Lets the user pick a picture through the system content chooser, turn it, and store it for the
 * diary. onCreate starts the chooser at once, and onActivityResult decodes the chosen image into
 * the shared bitmap field. onClick works on that field: the rotate button replaces it with a
 * turned copy, and a tap on the picture writes it as a PNG and returns a tag naming the file to
 * the caller.
 */
package Diary.ZXC;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 从手机相册选取图片，可向左旋转，点击图片保存并返回日记
 */
public class ImageGallery extends Activity implements View.OnClickListener {

	ImageView imgView, image_left90;
	Bitmap bitmap;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imagegallery);
		imgView = (ImageView) findViewById(R.id.imgView);
		image_left90 = (ImageView) findViewById(R.id.image_left90);
		imgView.setOnClickListener(this);
		image_left90.setOnClickListener(this);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser or missing data closes the screen without setting a result.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		try {
			InputStream is = getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			imgView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		// Until a picture has been decoded, both buttons do nothing.
		if (bitmap == null) {
			return;
		}
		if (v == image_left90) {
			Matrix matrix = new Matrix();
			// Minus 90 degrees turns the picture counterclockwise on screen, and the new bitmap
			// swaps its sides, so 400×300 becomes 300×400.
			matrix.setRotate(-90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			imgView.setImageBitmap(bitmap);
		}
		if (v == imgView) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssdd");
			String time = formatter.format(new Date(System.currentTimeMillis()));
			try {
				File path = new File(Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/pic/");
				if (!path.exists()) {
					path.mkdirs();
				}
				FileOutputStream out = new FileOutputStream(new File(path, "pic_" + time));
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.close();
				Intent intent = new Intent();
				// The caller gets "tp" plus the same timestamp used in the file name pic_<time>,
				// with result code 102.
				intent.putExtra("back", "tp" + time + "\n");
				setResult(102, intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
