/*
 * Holds the cached attributes of one attachment point (logical and physical IDs, domain, states,
 * condition, misc info) and forwards hardware operations on it to native methods. The vector-based
 * public methods unpack CIMValue arguments by position and call a typed overload. That overload
 * times the native call with a Timer, and the native error text is then appended to outParams as a
 * CIMValue. Every native operation receives this object's logical ID, domain ID and user name, so
 * those fields must be set before an operation runs. When the argument count is wrong, the error
 * is logged, outParams is left untouched and status 12 is returned.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMValue;

import java.util.StringTokenizer;
import java.util.Vector;

public class AttachmentPoint extends Logger
{
	/**
	 * Together with m_DomainID and m_UserName, this names the target of each native operation.
	 */
	protected String 	m_LogicalID;
	protected int 	m_Busy;
	protected String 	m_ClassName;
	protected int 	m_Condition;
	protected int 	m_DomainID;
	protected String 	m_MiscInfo;
	protected int 	m_OccupantState;
	protected String 	m_PhysicalID;
	protected int 	m_ReceptacleState;
	protected String 	m_StatusTime;
	protected String 	m_Type;
	protected String 	m_UserName;

	protected static final int ALLDOMAINS = -1;

	/**
	 * Only the logical ID and domain are set; the other strings, including m_UserName and
	 * m_MiscInfo, stay null and the other ints stay 0.
	 */
	public AttachmentPoint() {
		Logger.logDebug("AttachmentPoint constructor");
		m_LogicalID = "";
		m_DomainID = 0;
	}

	/**
	 * Copies every field one by one; the String references are shared, which has no effect because
	 * strings cannot change.
	 */
	public AttachmentPoint(AttachmentPoint ap) {
		Logger.logDebug("AttachmentPoint copy constructor");
		m_LogicalID = ap.m_LogicalID;
		m_DomainID = ap.m_DomainID;
		m_Busy = ap.m_Busy;
		m_ClassName = ap.m_ClassName;
		m_Condition = ap.m_Condition;
		m_MiscInfo = ap.m_MiscInfo;
		m_OccupantState = ap.m_OccupantState;
		m_PhysicalID = ap.m_PhysicalID;
		m_ReceptacleState = ap.m_ReceptacleState;
		m_StatusTime = ap.m_StatusTime;
		m_Type = ap.m_Type;
		m_UserName = ap.m_UserName;
	}

	public AttachmentPoint(String userName){
		// Runs the default constructor first so the logical ID and domain get their defaults
		// before the user name is stored.
		this();
		m_UserName = userName;
	}

	/**
	 * Expects exactly four CIMValues in this order: force (Boolean), hardware options (String),
	 * retries (Integer), retry delay in seconds (Integer). Each is cast to that type and force,
	 * retries and delay are unboxed, so they must be non-null values of those types.
	 */
	protected Integer changeState(int targetState, Vector inParams, Vector outParams)
	{	
	int expectedParamCnt = 4;
	int status = 12;
	Boolean force = null;
	String hardwareOptions = null;
	Integer retries = null;
	Integer retryDelaySecs = null;

	Logger.logDebug("changeState");
	if (inParams.size() == expectedParamCnt)
	{
		StringBuffer error = new StringBuffer();
		Object obj;

		for (int i = 0; i < inParams.size(); i++)
		{
			obj = ((CIMValue)inParams.elementAt(i)).getValue();

			switch(i)
			{
				case 0:
					force = (Boolean)obj;
					break;
				case 1:
					hardwareOptions = (String)obj;
					break;
				case 2:
					retries = (Integer)obj;
					break;
				case 3:
					retryDelaySecs = (Integer)obj;
				default:
					break;
			}
		}
		
		status = changeState(targetState, force.booleanValue(), hardwareOptions, retries.intValue(), 
			retryDelaySecs.intValue(), error);
		// The native error text is added whatever status came back, so a call with the right arity
		// adds exactly one element to outParams.
		outParams.add(new CIMValue(error.toString()));
	}
	else
	{
		Logger.logErr("changeState called with the wrong number of arguments in inParams Vector");
	}

	return new Integer(status);
	}

	/**
	 * Passes the cached identity fields to n_changeState and logs how long the native call took.
	 */
	protected int changeState(int targetState, boolean force, String hardwareOptions, int retries, int retryDelaySecs, StringBuffer error)
	{
	Timer nTimer = new Timer("AttachmentPoint.n_changeState");
	int result;

		nTimer.start();
		result = n_changeState(m_LogicalID, m_DomainID, m_UserName, targetState, force, hardwareOptions, retries, retryDelaySecs, error);	
		nTimer.stop();
		nTimer.logInterval();

		return result;
	}

	/**
	 * Configure, connect, disconnect and unconfigure differ only in the target state code they
	 * hand to changeState.
	 */
	public Integer configure(Vector inParams, Vector outParams) 
	{
		Logger.logDebug("configure");
		return changeState(5, inParams, outParams);
	}

	public Integer connect(Vector inParams, Vector outParams)
	{
		return changeState(3, inParams, outParams);
	}

	public Integer disconnect(Vector inParams, Vector outParams)
	{
		return changeState(4, inParams, outParams);
	}

	public int getBusy()
	{
		return m_Busy;
	}

	public String getClassName()
	{
		return m_ClassName;
	}

	public int getCondition()
	{
		return m_Condition;
	}

	public int getDomainID()
	{
		return m_DomainID;
	}

	public String getLogicalID()
	{
		return m_LogicalID;
	}

	public String getMiscInfo()
	{
		return m_MiscInfo;
	}

	/**
	 * Splits the misc info on whitespace into a flat vector. A token without '=' adds a single
	 * element, while a token with '=' adds a name followed by its value, stripped of quotes. For
	 * example, speed=100 cpu mode="on" gives speed, 100, cpu, mode, on. m_MiscInfo must be
	 * non-null here, because the tokenizer is built from it directly.
	 */
	protected Vector getMiscInfoPairs()
	{
	String stmt;
	StringTokenizer stmtTokenizer = new StringTokenizer(getMiscInfo());
	StringTokenizer partTokenizer;
	Vector nameValueVector = new Vector();

		while (stmtTokenizer.hasMoreTokens()) 
		{	
			stmt = stmtTokenizer.nextToken();

			if (stmt.indexOf('=') == -1)
			{
				nameValueVector.add(stmt);
			}
			else
			{
				partTokenizer = new StringTokenizer(stmt, "=");
				while (partTokenizer.hasMoreTokens()) 
				{
					// A token such as a=b=c loops twice, adding a, b, then c, and finally an empty
					// value.
					nameValueVector.add(partTokenizer.nextToken());
					// A missing value becomes "", so a=  gives a and "".
					nameValueVector.add(partTokenizer.hasMoreTokens() ? stripQuotes(partTokenizer.nextToken()) : "");
				}
			}
		}

		return nameValueVector;
	}

	public int getOccupantState()
	{
		return m_OccupantState;
	}

	public String getPhysicalID()
	{
		return m_PhysicalID;
	}

	public int getReceptacleState()
	{
		return m_ReceptacleState;
	}

	/**
	 * Timed wrapper around n_getResource for this attachment point.
	 */
	public boolean getResource(String hardwareOptions, StringBuffer error)
	{
	Timer nTimer = new Timer("AttachmentPoint.n_getResource");
	boolean result;

		nTimer.start();
		result = n_getResource(m_LogicalID, m_DomainID, m_UserName, hardwareOptions, error);	
		nTimer.stop();
		nTimer.logInterval();
	
		return result;
	}

	/**
	 * Uses the given domain ID rather than m_DomainID, passes no logical ID, and is not timed.
	 */
	public Vector getResources(int domainID, String hardwareOptions, String listOptions, StringBuffer error)
	{
		return n_getResources(domainID, m_UserName, hardwareOptions, listOptions, error);
	}

	public String getStatusTime()
	{
		return m_StatusTime;
	}

	public String getType()
	{
		return m_Type;
	}

	/**
	 * Expects two CIMValues: force (Boolean) and hardware options (String). The function code is
	 * passed through unchanged to the typed overload.
	 */
	protected Integer hardwareFunc(int function, Vector inParams, Vector outParams)
	{	
	int expectedParamCnt = 2;
	int status = 12;
	Boolean force = null;
	String hardwareOptions = null;

	if (inParams.size() == expectedParamCnt)
	{
		Object obj;
		StringBuffer error = new StringBuffer();

		for (int i = 0; i < inParams.size(); i++)
		{
			obj = ((CIMValue)inParams.elementAt(i)).getValue();

			switch(i)
			{
				case 0:
					force = (Boolean)obj;
					break;
				case 1:
					hardwareOptions = (String)obj;
					break;
				default:
					break;
			}
		}

		status = hardwareFunc(function, force.booleanValue(), hardwareOptions, error);
		outParams.add(new CIMValue(error.toString()));
	}
	else
	{
		Logger.logErr("hardwareFunc called with the wrong number of arguments");
	}

	return new Integer(status);
	}

	public int hardwareFunc(int function, boolean force, String hardwareOptions, StringBuffer error)
	{
	Timer nTimer = new Timer("AttachmentPoint.n_hardwareFunc");
	int result;

		nTimer.start();
		result = n_hardwareFunc(m_LogicalID, m_DomainID, m_UserName, function, force, 
			hardwareOptions, error);	
		nTimer.stop();
		nTimer.logInterval();

		return result;
	}

	public static native boolean isValidDomainID(int domainID);

	protected static native boolean isValidLogicalID(String logicalID);

	/**
	 * The native methods take identity as arguments instead of reading fields, so the values
	 * passed in are the ones used.
	 */
	protected native int n_changeState(String logicalID, int domainID, String userName, 
		int targetState, boolean force, String hardwareOptions, int retries,
		int retryDelaySecs, StringBuffer error);
	protected native boolean n_getResource(String logicalID, int domainID, String userName, 
		String hardwareOptions, StringBuffer error);
	protected native Vector n_getResources(int domainID, String userName, String hardwareOptions, String listOptions, 
		StringBuffer error);
	protected native int n_hardwareFunc(String logicalID, int domainID, String userName, 
		int function, boolean force, String hardwareOptions, StringBuffer error);
	protected native int n_test(String logicalID, int domainID, String userName, boolean verbose, 
		String hardwareOptions, StringBuffer error);

	/**
	 * Does nothing here; subclasses override it to fill in their own members.
	 */
	public void populateSubclassMembers()
	{
	}

	public void setBusy(int busy)
	{
		m_Busy = busy;
	}

	public void setClassName(String cls)
	{
		m_ClassName = cls;
	}

	public void setCondition(int condition)
	{
		m_Condition = condition;
	}

	public void setDomainID(int domainID)
	{
		m_DomainID = domainID;
	}

	public void setLogicalID(String logicalID)
	{
		m_LogicalID = logicalID;
	}

	public void setMiscInfo(String miscInfo)
	{
		m_MiscInfo = miscInfo;
	}

	public void setOccupantState(int state)
	{
		m_OccupantState = state;
	}

	public void setPhysicalID(String physicalID)
	{
		m_PhysicalID = physicalID;
	}

	public void setReceptacleState(int state)
	{
		m_ReceptacleState = state;
	}

	public void setStatusTime(String statusTime)
	{
		m_StatusTime = statusTime;
	}

	public void setType(String type)
	{
		m_Type = type;
	}

	/**
	 * When the string starts with a quote, that quote and any closing quote at the end are removed,
	 * so "\"on\"" becomes on. Any other string is returned as it is.
	 */
	private static String stripQuotes(String s)
	{
	String strippedString;

		s.trim();

		if (s.startsWith("\""))
		{
			// A lone quote gives "", and "on with no closing quote gives on.
			strippedString = (s.length() > 1 && s.endsWith("\"")) ? s.substring(1, s.length() - 1) : s.substring(1);
		}
		else
		{
			strippedString = s;
		}

		return strippedString;
	}

	/**
	 * Same unpacking as hardwareFunc, except the first Boolean is a verbose flag rather than
	 * force.
	 */
	public Integer test(Vector inParams, Vector outParams)
	{
	int expectedParamCnt = 2;
	int status = 12;
	Boolean verbose = null;
	String hardwareOptions = null;

		if (inParams.size() == expectedParamCnt)
		{
			Object obj;
			StringBuffer error = new StringBuffer();

			for (int i = 0; i < inParams.size(); i++)
			{
				obj = ((CIMValue)inParams.elementAt(i)).getValue();

				switch(i)
				{
					case 0:
						verbose = (Boolean)obj;
						break;
					case 1:
						hardwareOptions = (String)obj;
						break;
					default:
						break;
				}
			}

			status = test(verbose.booleanValue(), hardwareOptions, error);
			outParams.add(new CIMValue(error.toString()));
		}
		else
		{
			Logger.logErr("test called with the wrong number of arguments");
		}

		return new Integer(status);
	}

	/**
	 * Times n_test the same way the other typed wrappers time their native calls.
	 */
	protected int test(boolean verbose, String hardwareOptions, StringBuffer error)
	{
	Timer nTimer = new Timer("AttachmentPoint.n_test");
	int result;

		nTimer.start();
		result = n_test(m_LogicalID, m_DomainID, m_UserName, verbose, hardwareOptions, error);	
		nTimer.stop();
		nTimer.logInterval();

		return result;
	}

	public String toString()
	{
	// Lists the fields in a fixed order, one per line; the user name is not included.
	String str = new StringBuffer(
		"\nAttachment Point:\n" +
		"-----------------\n" +
		"LogicalID - ").append(m_LogicalID).append("\n" +
		"DomainID - ").append(m_DomainID).append("\n" +
		"Type - ").append(m_Type).append("\n" +
		"ReceptacleState - ").append(m_ReceptacleState).append("\n" +
		"OccupantState - ").append(m_OccupantState).append("\n" +
		"Condition - ").append(m_Condition).append("\n" +
		"StatusTime - ").append(m_StatusTime).append("\n" +
		"Busy - ").append(m_Busy).append("\n" +
		"PhysicalID - ").append(m_PhysicalID).append("\n" +
		"ClassName - ").append(m_ClassName).append("\n" +
		"MiscInfo - ").append(m_MiscInfo).append("\n").toString();

		return str;
	}

	public Integer unconfigure(Vector inParams, Vector outParams)
	{
		return changeState(6, inParams, outParams);
	}

	/**
	 * Asks the native layer whether the ID is valid. If it is not, the ID is logged and a
	 * CIMException with CIM_ERR_NOT_FOUND and the ID as its value is thrown.
	 */
	public static void validateDomainID(int domainID) throws CIMException
	{
		if (!isValidDomainID(domainID))
		{
			Logger.logErr(new StringBuffer("specified an invalid domain ID: ").append(domainID).toString());
			throw new CIMException("CIM_ERR_NOT_FOUND", new Integer(domainID));
		}
	}
}
