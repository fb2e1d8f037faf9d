package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.HelpDecoratorException;

/**
 * Fits a help page to the system's policy: where rights cannot hold privileges, the parts of
 * the page about privileges (between <!--privs--> and <!--/privs-->) are left out.
 */
public class PolicyHelpDecorator {

    private static final String START = "<!--privs-->";
    private static final String END = "<!--/privs-->";

    private boolean rightsPrivsVisible;

    public PolicyHelpDecorator(boolean rightsPrivsVisible) throws HelpDecoratorException {
	this.rightsPrivsVisible = rightsPrivsVisible;
    }

    public String decorate(String html) {
	if (rightsPrivsVisible || html == null)
	    return html;
	StringBuffer out = new StringBuffer();
	int at = 0;
	for (int s; (s = html.indexOf(START, at)) >= 0;) {
	    out.append(html, at, s);
	    int e = html.indexOf(END, s);
	    at = (e < 0) ? html.length() : e + END.length();
	}
	out.append(html.substring(at));
	return out.toString();
    }
}
