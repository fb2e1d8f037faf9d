package com.sun.wbem.solarisprovider.scheduledjob;

import com.sun.wbem.cim.CIMException;
import javax.wbem.cim.UnsignedInt16;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers that convert between cron field text and vectors of UnsignedInt16, plus the calls
 * into the native "solprov" library.
 */
public class CronUtility {
	/**
	 * Every native call made through notifyCron or withinFile is guarded by this flag.
	 */
	private static boolean library_loaded = false;
	
	protected static char ACTION_DELETE = 'd';
	protected static char ACTION_ADD = 'a';
	protected static char TYPE_CRON = 'c';
	protected static char TYPE_AT = 'a';
	
	protected static String ALLOW_FILENAME = "/etc/cron.d/cron.allow";
	protected static String DENY_FILENAME = "/etc/cron.d/cron.deny";
	
	protected static int USER_NOT_IN_FILE = 0;
	protected static int USER_IN_FILE = 1;
	protected static int FILE_DOES_NOT_EXIST = -1;
	
	protected static int UNKNOWN_ERROR = -2;
	
	
	static {
		try {
			System.loadLibrary("solprov");
			library_loaded = true;		
		} catch (Exception | UnsatisfiedLinkError e) {

		}
	}
	/**
	 * Helper method that gets the gid for the specified owner.
	 * @param ownerName - the owner name.
	 * @return - the gid of the owner.
	 */
	protected native static int getGid(String ownerName);

	/**
	 * Helper method to convert a <code>Vector</code> of UnsignedInt16 elements
	 * to a string.
	 * @param list The <code>Vector</code> of UnsignedInt16 elements.
	 * @param min - the lower limit for the elements.
	 * @param max - the upper limit for the elements.
	 * @return Comma separated elements in String format. Returns '*'
	 * if the list is the full range of elements or if the list is empty.
	 */
	protected static String getStringFromVectorOfUnsignedInt16(Vector list,
		int min, int max) {

		String elementList = null;

		UnsignedInt16 element = null;
		int index = 0;

		// Only the element count is compared, not the values, so for minutes (min 0, max 59) any
		// 60 elements give "*".
		if (list.size() == (max - min + 1)) {
			// Every single element is set so the field = *
			return "*";
		}

		if (list.size() == 0) {
			// Cron doesn't like an empty
			// field. Set it to *.
			return "*";
		}

		// There are some elementes set and some not set
		// so it's not the whole range or all of them empty.
		elementList = ((UnsignedInt16) list.elementAt(0)).toString();

		// Elements are joined in list order with no sorting or range merging, so 1, 2, 3 becomes
		// "1,2,3", not "1-3".
		for (index = 1; index < list.size(); index++) {
			element = (UnsignedInt16) list.elementAt(index);
			elementList += "," + (element.toString());
		}

		return elementList;
	}

	/**
	 * Helper method to convert a string to a <code>Vector</code> containing
	 * elements that are of type <code>UnsignedInt16</code>.
	 * @param list A string representing a range of numbers. For example,
	 * "1-5,7,9".
	 * @param min The lower limit of the range.
	 * @param max The upper limit of the range.
	 * @return A <code>Vector</code> containing elements of type
	 * <code>UnsignedInt16</code>.
	 */
	protected static Vector getVectorOfUnsignedInt16FromString(String list,
		int min, int max) {

		Vector runElements = new Vector(max - min + 1);

		String numRun = null;

		int runStart = 0;
		int runEnd = 0;
		int dashLoc = 0;
		int i = 0;

		// "*" expands to every value from min to max inclusive; months with min 1 and max 12 give
		// 12 elements.
		if (list.equals("*")) {
			for (i = min; i <= max; i++) {
				runElements.addElement(new UnsignedInt16(i));
			}
			runElements.setSize(max - min + 1);
		} else {
			StringTokenizer st = new StringTokenizer(list, ",");

			while (st.hasMoreTokens()) {
				numRun = st.nextToken();

				dashLoc = numRun.indexOf("-");

				// A run "a-b" expands inclusively, so "1-5,7,9" gives 1,2,3,4,5,7,9. Values are
				// not checked against min and max, and a non-numeric token throws
				// NumberFormatException.
				if (dashLoc >= 0) {
					runStart = toInt(numRun.substring(0, dashLoc));

					runEnd = toInt(numRun.substring(dashLoc + 1));

					for (i = runStart; i <= runEnd; i++) {
						runElements.addElement(new UnsignedInt16(i));
					}
				} else {
					runElements.addElement(new UnsignedInt16(toInt(numRun)));
				}
			}
		}
		return runElements;
	}

	/**
	 * Helper method that checks whether the specified name is a user.
	 * @param username - the owner name to check for.
	 * @return true if the owner is found, false if not found.
	 */
	protected native static boolean isUser(String username);
	
	/**
	 * A missing library goes through logErrorAndThrow. A nonzero sendmsg status only logs a
	 * warning and the method returns normally.
	 */
	protected static void notifyCron(ScheduledJobProvider provider,
		char taskType, char action, String userName, String command)
		throws CIMException {

		int status = 0;
		
        if(library_loaded) {
        	status = sendmsg(action, userName, command, taskType);
        	if(status != 0) {
        		provider.logWarning("LM_7910", "LM_7911", userName);
        	}
        } else {
			provider.logErrorAndThrow("LM_7683", "LM_7685", "solprov");
		}
	}
	
	private native static int sendmsg(char action, String userName, 
		String command, char taskType);
	
	
	private static int toInt(String str) {
		return Integer.parseInt(str);
	}
	
	private native static int within(String s, String userName);
	
	/**
	 * Returns UNKNOWN_ERROR, after a warning, when the library is not loaded. Otherwise the result
	 * of within is returned unchanged.
	 */
	protected static int withinFile(ScheduledJobProvider provider, String name,
		String filename) {
		int ret = UNKNOWN_ERROR;
		
        if(library_loaded) {
			ret = within(filename, name);
		} else {
			provider.logWarning("LM_7912", "LM_7913", name, "solprov");
		}		
		return ret;
	}
}
