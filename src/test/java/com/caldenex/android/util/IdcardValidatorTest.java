/*
 * Checks the ID card rules the booking form depends on. IdcardValidator must accept both the
 * 18-character and the 15-character form, and reject a wrong check digit, an impossible date, an
 * unknown region and empty input. IdcardInfoExtractor must read the sex and the birthday from
 * either form.
 */
package com.caldenex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The booking form (PlusAskActivity) accepts only a valid ID card and sends the sex and birthday
 * read from it.
 */
public class IdcardValidatorTest {

	@Test
	public void checksRegionDateAndCheckDigit() {
		IdcardValidator v = new IdcardValidator();
		// A trailing X is accepted in upper or lower case.
		assertTrue(v.isValidatedAllIdcard("11010519491231002X"));
		assertTrue(v.isValidatedAllIdcard("11010519491231002x"));
		assertTrue(v.isValidatedAllIdcard("110105491231002"));
		assertFalse(v.isValidatedAllIdcard("110105194912310021")); // wrong check digit
		assertFalse(v.isValidatedAllIdcard("110105194902300020")); // 30 February
		assertFalse(v.isValidatedAllIdcard("990105491231002")); // no such province
		assertFalse(v.isValidatedAllIdcard(""));
	}

	@Test
	public void extractsSexAndBirthday() {
		IdcardInfoExtractor female = new IdcardInfoExtractor("11010519491231002X");
		// Gender comes back as 1 for the female card and 0 for the male one. The 15-character card
		// still yields the full year 1949.
		assertEquals(1, female.getGender());
		assertEquals("1949-12-31", female.getBirthday());
		IdcardInfoExtractor male = new IdcardInfoExtractor("110105491231001");
		assertEquals(0, male.getGender());
		assertEquals("1949-12-31", male.getBirthday());
	}
}
