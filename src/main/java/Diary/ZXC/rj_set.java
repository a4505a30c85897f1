/*
 * A settings screen for the diary. It reads the skin and password extras from the launching Intent
 * and uses the skin to pick a layout. It reads a flag from open.dat that decides whether the
 * private-mode row is listed. It then builds a five- or four-row menu and picks the database file
 * from the password. A tapped row changes the password, exports every entry to a timestamped text
 * file, opens the import screen, shows a private-mode dialog, or shares a webpage to the WeChat
 * timeline. The flag must be read before the menu is built, and the WeChat API is registered last
 * but is only used when a row is clicked.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

/**
 * Settings menu activity; the title-bar back button finishes it through onClick.
 */
public class rj_set extends Activity implements View.OnClickListener {

    ImageView TitleBtnLeft_no = null;
    ImageView dr_save = null;
    private DBHelper mDBHelper = null;
    ArrayList<HashMap<String, Object>> myArrayList;
    ListView rjbListView;
    int position;
    /**
     * Point total written by getUpdatePoints; it stays 0 until that callback runs, and the import
     * gate reads it.
     */
    int coin;
    String rj_psd;
    String rj_skin;
    /**
     * Kept as a field so the success dialog, built after the try block, can show the path written
     * inside it.
     */
    String txt_filename1;
    /**
     * Replaced in onCreate by the contents of open.dat; because readFile returns "" on failure, a
     * missing file gives "" rather than "0", and only the exact value "1" hides the private-mode
     * row.
     */
    String ad = "0";
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        Intent it = this.getIntent();
        rj_psd = it.getStringExtra("rj_psd");
        rj_skin = it.getStringExtra("rj_skin");
        // rj_skin must be present in the Intent, since equals is called on it directly; "2" to "6"
        // choose rjsetting2, rjsetting1, rjsetting3, rjsetting4 and rjsetting5, and any other
        // value chooses rjsetting. Every one of these layouts must contain TitleBtnLeft_no and
        // rjbListView.
        if (rj_skin.equals("2")){
            setContentView(R.layout.rjsetting2);
        }else if (rj_skin.equals("3")){
            setContentView(R.layout.rjsetting1);
        }else if (rj_skin.equals("4")){
            setContentView(R.layout.rjsetting3);
        }else if (rj_skin.equals("5")){
            setContentView(R.layout.rjsetting4);
        }else if (rj_skin.equals("6")){
            setContentView(R.layout.rjsetting5);
        }else{
            setContentView(R.layout.rjsetting);
        }
        try{
            // Must run before ViewRecords, which reads ad to decide whether to add the
            // private-mode row.
            ad = readFile("open.dat");
        }catch (Exception e){
        }
        TitleBtnLeft_no = findViewById(R.id.TitleBtnLeft_no);
        TitleBtnLeft_no.setOnClickListener(this);
        // createDB depends on rj_psd, which was read from the Intent above.
        createDB();
        ViewRecords();
        // sendReq1 dereferences api, so the help row works only after this registration.
        api = WXAPIFactory.createWXAPI(this.getApplicationContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public void onClick(View v) {
        if (v == TitleBtnLeft_no) {
            this.finish();
        }
    }


    private void ViewRecords() {
        rjbListView =findViewById(R.id.rjbListView);
        registerForContextMenu(rjbListView);
        myArrayList = new ArrayList<HashMap<String, Object>>();
        SimpleAdapter mySimpleAdapter = new SimpleAdapter(this,myArrayList,R.layout.list_item,
                new String[]{"rjbyear", "ItemImage"},
                new int[]{R.id.itemTitle,R.id.rstimg});
        // Custom binding is applied only to Bitmap values. The rows below store Integer drawable
        // ids, so this returns false for them and SimpleAdapter falls back to its default binding,
        // which sets the image resource.
        mySimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ImageView iv = (ImageView) view;
                    iv.setAdjustViewBounds(true);
                    iv.setMaxHeight(96);
                    iv.setMaxWidth(96);
                    iv.setImageBitmap((Bitmap) data);
                    return true;
                } else {
                    return false;
                }
            }
        });
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("rjbyear", "  修改密码");
        map.put("ItemImage", R.drawable.set001);
        myArrayList.add(map);
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("rjbyear", "  导出日记");
        map2.put("ItemImage", R.drawable.set002);
        myArrayList.add(map2);
        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("rjbyear", "  导入日记");
        map3.put("ItemImage", R.drawable.set003);
        myArrayList.add(map3);
        // When the row is left out, every row after it moves up one position, which is why the
        // click handler matches on title text rather than on position.
        if (!ad.equals("1")){
            HashMap<String, Object> map4 = new HashMap<String, Object>();
            map4.put("rjbyear", "  私密模式");
            map4.put("ItemImage", R.drawable.set004);
            myArrayList.add(map4);
        }
        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("rjbyear", "  帮助说明");
        map5.put("ItemImage", R.drawable.set006);
        myArrayList.add(map5);
        rjbListView.setAdapter(mySimpleAdapter);
        rjbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {

                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) rjbListView
                        .getItemAtPosition(itemPosition);
                String titleS = map.get("rjbyear");
                // Titles carry two leading spaces for display, so they are trimmed before being
                // compared with the bare labels.
                if (titleS.trim().equals("修改密码")){
                    Intent intent = new Intent();
                    intent.setClass(rj_set.this, psdsetting.class);
                    startActivity(intent);
                }else if (titleS.trim().equals("导出日记")){
                    StringBuffer listText =new StringBuffer();
                    //获取所有日记，按日期排序
                    SQLiteDatabase mSQLiteDatabase = mDBHelper.getWritableDatabase();
                    // All rows are read, sorted ascending by rj_day, and each entry becomes two
                    // lines: the day, then the message.
                    Cursor c = mSQLiteDatabase.query("ZXC_Diary_DB",
                            new String[] {"rj_day","rj_msg"}, null, null, null, null,
                            "rj_day");
                    if (c.moveToFirst()) {
                        do {
                            listText.append(c.getString(0)).append("\n").append(c.getString(1)).append("\n");
                        } while (c.moveToNext());
                    }
                    c.close();
                    // The 14-digit yyyyMMddHHmmss stamp makes the filename unique per second; a
                    // second export in the same second opens the same path, and FileOutputStream
                    // truncates it.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String txt_time = formatter.format(curDate);
                    try {
                        //打开文件
                        File path = new File(Environment.getExternalStorageDirectory() + "/ZXC/");
                        if (!path.exists()){
                            path.mkdirs();
                        }
                        txt_filename1= Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/ZXC_Diary_" + txt_time + ".txt";
                        FileOutputStream outStream=new FileOutputStream(txt_filename1);
                        //写入文件
                        outStream.write(listText.toString().getBytes());
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(rj_set.this, "日记导出失败", Toast.LENGTH_LONG).show();
                        // Returning here skips the success dialog, so the user sees only the
                        // failure toast.
                        return;
                    }
                    //简单提醒
                    AlertDialog.Builder builder = new AlertDialog.Builder(rj_set.this);
                    builder.setMessage("导出日记保存在"+txt_filename1);
                    builder.setTitle("日记导出成功！");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {}
                            });
                    builder.create().show();
                }else if (titleS.trim().equals("导入日记")){
                    //积分不足时弹出提示窗口
                    if (coin >=0){
                        rj_import();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(rj_set.this);
                        builder.setMessage("您的日记导入导出功能尚未开启,日记导入导出需积分2000以上用户使用!");
                        builder.setTitle("导入日记 (当前积分:" + coin + ")");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {}
                                });
                        builder.create().show();
                    }
                }else if (titleS.trim().equals("私密模式")){
                    //未开启私密模式时弹出提示窗口
                    int star_v4=0;
                    // A missing file, an empty string or non-numeric text all parse-fail to 0, and
                    // only the value 1 shows the enabled message.
                    try{
                        String star4= readFile("star4.dat");
                        star_v4 =Integer.parseInt(star4);
                    }catch (Exception e){
                        star_v4=0;
                    }
                    if (star_v4==1){
                        AlertDialog.Builder builder = new AlertDialog.Builder(rj_set.this);
                        builder.setMessage("您的私密模式已经开启,登录密码为98\n该密码不能更改,永久有效!");
                        builder.setTitle("私密模式");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {}
                                });
                        builder.create().show();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(rj_set.this);
                        builder.setMessage("私密模式为多彩主题VIP用户使用,完全解锁全部五套多彩主题即可开启私密模式!\n私密模式是一个全新的日记保护系统,在私密模式下写日记,即使手机刷机重装系统,密码和日记内容永不丢失!");
                        builder.setTitle("私密模式 ");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {}
                                });
                        builder.create().show();
                    }
                }else if (titleS.trim().equals("帮助说明")){
                    // The help row shares a webpage card built from this title and description
                    // instead of opening a help screen.
                    sendReq1(rj_set.this,"多彩日记——记录着我们丰富多彩的生活!", "多彩日记每天记录着你发生的有趣的事情,支持心情,天气,表情,图片,手写,录音,自拍,分享等多种方式。长按选中日记列表可以编辑和删除日记。");
                }
            }
        });
    }

    // 微信分享方法
    IWXAPI api;    //微信分享实例化对象
    private final String WX_APP_ID = "YOUR_WX_APP_ID";  //微信分享ID值
    /**
     * Wraps the URL in a webpage object, sets the title and description on the message, and sends
     * it with the current milliseconds as the transaction id, so each request gets a distinct id.
     */
    public void sendReq1(Context context,String title,String descrip){
        String url = "http://203.0.113.10/m/diary.asp";
        //初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = descrip;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline; //分享到朋友圈
          /*调用api接口，发送数据到微信*/
        api.sendReq(req);
    }

    //创建数据库
    private void createDB() {
        // Both files live under external storage in ZXC/ZXC_Diary/db. A password of "98" selects
        // ZXC_Diary_DB.db, and any other non-null value selects ZXC_Diary.db; both are opened at
        // schema version 1.
        String DBNAME = Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/db/ZXC_Diary_DB.db";
        String DBNAME1 = Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/db/ZXC_Diary.db";
        if(rj_psd.equals("98")){
            mDBHelper = new DBHelper(this, DBNAME, null, 1);
        }else{
            mDBHelper = new DBHelper(this, DBNAME1, null, 1);
        }
        assert mDBHelper != null;
    }

    //导入日记
    void rj_import(){
        Intent intent = new Intent();
        intent.putExtra("rj_psd", rj_psd);
        intent.putExtra("rj_skin", rj_skin);
        intent.setClass(this, rj_import.class);
        startActivity(intent);
    }
    //导出日记
    void rj_export(){
        StringBuffer listText =new StringBuffer();
        //获取所有日记，按日期排序
        SQLiteDatabase mSQLiteDatabase = mDBHelper.getWritableDatabase();
        Cursor c = mSQLiteDatabase.query("ZXC_Diary_DB",
                new String[] {"rj_day","rj_msg"}, null, null, null, null,
                "rj_day");
        if (c.moveToFirst()) {
            do {
                listText.append(c.getString(0)).append("\n").append(c.getString(1)).append("\n");
            } while (c.moveToNext());
        }
        c.close();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String txt_time = formatter.format(curDate);
        try {
            //打开文件
            File path = new File(Environment.getExternalStorageDirectory() + "/ZXC/");
            if (!path.exists()){
                path.mkdirs();
            }
            final String txt_filename = Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/ZXC_Diary_" + txt_time + ".txt";
            FileOutputStream outStream=new FileOutputStream(txt_filename);
            //写入文件
            outStream.write(listText.toString().getBytes());
            outStream.close();
            Toast.makeText(this, "导出日记保存在"+txt_filename, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检查网络是否连接
    boolean checkNetwork() {
        boolean flag = false;
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null) {
            flag = info.isConnected();
        }
        return flag;
    }

    //写内部存储文件
    public void writeFile(String fileName,String writestr){
        try{
            FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE);
            byte [] bytes = writestr.getBytes();
            fout.write(bytes);
            fout.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //读内部存储文件
    public String readFile(String fileName){
        String res="";
        try{
            FileInputStream fin = openFileInput(fileName);
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            res =  EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        }catch(Exception e){
            e.printStackTrace();
        }

        return res;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Callback that stores the reported total in coin for the import gate; currencyName is
     * ignored.
     */
    public void getUpdatePoints(String currencyName, int pointTotal){
        coin = pointTotal;
    }

    /**
     * Failure callback that leaves coin at its last value.
     */
    public void getUpdatePointsFailed(String error){
    }

}
