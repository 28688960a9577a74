package lww.wecircle.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码的校验（18位，末位为校验码，可以是X）和按出生日期计算年龄。
 */
public class IdCardUtils {

	public static final int OK = 0;
	/** 不是18位。 */
	public static final int ERROR_LENGTH = 1;
	/** 前17位不全是数字，或末位不是数字或X。 */
	public static final int ERROR_FORMAT = 2;
	/** 出生日期不存在或晚于今天。 */
	public static final int ERROR_BIRTHDAY = 3;
	/** 校验码不符。 */
	public static final int ERROR_CHECK_CODE = 4;

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	private final String idCard;

	public IdCardUtils(String idCard) {
		this.idCard = idCard == null ? "" : idCard.trim().toUpperCase(Locale.US);
	}

	/** 号码有效时返回0，否则返回ERROR_*。 */
	public int validate() {
		if (idCard.length() != 18) {
			return ERROR_LENGTH;
		}
		if (!idCard.matches("^[0-9]{17}[0-9X]$")) {
			return ERROR_FORMAT;
		}
		Date birthday = parseBirthday(idCard);
		if (birthday == null || birthday.after(new Date())) {
			return ERROR_BIRTHDAY;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		if (CHECK_CODES[sum % 11] != idCard.charAt(17)) {
			return ERROR_CHECK_CODE;
		}
		return OK;
	}

	/** 按号码中的出生日期算出的周岁；日期无法读出时为-1。 */
	public static int getAge(String idCard) {
		Date birthday = idCard == null || idCard.trim().length() < 14 ? null : parseBirthday(idCard.trim());
		if (birthday == null) {
			return -1;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	private static Date parseBirthday(String idCard) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		try {
			return format.parse(idCard.substring(6, 14));
		} catch (ParseException e) {
			return null;
		}
	}
}
