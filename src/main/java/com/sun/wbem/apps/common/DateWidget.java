package com.sun.wbem.apps.common;

import com.sun.wbem.util.I18N;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The general date widget. It holds the date as an 8-character string with
 * no delimiters (/).
 */
public class DateWidget extends JComponent {
	/**
	 * The label for the date field to be displayed to the side
	 */
	private JLabel dateLabel;

	/**
	 * The text field for the day
	 */
	private WholeNumField ddField;

	/**
	 * The text field for the month
	 */
	private WholeNumField mmField;

	/**
	 * The text field for the year
	 */
	private WholeNumField yyyyField;

	/**
	 * The panel for the day, month and year fields and the label to the side
	 */
	private JPanel datePanel;

	/**
	 * Cached copies of the last date read or set; -1 in dd, mm or yyyy means that part is blank.
	 */
	private String dateString = "";
	private int dd = -1;
	private int mm = -1;
	private int yyyy = -1;
	private JFrame parent;
	/**
	 * Lowest year isValidDate accepts; the upper bound there is 2037.
	 */
	public static final int CURRENT_YEAR = 1999;

	/**
	 * DateWidget constructor to be used when no initial values are desired.
	 *
	 * @param parent JFrame
	 */
	public DateWidget(JFrame parent) {
		// -1 for every part leaves all three fields blank.
		this(parent, -1, -1, -1);
	}

	/**
	 * DateWidget constructor to be used when setting the initial value with
	 * integer values for dd,mm & yyyy.
	 *
	 * @param parent JFrame
	 * @param dd     int
	 * @param mm     int
	 * @param yyyy   int
	 */
	public DateWidget(JFrame parent, int dd, int mm, int yyyy) {
		this.parent = parent;
		this.dd = dd;
		this.mm = mm;
		this.yyyy = yyyy;

		createGui();
	}

	/**
	 * DateWidget constructor to be used when setting the initial value using a
	 * date string in the 8 character format: ddmmyyyy.
	 *
	 * @param parent     JFrame
	 * @param dateString String in the 8 character format: ddmmyyyy.
	 */
	public DateWidget(JFrame parent, String dateString) {
		// The fields must exist before setDateString can fill them, so the GUI is built first with
		// blank values.
		this(parent, -1, -1, -1);
		setDateString(dateString);
	}

	/**
	 * Create the date fields and the panel for them and add it to itself
	 */
	private void createGui() {
		datePanel = new JPanel();
		datePanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Create the label and set values
		dateLabel = new JLabel(I18N.loadString("date_string"));
		dateLabel.setForeground(Constants.PROPS_LABEL_COLOR);
		dateLabel.setFont(Constants.PROPS_LABEL_FONT);

		// Create the day fields and set values
		ddField = new WholeNumField(-1, 2, 31);
		ddField.setMinimumSize(ddField.getPreferredSize());
		ddField.setHorizontalAlignment(SwingConstants.RIGHT);

		// Create the month fields and set values
		mmField = new WholeNumField(-1, 2, 12);
		mmField.setMinimumSize(mmField.getPreferredSize());
		mmField.setHorizontalAlignment(SwingConstants.RIGHT);

		// Create the year fields and set values
		yyyyField = new WholeNumField(-1, 4, 2037);
		yyyyField.setMinimumSize(yyyyField.getPreferredSize());
		yyyyField.setHorizontalAlignment(SwingConstants.RIGHT);

		// Set the initial values, if defined
		if (dd > -1) {
			// Negative parts are not pushed into a field, so the field keeps its blank value.
			ddField.setValue(dd);
		}
		if (mm > -1) {
			mmField.setValue(mm);
		}
		if (yyyy > -1) {
			yyyyField.setValue(yyyy);
		}

		// Layout the panel 
		Constraints.constrain(datePanel, mmField, 0, 0, 1, 1, 0, 17,
				0.0, 0.0, 0, 5, 0, 0);
		// Month sits in column 0 (above), day in 1, year in 2 and the label in 3, so the fields
		// read month, day, year while the string form is ddmmyyyy.
		Constraints.constrain(datePanel, ddField, 1, 0, 1, 1, 0, 17,
				0.0, 0.0, 0, 0, 0, 0);
		Constraints.constrain(datePanel, yyyyField, 2, 0, 1, 1, 0, 17,
				0.0, 0.0, 0, 0, 0, 0);

		Constraints.constrain(datePanel, dateLabel, 3, 0, 1, 1, 0, 17, 1.0, 1.0, 0, 10, 0, 5);

		setLayout(new BorderLayout());
		add(datePanel, BorderLayout.CENTER);
	} 

	/**
	 * Get the date string of this date field.
	 *
	 * @return The date string in 8 character format: ddmmyyyy.
	 */
	public String getDateString() {
		// The getters also refresh the cached dd, mm and yyyy from the fields. A part below 1
		// makes the result empty; otherwise day and month are padded to two digits, e.g. 5, 7,
		// 2001 gives "05072001".
		int tmpDD = getDayInt();
		int tmpMM = getMonthInt();
		int tmpYYYY = getYearInt();

		// If the values are undefined return empty string
		if (tmpDD < 1 || tmpMM < 1 || tmpYYYY < 1) {
			dateString = "";
		} else { // convert integer values
			// Make sure we add leading zeros as required
			String zero = "0";
			String ddString = String.valueOf(tmpDD);
			if (ddString.length() == 1) {
				ddString = zero.concat(ddString);
			}
			String mmString = String.valueOf(tmpMM);
			if (mmString.length() == 1) {
				mmString = zero.concat(mmString);
			}
			dateString = ddString.concat(mmString.concat(String.format("%04d", tmpYYYY)));
		}	
		// Return the dateString. It will either be an empty string
		// or the properly formated string.
		return dateString;
	}        

	public int getDayInt() {
		dd = ddField.getValue();
		return dd;
	}

	public int getMonthInt() {
		mm = mmField.getValue();
		return mm;
	}

	/**
	 * Get the traditional date format for this date field.
	 *
	 * @return the traditional date format for this date field: MM/DD/YYYY.
	 */
	public String getTraditionalDate() {
		String tradDate = "";
		// Reorders ddmmyyyy into MM/DD/YYYY, e.g. "05072001" gives "07/05/2001"; an empty date
		// gives "".
		String myDate = getDateString();

		if (myDate.length() > 0) {
			String dd = myDate.substring(0, 2);
			String mm = myDate.substring(2, 4);
			String yyyy = myDate.substring(4, 8);
			String slash = "/";

			// Turn it into MM/DD/YYYY
			tradDate = mm.concat(slash.concat(dd.concat(slash.concat(yyyy))));
		}
		return tradDate;
	}

	public int getYearInt() {
		yyyy = yyyyField.getValue();
		return yyyy;
	}

	/**
	 * Determines if the are valid or not
	 *
	 * @return true if the dates are valid; false otherwise
	 */
	public boolean isValidDate() {
		String space = " ";
		String er_date = new String();
		// Reads straight from the fields rather than the cached values, and prints each failure
		// message to standard output.
		int dd = ddField.getValue();
		int mm = mmField.getValue();
		int yyyy = yyyyField.getValue();

		// Are the values all really empty?
		if (dd == -1 && mm == -1 && yyyy == -1) {
			er_date = I18N.loadString("er_date8");
			System.out.println(er_date);
			return false;
		}

		// Ends up false when one or two parts are blank; the all-blank case has already returned
		// above.
		boolean inputMISSING = true;

		// check for missing months, dates or years
		if (dd == -1) {
			inputMISSING = false;
		}
		else if (mm == -1) {
			inputMISSING = false;
		}
		else if (yyyy == -1) {
			inputMISSING = false;
		}

		if (!inputMISSING) {
			er_date = I18N.loadString("er_date8");
			System.out.println(er_date);
			return false;
		}

		if (dd < 1) {
			er_date = I18N.loadString("er_date1");
			System.out.println(er_date);
			return false;
		}
		else if (dd > 31) {
			er_date = I18N.loadString("er_date1");
			System.out.println(er_date);
			return false;
		}

		if (mm < 1) {
			er_date = I18N.loadString("er_date2");
			System.out.println(er_date);
			return false;
		}
		else if (mm > 12) {
			er_date = I18N.loadString("er_date2");
			System.out.println(er_date);
			return false;
		}

		// Years outside 1999 through 2037 fail, with separate messages for too early and too late.
		if (yyyy < CURRENT_YEAR) {
			er_date = I18N.loadString("er_year");
			System.out.println(er_date);
			return false;
		}
		else if (yyyy > 2037) {
			er_date = I18N.loadString("er_date3");
			System.out.println(er_date);
			return false;
		}

		// Within 1999 to 2037, divisibility by 4 matches the full leap-year rule because 2000 is a
		// leap year; e.g. 29 Feb 2004 passes and 29 Feb 2001 fails. Months not listed keep the
		// 31-day limit checked above.
		switch (mm) {
			case 2:
				if (yyyy % 4 == 0) {
					if (dd > 29) {
						er_date = I18N.loadString("er_date6");
						System.out.println(er_date);
						return false;
					}
				}
				else {
					if (dd > 28) {
						er_date = I18N.loadString("er_date7");
						System.out.println(er_date);
						return false;
					}
				}
				break;

				/* April, June, September and November have 30 days. */
			case 4:
			case 6:
			case 9:
			case 11:
				if (dd > 30) {
					er_date = I18N.loadString("er_date5");
					System.out.println(er_date);
					return false;
				}
				break;
		}

		return true;
	} 

	/**
	 * Set the text fields from the date string. If the date is not of
	 * the correct length, then set the text fields to blank.
	 *
	 * @param dateString String in the 8 character format: ddmmyyyy,
	 */
	public void setDateString(String dateString) {
		// Only a length of exactly 8 is parsed; any other length blanks all three fields. E.g.
		// "05072001" sets day 5, month 7, year 2001. Non-digits make Integer.parseInt throw
		// NumberFormatException.
		this.dateString = dateString;
		String myDateString = dateString;

		if (myDateString.length() == 8) {
			// set each text field, one at a time
			String ddString = new String(myDateString);
			String mmString = new String(myDateString);
			String yyyyString = new String(myDateString);

			// We may have a leading zero which must be removed.
			String zero = "0";

			ddString = ddString.substring(0, 2);
			if (ddString.startsWith(zero)) {
				ddString = ddString.substring(1, 2);
			}

			setDayInt(Integer.parseInt(ddString));

			// Much the same thing here, another leading zero
			mmString = mmString.substring(2, 4);
			if (mmString.startsWith(zero)) {
				mmString = mmString.substring(1, 2);
			}

			setMonthInt(Integer.parseInt(mmString));
			setYearInt(Integer.parseInt(yyyyString.substring(4, 8)));
		}
		else {
			setDayInt(-1);
			setMonthInt(-1);
			setYearInt(-1);
		}
	}

	public void setDayInt(int dd) {
		this.dd = dd;
		ddField.setValue(this.dd);
	}

	/**
	 * Each field is made disabled and read-only together; the panel is repainted so the change
	 * shows at once.
	 */
	public void setEnabled(boolean enabled) {
		dateLabel.setEnabled(enabled);
		ddField.setEnabled(enabled);
		ddField.setEditable(enabled);
		mmField.setEnabled(enabled);
		mmField.setEditable(enabled);
		yyyyField.setEnabled(enabled);
		yyyyField.setEditable(enabled);
		datePanel.repaint();
	}

	public void setMonthInt(int mm) {
		this.mm = mm;
		mmField.setValue(this.mm);
	}

	/**
	 * Set the traditional date format for this date field.
	 *
	 * @param traditionalDate the traditional date format for this date field: MM/DD/YYYY.
	 */
	public void setTraditionalDate(String traditionalDate) {
		String tradDate = "";
		String myDate = traditionalDate;

		// Input is MM/DD/YYYY, so dd here holds the month and mm the day; joining mm, dd, yyyy
		// yields ddmmyyyy, e.g. "07/05/2001" gives "05072001". Fewer than 10 characters makes
		// substring throw.
		String dd = myDate.substring(0, 2);
		String mm = myDate.substring(3, 5);
		String yyyy = myDate.substring(6, 10);

		// Turn it into ddmmyyyy
		setDateString(mm.concat(dd.concat(yyyy)));
	}

	public void setYearInt(int yyyy) {
		this.yyyy = yyyy;
		yyyyField.setValue(this.yyyy);
	}
}
