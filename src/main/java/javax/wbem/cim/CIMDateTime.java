package javax.wbem.cim;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A CIM date and time, whose text form is yyyymmddhhmmss.mmmmmmsutc: local date and time,
 * microseconds, then the sign and the minutes of the offset from UTC (e.g.
 * 20050923152500.000000-420). An interval is ddddddddhhmmss.mmmmmm:000 (days, hours, minutes,
 * seconds, microseconds).
 */
public class CIMDateTime implements Serializable {

    private final String text;

    /** The date, in the default time zone. */
    public CIMDateTime(Date date) {
	this(calendarOf(date));
    }

    /** The calendar's date and time, with its time zone's offset. */
    public CIMDateTime(Calendar c) {
	int offset = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000;
	text = String.format("%04d%02d%02d%02d%02d%02d.%06d%c%03d",
	    c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
	    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
	    c.get(Calendar.MILLISECOND) * 1000, offset < 0 ? '-' : '+', Math.abs(offset));
    }

    /**
     * @exception IllegalArgumentException if the text is no CIM date and time or interval
     */
    public CIMDateTime(String text) {
	if (text == null || text.length() != 25 || text.charAt(14) != '.'
	    || "+-:".indexOf(text.charAt(21)) < 0
	    || !digits(text, 0, 14) || !digits(text, 15, 21) || !digits(text, 22, 25)
	    || (text.charAt(21) == ':' && !text.endsWith(":000"))) {
	    throw new IllegalArgumentException("not a CIM date and time: " + text);
	}
	this.text = text;
	if (!isInterval()) {
	    getCalendar();
	}
    }

    private static Calendar calendarOf(Date date) {
	Calendar c = Calendar.getInstance();
	c.setTime(date);
	return c;
    }

    private static boolean digits(String s, int from, int to) {
	for (int i = from; i < to; i++) {
	    if (!Character.isDigit(s.charAt(i))) {
		return false;
	    }
	}
	return true;
    }

    private int field(int from, int to) {
	return Integer.parseInt(text.substring(from, to));
    }

    /** Whether this is an interval rather than a point in time. */
    public boolean isInterval() {
	return text.charAt(21) == ':';
    }

    /**
     * The point in time as a calendar in the time zone of its UTC offset; null for an interval.
     */
    public Calendar getCalendar() {
	if (isInterval()) {
	    return null;
	}
	int offset = field(22, 25) * (text.charAt(21) == '-' ? -1 : 1);
	Calendar c = new GregorianCalendar(new java.util.SimpleTimeZone(offset * 60000, "UTC" + text.substring(21)));
	c.setLenient(false);
	c.clear();
	c.set(field(0, 4), field(4, 6) - 1, field(6, 8), field(8, 10), field(10, 12), field(12, 14));
	c.set(Calendar.MILLISECOND, field(15, 21) / 1000);
	try {
	    c.getTimeInMillis();
	} catch (IllegalArgumentException e) {
	    throw new IllegalArgumentException("not a CIM date and time: " + text);
	}
	return c;
    }

    /** Equal when the text forms are equal. */
    public boolean equals(Object o) {
	return (o instanceof CIMDateTime) && ((CIMDateTime) o).text.equals(text);
    }

    public int hashCode() {
	return text.hashCode();
    }

    /** The CIM text form. */
    public String toString() {
	return text;
    }
}
