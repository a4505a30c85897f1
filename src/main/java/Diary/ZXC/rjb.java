/*
 * Main diary screen: it shows a list with a write-today entry, one entry per distinct diary year
 * stored in SQLite, and fixed entries for themes, settings and sharing, and it opens other screens
 * from taps on those entries. In onCreate, a skin level read from a private file picks the layout
 * and the book icon used for each year row. The password extra chooses which database file the
 * helper opens, and it is forwarded with rj_skin in nearly every intent the screen starts. The
 * shared field position carries the long-pressed row from the context menu through the confirm
 * dialog into del. The list is rebuilt from the database on every resume and after a deletion.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class rjb extends Activity implements View.OnClickListener
{
	/**
	 * Bound in onCreate after setContentView, because the ids only exist in the chosen layout;
	 * onClick tells the two buttons apart by reference.
	 */
	ImageView addButton = null;
	ImageView themeButton = null;
	/**
	 * Replaced by createDB or createDB1; whichever helper was assigned last serves ViewRecords,
	 * del and rj_export.
	 */
	private DBHelper mDBHelper = null;

	String password;
	String rj_skin;
	ListView rjbListView;
	/**
	 * Backing list of the list view; the context menu and del index into it with position, so its
	 * order must match what is on screen.
	 */
	ArrayList<HashMap<String, Object>> myArrayList;
	/**
	 * Both ids are reused in three places: as options menu items (import/export), as the context
	 * menu delete item, and as dialog ids in onCreateDialog (delete year / leave screen).
	 */
	protected static final int MENU_import = Menu.FIRST;
	protected static final int MENU_export = Menu.FIRST + 1;
	/**
	 * Row index of the last long-pressed entry, written by the context menu callbacks and read
	 * later by del.
	 */
	int position;
	/**
	 * Drawable shown beside every year row, set in onCreate from the skin.
	 */
	int bookid;
	int coin;
	private Dialog builder;
	/**
	 * Only indices 1 to 12 are filled, by createGridView_yuefen; index 0 is left unused.
	 */
	private int[] imageIds = new int[90];
	int skin_level;
	
	private final String WX_APP_ID ="YOUR_WX_APP_ID"; //此处填写自己在微信开放平台注册的APPID
	IWXAPI api;

	/**
	 * Order matters: the window feature must be requested before setContentView, and the database
	 * helper must exist before ViewRecords queries it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		password = intent.getStringExtra("rj_psd");
		// readFile returns an empty string when skin.dat is missing or unreadable, so parseInt
		// throws; the catch then writes "0" and starts at level 0.
		try
		{
			skin_level = Integer.parseInt(readFile("skin.dat").toString());
		} catch (Exception e)
		{
			writeFile("skin.dat", "0");
			skin_level = 0;
		}
		// Level to skin code is not in order: 0 gives "1", 1 gives "2", 2 gives "4", 3 gives "3",
		// 4 gives "5", 5 gives "6", and any other value gives "1". For example, skin.dat holding
		// "2" yields rj_skin "4", which picks layout rjbyear3 and icon book4.
		if (skin_level == 0)
		{
			rj_skin = "1";
		} else if (skin_level == 1)
		{
			rj_skin = "2";
		} else if (skin_level == 2)
		{
			rj_skin = "4";
		} else if (skin_level == 3)
		{
			rj_skin = "3";
		} else if (skin_level == 4)
		{
			rj_skin = "5";
		} else if (skin_level == 5)
		{
			rj_skin = "6";
		} else
		{
			rj_skin = "1";
		}
		// Each skin code picks its own layout and year icon; codes outside "2" to "6" use the
		// default layout rjbyear with book1.
		if (rj_skin.equals("2"))
		{
			setContentView(R.layout.rjbyear2);
			bookid = R.drawable.book2;
		}
		else if (rj_skin.equals("3"))
		{
			setContentView(R.layout.rjbyear1);
			bookid = R.drawable.book3;
		}
		else if (rj_skin.equals("4"))
		{
			setContentView(R.layout.rjbyear3);
			bookid = R.drawable.book4;
		}
		else if (rj_skin.equals("5"))
		{
			setContentView(R.layout.rjbyear4);
			bookid = R.drawable.book5;
		} 
		else if (rj_skin.equals("6"))
		{
			setContentView(R.layout.rjbyear5);
			bookid = R.drawable.book6;
		} 
		else
		{
			setContentView(R.layout.rjbyear);
			bookid = R.drawable.book1;
		}
		addButton = (ImageView) findViewById(R.id.rjb_tj);
		themeButton = (ImageView) findViewById(R.id.rjb_pf);
		addButton.setOnClickListener(this);
		themeButton.setOnClickListener(this);
		createDB();
		ViewRecords();
		
		//通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(getApplicationContext(), WX_APP_ID,true); 
		//向微信注册应用的appId
		api.registerApp(WX_APP_ID);
	}

	/**
	 * The theme button acts like the themes list row: with coin below 1000 it opens duocai;
	 * otherwise it advances the skin one step and restarts on rjb1.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == addButton)
		{
			Intent intent = new Intent();
			intent.putExtra("rj_psd", password);
			intent.putExtra("rj_skin", rj_skin);
			intent.setClass(rjb.this, rjb_add.class);
			rjb.this.startActivity(intent);
		}
		if (v == themeButton)
		{
			if(coin < 1000)
			{
				Intent intent = new Intent();
				intent.setClass(rjb.this,
						duocai.class);
				rjb.this.startActivity(intent);
			}
			else
			{
				// Switches the helper to the internal database ZXC_DB before update_skin, so the
				// new skin is saved there and not in the diary file.
				createDB1();
				// 传递数据
				if(rj_skin.equals("1"))
				{rj_skin = "2";
				Toast.makeText(rjb.this, "蓝色经典主题",
						Toast.LENGTH_LONG).show();
				mDBHelper.update_skin(password, rj_skin);
				Intent intent = new Intent();
				intent.putExtra("rj_psd", password);
				intent.putExtra("rj_skin", rj_skin);
				intent.setClass(rjb.this, rjb1.class);
				rjb.this.startActivity(intent);
				rjb.this.finish();
				}
				else if(rj_skin.equals("2"))
				{
				rj_skin = "3";
				Toast.makeText(rjb.this, "黑色炫酷主题",
						Toast.LENGTH_LONG).show();
				mDBHelper.update_skin(password, rj_skin);
				Intent intent = new Intent();
				intent.putExtra("rj_psd", password);
				intent.putExtra("rj_skin", rj_skin);
				intent.setClass(rjb.this, rjb1.class);
				rjb.this.startActivity(intent);
				rjb.this.finish();
				}
				else if(rj_skin.equals("3"))
				{
				rj_skin = "4";
				Toast.makeText(rjb.this, "粉色唯美主题",
						Toast.LENGTH_LONG).show();
				mDBHelper.update_skin(password, rj_skin);
				Intent intent = new Intent();
				intent.putExtra("rj_psd", password);
				intent.putExtra("rj_skin", rj_skin);
				intent.setClass(rjb.this, rjb1.class);
				rjb.this.startActivity(intent);
				rjb.this.finish();
				}
				else if(rj_skin.equals("4"))
				{
				rj_skin = "5";
				Toast.makeText(rjb.this, "绿色意境主题",
						Toast.LENGTH_LONG).show();
				mDBHelper.update_skin(password, rj_skin);
				Intent intent = new Intent();
				intent.putExtra("rj_psd", password);
				intent.putExtra("rj_skin", rj_skin);
				intent.setClass(rjb.this, rjb1.class);
				rjb.this.startActivity(intent);
				rjb.this.finish();
				}
				else if(rj_skin.equals("5"))
				{
				rj_skin = "6";
				Toast.makeText(rjb.this, "紫色梦幻主题",
						Toast.LENGTH_LONG).show();
				mDBHelper.update_skin(password, rj_skin);
				Intent intent = new Intent();
				intent.putExtra("rj_psd", password);
				intent.putExtra("rj_skin", rj_skin);
				intent.setClass(rjb.this, rjb1.class);
				rjb.this.startActivity(intent);
				rjb.this.finish();
				}
				else
				{
				rj_skin = "1";
				Toast.makeText(rjb.this, "黄色怀旧主题",
						Toast.LENGTH_LONG).show();
				mDBHelper.update_skin(password, rj_skin);
				Intent intent = new Intent();
				intent.putExtra("rj_psd", password);
				intent.putExtra("rj_skin", rj_skin);
				intent.setClass(rjb.this, rjb1.class);
				rjb.this.startActivity(intent);
				rjb.this.finish();
				}
			}
		}
	}

	/**
	 * Builds the rows in display order: the write entry first, then one row per year, then the
	 * three fixed rows. The labels start with two spaces, which onItemClick and the context menu
	 * remove with trim before comparing.
	 */
	private void ViewRecords()
	{
		// 注册上下文菜单
		rjbListView = (ListView) findViewById(R.id.rjbListView);
		// Registering here means a long press on any row reaches onCreateContextMenu, which then
		// decides whether to offer a delete item.
		registerForContextMenu(rjbListView);
		myArrayList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("rjbyear", "  写日记");
		map.put("ItemImage", R.drawable.write1);
		myArrayList.add(map);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Grouping and ordering by rj_year gives one row per distinct year, oldest first; with no
		// diary rows the cursor is empty and only the fixed entries appear.
		Cursor c = db.query("ZXC_Diary_DB", new String[]
		{ "rj_year" }, null, null, "rj_year", null, "rj_year");

		if (c.moveToFirst())
		{
			do
			{
				String rj_year = c.getString(0);
				map = new HashMap<String, Object>();
				map.put("rjbyear", "  " + rj_year + "年日记");
				map.put("ItemImage", bookid);

				myArrayList.add(map);

			} while (c.moveToNext());

		}
		c.close();

		// The adapter holds this same list, so the three rows appended below still show because
		// they are added before setAdapter.
		SimpleAdapter mySimpleAdapter = new SimpleAdapter(this, myArrayList, R.layout.list_item, new String[]
		{ "rjbyear", "ItemImage" }, new int[]
		{ R.id.itemTitle, R.id.rstimg });
		// Only Bitmap values for an ImageView are bound here, scaled to at most 96 px; every
		// ItemImage in this list is a resource id, so returning false lets the adapter's default
		// binding load it.
		mySimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder()
		{
			public boolean setViewValue(View view, Object data, String textRepresentation)
			{
				if ((view instanceof ImageView) && (data instanceof Bitmap))
				{
					ImageView iv = (ImageView) view;
					iv.setAdjustViewBounds(true);
					iv.setMaxHeight(96);
					iv.setMaxWidth(96);
					Bitmap bm = (Bitmap) data;
					iv.setImageBitmap(bm);
					return true;
				} else
				{
					return false;
				}
			}
		});

		map = new HashMap<String, Object>();
		map.put("rjbyear", "  多彩主题");
		map.put("ItemImage", R.drawable.dczt);
		myArrayList.add(map);

		map = new HashMap<String, Object>();
		map.put("rjbyear", "  更多设置");
		map.put("ItemImage", R.drawable.set96);
		myArrayList.add(map);

		map = new HashMap<String, Object>();
		map.put("rjbyear", "  分享朋友圈");
		map.put("ItemImage", R.drawable.wxfx);
		myArrayList.add(map);

		rjbListView.setAdapter(mySimpleAdapter);
		rjbListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				HashMap<String, Object> items = (HashMap<String, Object>) rjbListView.getItemAtPosition(arg2);
				String rj_yyear = (String) items.get("rjbyear");
				if (rj_yyear.trim().equals("写日记"))
				{
					// getCurrentDate gives yyyyMMdd; it is split into year, month and day, and a
					// leading zero is stripped from month and day, so "05" becomes "5" while "10"
					// stays "10". The title then has the form yyyy年M月d日, which is what rj_title is
					// matched against.
					String rj_year1 = getCurrentDate().substring(0, 4);
					String rj_month1 = getCurrentDate().substring(4, 6);
					String rj_day1 = getCurrentDate().substring(6, 8);
					rj_month1 = rj_month1.substring(0, 1).replace("0", "") + rj_month1.substring(1, 2);
					rj_day1 = rj_day1.substring(0, 1).replace("0", "") + rj_day1.substring(1, 2);
					String rj_title = rj_year1 + "年" + rj_month1 + "月" + rj_day1 + "日";
					// Reopens the helper on the diary file for the password, because the theme
					// branch may have pointed mDBHelper at ZXC_DB.
					createDB();
					SQLiteDatabase db = mDBHelper.getWritableDatabase();
					Cursor c = db.query("ZXC_Diary_DB", null, "rj_title=?", new String[]
					{ rj_title }, null, null, null);

					try
					{
						// With no entry titled for today it opens rj_today with yyyyMM and dd;
						// when one exists it opens rj_bianji with the full title so that entry is
						// edited.
						if (!c.moveToFirst())
						{
							// 传递数据
							Intent intent = new Intent();
							intent.putExtra("rj_psd", password);
							intent.putExtra("rj_skin", rj_skin);
							intent.putExtra("rj_month", getCurrentDate().substring(0, 6));
							intent.putExtra("rj_day", getCurrentDate().substring(6, 8));
							intent.setClass(rjb.this, rj_today.class);
							rjb.this.startActivity(intent);
						}
						else
						{
							// 传递数据
							Intent intent = new Intent();
							intent.putExtra("rj_psd", password);
							intent.putExtra("rj_skin", rj_skin);
							intent.putExtra("rj_month", rj_title);
							intent.setClass(rjb.this, rj_bianji.class);
							rjb.this.startActivity(intent);
						}
					} catch (Exception e)
					{

					}
					c.close();

				} else if (rj_yyear.trim().equals("多彩主题"))
				{
					// Same coin gate and skin cycle as the theme button in onClick.
					if(coin < 1000)
					{
						Intent intent = new Intent();
						intent.setClass(rjb.this,
								duocai.class);
						rjb.this.startActivity(intent);
					}
					else
					{
						createDB1();
						// 传递数据
						if(rj_skin.equals("1"))
						{rj_skin = "2";
						Toast.makeText(rjb.this, "蓝色经典主题",
								Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
						intent.setClass(rjb.this, rjb1.class);
						rjb.this.startActivity(intent);
						rjb.this.finish();
						}
						else if(rj_skin.equals("2"))
						{
						rj_skin = "3";
						Toast.makeText(rjb.this, "黑色炫酷主题",
								Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
						intent.setClass(rjb.this, rjb1.class);
						rjb.this.startActivity(intent);
						rjb.this.finish();
						}
						else if(rj_skin.equals("3"))
						{
						rj_skin = "4";
						Toast.makeText(rjb.this, "粉色唯美主题",
								Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
						intent.setClass(rjb.this, rjb1.class);
						rjb.this.startActivity(intent);
						rjb.this.finish();
						}
						else if(rj_skin.equals("4"))
						{
						rj_skin = "5";
						Toast.makeText(rjb.this, "绿色意境主题",
								Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
						intent.setClass(rjb.this, rjb1.class);
						rjb.this.startActivity(intent);
						rjb.this.finish();
						}
						else if(rj_skin.equals("5"))
						{
						rj_skin = "6";
						Toast.makeText(rjb.this, "紫色梦幻主题",
								Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
						intent.setClass(rjb.this, rjb1.class);
						rjb.this.startActivity(intent);
						rjb.this.finish();
						}
						else
						{
						rj_skin = "1";
						Toast.makeText(rjb.this, "黄色怀旧主题",
								Toast.LENGTH_LONG).show();
						mDBHelper.update_skin(password, rj_skin);
						Intent intent = new Intent();
						intent.putExtra("rj_psd", password);
						intent.putExtra("rj_skin", rj_skin);
						intent.setClass(rjb.this, rjb1.class);
						rjb.this.startActivity(intent);
						rjb.this.finish();
						}
					}
				} else if (rj_yyear.trim().equals("更多设置"))
				{
					Intent intent = new Intent();
					intent.putExtra("rj_psd", password);
					intent.putExtra("rj_skin", rj_skin);
					intent.setClass(rjb.this, rj_set.class);
					rjb.this.startActivity(intent);
				}
				else if (rj_yyear.trim().equals("分享朋友圈"))
				{
					// The app icon is decoded and passed to sendReq, which shrinks it into the
					// share thumbnail.
					InputStream is = getResources().openRawResource(R.drawable.icon);
					Bitmap mBitmap = BitmapFactory.decodeStream(is);
					//调用方法实现分享到微信
					sendReq(rjb.this, "多彩日记——记录我们丰富多彩的生活!", mBitmap);
				}
				else
				{
					// A year label such as "yyyy年日记" is cut to its first four characters and given
					// the month "01", so rj_list_all receives "yyyy01".
					rj_yyear = rj_yyear.trim().substring(0, 4) + "01";
					Intent intent = new Intent();
					intent.putExtra("rj_psd", password);
					intent.putExtra("rj_skin", rj_skin);
					intent.putExtra("rj_month", rj_yyear);
					intent.setClass(rjb.this, rj_list_all.class);
					rjb.this.startActivity(intent);
				}
			}

			// Formats the current time as yyyyMMdd; the literal assigned first is returned only if
			// formatting is skipped.
			private String getCurrentDate()
			{
				String data = "1982-01-29 03:12:00";
				SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMdd");
				Date date = new Date(System.currentTimeMillis());

				if (dFormat != null && date != null)
				{
					data = dFormat.format(date);
				}

				return data;
			}
		}
		);
	}

	/**
	 * Closes any open helper first, then picks the database file on external storage: password
	 * "98" selects ZXC_Diary_DB.db, and any other password selects ZXC_Diary.db.
	 */
	private void createDB()
	{
		if (mDBHelper != null) mDBHelper.close();
		String DBNAME = Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/db/ZXC_Diary_DB.db";
		String DBNAME1 = Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/db/ZXC_Diary.db";
		// A null password throws NullPointerException here, so callers must start this activity
		// with the rj_psd extra.
		if (password.equals("98"))
		{
			mDBHelper = new DBHelper(this, DBNAME, null, 1);
		} else
		{
			mDBHelper = new DBHelper(this, DBNAME1, null, 1);
		}

		assert (mDBHelper != null);
	}
	
	/**
	 * Points the helper at the app-internal database ZXC_DB, where update_skin stores the theme
	 * choice.
	 */
	private void createDB1()
	{
		String DBNAME = "ZXC_DB";

		mDBHelper = new DBHelper(this, DBNAME, null, 1);
		assert (mDBHelper != null);
	}

	/**
	 * Shows a 12-cell month grid for the given year and opens rj_list with year plus a two-digit
	 * month.
	 */
	public void createyuefenDialog(final String year1)
	{
		builder = new Dialog(this);
		GridView gridView = createGridView_yuefen();
		builder.setContentView(gridView);
		builder.setTitle("选择 " + year1 + "年月份目录");
		builder.show();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The grid index starts at 0, so the third cell gives sel 3, padded to "03", and
				// rj_month becomes year1 followed by "03".
				final int sel = arg2 + 1;
				String year2 = "";
				if (sel < 10)
					year2 = "0" + sel;
				else if (sel < 100)
					year2 = sel + "";
				else
					year2 = sel + "";

				builder.dismiss();

				Intent intent = new Intent();
				intent.putExtra("rj_psd", password);
				intent.putExtra("rj_skin", rj_skin);
				intent.putExtra("rj_month", year1 + year2);
				intent.setClass(rjb.this, rj_list.class);
				rjb.this.startActivity(intent);
			}
		});
	}

	/**
	 * Builds a three-column grid whose twelve cells show drawables m01 to m12, looked up by field
	 * name through reflection.
	 */
	private GridView createGridView_yuefen()
	{

		final GridView view = new GridView(this);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 1; i < 13; i++)
		{
			int resId;
			try
			{
				if (i < 10)
				{
					// Months 1 to 9 use a zero-padded field name such as m05, and 10 to 12 use m10
					// to m12; if a lookup fails, the exception is printed and imageIds[i] keeps 0.
					resId = Integer.parseInt(R.drawable.class.getDeclaredField("m0" + i).get(null).toString());
					imageIds[i] = resId;
				} else if (i < 100)
				{
					resId = Integer.parseInt(R.drawable.class.getDeclaredField("m" + i).get(null).toString());
					imageIds[i] = resId;
				} else
				{
					resId = Integer.parseInt(R.drawable.class.getDeclaredField("m" + i).get(null).toString());
					imageIds[i] = resId;
				}
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			} catch (SecurityException e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.face_cell, new String[]
		{ "image" }, new int[]
		{ R.id.imageface });

		view.setAdapter(simpleAdapter);
		view.setNumColumns(3);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// The long-pressed row is remembered so del can find its label after the confirm dialog.
		position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// Only labels that start with "2" get the delete item, which matches year rows whose year
		// begins with 2. The write, theme, settings and share rows start with other text and get
		// no menu.
		if (myArrayList.get(position).get("rjbyear").toString().trim().startsWith("2"))
		{
			menu.setHeaderTitle("ZXC Diary");
			menu.add(0, MENU_import, 0, "删除日记本");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		boolean result = true;

		switch (item.getItemId())
		{
		// Here MENU_import is the delete item, so it opens the delete confirm dialog rather than
		// the import screen.
		case MENU_import:
			onCreateDialog(MENU_import);
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Called directly from this class to show confirm dialogs. Each builder calls show() itself,
	 * and the superclass result is returned.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case MENU_import:
			new AlertDialog.Builder(this).setTitle("ZXC Diary").setMessage("确定要删除该年的全部日记吗？").setPositiveButton("是", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialoginterface, int i)
				{
					del();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).show();
			break;
		case MENU_export:
			new AlertDialog.Builder(this).setTitle("ZXC Diary").setMessage("确定要返回日记本首页？").setPositiveButton("是", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialoginterface, int i)
				{
					end();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).show();
			break;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Takes the year from the first four characters of the trimmed label at position, removes it
	 * with del_year, then rebuilds the list so the year row disappears.
	 */
	public void del()
	{
		mDBHelper.del_year(myArrayList.get(position).get("rjbyear").toString().trim().substring(0, 4));
		Toast.makeText(
				rjb.this,
				myArrayList.get(position).get("rjbyear").toString().trim() + "全部删除成功",
				Toast.LENGTH_LONG).show();
		ViewRecords();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back does not close the screen at once; it asks for confirmation, and only "yes" calls
		// end.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onCreateDialog(MENU_export);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void end()
	{
		rjb.this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_import, 0, "导入日记");
		menu.add(0, MENU_export, 0, "导出日记");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		// In the options menu the same ids mean import and export, unlike the context menu, where
		// MENU_import deletes.
		switch (item.getItemId())
		{
		case MENU_import:
			rj_import();
			break;
		case MENU_export:
			rj_export();
			break;
		}

		return true;
	}

	void rj_import()
	{
		Intent intent = new Intent();
		intent.putExtra("rj_psd", password);
		intent.putExtra("rj_skin", rj_skin);
		intent.setClass(rjb.this, rj_import.class);
		rjb.this.startActivity(intent);
	}
	
	/**
	 * Writes every entry, ordered by rj_day, as a day line followed by a message line, into a text
	 * file named with a yyyyMMddHHmmss timestamp. On any I/O failure the stack trace is printed
	 * and no toast appears.
	 */
	void rj_export()
	{
		StringBuffer list_text = new StringBuffer();

		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		Cursor c = db.query("ZXC_Diary_DB", new String[]
		{ "rj_day", "rj_msg" }, null, null, null, null, "rj_day");

		if (c.moveToFirst())
		{
			do
			{
				list_text.append(c.getString(0)).append("\n").append(c.getString(1)).append("\n");
			} while (c.moveToNext());
		}
		c.close();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String txt_time = formatter.format(curDate);
		try
		{
			// Only /ZXC/ is created here; the file itself is written one level deeper, under
			// /ZXC/ZXC_Diary/.
			File path = new File(Environment.getExternalStorageDirectory() + "/ZXC/");
			if (!path.exists())
			{
				path.mkdirs();
			}
			String txt_filename = Environment.getExternalStorageDirectory() + "/ZXC/ZXC_Diary/" + "ZXC_Diary_" + txt_time + ".txt";
			FileOutputStream outStream = new FileOutputStream(txt_filename);
			// getBytes uses the platform default charset, while readFile decodes with UTF-8.
			outStream.write(list_text.toString().getBytes());
			outStream.close();
			Toast.makeText(rjb.this, "导出日记保存在" + txt_filename, Toast.LENGTH_LONG).show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network, info is null and the result is false.
	 */
	boolean checkNetwork()
	{
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean status = false;
		if (info != null)
		{
			status = info.isConnected();
		}
		return status;
	}

	/**
	 * MODE_PRIVATE replaces any earlier contents of the file in app-private storage; failures are
	 * only printed.
	 */
	public void writeFile(String fileName, String writestr)
	{
		try
		{
			FileOutputStream fout = this.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * available() is used as the whole file size, and the bytes are decoded as UTF-8. Any failure
	 * yields an empty string, which callers must handle, as onCreate does for skin.dat.
	 */
	public String readFile(String fileName)
	{
		String res = "";
		try
		{
			FileInputStream fin = this.openFileInput(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}	
	
	/** 
	 * 调用微信分享功能 
	 */  
	public void sendReq(Context context,String text, Bitmap bmp) {
	//context 传入的上下文
	//text    传入的带分享的文本
	//bmp     传入要分享的图片的bitmap对象
	        //初始化一个WXWebpageObject对象，填写URL  
	String url= "http://203.0.113.10/m/diary.asp";
			// The share is sent as a web page link; the text becomes its title, and a fixed
			// description and the JPEG thumbnail are added.
			WXWebpageObject webpage=new WXWebpageObject();
			webpage.webpageUrl = url;  
			//用WXMediaMessage.IMediaObject对象初始化一个
			//WXMediaMessage对象，填写标题，描述
	         WXMediaMessage msg=new WXMediaMessage(webpage);  
	         msg.title = text;  
	         msg.description = "多彩日记每天记录着你发生的有趣的事情,心情,天气,支持表情,图片,手写,录音,自拍等多种方式。";  
	         msg.thumbData  = Bitmap2Bytes(bmp);
	
	          //构造一个Req
	         SendMessageToWX.Req req =new SendMessageToWX.Req();
	         //transaction字段用于唯一标识一个请求
	         req.transaction = String.valueOf(System.currentTimeMillis());
	         //将WXMediaMessage对象放入Req中 
	         req.message = msg;
	         // SendMessageToWX.Req.WXSceneTimeline 表示分享为朋友圈，SendMessageToWX.Req.WXSceneSession表示分享给朋友 
	         req.scene =SendMessageToWX.Req.WXSceneTimeline;
	         //调用api接口发送数据到微信
	         api.sendReq(req);  
	}  
	 
	/** 
	 * 微信分享，把bitmap图片转换成字节 
	 * **/  
	private byte[] Bitmap2Bytes(Bitmap bm) {  
	    // Compresses at JPEG quality 100 into memory and returns the bytes used as msg.thumbData.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	    return baos.toByteArray();  
	}  

	@Override
	protected void onResume()
	{
		// Runs after onCreate and on every return to this screen, so years added or removed
		// elsewhere show up; on first launch the list is therefore built twice.
		ViewRecords();
		super.onResume();
	}
}
