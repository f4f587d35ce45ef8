/*
 * Validates ID numbers in steps that stop at the first failure: format by regex, province prefix,
 * birth date, then, for 18 characters, the check character computed from the first 17 digits.
 */
package com.caldenex.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验 (GB 11643): 15 digits, or 17 digits and a check character. The first two digits
 * are a province code and the birth date (yyMMdd or yyyyMMdd) must be a real date, not in the
 * future.
 */
public class IdcardValidator {

	/** 省、直辖市代码 */
	private static final String PROVINCE_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	/** 前17位的加权因子 */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和模11对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			// A 15-digit number has a two-digit year read as 19yy, so 800101 is checked as
			// 19800101, and it carries no check character.
			return idcard.matches("\\d{15}") && isValidProvince(idcard)
					&& isValidDate("19" + idcard.substring(6, 12));
		}
		if (!idcard.matches("\\d{17}[0-9Xx]") || !isValidProvince(idcard)
				|| !isValidDate(idcard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * POWER[i];
		}
		// Example: a weighted sum of 189 gives 189 % 11 = 2, and CHECK_CODES has X at index 2, so
		// the last character must be X or x.
		return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}

	private boolean isValidProvince(String idcard) {
		// The list is wrapped in commas so only a whole two-digit code matches, never digits
		// spanning two codes.
		return PROVINCE_CODES.contains("," + idcard.substring(0, 2) + ",");
	}

	private boolean isValidDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as 19900230 instead of rolling them
		// into March.
		format.setLenient(false);
		try {
			Date birthday = format.parse(yyyyMMdd);
			return !birthday.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
