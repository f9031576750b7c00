/*
 * Small value checks: the isCityOrBrandNeedValue overloads return false for the placeholder values
 * 0, -1 and -1000 (and, for strings, null or empty) and true otherwise; isNumeric accepts only
 * strings made wholly of ASCII digits.
 */
package com.melrilio.ucdealer.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFormat {

	public static boolean isCityOrBrandNeedValue(String value) {
		if (value == null || "".equals(value) || "0".equals(value)
				|| "-1000".equals(value) || "-1".equals(value))
			return false;
		else
			return true;
	}

	public static boolean isCityOrBrandNeedValue(long value) {
		if(value == 0 || value == -1000 || value == -1){
			return false;
		}else{
			return true;
		}
	}
	
	
	public static boolean isNumeric(String str) {
		if (str == null) {
			return false;
		}
		// The * quantifier lets the empty string match, so isNumeric("") returns true.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}
	
}
