package com.sun.admin.cis.common;

import java.awt.FlowLayout;
import java.awt.event.FocusListener;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A date entry of day, month and year fields. The date string is ddmmyyyy, or empty when a part
 * is missing.
 */
public class DateWidget extends JPanel {

    private JTextField ddField = new JTextField(2);
    private JTextField mmField = new JTextField(2);
    private JTextField yyyyField = new JTextField(4);

    public DateWidget(JFrame parent) {
	setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
	add(new JLabel(ResourceStrings.getString("date_dd")));
	add(ddField);
	add(new JLabel(ResourceStrings.getString("date_mm")));
	add(mmField);
	add(new JLabel(ResourceStrings.getString("date_yyyy")));
	add(yyyyField);
    }

    public DateWidget(JFrame parent, String dateString) {
	this(parent);
	setDateString(dateString);
    }

    private static int value(JTextField f) {
	try {
	    return Integer.parseInt(f.getText().trim());
	} catch (NumberFormatException e) {
	    return 0;
	}
    }

    public int getDayInt() {
	return value(ddField);
    }

    public int getMonthInt() {
	return value(mmField);
    }

    public int getYearInt() {
	return value(yyyyField);
    }

    /** ddmmyyyy, or "" when a part is below 1. */
    public String getDateString() {
	int dd = getDayInt(), mm = getMonthInt(), yyyy = getYearInt();
	if (dd < 1 || mm < 1 || yyyy < 1)
	    return "";
	return String.format("%02d%02d%04d", dd, mm, yyyy);
    }

    /** Takes ddmmyyyy; anything else empties the fields. */
    public void setDateString(String dateString) {
	if (dateString != null && dateString.length() == 8) {
	    ddField.setText(dateString.substring(0, 2));
	    mmField.setText(dateString.substring(2, 4));
	    yyyyField.setText(dateString.substring(4, 8));
	} else {
	    ddField.setText("");
	    mmField.setText("");
	    yyyyField.setText("");
	}
    }

    /** MM/DD/YYYY, or "". */
    public String getTraditionalDate() {
	String d = getDateString();
	if (d.length() == 0)
	    return "";
	return d.substring(2, 4) + "/" + d.substring(0, 2) + "/" + d.substring(4, 8);
    }

    /** An empty date, or a day that exists in its month and year. */
    public boolean isValidDate() {
	String d = getDateString();
	if (d.length() == 0)
	    return ddField.getText().trim().length() == 0 && mmField.getText().trim().length() == 0
		&& yyyyField.getText().trim().length() == 0;
	int mm = getMonthInt();
	if (mm > 12)
	    return false;
	Calendar c = Calendar.getInstance();
	c.clear();
	c.set(getYearInt(), mm - 1, 1);
	return getDayInt() <= c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The year is this year or later (an empty date counts as not past). */
    public boolean isYearNotPast() {
	if (getDateString().length() == 0)
	    return true;
	return getYearInt() >= Calendar.getInstance().get(Calendar.YEAR);
    }

    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	ddField.setEnabled(enabled);
	mmField.setEnabled(enabled);
	yyyyField.setEnabled(enabled);
    }

    public synchronized void addFocusListener(FocusListener l) {
	super.addFocusListener(l);
	if (ddField != null) {
	    ddField.addFocusListener(l);
	    mmField.addFocusListener(l);
	    yyyyField.addFocusListener(l);
	}
    }
}
