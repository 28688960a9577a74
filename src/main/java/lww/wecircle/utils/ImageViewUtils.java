package lww.wecircle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.torvenex.nearby.R;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import lww.wecircle.activity.BaseActivity;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.Circle;

/**
 * 常用的静态工具：触摸区域判断、图片是否已显示（按tag里的url判断）、输入校验与格式化、
 * 运行环境（栈顶页面、设备号、微信是否安装）以及打开圈子。
 */
public class ImageViewUtils {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	// ===========================================================
	// 触摸区域
	// ===========================================================

	/** 触摸点（屏幕坐标）是否落在view内；view为null或未显示时为false。 */
	public static boolean isTouchInView(View view, MotionEvent event) {
		if (view == null || event == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = event.getRawX();
		float y = event.getRawY();
		return x >= location[0] && x <= location[0] + view.getWidth()
				&& y >= location[1] && y <= location[1] + view.getHeight();
	}

	public static boolean isTouchInside(View view, MotionEvent event) {
		return isTouchInView(view, event);
	}

	/** view是输入框且触摸点落在它外面时为true。 */
	public static boolean isTouchOutsideEditText(View view, MotionEvent event) {
		if (view instanceof EditText) {
			return !isTouchInView(view, event);
		}
		return false;
	}

	// ===========================================================
	// 图片：view的tag保存已显示图片的url
	// ===========================================================

	/** view的tag与url相同，即这张图已经显示在view上，不用重新加载。 */
	public static boolean isSameImage(View view, String url) {
		if (view == null || url == null) {
			return false;
		}
		Object tag = view.getTag();
		return tag != null && url.equals(tag.toString());
	}

	public static boolean hasSameTag(View view, String url) {
		return isSameImage(view, url);
	}

	public static boolean isTagEqual(View view, String url) {
		return isSameImage(view, url);
	}

	public static boolean isImageLoaded(View view, String url) {
		return isSameImage(view, url);
	}

	public static boolean isImageSet(View view, String url) {
		return isSameImage(view, url);
	}

	public static boolean isImageShown(View view, String url) {
		return isSameImage(view, url);
	}

	public static boolean isShowingImage(View view, String url) {
		return isSameImage(view, url);
	}

	public static boolean isLoaded(View view, String url) {
		return isSameImage(view, url);
	}

	public static boolean isAlreadyLoaded(View view, String url) {
		return isSameImage(view, url);
	}

	public static boolean isAlreadyShowing(View view, String url) {
		return isSameImage(view, url);
	}

	/** 图片已在view上（缓存命中）时为true，调用方此时不再加载。 */
	public static boolean setCachedImage(View view, String url) {
		return isSameImage(view, url);
	}

	// ===========================================================
	// 校验
	// ===========================================================

	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** 手机号：可带国家码前缀的6到15位数字。 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && Pattern.matches("^\\+?[0-9]{6,15}$", phone.trim());
	}

	public static boolean isPhoneValid(String phone) {
		return isPhoneNumber(phone);
	}

	/** 正整数（不以0开头）。 */
	public static boolean isInteger(String str) {
		return str != null && Pattern.matches("^[1-9][0-9]*$", str);
	}

	/** 带小数点的非负数，小数最多两位，例如 0.5、12.25。 */
	public static boolean isDecimal(String str) {
		return str != null && Pattern.matches("^(0|[1-9][0-9]*)\\.[0-9]{1,2}$", str);
	}

	public static boolean isAllDigits(String str) {
		return str != null && Pattern.matches("^[0-9]+$", str);
	}

	/** 数字（可带负号和小数）。 */
	public static boolean isNumeric(String str) {
		return str != null && Pattern.matches("^-?[0-9]+(\\.[0-9]+)?$", str);
	}

	/** 只含汉字和英文字母。 */
	public static boolean isChineseOrEnglish(String str) {
		return str != null && Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z]+$", str);
	}

	// ===========================================================
	// 格式化
	// ===========================================================

	/** 金额保留两位小数，例如 7.5 → "7.50"。 */
	public static String formatMoney(double money) {
		return String.format(Locale.US, "%.2f", money);
	}

	/** 去掉多余的零，例如 0.50 → "0.5"、0 → "0"、-1 → "-1"（红包状态 0、-1 保持原样）。 */
	public static String formatDouble(double value) {
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	public static String formatDecimal(float value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/** 比例保留两位小数，例如 0.256 → "0.26"。 */
	public static String formatRatio(float ratio) {
		return String.format(Locale.US, "%.2f", ratio);
	}

	/** 去掉国家码的"+"和空格，例如 "+86" → "86"。 */
	public static String formatCountryCode(String code) {
		if (code == null) {
			return "";
		}
		return code.replace("+", "").trim();
	}

	public static String trimCountryCode(String code) {
		return formatCountryCode(code);
	}

	/** 国家码对应的国家/地区名，找不到时为空串。 */
	public static String getAreaName(Context context, String code) {
		String number = formatCountryCode(code);
		Resources res = context.getResources();
		String[] codes = res.getStringArray(R.array.area_codes);
		String[] names = res.getStringArray(R.array.area_names);
		for (int i = 0; i < codes.length && i < names.length; i++) {
			if (codes[i].equals(number)) {
				return names[i];
			}
		}
		return "";
	}

	// ===========================================================
	// 运行环境
	// ===========================================================

	public static void setSoftInputMode(Activity activity, int mode) {
		activity.getWindow().setSoftInputMode(mode);
	}

	public static boolean isWxInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isWechatInstalled(Context context) {
		return isWxInstalled(context);
	}

	public static boolean isWeixinAvailable(Context context) {
		return isWxInstalled(context);
	}

	/** 栈顶（最后打开且未关闭）的页面，没有时为null。 */
	public static Activity getTopActivity(Context context) {
		List<Activity> stack = BaseActivity.activityStack;
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** 栈顶页面的完整类名，没有时为空串。 */
	public static String getTopActivityName(Context context) {
		Activity top = getTopActivity(context);
		return top == null ? "" : top.getClass().getName();
	}

	public static String getTopActivityNames(Context context) {
		return getTopActivityName(context);
	}

	public static String getRunningActivityName(Context context) {
		return getTopActivityName(context);
	}

	/** 所有打开的页面的类名（简单名）。 */
	public static List<String> getRunningActivities(Context context) {
		List<String> names = new ArrayList<String>();
		for (Activity activity : BaseActivity.activityStack) {
			names.add(activity.getClass().getSimpleName());
		}
		return names;
	}

	/** 栈顶页面，没有时为传入的context。 */
	public static Context getTopContext(Context context) {
		Activity top = getTopActivity(context);
		return top == null ? context : top;
	}

	/** cls或它的父类是否实现了名为interfaceName的接口。 */
	public static boolean implementsInterface(Class<?> cls, String interfaceName) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Class<?> i : c.getInterfaces()) {
				if (i.getName().equals(interfaceName) || implementsInterface(i, interfaceName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(id) ? createUuid(context) : id;
	}

	public static String createUuid(Context context) {
		return UUID.randomUUID().toString();
	}

	/** 字符串的MD5（十六进制），用作缓存的键。 */
	public static String hashKey(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}

	// ===========================================================
	// 打开圈子
	// ===========================================================

	/** 已加入或公开的圈子进圈首页，否则进圈资料页。 */
	public static void openCircle(Context context, Circle circle) {
		IntentRouter router = new IntentRouter(context);
		if (circle.is_in_circle == 1 || circle.circle_permission == 1) {
			router.toCircleNews(circle.circle_id, circle.circle_name,
					String.valueOf(circle.root_circle_id), 2).start();
		} else {
			router.toCircleData(circle.circle_id).start();
		}
	}

	/** 打开圈资料页，在那里申请加入。 */
	public static void inviteToCircle(Context context, Circle circle) {
		new IntentRouter(context).toCircleData(circle.circle_id).start();
	}
}
