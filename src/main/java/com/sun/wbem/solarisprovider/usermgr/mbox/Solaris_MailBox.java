package com.sun.wbem.solarisprovider.usermgr.mbox;

import com.sun.audit.AuditEvent_usermgr_add;
import com.sun.audit.AuditEvent_usermgr_delete;
import com.sun.audit.AuditEvent_usermgr_modify;
import com.sun.audit.AuditSession;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrProvider;

import java.util.Enumeration;
import java.util.Vector;

/**
 * extends from abstract class
 * UMgrProvider. implemented the interfaces
 *      createInstance, deleteInstance, etc. for MailBox.
 *
 */
public class Solaris_MailBox
	extends UMgrProvider implements Authorizable
{
	private static String USER_NAME = "userName";
	private static String USER_UID = "userUID";
	private static String MAIL_SERVER = "mailServer";
	private static String MBOX_ALLOW_MOD = "mailBoxAllowModifyServer";
	private static String MBOX_FRC_MOD = "mailBoxForceModify";
	private static String NEW_USER_NAME = "newUserName";


	/**
	 * this call will create the mailbox instance.
	 * Creates the mailBox.
	 * userName is the login name of the user account
	 * userUID is the UID of the user
	 * mailServer is the host name of the mail server
	 * allowModify is a flag
	 * forceModify is a flag used for mail server migration.
     *
     * @param path - CIMObjectPath within instance of User_Account class
     * @param instance - instance of this class with attribute values set
     * @return always null
     * @exception CIMException failed to create instance
     */
	public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance)
		throws CIMException
	{
		// Rights are checked before any property is read, so a caller without the authorization
		// gets no parameter errors back.
		checkRights("solaris.admin.usermgr.write", path);
		// Every exception inside this try is caught below and rethrown as a CIMProviderException
		// with GENERAL_EXCEPTION. This includes the CIM_ERR_INVALID_PARAMETER exceptions thrown
		// here and a ClassCastException from the value getters.
		try {
			String userName = getStringValue(instance, USER_NAME);
			if ((userName == null) || userName.equals("")) {
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			}

			String userUID = getStringValue(instance, USER_UID);
			if ((userUID == null) || userUID.equals("")) {
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			}

			// mailServer may be null, and the two flags read as false when they are absent.
			String mailServer = getStringValue(instance, MAIL_SERVER);
			boolean allowModifyServer = getBooleanValue(instance, MBOX_ALLOW_MOD);
			boolean forceModify = getBooleanValue(instance, MBOX_FRC_MOD);

			MboxWrapper wrapper = new MboxWrapper(provUtil);
			MBoxObj objMbox = new MBoxObj();
			objMbox.setUserName(userName);
			objMbox.setUserUID(userUID);
			objMbox.setMailServer(mailServer);
			objMbox.setMailBoxAllowModifyServer(allowModifyServer);
			objMbox.setMailBoxForceModify(forceModify);
			wrapper.createMailbox(objMbox);
		} catch (Exception e) {
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}
		// Audit the user add and return
		Object sessObj = provUtil.getAuditSession().getPlatformAuditSession();
		// Auditing happens only after the mailbox was created. When the platform gives no audit
		// session, the call still succeeds without an audit record.
		AuditSession session = (AuditSession)sessObj;
		if (session == null)
			return null;
		// The whole instance is recorded as the initial values, not only the properties that were
		// set.
		String initialAttrs = provUtil.formatAuditToken(instance);
		String scopeString = provUtil.getMgmtScope(path);
		AuditEvent_usermgr_add newEvent = new AuditEvent_usermgr_add(session);
		newEvent.object_name(path.getObjectName());
		provUtil.setDomainScopeTokens(provUtil, scopeString, newEvent);
		newEvent.auth_used("solaris.admin.usermgr.write");
		newEvent.initial_values(initialAttrs);
		newEvent.putEvent(0, 0);
		return null;
	}

	/**
     * Deletes that instance of this class
     *
     * @param path of instance to delete
     * @exception CIMException failed to delete instance
     */
	public void deleteInstance(CIMObjectPath path)
		throws CIMException
	{
		CIMValue value = null;
		checkRights("solaris.admin.usermgr.write", path);
		String userName = null;
		// The user name comes from the object path keys, matched case-insensitively. If several
		// keys match, the last one with a value wins.
		Vector prop = path.getKeys();
		Enumeration ee = prop.elements();
		while (ee.hasMoreElements()) {
			CIMProperty keyProp = null;
			keyProp = (CIMProperty) ee.nextElement();
			if (keyProp != null) {
				if (keyProp.getName().equalsIgnoreCase(USER_NAME)) {
					value = keyProp.getValue();
					if (value != null) {
						userName = (String)value.getValue();
					}
				}

			}
		}
		// Only a missing name is rejected here; an empty string is passed on to deleteMBox.
		if (userName == null) {
			throw new CIMException("CIM_ERR_INVALID_PARAMETER");
		}
		try {
			MboxWrapper wrapper = new MboxWrapper(provUtil);
			new MBoxObj();
			wrapper.deleteMBox(userName);
		} catch (Exception e) {
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}
		// Audit the user delete and return
		Object sessObj = provUtil.getAuditSession().getPlatformAuditSession();
		AuditSession session = (AuditSession)sessObj;
		if (session == null)
			return;
		String scopeString = provUtil.getMgmtScope(path);
		AuditEvent_usermgr_delete mobiledel = new AuditEvent_usermgr_delete(session);
		mobiledel.object_name(path.getObjectName());
		provUtil.setDomainScopeTokens(provUtil, scopeString, mobiledel);
		mobiledel.auth_used("solaris.admin.usermgr.write");
		// The audit record carries the removed user's name as its delete value.
		mobiledel.delete_values(userName);
		mobiledel.putEvent(0, 0);
	}

	/**
     * Enumerating instances is not supported
     *
     * @param path - CIMObjectPath within this namespace
     * @param deep - namespace + any derived classes and methods
     * @param cc - the local class path
     * @exception CIMException always, not supported
     */
	public Vector enumInstances(CIMObjectPath path,
								boolean deep,
								CIMClass cc)
		throws CIMException
	{
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
	/**
	 * Enumerating instances is not supported
	 * @param path - CIMObjectPath within the namespace
	 * @param deep - scope of request
	 * @param cc - local class rep.
	 * @param localOnly - return elements of the instance only.
	 * @exception CIMException always, not supported
	 */
	public Vector enumInstances(CIMObjectPath path, boolean deep,
					CIMClass cc, boolean localOnly)
			throws CIMException
	{
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
     * execute a query against the instances of this class
     *
     * not implemented
     */
	public Vector execQuery(CIMObjectPath cop, String query, int ql, CIMClass cimcls) {
		return (null);
	}

	/**
     * gets the named property value and returns the value as a boolean
     *
     * @param inst instance of User_Account containing the property value
     * @param name name of property on the current instance
     * @return the boolean value associated with the property or false if
     * no value is associated with the named property
     */
	private boolean getBooleanValue(CIMInstance inst, String name) {
		// A property that is absent or has no value reads as false. A value that is not a Boolean
		// raises ClassCastException.
		boolean propValue = false;
		CIMValue value = null;
		CIMProperty prop = inst.getProperty(name);
		if (prop != null) {
			value = prop.getValue();
		}

		if (value != null) {
			propValue = ((Boolean)value.getValue()).booleanValue();
		}
		return propValue;
	}

	/**
     * Getting an instance is not supported
     *
     * @param path - CIMObjectPath within namespace
     * @param cc - local class rep.
     * @param localOnly - return elements of the instance only.
     * @exception CIMException always, not supported
     */
	public CIMInstance getInstance(CIMObjectPath path, CIMClass cc,
								boolean localOnly)
		throws CIMException
	{
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
     * gets the named property value and returns the value as a string
     *
     * @param inst instance of User_Account containing the property value
     * @param name name of property on the current instance
     * @return the string value associated with the property or null if
     * no value is associated with the named property
     */
	private String getStringValue(CIMInstance inst, String name) {
		// A property that is absent or has no value reads as null. A value that is not a String
		// raises ClassCastException.
		String propValue = null;
		CIMValue value = null;
		CIMProperty prop = inst.getProperty(name);
		if (prop != null) {
			value = prop.getValue();
		}

		if (value != null) {
			propValue = (String)value.getValue();
		}
		return (propValue);
	}

	/**
     * gets the named property value and returns the value as a vector
     *
     * @param inst instance of User_Account containing the property value
     * @param name name of property on the current instance
     * @return the vector value associated with the property or null if
     * no value is associated with the named property
     */
	private Vector getVectorValue(CIMInstance inst, String name) {
		Vector propValue = null;
		CIMValue value = null;
		CIMProperty prop = inst.getProperty(name);
		if (prop != null) {
			value = prop.getValue();
		}

		if (value != null) {
			propValue = (Vector)value.getValue();
		}
		return (propValue);
	}

	/**
     * Sets the supplied instance to a new value
     *
     * @param path - CIMObjectPath within instance of UserAccount class
     * @param inst - instance of this class with attribute values set
     * @exception CIMException failed to set instance
     */
	public void setInstance(CIMObjectPath path, CIMInstance inst)
		throws CIMException
	{
		CIMValue value = null;
		checkRights("solaris.admin.usermgr.write", path);
		String userName = null;
		// The mailbox being modified is named by the path keys. The name it becomes is read from
		// newUserName in the instance.
		Vector prop = path.getKeys();
		Enumeration ee = prop.elements();
		while (ee.hasMoreElements()) {
			CIMProperty keyProp = null;
			keyProp = (CIMProperty) ee.nextElement();
			if (keyProp != null) {
				if (keyProp.getName().equalsIgnoreCase(USER_NAME)) {
					value = keyProp.getValue();
					if (value != null) {
						userName = (String)value.getValue();
					}
				}

			}
		}
		if (userName == null) {
			throw new CIMException("CIM_ERR_INVALID_PARAMETER");
		}

			// These checks sit outside any try, so they reach the caller as
			// CIM_ERR_INVALID_PARAMETER rather than GENERAL_EXCEPTION as in createInstance.
			String userUID = getStringValue(inst, USER_UID);
			if ((userUID == null) || userUID.equals("")) {
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			}

			String mailServer = getStringValue(inst, MAIL_SERVER);
			boolean allowModifyServer = getBooleanValue(inst, MBOX_ALLOW_MOD);
			boolean forceModify = getBooleanValue(inst, MBOX_FRC_MOD);
			String newUserName = getStringValue(inst, NEW_USER_NAME);
			if ((newUserName == null) || (newUserName.equals(""))) {
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			}

			// userName is already non-null here; this adds the empty-string check that the key
			// loop does not make.
			if ((userName == null) || userName.equals("")) {
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			}

			MboxWrapper wrapper = new MboxWrapper(provUtil);
			MBoxObj mboxObj = new MBoxObj();
			mboxObj.setUserName(userName);
			mboxObj.setUserUID(userUID);
			mboxObj.setMailServer(mailServer);
			mboxObj.setMailBoxAllowModifyServer(allowModifyServer);
			mboxObj.setMailBoxForceModify(forceModify);
			// Only modifyMailBox is wrapped. A failure there becomes GENERAL_EXCEPTION and no
			// audit record is written.
			try {
				wrapper.modifyMailBox(mboxObj, newUserName);
			} catch (Exception e) {
				throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
			}
			// Audit the user modify and return
			Object sessObj = provUtil.getAuditSession().getPlatformAuditSession();
			AuditSession session = (AuditSession)sessObj;
			if (session == null)
				return;
			// The changed values are formatted from the whole instance.
			String changedAttrs = provUtil.formatAuditToken(inst);
			String scopeString = provUtil.getMgmtScope(path);
			AuditEvent_usermgr_modify newEvent = new AuditEvent_usermgr_modify(session);
			newEvent.object_name(path.getObjectName());
			provUtil.setDomainScopeTokens(provUtil, scopeString, newEvent);
			newEvent.auth_used("solaris.admin.usermgr.write");
			newEvent.changed_values(changedAttrs);
			newEvent.putEvent(0, 0);
		}
	}
