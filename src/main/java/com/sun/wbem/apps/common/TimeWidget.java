package com.sun.wbem.apps.common;

import com.sun.wbem.util.I18N;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class enables users to enter a time in a defined
 * format
 *
 * This is a widget that allows a user to type time
 * in hours, minutes and seconds in
 * the format hh:mm:ss AM or PM, there is an AM/PM selection
 * since time must be chosen in a 12 hr clock format
 */
public class TimeWidget extends JComponent {
    private JLabel timeLabel; //label next to the time fields
    private WholeNumField hourf; //hour
    private WholeNumField minf; //minutes
    private WholeNumField secf; //seconds
    private  AmPmField ampmf; //AM or PM text
    private JPanel timePanel; //panel of subcomponents
    private String timeString = "";
    /**
     * -1 marks a value that was not supplied; such fields are left unset in createGui.
     */
    private int hour = -1;
    private int min = -1;
    private int sec = -1;
    private String ampmStr = "";
    private JFrame parent; //parent object

    public TimeWidget(JFrame parent) {
        this(parent, -1, -1, -1, "");
    }

    public TimeWidget(JFrame parent,
		      int hour, int min, int sec,
		      String ampmStr) {

        this.parent = parent;
	this.hour = hour;
	this.min = min;
	this.sec = sec;
	this.ampmStr = ampmStr;

        createGui();
    }

    public TimeWidget(JFrame parent, String dateFormatStr) {
        this(parent, -1, -1, -1, "");
    }


    /**
     * Creates a panel with 3 number fields and an AM/PM
     * field to the right of the fields
     * The labelString appears in a label next
     * to the time fields
     */
    private void createGui() {
        timePanel = new JPanel();
	timePanel.setLayout( new GridBagLayout());
	GridBagConstraints constraints = new GridBagConstraints();
	timeLabel = new JLabel(I18N.loadString("time_string"));
	timeLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	timeLabel.setFont(Constants.PROPS_LABEL_FONT);

	double mspd =3.579139311666667E07 ;
	int HMS = (int)Math.floor(mspd);
	hourf = new WholeNumField(-1, 2, 24);
	hourf.setMinimumSize(hourf.getPreferredSize());
	hourf.setHorizontalAlignment(JTextField.RIGHT);

	minf = new WholeNumField(-1, 2, 60);
	minf.setMinimumSize(minf.getPreferredSize());
	minf.setHorizontalAlignment(JTextField.RIGHT);

	secf = new WholeNumField(-1, 2, 60);
	secf.setMinimumSize(secf.getPreferredSize());
	secf.setHorizontalAlignment(JTextField.RIGHT);

	ampmf = new AmPmField(2);
	ampmf.setHorizontalAlignment(JTextField.RIGHT);

	// Only non-negative values are written, so -1 leaves the field in its initial state.
	if(hour > -1) {
	    hourf.setValue(hour);
	}
	if(min > -1) {
	    minf.setValue(min);
	}
	if(sec > -1) {
	    secf.setValue(sec);
	}

	//add the components to the panel
        Constraints.constrain(timePanel, hourf, 0, 0, 1, 1,
	                      GridBagConstraints.NONE,
	                      GridBagConstraints.WEST, 0, 0,
	                      0, 5, 0, 0);
	Constraints.constrain(timePanel, minf, 1, 0, 1, 1,
	                      GridBagConstraints.NONE,
			 GridBagConstraints.WEST, 0, 0,
			 0, 0, 0, 0);
	Constraints.constrain(timePanel, secf, 2, 0, 1, 1,
	                      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0, 0,
			      0, 0, 0, 0);
	Constraints.constrain(timePanel, ampmf, 3, 0, 1, 1,
	                      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0, 0,
			      0, 0, 0, 0);
	Constraints.constrain(timePanel, timeLabel, 4, 0, 1, 1,
	                      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 1.0, 1.0,
			      0, 10, 0, 5);

        setLayout(new BorderLayout());
	add(timePanel, BorderLayout.CENTER);
    }

    public String getAmPmStr() {
        ampmStr = ampmf.getText();
	return ampmStr;
    }

    /**
     * Getters re-read the field each call and overwrite the cached value, so typed input always
     * wins.
     */
    public int getHrInt() {
        hour = hourf.getValue();
	return hour;
    }

    public int getMinInt() {
        min = minf.getValue();
	return min;
    }

    public int getSecInt() {
        sec = secf.getValue();
	return sec;
    }

    /**
     * @return the time string in hhmmssAM/PM
     */
    public String getTimeStr() {
	// Builds hhmmss plus the AM/PM text with two-digit padding. Example: hour 15, minutes 7,
	// seconds blank gives "030700PM"; hours above 12 force PM (24 gives midnight, "120000AM") and
	// ignore the AM/PM field.
	int h = getHrInt();
	int m = getMinInt();
	int s = getSecInt();

	String amPm = "AM";

	if(h > 12) {
	    h = h - 12;
	    amPm = "PM";
	    if(h == 12) {
	        // hour 24 is midnight: 12:00:00 AM
	        amPm = "AM";
	        m = 0;
		s = 0;
	    }
	}
	else {
	    amPm = getAmPmStr();
	    if(amPm.equals("")) { amPm = "AM"; } //default to AM
	}


	// Blank minutes and seconds count as 0, but a blank hour makes the whole result empty.
	if(m == -1) {
	    m = 0;
	}
	if(s == -1) {
	    s = 0;
	}

	if(h < 0 || m < 0 || s < 0) {
	    timeString = "";
	}
	else {
	    //add initial zeros as appropriate
	    String h0 = "0";
	    String m0 = "0";
	    String s0 = "0";
	    String hStr = String.valueOf(h);
	    if(hStr.length() == 1) {
	        hStr = h0.concat(hStr);
	    }
	    String mStr = String.valueOf(m);
	    if(mStr.length() == 1) {
	        mStr = m0.concat(mStr);
	    }
	    String sStr = String.valueOf(s);
	    if(sStr.length() == 1) {
	        sStr = s0.concat(sStr);
	    }
	    timeString = hStr.concat(mStr.concat(sStr.concat(amPm)));
	}
	    return timeString;
    }

    /**
     * Retrieves the time string in a format
     * viewable and readable by a user
     */ 
    public String getTimeString() {
        String userViewString = "";
	    String rawTimeString = getTimeStr();

	// Expects the 8-character form from getTimeStr: "030700PM" becomes "03:07:00 PM". An empty
	// string stays empty.
	if(rawTimeString.length() > 0) {
	  //parse out the hour, minutes, seconds and AM or PM
	    String h = rawTimeString.substring(0,2);
	    String m = rawTimeString.substring(2,4);
	    String s = rawTimeString.substring(4,6);
	    String ampm = rawTimeString.substring(6,8);

	    //separators
	    String cmStr = ":";
	    String spaceStr = " ";
	    userViewString = h.concat(cmStr.concat(m.concat(cmStr.concat(s.concat(spaceStr.concat(ampm))))));
	}
	return userViewString;
    }

    /**
     * @return true if time is valid
     *
     * A valid time is either the default state (all fields blank)
     * or one with an hour entered
     */
    public boolean isValidTime() {
        String msg = "";

	String ampm = getAmPmStr();
	String hStr = hourf.getText();
	int hour = hourf.getValue();
	int minute = minf.getValue();
	int sec = secf.getValue();

    // All fields blank is accepted; otherwise only the hour is required, since getTimeStr treats
    // blank minutes and seconds as 0.
    if(hour == -1 && minute == -1 &&
	   sec == -1 && ampm.equals("")) {
	    return true;
	    //default state
	}
	else if(hour == -1) {
	    msg = I18N.loadString("er_time1");
	    // The message goes only to standard output; callers see just the false result.
	    System.out.println(msg);
	    return false;
	}
	return true;
    }

    public void setAmPmStr(String amPmStr) {
        ampmStr = amPmStr;
	ampmf.setText(ampmStr);
    }

    /**
     * Enable or disable the components of this class
     */
    public void setEnabled(boolean isEnabled) {
	timeLabel.setEnabled(isEnabled);
	hourf.setEnabled(isEnabled);
	// Editability is toggled together with enabled state so disabled fields cannot be typed into.
	hourf.setEditable(isEnabled);
	minf.setEnabled(isEnabled);
	minf.setEditable(isEnabled);
	secf.setEnabled(isEnabled);
	secf.setEditable(isEnabled);
	ampmf.setEnabled(isEnabled);
	ampmf.setEditable(isEnabled);
	timePanel.repaint();
    }

    public void setHrInt(int hrInt) {
        // Updates both the cached value and the visible field.
        hour = hrInt;
	hourf.setValue(hour);
    }

    public void setMinInt(int minInt) {
        min = minInt;
	minf.setValue(min);
    }

    public void setSecInt(int secInt) {
        sec = secInt;
	secf.setValue(sec);
    }

    public void setTimeString(String timeStr) {
	String hStr = "";
	String mStr = "";
	String sStr = "";
	String ampmStr = "";

	String rawStr = timeStr;
        // Expects "hh:mm:ss AM" layout; input shorter than 11 characters throws
        // StringIndexOutOfBoundsException.
        hStr = rawStr.substring(0,2);
	mStr = rawStr.substring(3,5);
	sStr = rawStr.substring(6,8);
	ampmStr = rawStr.substring(9,11);
	String timeStr2 = hStr.concat(mStr.concat(sStr.concat(ampmStr)));
    }
}
