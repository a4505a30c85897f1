/*
 * Shows one image, decoded from the file path that the launching intent passes in its "open_pic"
 * extra.
 */
package Diary.ZXC;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class tupianlook extends Activity{
    Bitmap newbmp;
    String open_pic;
    String image_filename;
    ImageView imageView,image_left,image_right;
    Bitmap bitmap;
    int Rotate=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_cam);
        this.setTitle("图片");
        Intent intent=this.getIntent();
        open_pic=intent.getStringExtra("open_pic");
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, and the view
        // then shows no image.
        bitmap = BitmapFactory.decodeFile(open_pic);
        // This local variable shadows the imageView field, which stays unassigned.
        ImageView imageView = (ImageView)findViewById(R.id.show);
        imageView.setImageBitmap(bitmap);
    }
}
