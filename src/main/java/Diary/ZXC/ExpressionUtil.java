/*
 * Turns emoticon codes in text into inline pictures. Each match of the caller's regular
 * expression, ignoring case, is lowercased and looked up as a drawable of the app's own package.
 * When that drawable exists, an ImageSpan of its bitmap covers the match. The String overload only
 * wraps its argument for the builder overload.
 */
package Diary.ZXC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把日记文字中的表情代码(z000等)显示为表情图片
 */
public class ExpressionUtil {

	public static SpannableString getExpressionString(Context context, String str, String zhengze) {
		return getExpressionString1(context, new SpannableStringBuilder(str), zhengze);
	}

	public static SpannableString getExpressionString1(Context context, SpannableStringBuilder str, String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE).matcher(spannableString);
		while (matcher.find()) {
			// getIdentifier returns 0 when there is no such drawable, and the text is then left
			// plain; "hi Z005" looks up z005 and, if found, spans characters 3 to 7.
			int resId = context.getResources().getIdentifier(matcher.group().toLowerCase(), "drawable", context.getPackageName());
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				spannableString.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
