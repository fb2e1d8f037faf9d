package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;

import java.util.Iterator;
import java.util.Vector;

/**
 * Provides a parent class for all resource components.
 * <p>
 * This class implements the parent for all Slot CIM component providers.
 *
 */
public abstract class SlotProvider extends ResourceProvider
{

	/** The class name of the provider */
	protected String m_ProviderClass;

	/**
	 * Constructor for SlotProvider object.
	 */
	public SlotProvider()
	{
		logDebug("SlotProvider constructor");

		// Holds the runtime subclass name. It is matched against the class's Provider qualifier,
		// so each subclass answers only for classes that list it.
		m_ProviderClass = this.getClass().getName();
	}

    /**
     * Copies the LogicalID keys out of the CIMObjectPath and into the Slot.
     * @param op CIMObjectPath containing LogicalID(s).
     * @param slot The slot COM Object that keys are to be copied to.
     */
    private void copyKeys(CIMObjectPath op, Slot slot)
    {
		Vector keys = op.getKeys();

		// Only the first key is read, and it is taken as the LogicalID. The path must carry at
		// least one key whose value is a String, or elementAt or the cast throws.
		CIMProperty key = (CIMProperty) keys.elementAt(0);
		CIMValue keyValue = key.getValue();
		String stringValue = (String) keyValue.getValue();

		slot.setLogicalID(stringValue);
    }


	/**
	 * Creates a slot object.
     * @return Slot object.
	 */
	protected abstract Slot createSlot() throws CIMException;


	/**
	 * Get a list of instances.  This is called by the CIM Object Manager to
	 * get a list of object paths only.  These object paths are then used to
	 * call getInstance() for each instance on the list.
	 * @param  op     object path containing namespace to search.
	 * @param  deep   whether subclasses are included.
	 * @param  cc     class information
	 * @return list of CIMObjectPath
	 */
    public Vector enumInstances(CIMObjectPath op,
			 boolean deep, CIMClass cc) throws CIMException
    {
        logDebug("enumInstances called with out localOnly");
        logDebug("Object - " + op);
        logDebug("Deep - " + deep);

		// Initialize variables.
		Slot slot;
		CIMObjectPath cop;
		Vector copVector = null;
		Vector resVector = null;
		StringBuffer error = null;

		// If the class's Provider qualifier does not list this provider, nothing is fetched and
		// null is returned.
		CIMValue arrayValue = cc.getQualifier("Provider").getValue();

		if(arrayValue.contains(m_ProviderClass))
		{
			// Create instance of Slot object.
			error = new StringBuffer();
			// This slot only serves as a factory for the list. Every element that getResources
			// returns is cast to Slot below.
			slot = createSlot();

			// Get the list of slots.
			resVector = slot.getResources(error);

			// Null means failure, not "no slots". An empty Vector passes through and yields an
			// empty result. Failure text is passed on only when getResources filled it.
			if (resVector == null)
			{
				if (error.length() == 0)
				{
					logErr("getResources failed");
					throw new CIMException("CIM_ERR_NOT_FOUND");
				}
				else
				{
					logErr("getResources failed with error: " +
							error.toString());
					throw new CIMException(
							"CIM_ERR_NOT_FOUND", error.toString());
				}
			}

			logDebug("Number of Slots - " + resVector.size());

			// For each slot create a new CIMObjectPath.
			Iterator iter = resVector.iterator();
			copVector = new Vector(resVector.size());
			while (iter.hasNext())
			{
				slot = (Slot) iter.next();
				// Each path carries only the LogicalID key, with class name and namespace taken
				// from op. getInstance relies on that single key.
				cop = new CIMObjectPath(op.getObjectName(),
						op.getNameSpace());
				cop.addKey("LogicalID",
						new CIMValue(slot.getLogicalID()));
				copVector.add(cop);
			}

			logDebug("Number of Slots - " + copVector.size());

		}

		// Null when this provider is not listed for the class.
		return copVector;

    }

	/**
	 * Get a list of instances.
	 * @param   op     object path containing namespace information
	 * @param   deep   whether subclasses are included
	 * @param	cc is the class of the object
	 * @param   localOnly indicates if only 'local' propertys are returned.
	 * @return  list of CIMInstances.
	 */
    public Vector enumInstances(CIMObjectPath op,
			boolean deep, CIMClass cc, boolean localOnly)
			throws CIMException
    {
        logDebug("enumInstances called with localOnly");
        logDebug("Object - " + op);
        logDebug("Deep - " + deep);

		// Initialize variables
		Slot slot;
		CIMInstance inst = null;
		Vector instVector = null;
		Vector resVector = null;
		StringBuffer error = null;

		// Same Provider-qualifier gate as the path-only variant. If it does not match, null is
		// returned.
		CIMValue arrayValue = cc.getQualifier("Provider").getValue();


		if(arrayValue.contains(m_ProviderClass))
		{
			// Create instance of Slot object.
			error = new StringBuffer();
			slot = createSlot();

			// Retrieve the list of slots.
			resVector = slot.getResources(error);

			if (resVector == null)
			{
				if (error.length() == 0)
				{
					logErr("getResources failed");
					throw new CIMException("CIM_ERR_NOT_FOUND");
				}
				else
				{
					logErr("getResources failed with error: " +
							error.toString());
					throw new CIMException(
							"CIM_ERR_NOT_FOUND", error.toString());
				}

			}

			logDebug("Number of slots - " + resVector.size());

			// Create CIMInstance for each slot.
			Iterator iter = resVector.iterator();
			instVector = new Vector(resVector.size());
			while (iter.hasNext())
			{
				slot = (Slot) iter.next();
				// All properties are set first. localOnly then trims the inherited ones through
				// localElements, so the trim must come after updateInstance.
				inst = cc.newInstance();
				updateInstance(inst, slot);
				if (localOnly)
				{
					inst = inst.localElements();
				}
				instVector.add(inst);
			}

			logDebug("Number of slots - " + instVector.size());
		}

		return instVector;

    }


	/**
	 * Gets the domain id from the method arguments.  This method checks
	 * for the number of arguments and gets the domain id from the first
	 * argument.  if the wrong number of arguments a CIMException is thrown.
	 * @param  inParams A Vector of CIMArguments containing the method arguments.
	 * @return Domain ID
	 */
	protected int getDomainIDArg(Vector inParams) throws CIMException
	{
		// Only the count is checked. The first element must be a CIMValue holding an Integer, or
		// the cast fails. Any further arguments are ignored.
		if (inParams.size() < 1)
		{
			throw new CIMException(ResourceMessage.getMsg("WDR.missDomainID"));
		}
		CIMValue arg1 = (CIMValue) inParams.firstElement();
		Integer domainID = (Integer) arg1.getValue();
		return domainID.intValue();
	}


	/**
	 * Gets a single instance of an class. This method calls getResource and
	 * throws a CIMException if the object could not be found.
	 * @param   op     object path of the instance
	 * @param	cc is the class of the object
     * @param   localOnly indicates if only 'local' propertys are returned.
	 * "Local"  means that inherited propertys are not included
	 * @return  instance of Slot object.
	 */
	public CIMInstance getInstance(CIMObjectPath op, CIMClass cc,
			boolean localOnly) throws CIMException
	{

        logDebug("SlotProvider.getInstance called");
        logDebug("Object - " + op);

		// Initialize the variables
		CIMInstance inst = null;

		// Create a new instance of the Slot object.
		Slot slot = createSlot();

		// Validate the name of the slot object path.
		validateSlotName(op, slot);

		// The name was already validated above, so an invalid name fails with CIM_ERR_NOT_FOUND
		// even for a class this provider does not serve. Keys are copied before getResource so
		// that the lookup has the LogicalID.
		CIMValue arrayValue = cc.getQualifier("Provider").getValue();

		if(arrayValue.contains(m_ProviderClass))
		{
			// Pass the error to the invoked function
			StringBuffer error = new StringBuffer();

			// Copy keys from CIMObjectPath into slot
			copyKeys(op, slot);

			// Get the Slot object.
			if (slot.getResource(error) == false)
			{
				// Either way the caller gets CIM_ERR_NOT_FOUND. The message is attached only if
				// getResource wrote one.
				if (error.length() == 0)
				{
					logErr("getResource failed");
					throw new CIMException("CIM_ERR_NOT_FOUND");
				}
				else
				{
					logErr("getResource failed with error: " + error.toString());
					throw new CIMException(
						"CIM_ERR_NOT_FOUND", error.toString());
				}
			}

			logDebug("Slot - " + slot.toString());

			// Create an instance of the slot object.
			inst = cc.newInstance();
			updateInstance(inst, slot);
			if (localOnly)
			{
				inst = inst.localElements();
			}

			logDebug("Current inst - " + inst);
		}

		// Null when this provider is not listed for the class.
		return inst;

	}



	/**
	 * Called when a method defined for this provider needs to be invoked.
	 * This method sets up arguments and check arguments for the specific
	 * methods of this provider.  After the method is invoked, this method
	 * sets up results arguments and a CIMException if an error occurred.
	 * @param  op	The object path containing namespace and class info.
	 * @param  methodName The name of the method to invoke.
	 * @param  inParams A Vector of CIMArguments containing the method inputs.
	 * @param  outParams A Vector of CIMArguments that contains the method
	 * outputs.  This parameter is the same as inParam as the "in" or "out"
	 * designation is defined by the MOF.
	 * @return A CIMValue containing the method return value.
	 * @throws CIMException A CIMException is thrown if a bad parameter was
	 * passed into this method or the user lacks permission.
	 * @see com.sun.wbem.cim.CIMValue
	 */
	public CIMValue invokeMethod(CIMObjectPath op, String methodName,
			Vector inParams, Vector outParams)  throws CIMException
	{
		logDebug("SlotProvider.invokeMethod called");
		logDebug("ObjectPath - " + op);
		logDebug("methodName - " + methodName);

		// Initialize variables
		Integer status;

		// Create a new instance of the Slot object.
		Slot slot = createSlot();

		// Validate the name of the slot object path.
		validateSlotName(op, slot);

		// Default return value of failed.
		status = new Integer(12);

		// Copy object key into local slot object.
		copyKeys(op, slot);

		// Make value call, note Assign and Unassign are defined in this class.
		if (methodName.equalsIgnoreCase("Assign"))
		{
			// The domain comes from the first argument. The permission check runs before any
			// hardware call, and a denial throws CIM_ERR_ACCESS_DENIED rather than returning a
			// status.
			int domainID = getDomainIDArg(inParams);
			// Perform a security check to make sure this user can assign
			// board to this domain.
			if (!UserPermission.mayAssignBoard(
				m_Provider.getCurrentUser(), domainID, slot.getLogicalID()))
			{
				throw new CIMException(
						"CIM_ERR_ACCESS_DENIED",
						ResourceMessage.getMsg(
							"WDR.noPermissionToAssignSlotToDomain",
							new Object[] {
								m_Provider.getCurrentUser(),
								slot.getLogicalID(),
								new Integer(domainID)}) );
			}

			status = slot.assign(inParams, outParams);
		}
		else if (methodName.equalsIgnoreCase("Unassign"))
		{
			// Same order as Assign: read the domain argument, check permission, then call the
			// hardware.
			int domainID = getDomainIDArg(inParams);
			// Perform a security check to make sure this user can unassign
			// board from this domain.
			if (!UserPermission.mayUnassignBoard(
				m_Provider.getCurrentUser(), domainID, slot.getLogicalID()))
			{
				throw new CIMException(
						"CIM_ERR_ACCESS_DENIED",
						ResourceMessage.getMsg(
							"WDR.noPermissionToUnassignSlotFromDomain",
							new Object[] {
								m_Provider.getCurrentUser(),
								slot.getLogicalID(),
								new Integer(domainID)}) );
			}

			status = slot.unassign(inParams, outParams);
		}
		else
		{
			// Any other name, compared case-insensitively like the two above, goes to the subclass
			// hook. The base hook returns 3.
			status = invokeSubclassMethod(slot, methodName, inParams, outParams);
		}

		// Every branch above replaces the initial status before it is wrapped here.
		return new CIMValue(status);
	}


	/**
	 * This method is a specialized variant of invoke method.  This method only
	 * gets called by invokeMethod for the specific purpose of calling a
	 * method on a driver which has overriden this method.  This base
	 * implementation returns 3.
	 * @param  attachPoint The specific attachPoint COM object.
	 * @param  methodName The name of the method to invoke.
	 * @param  inParams A Vector of CIMArguments containing the method inputs.
	 * @param  outParams A Vector of CIMArguments that contains the method
	 * outputs.  This parameter is the same as inParam as the "in" or "out"
	 * designation is defined by the MOF.
	 * @return An Integer containing the method return value.
	 */
	protected Integer invokeSubclassMethod(Slot attachPoint, String methodName,
			Vector inParams, Vector outParams)
	{
		// Returned for every method name when a subclass does not override this.
		return new Integer(3);
	}


	/**
	 * Updates the CIM instance with values from resources COM object.
	 * @param  inst The instance to be updated.
	 * @param  slot The slot COM Object that has new values.
	 */
	protected void updateInstance(CIMInstance inst, Slot slot)
	{
		logDebug("Slot.updateInstance");

		inst.setProperty("LogicalID",
					new CIMValue(slot.getLogicalID()));
		// Sent as a signed Integer so that a negative domain such as UNASSIGNED_DOMAIN (-1) can be
		// carried. The other numeric properties are sent as UnsignedInt32.
		inst.setProperty("AssignedDomain",
					new CIMValue(new Integer(slot.getAssignedDomain())));
		inst.setProperty("AssignmentState",
					new CIMValue(new UnsignedInt32(slot.getAssignmentState())));
		inst.setProperty("BoardType",
					new CIMValue(new UnsignedInt32(slot.getBoardType())));
		inst.setProperty("PowerState",
					new CIMValue(new UnsignedInt32(slot.getPowerState())));
		inst.setProperty("TestState",
					new CIMValue(new UnsignedInt32(slot.getTestState())));
		// Carries null if setEmpty was never called on this slot.
		inst.setProperty("Empty",
					new CIMValue(slot.getEmpty()));

		// Runs after the base properties are set, so a subclass can add properties or overwrite
		// these.
		updateLocalProps(inst, slot);
		return;
	}


	/**
	 * Does nothing. This method is empty, and does not need to be overridden.
	 * @param  inst The CIM instance to update.
	 * @param  ap The slot COM object whose value is needed.
	 */
	protected void updateLocalProps(CIMInstance inst, Slot ap)
	{
	}

	/**
	 * Function to perform basic validation on the name.
	 * @param op The object path containing the key properties.
	 * @param slot The slot object.
	 * @throw CIMException is thrown if the name is invalid; otherwise return.
	 */
	protected void validateSlotName(CIMObjectPath op, Slot slot)
			throws CIMException
	{
		// Validation is per subclass. A failure logs the current user and throws CIM_ERR_NOT_FOUND
		// carrying the path.
		if (!slot.isValidSlotName(op))
		{
			logErr(m_Provider.getCurrentUser() +
					" has specified an " +
					"invalid Slot name: " + op);
			throw new CIMException("CIM_ERR_NOT_FOUND",
									op);
		}
	}
}
