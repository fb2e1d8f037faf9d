/*
 * Parses a pipe-delimited event line into source, code, priority, text and timestamp, which the
 * indication classes read through the getters. toString turns source and code into names through
 * the inherited eventSources and eventStrings arrays.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;

import java.util.StringTokenizer;

public class XCEvent extends Logger implements SMSEvent {

    protected int m_Source;
    protected int m_Code;
    protected int m_Priority;
    protected String m_Text;
    protected int m_TimeStamp;

    public XCEvent(String eventString) throws CIMException {
	logDebug(getClass().getName() + " constructor");
	parseEventString(eventString);
    }

    public int getCode() {
	return m_Code;
    }

    public int getPriority() {
	return m_Priority;
    }

    public int getSource() {
	return m_Source;
    }

    public String getText() {
	return m_Text;
    }

    public int getTimeStamp() {
	return m_TimeStamp;
    }

    protected void parseEventString(String eventString)
	throws CIMException {
	String delimiter = "|";
	int sourceFieldIndex = 0;
	int codeFieldIndex = 1;
	int priorityFieldIndex = 2;
	int textFieldIndex = 3;
	int timeStampFieldIndex = 4;
	int eventFieldCnt = 5;

	// StringTokenizer merges adjacent delimiters, so an empty field shifts later fields left, and
	// fields past the fifth are ignored. For example, "3|12|1|A|1000" gives source 3, code 12,
	// priority 1, text "A" and timestamp 1000.
	StringTokenizer st = new StringTokenizer(eventString, delimiter);
	String[] fields = new String[eventFieldCnt];

	int i = 0;
	for (i = 0; i < eventFieldCnt; i++) {
	    if (st.hasMoreTokens()) {
		fields[i] = st.nextToken();
	    } else {
		break;
	    }
	}

	// The loop only ends with i below five when it broke early for lack of tokens.
	if (i < eventFieldCnt) {
	    throw
		new CIMException(ResourceMessage.getMsg("WDR.malformedSMSEvent"));
	}

	// A non-numeric field throws NumberFormatException, not CIMException.
	m_Source = Integer.parseInt(fields[sourceFieldIndex]);
	m_Code = Integer.parseInt(fields[codeFieldIndex]);
	m_Priority = Integer.parseInt(fields[priorityFieldIndex]);
	m_Text = fields[textFieldIndex];
	m_TimeStamp = Integer.parseInt(fields[timeStampFieldIndex]);
    }

    public String toString() {
	String sourceString;
	String codeString;

	logDebug("m_Source = " + m_Source);
	logDebug("m_Code = " + m_Code);


	// Only sources 3 to 5 are looked up by name, and a code past that source's table length falls
	// back to its number.
	if ((m_Source >= 3) && (m_Source <= 5)) {
	    sourceString = eventSources[m_Source];
	    if (m_Code < eventStrings[m_Source].length) {
		codeString = eventStrings[m_Source][m_Code];
	    } else {
		// Not explicitly listed event code
		codeString = String.valueOf(m_Code);
	    }

	} else {
	  // No string array defined for this source
	  sourceString = String.valueOf(m_Source);
	  codeString = String.valueOf(m_Code);
	}

	String result =
	    "\n" + getClass().getName() + ":\n" +
	    "-----------------\n" +
	    "source - " + sourceString + "\n" +
	    "code - " + codeString + "\n" +
	    "priority - " + m_Priority + "\n" +
	    "text - " + m_Text + "\n" +
	    "timestamp - " + m_TimeStamp + "\n";
	return result;
    }
}
