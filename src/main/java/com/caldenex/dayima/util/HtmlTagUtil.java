/*
 * Turns HTML into rough plain text: runs of whitespace become one space, each complete tag becomes
 * CRLF, and stray unclosed tag openings are cut.
 */
package com.caldenex.dayima.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTagUtil {

	public static String FilterHtmlTag(String detail) {
		// Runs outside the try, so a null argument throws; for example "a<b>  c" ends as "a\r\n
		// c".
		detail = detail.replaceAll("\\s{1,}", " ");
		try {
			String regEx_html = "<br[^>]+>";
			String regEx_html1 = "<[^>]+";
			Pattern p_br = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
			Matcher m_br = p_br.matcher(detail);
			detail = m_br.replaceAll("\r\n");

			Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			Matcher m_html = p_html.matcher(detail);
			detail = m_html.replaceAll("");

			Pattern p_html1 = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE);
			Matcher m_html1 = p_html1.matcher(detail);
			detail = m_html1.replaceAll("");

		} catch (Exception e) {
			System.err.println("Html2Text: " + e.getMessage());
		}
		return detail;
	}
}
