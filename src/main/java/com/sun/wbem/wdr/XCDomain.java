package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;

import java.util.Vector;

/**
 * A domain and its configuration, filled in by native code.
 */
public class XCDomain extends Logger 
    implements NativeDomainRetriever {

    /**
     * Size of the board relationship array, with one entry per board.
     */
    protected static final int m_MAX_NUMBER_OF_BOARDS = 36;
    protected int           m_Id;
    protected String        m_ActiveEthernetBoard;
    protected String        m_AdminGroup;
    protected int[]         m_BoardRelationship;
    protected int           m_State;
    protected int           m_KeyswitchPosition;
    protected String        m_ReconfigGroup;


    /**
     *  Default constructor.
     */
    public XCDomain() {
 	logDebug("XCDomain constructor");
	// Preallocated so that toString has an element to print before the fields are filled in.
	m_BoardRelationship = new int[m_MAX_NUMBER_OF_BOARDS];
    }


    /**
     *  Get ActiveEthernetBoard.
     */
    public String getActiveEthernetBoard() {
	return m_ActiveEthernetBoard;
    }

    
    /**
     * Get AdminGroup.
     */
    public String getAdminGroup() {
	return m_AdminGroup;
    }
    
   
    /**
     *  Get BoardRelationship.
     */
    public int[] getBoardRelationship() {
	// Returns the internal array, not a copy, so caller changes affect this domain.
	return m_BoardRelationship;  
    }

    public int getId() {
	return m_Id;
    }

    /**
     *  Get KeyswitchPosition.
     */
    public int getKeyswitchPosition() {
	return m_KeyswitchPosition;
    }


    /**
     *  Get ReconfigGroup.
     */
    public String getReconfigGroup() {
	return m_ReconfigGroup;
    }


    /**
     * Looks up the domain by the current m_Id, so setId must be called first.
     */
    public boolean getResource() throws CIMException {
	return n_getResource(m_Id);
    }


    /**
     * The provider casts every element of the returned Vector to XCDomain.
     */
    public native Vector getResources() throws CIMException;


    /**
     *  Get State.
     */
    public int getState() {
	return m_State;
    }
    
 
    /**
     * Utility method
     */
    protected String intArrayToString(int[] intArray) {
	String intArrayString = new String();
	int i;

	for (i = 0; i < (intArray.length - 1); i++) {
	    intArrayString += intArray[i] + " ";
	}
	intArrayString += intArray[i];
	return intArrayString;
    }


    protected native boolean n_getResource(int id) throws CIMException;


    /**
     * Set ActiveEthernetBoard.
     * @param activeEthernetBoard the String to set.
     */
    public void setActiveEthernetBoard(String activeEthernetBoard) {
	m_ActiveEthernetBoard= activeEthernetBoard;
    }

    
    /**
     * Set AdminGroup.
     * @param adminGroup the String to set.
     */
    public void setAdminGroup(String adminGroup) {
	m_AdminGroup = adminGroup;
    }

    
    /**
     * Set BoardRelationship.
     * @param boardRelationship the int[] to set.
     */
    public void setBoardRelationship(int[] boardRelationship) {
	// Stores the caller's array as given, with no copy and no length check against
	// m_MAX_NUMBER_OF_BOARDS.
	m_BoardRelationship = boardRelationship;
    }

    public void setId(int Id) {
	m_Id = Id;
    }

    /**
     * Set KeyswitchPosition.
     * @param keyswitchPosition the int to set.
     */
    public void setKeyswitchPosition(int keyswitchPosition) {
	m_KeyswitchPosition = keyswitchPosition;
    }


    /**
     * Set ReconfigGroup.
     * @param reconfigGroup the String to set.
     */
    public void setReconfigGroup(String reconfigGroup) {
	m_ReconfigGroup = reconfigGroup;
    }


    /**
     * Set State.
     * @param domainStatus the int to set.
     */
    public void setState(int domainStatus) {
	m_State = domainStatus;
    }


    /**
     *  Get a String representation of this class.
     */
    public String toString() {
	String result =
		"\nXCDomain:\n" +
		"-----------------\n" +
		"Id - " + m_Id + "\n" +
		"ActiveEthernetBoard - " + m_ActiveEthernetBoard + "\n" +
		"AdminGroup - " + m_AdminGroup + "\n" +
		"BoardRelationship - " + intArrayToString(m_BoardRelationship)+
		"\n" +
		"State - " + m_State + "\n" +
		"KeyswitchPosition - " + m_KeyswitchPosition + "\n" +
		"ReconfigGroup - " + m_ReconfigGroup + "\n";
	return result;
    }

}
