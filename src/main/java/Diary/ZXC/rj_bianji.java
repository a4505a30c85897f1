/*
 * Edits one stored diary entry. The entry is found by a date title built from the intent's
 * "rj_month" extra, in an SQLite file on external storage picked by "rj_psd". It loads that row's
 * text, with emoticon tokens shown as images, and its weather icon. The user can change the date,
 * insert emoticons, pick a weather icon and append text returned by helper activities. Date and
 * weather changes go into year1, month1, day1 and weather1, which every save passes to update_msg.
 * A changed title is saved only if no other row already has it.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the save, back, weather and toolbar views itself; onClick compares the
 * clicked view against each field.
 */
public class rj_bianji extends Activity implements OnClickListener {

	EditText txt = null;
	ImageView tianqi = null;
	ImageView TitleBtnLeft_no = null;
	private Dialog builder;
	/**
	 * Shared by both picker grids: the emoticon grid fills all 90 slots and the weather grid
	 * overwrites only the first 28 each time it opens.
	 */
	private int[] imageIds = new int[90];
	RelativeLayout buttonEmotion, buttonLocal, buttonVideo, buttonlbs, buttonDoodle;
	ImageView rj_save;
	TextView txt_rjbt;
	private DBHelper mDBHelper = null;
	DatePicker datapicker;
	/**
	 * Values from the current picker date and weather choice; save writes these, not the loaded
	 * row's values.
	 */
	String year1, month1, day1, weather1;
	/**
	 * Row values read from the database in onCreate, plus the password and skin extras passed
	 * through to the next activity.
	 */
	String rj_year_db, rj_month_db, rj_weather_db, rj_title_db, rj_psd, rj_msg_db, rj_day_db, rj_skin;
	/**
	 * Title as first shown, before showDate reformats it; save compares against it to know if the
	 * date moved.
	 */
	String old_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Intent intent = getIntent();
		rj_psd = intent.getStringExtra("rj_psd");
		rj_skin = intent.getStringExtra("rj_skin");
		
		// Skins "2" to "6" get their own layout and any other value falls back to bianji1; the
		// same skin is passed on when leaving.
		if (rj_skin.equals("2"))
			{setContentView(R.layout.bianji2);}
		else if (rj_skin.equals("3"))
			{setContentView(R.layout.bianji3);}
		else if (rj_skin.equals("4"))
			{setContentView(R.layout.bianji4);}
		else if (rj_skin.equals("5"))
			{setContentView(R.layout.bianji5);}
		else if (rj_skin.equals("6"))
			{setContentView(R.layout.bianji6);}
		else
			{setContentView(R.layout.bianji1);}
		
		// Spaces are removed and "XXX" padding is added so the fixed substrings stay in range for
		// short dates. For "2012年5月8日" the month slice "5月" becomes "5" and the day slice "8日X"
		// becomes "8". For "2012年05月08日" they become "05" and "08".
		String rj_month = intent.getStringExtra("rj_month").replaceAll(" ", "")
				+ "XXX";
		final String rj_year1 = rj_month.substring(0, 4);
		final String rj_month1 = rj_month.substring(5, 7).replace("年", "")
				.replace("月", "").replace("日", "");
		final String rj_day1 = rj_month.substring(7, 10).replace("年", "")
				.replace("月", "").replace("日", "").replace("X", "");

		txt = (EditText) findViewById(R.id.rjnr);

		txt_rjbt = (TextView) findViewById(R.id.rjbt);
		tianqi = (ImageView) findViewById(R.id.tianqi);

		rj_save = (ImageView) findViewById(R.id.rj_save);
		
		TitleBtnLeft_no = (ImageView) findViewById(R.id.TitleBtnLeft_no);
		buttonEmotion = (RelativeLayout) findViewById(R.id.buttonEmotion);
		buttonLocal = (RelativeLayout) findViewById(R.id.buttonLocal);
		buttonVideo = (RelativeLayout) findViewById(R.id.buttonVideo);
		buttonlbs = (RelativeLayout) findViewById(R.id.buttonlbs);
		buttonDoodle = (RelativeLayout) findViewById(R.id.buttonDoodle);
		datapicker = (DatePicker) findViewById(R.id.DatePicker01);

		rj_save.setOnClickListener(this);

		// old_title takes this raw form, so a padded input such as "2012年05月08日" differs from the
		// unpadded title that showDate writes next.
		txt_rjbt.setText(rj_year1 + "年" + rj_month1 + "月" + rj_day1 + "日");

		old_title = txt_rjbt.getText().toString();

		// Runs before any save, so year1, month1 and day1 are set even if the picker is never
		// touched.
		showDate(Integer.parseInt(rj_year1), Integer.parseInt(rj_month1),
				Integer.parseInt(rj_day1));

		// DatePicker months start at 0, so one is taken off here and added back in the listener.
		datapicker.init(Integer.parseInt(rj_year1),
				Integer.parseInt(rj_month1) - 1, Integer.parseInt(rj_day1),
				new OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						showDate(year, monthOfYear + 1, dayOfMonth);
					}
				});

		createDB();

		// The row is looked up by the unpadded title that showDate just set; if none matches, the
		// rj_*_db fields stay null.
		final Cursor c = mDBHelper.getWritableDatabase().query("ZXC_Diary_DB",
				new String[] { "rj_year", "rj_month", "rj_weather",
						"rj_title", "rj_msg", "rj_day", "rj_flag" },
				"rj_title=?", new String[] { txt_rjbt.getText().toString() },
				null, null, null);
		if (c.moveToFirst()) {
			rj_year_db = c.getString(0);
			rj_month_db = c.getString(1);
			rj_weather_db = c.getString(2);
			rj_title_db = c.getString(3);
			rj_msg_db = c.getString(4);
			rj_day_db = c.getString(5);
		}
		c.close();

		weather1 = rj_weather_db;
		// Matches the emoticon tokens z000–z107 and the weather tokens w000–w107 that
		// ExpressionUtil turns into image spans.
		String zhengze = "z0[0-9]{2}|z10[0-7]|w0[0-9]{2}|w10[0-7]";

		SpannableString spannableString = ExpressionUtil
				.getExpressionString(rj_bianji.this, rj_msg_db, zhengze);
		txt.setText(spannableString);

		// Weather is stored without its "s", so a stored "w05" loads drawable "sw05".
		final int idFlag = getResources().getIdentifier("s" + rj_weather_db,
				"drawable", getPackageName());
		Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),
				idFlag);
		tianqi.setImageBitmap(bitmap1);
		tianqi.setOnClickListener(this);

		buttonEmotion.setOnClickListener(this);
		buttonLocal.setOnClickListener(this);
		buttonVideo.setOnClickListener(this);
		buttonlbs.setOnClickListener(this);
		buttonDoodle.setOnClickListener(this);

		TitleBtnLeft_no.setOnClickListener(this);

	}

	/**
	 * Sets the title unpadded and the stored keys zero-padded. For 2012, 5, 8 the title is
	 * "2012年5月8日", year1 is "2012", month1 "201205" and day1 "20120508".
	 */
	private void showDate(int year, int month, int day) {
		String rj_month, rj_day;
		txt_rjbt.setText(year + "年" + month + "月" + day + "日");
		if (month < 10) {
			rj_month = "0" + month;
		} else {
			rj_month = month + "";
		}

		if (day < 10) {
			rj_day = "0" + day;
		} else {
			rj_day = day + "";
		}
		year1 = year + "";
		month1 = year + rj_month;
		day1 = year + rj_month + rj_day;
	}

	@Override
	public void onClick(View v) {
		if (v == buttonEmotion) {

			createExpressionDialog();

		}

		if (v == tianqi) {

			createWeatherDialog();

		}
		// Same check and write as save(), but on success it opens rj_day for the saved date
		// instead of only closing.
		if (v == rj_save) {
			if (old_title.equals(txt_rjbt.getText().toString())) {
				mDBHelper.update_msg(year1, month1, txt_rjbt.getText()
						.toString(), weather1, txt.getText().toString(), day1,"",
						rj_day_db);
				Intent intent = new Intent();
				intent.putExtra("rj_month", txt_rjbt.getText().toString());
				intent.putExtra("rj_psd", rj_psd);
				intent.putExtra("rj_skin", rj_skin);
				intent.setClass(rj_bianji.this, rj_day.class);
				startActivity(intent);
				finish();
			} else {
				// Reopens the helper so the duplicate-title query runs on a fresh connection to
				// the same file.
				createDB();
				final Cursor c = mDBHelper.getWritableDatabase().query(
						"ZXC_Diary_DB", null, "rj_title=?",
						new String[] { txt_rjbt.getText().toString() }, null,
						null, null);
				try {
					// Writes only when no row has the new title; otherwise it shows a toast and
					// stays, keeping the edit.
					if (!c.moveToFirst()) {
						mDBHelper.update_msg(year1, month1, txt_rjbt.getText()
								.toString(), weather1, txt.getText().toString(),
								day1,"", rj_day_db);
						Intent intent = new Intent();
						intent.putExtra("rj_month", txt_rjbt.getText()
								.toString());
						intent.putExtra("rj_psd", rj_psd);
						intent.putExtra("rj_skin", rj_skin);
						intent.setClass(rj_bianji.this, rj_day.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(
								rj_bianji.this,
								txt_rjbt.getText().toString() + " 日记已经存在!",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
				}
				c.close();
			}

		}

		// Calls onCreateDialog directly, which builds and shows the save prompt each time.
		if (v == TitleBtnLeft_no) {
			onCreateDialog(1);
		}
		// The paint and gallery screens both use request 102, so their results are handled the
		// same way.
		if (v == buttonLocal) {
			Intent intent = new Intent();
			intent.setClass(rj_bianji.this, PaintActivity.class);
			startActivityForResult(intent, 102);
		}
		if (v == buttonVideo) {
			Intent intent = new Intent();
			intent.setClass(rj_bianji.this, CaptureImage.class);
			startActivityForResult(intent, 104);
		}
		if (v == buttonlbs) {
			Intent intent = new Intent();
			intent.setClass(rj_bianji.this, ImageGallery.class);
			startActivityForResult(intent, 102);
		}
		if (v == buttonDoodle) {
			Intent intent = new Intent();
			intent.setClass(rj_bianji.this, record_.class);
			startActivityForResult(intent, 103);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child returns null data, so getExtras throws and the catch drops the result
		// with no text added.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Request 101 puts the returned text on its own line; the others append it with no
			// line break.
			if (requestCode == 101) {
				String str = data.getExtras().getString("back");
				txt.append("\n" + str + "\n");

			}
			if (requestCode == 102) {
				String str = data.getExtras().getString("back");
				txt.append(str);
			}
			if (requestCode == 103) {
				String str = data.getExtras().getString("back");
				txt.append(str);
			}
			if (requestCode == 104) {
				String str = data.getExtras().getString("back");
				txt.append(str);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Closes any earlier helper before making a new one, so only one stays open. rj_psd "98" picks
	 * ZXC_Diary_DB.db and any other value picks ZXC_Diary.db; a null rj_psd throws here.
	 */
	private void createDB() {
		if (mDBHelper != null) mDBHelper.close();
		String DBNAME = Environment.getExternalStorageDirectory()
				+ "/ZXC/ZXC_Diary/db/ZXC_Diary_DB.db";
		String DBNAME1 = Environment.getExternalStorageDirectory()
				+ "/ZXC/ZXC_Diary/db/ZXC_Diary.db";
		if (rj_psd.equals("98")) {
			mDBHelper = new DBHelper(this, DBNAME, null, 1);
		} else {
			mDBHelper = new DBHelper(this, DBNAME1, null, 1);
		}
		assert (mDBHelper != null);
	}

	private void createExpressionDialog() {
		builder = new Dialog(rj_bianji.this);

		GridView gridView = createGridView();
		builder.setContentView(gridView);
		builder.setTitle("ZXC Diary 表情");
		builder.show();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The token typed into the text matches the regex used on load, so a saved
				// emoticon shows as an image again. Position 7 gives "z007" and position 42 gives
				// "z042".
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds[arg2 % imageIds.length]);
				ImageSpan imageSpan = new ImageSpan(rj_bianji.this, bitmap);
				String str;
				if (arg2 < 10) {
					str = "z00" + arg2;
				} else if (arg2 < 100) {
					str = "z0" + arg2;
				} else {
					str = "z" + arg2;
				}
				SpannableString spannableString = new SpannableString(str);
				// Every token built here is four characters long, so the span covers the whole
				// token.
				spannableString.setSpan(imageSpan, 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.append(spannableString);
				builder.dismiss();
			}
		});
	}

	private GridView createGridView() {
		GridView view = new GridView(this);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Reads each drawable id by field name through reflection. If a lookup fails, the trace is
		// printed and the slot keeps its earlier value, which starts at 0.
		for (int i = 0; i < 90; i++) {
			try {
				if (i < 10) {
					imageIds[i] = Integer.parseInt(
							R.drawable.class.getDeclaredField("z00" + i)
									.get(null).toString());
				} else if (i < 100) {
					imageIds[i] = Integer.parseInt(
							R.drawable.class.getDeclaredField("z0" + i).get(
									null).toString());
				} else {
					imageIds[i] = Integer.parseInt(R.drawable.class
							.getDeclaredField("z" + i).get(null).toString());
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
		view.setAdapter(simpleAdapter);
		// Six columns put the 90 emoticons in 15 rows.
		view.setNumColumns(6);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}

	private void createWeatherDialog() {
		builder = new Dialog(rj_bianji.this);

		GridView gridView = createGridView_weather();
		builder.setContentView(gridView);
		builder.setTitle("ZXC Diary 天气心情");
		builder.show();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String str;
				if (arg2 < 10) {
					// Positions under 10 get a zero, so 3 gives "sw03" and 12 gives "sw12",
					// matching the "w" field names read in createGridView_weather.
					str = "sw0" + arg2;
				} else if (arg2 < 100) {
					str = "sw" + arg2;
				} else {
					str = "sw" + arg2;
				}
				final int idFlag = getResources().getIdentifier(str,
						"drawable", getPackageName());
				// Strips the "s" so the stored form is, for example, "w03"; onCreate adds "s" back
				// to find the drawable.
				weather1 = str.replace("s", "");
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						idFlag);
				tianqi.setImageBitmap(bitmap);
				builder.dismiss();
			}
		});
	}

	private GridView createGridView_weather() {
		GridView view = new GridView(this);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Builds 28 weather cells in four columns, overwriting imageIds slots 0–27 that the
		// emoticon grid uses.
		for (int i = 0; i < 28; i++) {
			try {
				if (i < 10) {
					imageIds[i] = Integer.parseInt(
							R.drawable.class.getDeclaredField("w0" + i)
									.get(null).toString());
				} else if (i < 100) {
					imageIds[i] = Integer.parseInt(R.drawable.class
							.getDeclaredField("w" + i).get(null).toString());
				} else {
					imageIds[i] = Integer.parseInt(R.drawable.class
							.getDeclaredField("w" + i).get(null).toString());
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
		view.setAdapter(simpleAdapter);
		view.setNumColumns(4);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onCreateDialog(1);
			// the dialog decides whether to leave, so the key is consumed here
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// "是" saves and "否" leaves without saving; closing the dialog another way keeps the
			// activity open.
			new AlertDialog.Builder(this)
					.setTitle("ZXC Diary")
					.setMessage("日记是否保存")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									save();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									end();
								}
							}).show();
			break;

		default:
			break;
		}
		// The dialog is already shown above; the value returned here is the base class's result.
		return super.onCreateDialog(id);
	}

	public void end() {
		finish();
	}

	/**
	 * Unlike the save button, a successful save only finishes this activity and does not open
	 * rj_day. If the new title already exists, a toast is shown and the editor stays open.
	 */
	public void save() {
		if (old_title.equals(txt_rjbt.getText().toString())) {
			mDBHelper.update_msg(year1, month1, txt_rjbt.getText().toString(),
					weather1, txt.getText().toString(), day1,"", rj_day_db);
			end();
		} else {
			// Same duplicate-title guard as onClick: update_msg runs only when the query finds no
			// row with the new title.
			createDB();
			final Cursor c = mDBHelper.getWritableDatabase().query(
					"ZXC_Diary_DB", null, "rj_title=?",
					new String[] { txt_rjbt.getText().toString() }, null, null,
					null);
			try {
				if (!c.moveToFirst()) {
					mDBHelper.update_msg(year1, month1, txt_rjbt.getText()
							.toString(), weather1, txt.getText().toString(),
							day1,"", rj_day_db);
					end();
				} else {
					Toast.makeText(rj_bianji.this,
							txt_rjbt.getText().toString() + " 日记已经存在!",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			c.close();
		}

	}
}
