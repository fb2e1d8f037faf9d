/*
 * Serves a CIM home directory class. createInstance, getInstance, setInstance and deleteInstance
 * each check a read or write authorization, translate between CIM properties and a HomeDirObj, and
 * hand the object to a new UMgrWrapper built from provUtil, which does the actual work. The
 * instance key is the Name property, which holds the directory's path and is found among the
 * object path's keys without regard to case. Enumeration is refused with CIM_ERR_NOT_SUPPORTED.
 * Wrapper failures are rethrown as CIMProviderException GENERAL_EXCEPTION with the original
 * message, and so are authorization and cast failures in the create and modify paths.
 */
package com.sun.wbem.solarisprovider.usermgr.homedir;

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

public class Solaris_UserHomeDirectory extends UMgrProvider implements Authorizable {

    // Property names
    private static String CAPTION             = "Caption";
    private static String DESCRIPTION         = "Description";
    private static String INSTALLDATE         = "InstallDate";
    private static String STATUS              = "Status";
    private static String CS_NAME             = "CSCreationClassName";
    private static String SERVERNAME          = "CSName";
    private static String FS_CLASSNAME        = "FSCreationClassName";
    private static String FS_NAME             = "FSName";
    private static String CREATION_NAME       = "CreationClassName";
    /**
     * Name is the key property: it carries the home directory pathname, not a user name.
     */
    private static String PATHNAME            = "Name";
    private static String FILESIZE            = "FileSize";
    private static String CREATION_DATE       = "CreationDate";
    private static String LAST_MODIFIED       = "LastModified";
    private static String LAST_ACCESSED       = "LastAccessed";
    private static String READABLE            = "Readable";
    private static String WRITEABLE           = "Writeable";
    private static String ENCRYPTION          = "EncryptionMethod";
    private static String IN_USE_COUNT        = "InUseCount";
    private static String USERNAME            = "userName";
    private static String USERID              = "uid";
    private static String PRIMARYGROUP        = "primaryGroup";
    private static String INITFILES           = "initFiles";
    private static String AUTOMOUNTHDIR       = "autoMountHomeDir";
    private static String FORCE_MODIFY        = "homeDirForceModify";
    private static String ALLOW_MODIFY        = "homeDirAllowModifyServer";
    private static String OWNER_PERMS         = "ownerPerms";
    private static String GROUP_PERMS         = "groupPerms";
    private static String WORLD_PERMS         = "worldPerms";
    /**
     * Read only by setInstance, which passes it to modifyHomeDir alongside the object.
     */
    private static String NEW_PATHNAME        = "newPathName";
    private static String SCRIPT_BEFORE       = "scriptBefore";
    private static String SCRIPT_AFTER        = "scriptAfter";
    private static String INIT_FILEPATH       = "initFilePath";

    public Solaris_UserHomeDirectory() { }

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance cip)
        throws CIMException {

        // checkRights runs inside the try, so a denied authorization reaches the client as
        // GENERAL_EXCEPTION with its message rather than as its own exception type.
        try {
            // Make sure the user has permission to create a new home directory
            checkRights("solaris.admin.usermgr.write", cop);

            UMgrWrapper wrapper_ = new UMgrWrapper(provUtil);

            // Every setter below overwrites a constructor default. An absent string property
            // yields null, so omitting ownerPerms replaces the default "7" with null, and an
            // absent boolean yields false.
            HomeDirObj hdobj = new HomeDirObj();
            hdobj.setServer(getStringValue(cip, SERVERNAME));
            hdobj.setUserName(getStringValue(cip, USERNAME));
            hdobj.setUID(getStringValue(cip, USERID));
            hdobj.setPrimaryGroup(getStringValue(cip, PRIMARYGROUP));
            hdobj.setPathname(getStringValue(cip, PATHNAME));
            hdobj.setInitFiles(getBooleanValue(cip, INITFILES));
            hdobj.setAutomount(getBooleanValue(cip, AUTOMOUNTHDIR));
            hdobj.setForceModify(getBooleanValue(cip, FORCE_MODIFY));
            hdobj.setModifyServer(getBooleanValue(cip, ALLOW_MODIFY));
            hdobj.setWorldPerms(getStringValue(cip, WORLD_PERMS));
            hdobj.setGroupPerms(getStringValue(cip, GROUP_PERMS));
            hdobj.setOwnerPerms(getStringValue(cip, OWNER_PERMS));
            hdobj.setInitFilePath(getStringValue(cip, INIT_FILEPATH));
            // Any exception thrown by createHomeDir becomes GENERAL_EXCEPTION carrying the same
            // message.
            wrapper_.createHomeDir(hdobj);

        } catch (Exception e) {
            throw new CIMProviderException("GENERAL_EXCEPTION",
				    e.getMessage());
        }

        // Returns no object path, even on success.
        return null;
    }

    /**
     * Unlike createInstance, authorization runs before the try, so its exception propagates
     * unwrapped; a missing or null Name key fails before the wrapper is built.
     */
    public void deleteInstance(CIMObjectPath cop) throws CIMException {

        // Authorization code. Does user have write perms?
        checkRights("solaris.admin.usermgr.write", cop);

        String keyVal = null;

        // Iterate through the CIMObjectPath to find the pathname key
        Enumeration eProp = cop.getKeys().elements();
        while (eProp.hasMoreElements()) {
            CIMProperty keyProp_ = (CIMProperty) eProp.nextElement();

            // If several keys are named Name in any case, the last one with a non-null value wins;
            // a key whose value is null leaves keyVal unchanged.
            if ((keyProp_ != null) &&
                (((CIMElement)keyProp_).getName().equalsIgnoreCase(PATHNAME))) {
                // pathname was specified in path
                CIMValue thisKeyValue =
                    keyProp_.getValue();

                if (thisKeyValue != null) {
                    // The cast assumes the key value is a String; any other type throws
                    // ClassCastException, and that happens outside the try.
                    keyVal =
                        (String) thisKeyValue.getValue();
                    }
                }
            }

            // If target object is not specified in path, then fail
        if (keyVal == null) {
            throw new CIMProviderException("GENERAL_EXCEPTION");
        }

        try {

            UMgrWrapper wrapper_ = new UMgrWrapper(provUtil);

            if (wrapper_ == null) {
                throw new CIMProviderException("GENERAL_EXCEPTION");
            }
            wrapper_.deleteHomeDir(keyVal);
        } catch (Exception e) {
            throw new CIMProviderException("GENERAL_EXCEPTION",
				            e.getMessage());
        }
    }

    /**
     * Both enumInstances overloads always refuse, so clients must address a directory by its Name
     * key.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep,
        CIMClass cc)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector enumInstances(CIMObjectPath cop, boolean deep,
        CIMClass cc, boolean localOnly)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Returns false when the property is absent or its value is null; otherwise the value must
     * hold a Boolean or the cast throws. The leading true && does not change the result.
     */
    private boolean getBooleanValue(CIMInstance cip, String propName) {

        boolean propBoolValue = false;
        CIMValue tmpVal = null;
        CIMProperty tmpProp = cip.getProperty(propName);

        if (tmpProp != null) {
            tmpVal = (tmpProp).getValue();
        }
        // Default is false unless otherwise specified
        if (tmpVal != null) {
            propBoolValue = (true &&
            ((Boolean)tmpVal.getValue()).booleanValue());
        }

        return propBoolValue;

    }

    /**
     * Returns null instead of failing when no Name key is present; despite its name, userId holds
     * that pathname.
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
        boolean iq)
        throws CIMException {

        // Authorization code. Does user have read perms?
        checkRights("solaris.admin.usermgr.read", cop);

        String userId = null;

        // Iterate through the CIMObjectPath to find the pathname key
        Enumeration eProp = cop.getKeys().elements();
        while (eProp.hasMoreElements()) {
            CIMProperty keyProp_ = (CIMProperty) eProp.nextElement();

            if ((keyProp_ != null) &&
                    (((CIMElement)keyProp_).getName().equalsIgnoreCase(PATHNAME))) {
                // pathname was specified in path
                CIMValue thisKeyValue =
                        keyProp_.getValue();

                if (thisKeyValue != null) {
                    userId = (String) thisKeyValue.getValue();
                    }
                }
            }

            // If target is not specified in path, then return null
        if (userId == null)
            return null;

        CIMInstance ci = null;

        HomeDirObj hdobj = new HomeDirObj();
        // Only the pathname is filled in before the call; getPermissions returns the object whose
        // fields fill the new instance.
        hdobj.setPathname(userId);

        try {
            UMgrWrapper wrapper_ = new UMgrWrapper(provUtil);

            // Wrapper failures are rewrapped here, but the authorization check above runs outside
            // the try and propagates as is.
            hdobj = wrapper_.getPermissions(hdobj);
        } catch (Exception e) {
            throw new CIMProviderException("GENERAL_EXCEPTION",
				            e.getMessage());
        }

        // Only the properties set below are taken from hdobj; the booleans are boxed so each
        // CIMValue holds a Boolean, which is the type getBooleanValue expects on input.
        ci = cc.newInstance();

        ci.setProperty(SERVERNAME, new CIMValue(hdobj.getServer()));
        ci.setProperty(USERNAME, new CIMValue(hdobj.getUserName()));
        ci.setProperty(USERID, new CIMValue(hdobj.getUID()));
        ci.setProperty(PRIMARYGROUP, new CIMValue(hdobj.getPrimaryGroup()));
        ci.setProperty(PATHNAME, new CIMValue(hdobj.getPathname()));
        ci.setProperty(INITFILES,
            new CIMValue(
                new Boolean(hdobj.getInitFiles())));
        ci.setProperty(AUTOMOUNTHDIR,
            new CIMValue(
                new Boolean(hdobj.getAutomount())));
        ci.setProperty(FORCE_MODIFY,
            new CIMValue(new Boolean(hdobj.requireModify())));
        ci.setProperty(ALLOW_MODIFY,
            new CIMValue(new Boolean(hdobj.getModifyServer())));
        ci.setProperty(OWNER_PERMS, new CIMValue(hdobj.getOwnerPerms()));
        ci.setProperty(GROUP_PERMS, new CIMValue(hdobj.getGroupPerms()));
        ci.setProperty(WORLD_PERMS, new CIMValue(hdobj.getWorldPerms()));

        return ci;
    }

    /**
     * Returns null for an absent property or a null value; a value that is not a String throws
     * ClassCastException.
     */
    private String getStringValue(CIMInstance cip, String propName) {
        String propStringValue = null;
        CIMValue tmpVal = null;
        CIMProperty tmpProp = cip.getProperty(propName);

        if (tmpProp != null) {
            tmpVal = (tmpProp).getValue();
        }
        if (tmpVal != null) {
            propStringValue = (String) tmpVal.getValue();
        }

        return propStringValue;
    }

    /**
     * Same null handling as getStringValue, with the value cast to Vector instead.
     */
    private Vector getVectorValue(CIMInstance cip, String propName) {

        Vector propVectorValue = null;
        CIMValue tmpVal = null;
        CIMProperty tmpProp = cip.getProperty(propName);

        if (tmpProp != null) {
            tmpVal = (tmpProp).getValue();
        }
        if (tmpVal != null) {
            propVectorValue = (Vector) tmpVal.getValue();
        }

        return propVectorValue;
    }

    /**
     * The pathname comes from the object path key rather than from the instance. A missing key
     * throws inside the try, so that exception is caught and rethrown as a new GENERAL_EXCEPTION.
     */
    public void setInstance(CIMObjectPath cop, CIMInstance cip)
        throws CIMException {

        try {

            // Make sure the user has permission to modify
            checkRights("solaris.admin.usermgr.write", cop);

            // The wrapper is created before the key is read, so it is built even when the request
            // then fails for a missing pathname.
            UMgrWrapper wrapper_ = new UMgrWrapper(provUtil);

            HomeDirObj hdobj = new HomeDirObj();

            String pathname = null;

            // Iterate through the CIMObjectPath to find the pathname key
            Enumeration eProp = cop.getKeys().elements();
            while (eProp.hasMoreElements()) {
                CIMProperty keyProp_ = (CIMProperty) eProp.nextElement();

                if ((keyProp_ != null) &&
                    (((CIMElement)keyProp_).getName().equalsIgnoreCase(PATHNAME))) {
                    // pathname was specified in path
                    CIMValue thisKeyValue =
                        keyProp_.getValue();

                    if (thisKeyValue != null) {
                        pathname =
                            (String) thisKeyValue.getValue();
                        }
                    }
                }

                // If pathname is not specified, then fail
            if (pathname == null) {
                throw new CIMProviderException("GENERAL_EXCEPTION");
                }

                // These fields follow the same rule as createInstance, where an absent property
                // means null or false; the init-file path is not copied here, so it stays null.
                hdobj.setPathname(pathname);
                hdobj.setServer(getStringValue(cip, SERVERNAME));
                hdobj.setUserName(getStringValue(cip, USERNAME));
                hdobj.setUID(getStringValue(cip, USERID));
                hdobj.setPrimaryGroup(getStringValue(cip, PRIMARYGROUP));
                hdobj.setInitFiles(getBooleanValue(cip, INITFILES));
                hdobj.setAutomount(getBooleanValue(cip, AUTOMOUNTHDIR));
                hdobj.setForceModify(getBooleanValue(cip, FORCE_MODIFY));
                hdobj.setModifyServer(getBooleanValue(cip, ALLOW_MODIFY));
                hdobj.setWorldPerms(getStringValue(cip, WORLD_PERMS));
                hdobj.setGroupPerms(getStringValue(cip, GROUP_PERMS));
                hdobj.setOwnerPerms(getStringValue(cip, OWNER_PERMS));

                // newPathName is optional; when it is absent, null is passed as the new path.
                wrapper_.modifyHomeDir(hdobj, getStringValue(cip, NEW_PATHNAME));

        } catch (Exception e) {
            throw new CIMProviderException("GENERAL_EXCEPTION",
				e.getMessage());
        }
    }
}
