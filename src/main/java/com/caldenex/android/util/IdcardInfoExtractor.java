/*
 * Derives birthday and gender from an ID number by character position only, with no checks, so it
 * expects a number IdcardValidator accepted; any length other than 15 is read as 18-digit.
 */
package com.caldenex.android.util;

/**
 * Reads the sex and birthday from an ID card number that IdcardValidator accepted. The sex digit
 * is the last of a 15-digit number and the 17th of an 18-digit one: odd is male.
 */
public class IdcardInfoExtractor {
	/** 0 男, 1 女, as the app sends "sex" elsewhere */
	private int gender;
	/** yyyy-MM-dd */
	private String birthday;

	public IdcardInfoExtractor(String idcard) {
		String date;
		int sexDigit;
		if (idcard.length() == 15) {
			date = "19" + idcard.substring(6, 12);
			sexDigit = idcard.charAt(14) - '0';
		} else {
			date = idcard.substring(6, 14);
			sexDigit = idcard.charAt(16) - '0';
		}
		birthday = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
		// Example: an 18-digit number with 19900512 at positions 6 to 13 and 3 at index 16 gives
		// birthday 1990-05-12 and gender 0.
		gender = sexDigit % 2 == 1 ? 0 : 1;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}
}
