package com.sun.wbem.wdr;

import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt64;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a memory that is Dynamic Reconfiguration (DR) aware.
 * Its purpose is to provide access to the Memory resource that is on 
 * a DR capable platform.
 */

public class CHMemory extends AttachmentPoint {

    /**
     * The amount of memory on board, in MBytes, that are permanently deleted.
     */
    protected UnsignedInt32 m_Deleted = null;     

    /**
     * This property is set to true only if all memory modules from a board  
     * are interleaved across different system boards. 
     */
    protected boolean m_Interleaved;

    /**
     * The amount of memory on board, in MBytes, that is permanent 
     * (cannot be DR'ed out)                           
     */
    protected UnsignedInt32 m_Permanent = null;      

    /**
     * The base physical address of the board memory.
     */
    protected UnsignedInt64 m_PhysicalAddress = null;      

    /**
     * The amount of remaining on-board memory, in MBytes, after 
     * a DR operation on the board has completed.    
     * This attribute is only available after a DR operation has occurred 
     * on the board and prior to a subsequent operation.
     */
    protected UnsignedInt32 m_Remaining = null;    

    /**
     * The amount of on-board memory, in MBytes, that is available to the 
     * operating system
     */
    protected UnsignedInt32 m_Size = null;     

    /**
     * The result of DR operation source
     */
    protected String m_Source = null;

    /**
     * The result of DR operation target
     */
    protected String m_Target = null;

    /**
     * This property is set to true only if the memory on this board
     * is reported as unconfigurable.
     */
    protected boolean m_Unconfigurable;

    /**
     * Constructor.
     */
    public CHMemory() {
        Logger.logDebug("CHMemory() constructor");
    }

    /**
     * Constructor.
     * @param ap the AttachmentPoint object from which to initialize this object.
     *
     */
    public CHMemory(AttachmentPoint ap) {
        super(ap);
        Logger.logDebug("CHMemory(AttachmentPoint ap) constructor");

        // Fills the memory fields from the misc info of the attachment point that super(ap) has
        // just set up.
        populateSubclassMembers();
    }

    /**
     * Constructor.
     * @param user the name of the user invoking the method.
     *
     */
    public CHMemory(String user) {
        super(user);
        Logger.logDebug("CHMemory(String user) constructor");        
    }

    /**
     * Returns the amount of memory on board, in MBytes, that are 
     * permanently deleted. 
     * 
     * @return the value of m_Deleted.
     */
    public UnsignedInt32 getDeleted() {
        return m_Deleted;
    }                 

    /**
     * This property is set to true only if all memory modules from a board  
     * are interleaved across different system boards. 
     * @return boolean the interleaved value of this CHMemory.
     */
    public boolean getInterleaved() {
        return m_Interleaved;
    }

    /**
     * Returns the amount of memory on board, in MBytes, that is permanent
     * (cannot be DR'ed out). 
     * 
     * @return the value of m_Permanent.
     */
    public UnsignedInt32 getPermanent() {
        return m_Permanent;
    }         

    /**
     * Returns the physical address of the board memory.
     *
     * @return the value of m_PhysicalAddress.
     */
    public UnsignedInt64 getPhysicalAddress() {
        return m_PhysicalAddress;
    }

    /**
     * Returns the amount of remaining on-board memory, in MBytes, after
     * a DR operation on the board has completed. 
     *
     * This attribute is only available after a reconfig operation has occurred
     * on the board and prior to a subsequent operation.
     * 
     * @return the value of m_Remaining.
     */
    public UnsignedInt32 getRemaining() {
        return m_Remaining;
    }         

    /**
     * Returns information about this CHMemory.
     *
     * @param hwOptions the hardware options for this operation.
     * @param error StringBuffer to place error message in.
     * @return boolean indicating success or failure.
     */
    public boolean getResource(String hwOptions, StringBuffer error) {
        boolean status = super.getResource(hwOptions, error);

        // Only an exact, case-sensitive type of "memory" is accepted.
        if (status && m_Type.equals("memory")) {
            populateSubclassMembers();
        }
        else if (status) {
            Logger.logErr("CHMemory::getResource() " + 
                "m_LogicalID = " + m_LogicalID + 
                "m_DomainID = " + m_DomainID + 
                " is not of type memory");

            // A lookup that succeeded for a non-memory type is reported as a failure, and the
            // memory fields keep whatever values they had before.
            status = false;
        }

        return status;
    }

    /**
     * Returns a Vector of CHMemory Objects.
     * @param domainID the domainID with which to execute the Cfgadm function.
     * @param hwOptions the hardware options for this operation.
     * @param listOptions the list options for this operation.
     * @param error a StringBuffer to place error messages in.
     *
     * @return a Vector of CHMemory Objects.
     */
    public Vector getResources(int domainID, String hwOptions,
                               String listOptions, StringBuffer error) {
        Vector memVector = null;
        Vector apVector = super.getResources(domainID,
                                             hwOptions,
                                             listOptions,
                                             error);

        // A null result from the superclass is passed straight through as null. A non-null result
        // gives a vector, possibly empty, that holds only the memory entries.
        if (apVector != null) {
            // The attachment point count is an upper bound on the number of memory entries.
            memVector = new Vector(apVector.size());
            Iterator apIter = apVector.iterator();
            CHMemory mem = null;
            while (apIter.hasNext()) {
                AttachmentPoint ap = (AttachmentPoint)apIter.next();
                if (ap.m_Type.equals("memory")) {
                    mem = new CHMemory(ap);
                    memVector.add(mem);
                }
            }
        }
        else {
            return memVector;
        }

        return memVector;
    }

    /**
     * Returns the amount of on-board memory, in MBytes, that is
     * available to the operating system 
     * 
     * @return the value of m_Size.
     */
    public UnsignedInt32 getSize() {
        return m_Size;
    }         

    /**
     * Returns the source of the DR operation.
     * 
     * @return the value of m_Source.
     */
    public String getSource() {
        return m_Source;
    }         

    /**
     * Returns the target of the DR operation.
     * 
     * @return the value of m_Target.
     */
    public String getTarget() {
        return m_Target;
    }         

    /**
     * Returns the unconfigurable value of this CHMemory.
     * @return boolean The value of this CHMemory.
     */
    public boolean getUnconfigurable() {
        return m_Unconfigurable;
    }

    /**
     * Populates the subclass members of this memory object.
     */
    public void populateSubclassMembers() {
        // Only the two flag fields are reset here. Numeric and string fields keep their previous
        // values when their name is absent from the misc info.
        setInterleaved(false);
        setUnconfigurable(false);
        // The misc info contains names, some followed by a value.
        // Both name and value types are String.
        Iterator nameValueIter = getMiscInfoPairs().iterator();

        while (nameValueIter.hasNext()) {
            // Flag names take one element and value-bearing names take two. For example, ["size",
            // "4096", "unconfigurable"] sets size 4096 and unconfigurable true. A value-bearing
            // name in last position makes next() throw NoSuchElementException. An unrecognised
            // name with a value would have its value read as the next name.
            String name = (String)nameValueIter.next();
            if (name.equals("deleted")) {
                String value = (String)nameValueIter.next();
                // Long.parseLong throws NumberFormatException unless the value is a decimal
                // number.
                setDeleted(new UnsignedInt32(Long.parseLong(value)));
            }
            else if (name.equals("inter-board-interleave")) {
                setInterleaved(true);
            }
            else if (name.equals("permanent")) {
                String value = (String)nameValueIter.next();
                setPermanent(new UnsignedInt32(Long.parseLong(value)));
            }
            else if (name.equals("address")) {
                String value = (String)nameValueIter.next();
                // value is a String of Hex, so remove 0x and get a BigInteger.
                BigInteger address = new BigInteger(value.substring(2), 16);
                setPhysicalAddress(new UnsignedInt64(address));
            }
            else if (name.equals("remaining")) {
                String value = (String)nameValueIter.next();
                setRemaining(new UnsignedInt32(Long.parseLong(value)));
            }
            else if (name.equals("size")) {
                String value = (String)nameValueIter.next();
                setSize(new UnsignedInt32(Long.parseLong(value)));
            }
            else if (name.equals("source")) {
                String value = (String)nameValueIter.next();
                setSource(value);
            }
            else if (name.equals("target")) {
                String value = (String)nameValueIter.next();
                setTarget(value);
            }
            else if (name.equals("unconfigurable")) {
                setUnconfigurable(true);
            }
        }
    }

    /**
     * Sets the deleted value of this CHMemory.
     * @param deleted The value of this CHMemory.
     */
    public void setDeleted(UnsignedInt32 deleted) {
        m_Deleted = deleted;
    }

    /**
     * This property is set to true only if all memory modules from a board  
     * are interleaved across different system boards. 
     * @param interleaved The value of this CHMemory.
     */
    public void setInterleaved(boolean interleaved) {
        m_Interleaved = interleaved;
    }

    /**
     * Sets the permanent value of this CHMemory.
     * @param permanent The value of this CHMemory.
     */
    public void setPermanent(UnsignedInt32 permanent) {
        m_Permanent = permanent;
    }

    /**
     * Sets the physical address of the board memory.
     * @param physicalAddress the address of the board memory.
     */
    public void setPhysicalAddress(UnsignedInt64 physicalAddress) {
        m_PhysicalAddress = physicalAddress;
    }                                                            

    /**
     * Sets the remaining value of this CHMemory
     * @param remaining The value of this CHMemory.
     */
    public void setRemaining(UnsignedInt32 remaining) {
        m_Remaining = remaining;
    }

    /**
     * Sets the size value of this CHMemory
     * @param size The value of this CHMemory.
     */
    public void setSize(UnsignedInt32 size) {
        m_Size = size;
    }

    /**
     * Sets the source value of this CHMemory
     * @param source The value of this CHMemory.
     */
    public void setSource(String source) {
        m_Source = source;
    }

    /**
     * Sets the target value of this CHMemory
     * @param target The value of this CHMemory.
     */
    public void setTarget(String target) {
        m_Target = target;
    }

    /**
     * Sets whether the memory on this board is unconfigurable.
     * @param unconfigurable The value of this CHMemory.
     */
    public void setUnconfigurable(boolean unconfigurable) {
        m_Unconfigurable = unconfigurable;
    }
                         
}
