package com.sun.wbem.solarisprovider.serialport;

/**
 * The parse state is static, so only one string can be parsed at a time across all callers.
 */
class TokenString {

	private static String personal_copy = null;
	private static int start_index = 0;

	/**
	 * Pass null to continue parsing. Adjacent delimiters yield empty tokens: "a::b" split on ":"
	 * gives "a", "", "b", then null.
	 */
	static String getToken(String new_string, String delimeter) {
		int end_index;
		// new_string can be null to continue parsing the previous string
		if (new_string != null) {
			personal_copy = new_string;  // copy_string
			start_index = 0; // start at first byte
		}
		// the previous call returned the last token
		if (start_index == -1) {
			// reset start for next incovation
			start_index = 0;
			return(null);
		}
		// find the next delimiter from the current position
		end_index = personal_copy.indexOf(delimeter, start_index);
		if (end_index == -1) {
			int length = personal_copy.length();
			// return the rest of the string
			String token = new String(personal_copy.substring(start_index, length));
			personal_copy = null;
			start_index = -1;
			return(token);
		}
		String token = new String(personal_copy.substring(start_index,
			    end_index));
		// set the next index after the delimter
		start_index = end_index + 1;
		return(token);
	}

	static String getWhatRemains() {

		if (start_index == -1) {
			return null;
		}

		int length = personal_copy.length();
		return personal_copy.substring(start_index, length);
	}
}
