package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;

import java.util.Vector;

/**
 * Provides an abstraction of the base attributes of a slot.
 */
public abstract class Slot extends Logger
{

	// Default values
	static final int UNASSIGNED_BRD_VALUE = -1;
	/**
	 * Sentinel for a slot with no domain. It is negative, so it needs a signed field.
	 */
	static final int UNASSIGNED_DOMAIN = -1;

	// Member Variables
    protected String m_LogicalID;
    /**
     * Boxed so that "not yet known" can be told apart from false. It stays null until setEmpty is
     * called, and both getEmpty and toString expose that null.
     */
    protected Boolean m_Empty = null;
    protected int m_AssignedDomain;
    protected int m_AssignmentState;
    protected int m_BoardType;
    protected int m_PowerState;
    protected int m_TestState;


    /**
     * Assigns a board to a domain.
     * @param   inParams The input parameters.
     * @return  The status of the assign.
     */
    public Integer assign(Vector inParams, Vector outParams)
    {
		// Operation code 0 tells hardwareFunc to assign; unassign passes 1.
		return hardwareFunc(0, inParams, outParams);
    }

    /**
     * Gets the instances of all resources.
     * @param reason StringBuffer returning reason for failure
     * @exception CIMException To indicate CIM error occured.
     * @return Vector containing instances of all resources
     */
    public abstract Vector getResources(StringBuffer reason) 
			throws CIMException;

    /**
     * Gets the attributes of an resource (PD, CPU, DIMM, etc).
     * @param   reason  The reason why function failed.
     * @return  true if successfull, false otherwise.
     */
    public abstract boolean getResource(StringBuffer reason) throws
			CIMException;


	// Getters
    public int getAssignedDomain() { return m_AssignedDomain; }
    public int getAssignmentState() {return m_AssignmentState;}
	public int getBoardType() { return m_BoardType; }
	/**
	 * May return null when emptiness was never set.
	 */
	public Boolean getEmpty() { return m_Empty; }
	public String getLogicalID() { return m_LogicalID; }
	public int getPowerState() { return m_PowerState; }
	public int getTestState() { return m_TestState; }


	/**
	 * Does the resource's type validation on the slot name.
	 * @param newObjectPath The name of the objectPath to validate.
	 * @return True, if the objectpath name is valid; otherwise, false.
	 */
	abstract boolean isValidSlotName(CIMObjectPath newObjectPath);


   /**
     * Empty function needed to populate subclasses of Slots. Derived classes
	 * must override populateSubclassMembers, otherwise, nothing will get
	 * populated.
     */
	public void populateSubclassMembers()
	{
		// Must be overidden by derived class.
    }

	// Setters
	public void setAssignedDomain(int newValue) { m_AssignedDomain = newValue; }
	public void setAssignmentState(int newValue) {m_AssignmentState = newValue;}
	public void setBoardType(int newValue) { m_BoardType = newValue; }
	/**
	 * Wraps the primitive so that m_Empty is never null again after the first call.
	 */
	public void setEmpty(boolean newValue) { m_Empty = new Boolean(newValue); }
	public void setLogicalID(String newValue) { m_LogicalID = newValue; }
	public void setPowerState(int newValue) { m_PowerState = newValue; }
	public void setTestState(int newValue) { m_TestState = newValue; }


	/**
     * Constructor for Slot resource.
	 */
	public Slot()
	{
		logDebug("Slot constructor");

		// If keys are not populated, a CIMException will be thrown during when
		// the CIMObjectPath is created.
		m_LogicalID = "";
	}


	/**
	* Copy constructor for Slot object.
	*
	* @param   oldSlot Slot object to copy.
	*/
	public Slot(Slot oldSlot)
	{
		logDebug("Slot copy constructor");

		// A field copy. The String and Boolean values are immutable, so sharing them with oldSlot
		// is harmless.
		m_LogicalID = oldSlot.m_LogicalID;
		m_Empty = oldSlot.m_Empty;
		m_AssignedDomain = oldSlot.m_AssignedDomain;
		m_AssignmentState = oldSlot.m_AssignmentState;
		m_BoardType = oldSlot.m_BoardType;
		m_PowerState = oldSlot.m_PowerState;
		m_TestState = oldSlot.m_TestState;
	}


	/**
	 * Performs an assign/unassign slot operations.
	 * @param   operation           - Operation to do; assign (0) or unassign (1).
	 * @param   inParams            - Input parameters.
	 * return   Integer				- Result of operation.
	 */
	protected abstract Integer hardwareFunc(int operation,
			Vector inParams, Vector outParams);


	/**
	 * Unassigns the slot from its domain.
	 * @param   inParams            - Input parameters.
	 * return   Integer				- Result of operation.
	 */
	public Integer unassign(Vector inParams, Vector outParams)
	{
		// Operation code 1 tells hardwareFunc to unassign.
		return hardwareFunc(1, inParams, outParams);
	}


    /**
     * Prints the Slot object and its member variables.
     * <p>
     * @return The string used to dump the Slot object.
     */
    public String toString()
    {
	   	String bufStr = new StringBuffer("\n")
				.append(getClass().getName())
				.append(":\n")
				.append("-----------------\n")
				.append("LogicalID - ").append(m_LogicalID).append("\n")
				.append("LogicalID - ").append(m_LogicalID).append("\n")
				.append("Empty - ").append(m_Empty).append("\n")
				.append("AssignedDomain - ").append(m_AssignedDomain)
				.append("\n")
				.append("AssignmentState - ").append(m_AssignmentState)
				.append("\n")
				.append("BoardType - ").append(m_BoardType).append("\n")
				.append("PowerState - ").append(m_PowerState).append("\n")
				.append("TestState - ").append(m_TestState).append("\n")
				.toString();

		return bufStr;
    }
}
