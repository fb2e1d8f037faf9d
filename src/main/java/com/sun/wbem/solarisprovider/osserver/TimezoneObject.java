/*
 * Holds one host's timezone record (timezone, host name, comment); the constructor stores empty
 * strings as null, and records match on host name and timezone alone.
 */
package com.sun.wbem.solarisprovider.osserver;

public class TimezoneObject {

	private String timezone = null;
	private String hostName = null;
	private String comment = null;

        /**
         * Each null or empty argument becomes null, so absence is always null here; the setters
         * store values as given, empty strings included.
         */
        public TimezoneObject(String tz, String hostname, String comment) {
		if (tz == null || tz.length() == 0) {
			this.timezone = null;
		} else {
			this.timezone = tz;
		}

                if (hostname == null || hostname.length() == 0) {
			this.hostName = null;
		} else {
			this.hostName = hostname;
		}

                if (comment == null || comment.length() == 0) {
			this.comment = null;
		} else {
			this.comment = comment;
		}
	}

	/**
	 * Host names match ignoring case and timezones must match exactly, while comments are ignored;
	 * a null field on either side gives false. Taking a TimezoneObject makes this an overload, so
	 * calls through an Object reference use Object.equals instead.
	 */
	public boolean equals(TimezoneObject rhs) {
		if (rhs == null) {
			return(false);
		}
		String rhsHostname = rhs.getHostName();
		if (rhsHostname == null || this.hostName == null ||
			rhsHostname.equalsIgnoreCase(this.hostName) == false) {
			return(false);
		}
		String rhsTz = rhs.getTimezone();
                if (rhsTz == null || this.timezone == null ||
			(rhsTz.equals(this.timezone)) == false) {
			return(false);
                }
		return(true);
	}

	public String getComment() {
		return(comment);
	}

	public String getHostName() {
		return(hostName);
	}

        public String getTimezone() {
		return(timezone);
        }

        public void setComment(String comment) {
		this.comment = comment;
	}

        public void setHostName(String hostname) {
		this.hostName = hostname;
	}

        public void setTimezone(String timezone) {
                this.timezone = timezone;
        }


	/**
	 * Each field goes on its own tab-indented line, and a null field prints as the text null.
	 */
	public String toString() {

		String ret = "\n\t";

                ret += "timezone: " + timezone + "\n\t";

		ret += "hostname: " + hostName + "\n\t";

                ret += "comment: " + comment + "\n\t";


		return(ret);
	}
}
