/*
 * Screen for writing a new diary entry. onCreate picks one of six layouts from the rj_skin extra,
 * takes the year and month from the rj_month extra, and starts the date picker on the 1st of that
 * month; showDate keeps the title text and the year1, month1 and day1 fields matched to the picked
 * date. Toolbar buttons open emoticon and weather grids or launch drawing, camera, gallery and
 * recorder screens, whose "back" strings onActivityResult appends to the text. Saving opens a
 * database file chosen by rj_psd and inserts only when no entry with the same title, which is the
 * date text, exists. The back key and the cancel button go through save, which exits at once when
 * the text is empty.
 */
package Diary.ZXC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class rj_add extends Activity implements View.OnClickListener {
	EditText txt = null;
	RelativeLayout buttonEmotion, buttonLocal, buttonVideo, buttonlbs,
			buttonDoodle;
	ImageView tianqi = null, TitleBtnLeft_no = null, rj_save = null;
	// 保存每个item图片的id
	private int[] imageIds = new int[90];
	// 弹出dialog
	private Dialog builder;
	// 建立数据库
	private DBHelper mDBHelper = null;
	TextView txt_rjbt, rj_title_top;
	DatePicker datapicker;
	/**
	 * year1 is the year, month1 is year plus a two-digit month, and day1 adds a two-digit day;
	 * showDate sets all three.
	 */
	String year1, month1, weather1, rj_psd, day1, rj_skin;

	@Override
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
		Intent intent = getIntent();
		rj_psd = intent.getStringExtra("rj_psd");
		rj_skin = intent.getStringExtra("rj_skin");
		// rj_skin must be supplied, since equals on a missing extra throws. Values "2" to "6" pick
		// those layouts; anything else uses bianji1.
		if (rj_skin.equals("2")) {
			setContentView(R.layout.bianji2);
		} else if (rj_skin.equals("3")) {
			setContentView(R.layout.bianji3);
		} else if (rj_skin.equals("4")) {
			setContentView(R.layout.bianji4);
		} else if (rj_skin.equals("5")) {
			setContentView(R.layout.bianji5);
		} else if (rj_skin.equals("6")) {
			setContentView(R.layout.bianji6);
		} else {
			setContentView(R.layout.bianji1);
		}
		
		// rj_month must begin with a four-digit year followed by a two-digit month, otherwise
		// substring throws.
		String rj_month = intent.getStringExtra("rj_month");
		String rj_year1 = rj_month.substring(0, 4);
		// The next step removes only a leading zero: "03" becomes "3", while "10" stays "10"
		// because only the first character is checked.
		String rj_month1 = rj_month.substring(4, 6);
		// 去掉月份的前导0
		rj_month1 = rj_month1.substring(0, 1).replace("0", "") + rj_month1.substring(1, 2);
		
		txt = (EditText) findViewById(R.id.rjnr);
		txt_rjbt = (TextView) findViewById(R.id.rjbt);
		tianqi = (ImageView) findViewById(R.id.tianqi);
		rj_save = (ImageView) findViewById(R.id.rj_save);
		TitleBtnLeft_no = (ImageView) findViewById(R.id.TitleBtnLeft_no);
		rj_title_top = (TextView) findViewById(R.id.rj_title_top);
		rj_title_top
				.setText("         添加日记             ");
		// Default weather code until the user picks one; the picker stores codes of the same form,
		// such as "w05".
		weather1 = "w00";

		buttonEmotion = (RelativeLayout) findViewById(R.id.buttonEmotion);
		buttonLocal = (RelativeLayout) findViewById(R.id.buttonLocal);
		buttonVideo = (RelativeLayout) findViewById(R.id.buttonVideo);
		buttonlbs = (RelativeLayout) findViewById(R.id.buttonlbs);
		buttonDoodle = (RelativeLayout) findViewById(R.id.buttonDoodle);
		
		datapicker = (DatePicker) findViewById(R.id.DatePicker01);
		rj_save.setOnClickListener(this);
		// 初始化传递的时间
		txt_rjbt.setText(rj_year1 + "年" + rj_month1 + "月" + "1" + "日");
		// init below does not fire the listener, so this call is what sets year1, month1 and day1
		// when the user never changes the date.
		showDate(Integer.parseInt(rj_year1), Integer.parseInt(rj_month1), 1);
		// 设置选择日期的监听事件。当用户选择了一个日期时候，这个事件就会触发
		datapicker.init(Integer.parseInt(rj_year1),
				Integer.parseInt(rj_month1) - 1, 1,
				new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months run from 0, hence the -1 passed to init and the +1
						// here.
						showDate(year, monthOfYear + 1, dayOfMonth);
					}
				});

		tianqi.setOnClickListener(this);
		buttonEmotion.setOnClickListener(this);
		buttonLocal.setOnClickListener(this);
		buttonVideo.setOnClickListener(this);
		buttonlbs.setOnClickListener(this);
		buttonDoodle.setOnClickListener(this);
		TitleBtnLeft_no.setOnClickListener(this);
		
		

	}

	/**
	 * Month 3, day 7 give rj_month "03" and rj_day "07", so month1 is year+"03" and day1 is
	 * year+"0307". The unpadded title text set first is what the save paths use as the lookup key.
	 */
	private void showDate(int year, int month, int day) {
		txt_rjbt.setText(year + "年" + month + "月" + day + "日");
		String rj_month;
		String rj_day;
		if (month < 10) {
			rj_month = "0" + month;
		} else {
			rj_month = "" + month;
		}
		if (day < 10) {
			rj_day = "0" + day;
		} else {
			rj_day = "" + day;
		}
		year1 = year + "";
		month1 = year + rj_month;
		day1 = year + rj_month + rj_day;
	}

	@Override
	public void onClick(View v) {

		if (v == this.buttonEmotion) {
			this.createExpressionDialog();
		}
		// 选择天气
		if (v == tianqi) {
			this.createWeatherDialog();
		}
		if (v == TitleBtnLeft_no) {
			// Whitespace-only content counts as empty and exits without a prompt.
			if (txt.getText().toString().trim().length() == 0) {
				finish();
			} else {
				save();
			}
		}
		if (v == rj_save) {

			// createDB closes any earlier helper and opens the file chosen by rj_psd.
			createDB();
			// The title is the date text, so this lookup allows at most one entry per day.
			Cursor c = mDBHelper.getWritableDatabase().query("ZXC_Diary_DB",
					null, "rj_title=?",
					new String[] { txt_rjbt.getText().toString() }, null, null,
					null);
			try {
				// When no row exists, the entry is inserted and rj_day is opened on that date,
				// with the password and skin passed on so it uses the same database file and
				// layout.
				if (c.moveToFirst() == false) {
					mDBHelper.add_msg(year1, month1, txt_rjbt.getText().toString(),
							weather1, txt.getText().toString(),day1,"");// 日记存入数据库
					Intent intent = new Intent();
					intent.putExtra("rj_month", txt_rjbt.getText().toString());
					intent.putExtra("rj_psd", rj_psd);
					intent.putExtra("rj_skin", rj_skin);
					intent.setClass(this, rj_day.class);
					startActivity(intent);
					finish();

				} else {
					// An entry for this date already exists; nothing is written and the screen
					// stays open.
					Toast.makeText(this, txt_rjbt.getText().toString() + " 日记已经存在!",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			// Exceptions from the insert are caught above, so the cursor is closed on every path.
			c.close();
		}
		if (v == buttonLocal) {
			Intent intent = new Intent();// 绘图
			intent.setClass(this, PaintActivity.class);
			// Drawing and gallery share request code 102 and are handled identically.
			startActivityForResult(intent, 102);
		}
		if (v == buttonVideo) {
			Intent intent = new Intent();// 拍照
			intent.setClass(this, CaptureImage.class);
			startActivityForResult(intent, 104);
		}
		if (v == buttonlbs) {
			Intent intent = new Intent();
			intent.setClass(this, ImageGallery.class);
			startActivityForResult(intent, 102);
		}
		if (v == buttonDoodle) {
			Intent intent = new Intent();// 录音
			intent.setClass(this, record_.class);
			// Matches the result code record_ sets; a short recording returns nothing because
			// record_ keeps the user on its screen.
			startActivityForResult(intent, 103);
		}

	}

	// 处理从activity获取的数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a launched screen ends without a result, data is null and the NullPointerException
		// is caught here, so nothing is appended.
		try {
			super.onActivityResult(requestCode, resultCode, data);

			if (requestCode == 101) {
				String str = data.getExtras().getString("back");
				// Request 101 puts its result on a line of its own; the other codes append inline.
				txt.append("\n" + str + "\n");
			}
			// 102表示从绘图或相册返回
			if (requestCode == 102) {
				String str = data.getExtras().getString("back");
				txt.append(str);
			}
			// 103表示语音返回
			if (requestCode == 103) {
				String str = data.getExtras().getString("back");
				txt.append(str);
			}
			// 104表示从拍照返回
			if (requestCode == 104) {
				String str = data.getExtras().getString("back");
				txt.append(str);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 根据密码打开对应的日记数据库
	 */
	private void createDB() {
		// Closing the previous helper keeps repeated saves from leaving several open.
		if (mDBHelper != null) mDBHelper.close();
		String DBNAME = Environment.getExternalStorageDirectory()
				+ "/ZXC/ZXC_Diary/db/ZXC_Diary_DB.db";

		String DBNAME1 = Environment.getExternalStorageDirectory()
				+ "/ZXC/ZXC_Diary/db/ZXC_Diary.db";
		// 判断密码，开启不同的日记数据库文件
		if (rj_psd.equals("98")) {
			// Password "98" opens ZXC_Diary_DB.db and any other value opens ZXC_Diary.db, both in
			// the db folder on external storage.
			mDBHelper = new DBHelper(rj_add.this, DBNAME, null, 1);

		} else {
			mDBHelper = new DBHelper(rj_add.this, DBNAME1, null, 1);
		}

		assert (mDBHelper != null);
	}

	/*
	 * Create expression dialog
	 */
	private void createExpressionDialog() {
		builder = new Dialog(this);
		// Building the grid refills imageIds before the click listener below reads them.
		GridView gridView = this.createGridView();
		builder.setContentView(gridView);
		builder.setTitle("ZXC Diary 表情");
		builder.show();
		gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								rj_add.this.getResources(),
								imageIds[position % imageIds.length]);
						ImageSpan imageSpan = new ImageSpan(rj_add.this, bitmap);
						String str;
						// 表情编号为z000-z089
						if (position < 10) {
							// Position 7 gives "z007" and 42 gives "z042"; every code is four
							// characters, matching the span end used below.
							str = "z00" + position;
						} else if (position < 100) {
							str = "z0" + position;
						} else {
							str = "z" + position;
						}
						SpannableString spannableString = new SpannableString(
								str);
						// The image span covers the whole code, so the text keeps the code string
						// while showing the picture.
						spannableString.setSpan(imageSpan, 0, 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// 将表情追加到日记内容后面
						txt.append(spannableString);
						// 关闭对话框
						builder.dismiss();
					}
				});
	}

	private GridView createGridView() {
		GridView gridView = new GridView(this);
		// Create data
		String name;
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Each drawable ID is found by reflection on R.drawable using names z000 to z089. A
		// missing field prints a stack trace and leaves that slot with its old value.
		for (int i = 0; i < 90; i++) {
			try {
				if (i < 10) {
					name = "z00" + i;
					Field field = R.drawable.class.getDeclaredField(name);
					// The field is static, so get(null) returns its boxed int, which is parsed
					// back from its string form.
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				} else if (i < 100) {
					name = "z0" + i;
					Field field = R.drawable.class.getDeclaredField(name);
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				} else {
					name = "z" + i;
					Field field = R.drawable.class.getDeclaredField(name);
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();

			} catch (SecurityException e) {
				e.printStackTrace();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();

			} catch (NoSuchFieldException e) {
				e.printStackTrace();

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// SimpleAdapter binds each "image" value into the imageface view of face_cell.
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.face_cell, new String[] { "image" },
				new int[] { R.id.imageface });
		gridView.setAdapter(simpleAdapter);
		// Six columns lay the 90 icons out in 15 rows.
		gridView.setNumColumns(6);
		gridView.setBackgroundColor(Color.rgb(214, 211, 214));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		return gridView;
	}

	private void createWeatherDialog() {
		builder = new Dialog(this);
		GridView gridView = this.createGridView_weather();
		builder.setContentView(gridView);
		builder.setTitle("今天的天气或心情");
		builder.show();
		gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						String str;
						if (position < 10) {
							// Position 5 gives "sw05" and 12 gives "sw12".
							str = "sw0" + position;
						} else if (position < 100) {
							str = "sw" + position;
						} else {
							str = "sw" + position;
						}
						// Looks up the "sw"-prefixed drawable, a different resource from the
						// "w"-prefixed icon shown in the grid.
						int idFlag = getResources().getIdentifier(str, "drawable",
								getPackageName());
						// Removing "s" turns "sw05" into "w05", the same form as the default
						// "w00".
						weather1 = (str.replace("s", ""));
						Bitmap bitmap = BitmapFactory.decodeResource(
								rj_add.this.getResources(), idFlag);
						tianqi.setImageBitmap(bitmap);
						// 关闭对话框
						builder.dismiss();
					}
				});

	}

	private GridView createGridView_weather() {
		GridView gridView = new GridView(this);
		// Create data
		String name;
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// 28 weather icons, w00 to w27, overwrite only the first 28 imageIds slots.
		for (int i = 0; i < 28; i++) {
			try {
				// 按名称取天气图标的资源id
				if (i < 10) {
					name = "w0" + i;
					Field field = R.drawable.class.getDeclaredField(name);
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				} else if (i < 100) {
					name = "w" + i;
					Field field = R.drawable.class.getDeclaredField(name);
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				} else {
					name = "w" + i;
					Field field = R.drawable.class.getDeclaredField(name);
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();

			} catch (SecurityException e) {
				e.printStackTrace();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();

			} catch (NoSuchFieldException e) {
				e.printStackTrace();

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.face_cell, new String[] { "image" },
				new int[] { R.id.imageface });
		gridView.setAdapter(simpleAdapter);
		// Four columns give 7 rows for the 28 icons.
		gridView.setNumColumns(4);
		gridView.setBackgroundColor(Color.rgb(214, 211, 214));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		return gridView;
	}

	/**
	 * Called directly from save and save_rj. Each case builds and shows its AlertDialog at once,
	 * so the return value is not the dialog being shown.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// 当天日记已存在
		case 1:
			new AlertDialog.Builder(this)
					.setTitle("ZXC Diary")
					.setMessage("当天日记已经存在,不能新建日记")
					.setPositiveButton("修改日期",
							new DialogInterface.OnClickListener() {
								// Does nothing, which leaves the user on the screen to pick
								// another date.
								public void onClick(
										DialogInterface dialoginterface, int i) {
								}
							})
					.setNegativeButton("放弃退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Leaves without saving.
									end();
								}
							}).show();
			break;
		// 点击save后的dialog
		case 2:
			new AlertDialog.Builder(this)
					.setTitle("ZXC Diary")
					.setMessage("退出前是否保存日记内容")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									// Saves through save_rj, which may open dialog 1 if the date
									// is taken.
									save_rj();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									end();
								}
							}).show();
			break;

		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	/*
	 * 返回
	 */
	public void end() {
		finish();
	}

	/**
	 * 内容为空直接退出，否则询问是否保存
	 */
	public void save() {
		// Whitespace-only text exits without asking.
		if (txt.getText().toString().trim().length() == 0) {
			finish();
		} else {

			onCreateDialog(2);

		}

	}

	/**
	 * 保存日记，当天日记已存在时提示
	 */
	public void save_rj() {
		// Runs the same title check as the save button, but on success it only finishes instead of
		// opening rj_day.
		createDB();
		Cursor c = mDBHelper.getWritableDatabase().query("ZXC_Diary_DB", null,
				"rj_title=?",
				new String[] { txt_rjbt.getText().toString() }, null, null,
				null);
		try {
			if (c.moveToFirst() == false) {
				mDBHelper.add_msg(year1, month1, txt_rjbt.getText().toString(),
						weather1, txt.getText().toString(),day1,"");// 日记存入数据库
				end();
			} else {
				// A duplicate date shows dialog 1 instead of writing.
				onCreateDialog(1);
			}
		} catch (Exception e) {}
		c.close();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true stops the default back handling, so non-empty text always gets the save
		// prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			save();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
