/*
 * Carries the settings for creating, reading or changing one user's home directory: server, path,
 * owner name, UID, primary group, init-file and script paths, mount and modify flags, and the
 * owner, group and world permission digits kept as strings. The provider fills it from CIM
 * properties and reads it back; it has no logic beyond storage.
 */
package com.sun.wbem.solarisprovider.usermgr.homedir;

public class HomeDirObj {

    private String server = "";
    private String pathname = "";
    private String userName = "";
    private String uid = "";
    private String primaryGroup = "";
    /**
     * initFilePath and the two script paths start null, unlike the empty-string text fields above,
     * so callers reading them must handle null.
     */
    private String initFilePath = null;
    private String scriptBefore = null;
    private String scriptAfter = null;
    /**
     * This initializer has no lasting effect: the constructor runs after the field initializers
     * and sets automount back to false.
     */
    private boolean automount = true;
    private boolean allowModifyServer = false;
    private boolean forceModify = false;
    private boolean initFiles = false;
    /**
     * Permissions are stored as strings so that CIM text can be passed through as is; the int
     * setters turn a digit into text, so READ_ONLY 5 becomes "5".
     */
    private String ownerPerms = null;
    private String groupPerms = null;
    private String worldPerms = null;

    public static String DEFAULT_HOME_DIRECTORY_PREFIX = "/export/home";

    /**
     * Sets the default permissions to owner "7", group "5" and world "0". The constants are
     * static, so using them before their declaration is legal.
     */
    public HomeDirObj() {

	initFiles = false;
	automount = false;

	allowModifyServer = false;
        forceModify = false;

        setOwnerPerms(READ_WRITE);
        setGroupPerms(READ_ONLY);
        setWorldPerms(NO_PERMISSIONS);
    }

    public final static int NO_PERMISSIONS = 0;
    public final static int READ_ONLY = 5;
    public final static int READ_WRITE = 7;

    public boolean getAutomount() { return automount; }
    public String getGroupPerms() { return groupPerms; }
    public String getInitFilePath() { return initFilePath; }
    public boolean getInitFiles() { return initFiles; }
    public boolean getModifyServer() { return allowModifyServer; }
    public String getOwnerPerms() { return ownerPerms; }
    public String getPathname() { return pathname; }
    public String getPrimaryGroup() { return primaryGroup; }
    public String getScriptAfter() { return scriptAfter; }
    public String getScriptBefore() { return scriptBefore; }
    public String getServer() { return server; }
    public String getUID() { return uid; }
    public String getUserName() { return userName; }
    public String getWorldPerms() { return worldPerms; }
    /**
     * Getter for forceModify; the matching setter is setForceModify.
     */
    public boolean requireModify() { return forceModify; }

    public void setAutomount(boolean value) { automount = value; }
    public void setForceModify(boolean value) { forceModify = value; }
    public void setGroupPerms(int value) { groupPerms = Integer.toString(value); }
    public void setGroupPerms(String value) { groupPerms = value; }
    public void setInitFilePath(String value) { initFilePath = value; }
    public void setInitFiles(boolean value) { initFiles = value; }
    public void setModifyServer(boolean value) { allowModifyServer = value; }
    public void setOwnerPerms(int value) { ownerPerms = Integer.toString(value); }
    public void setOwnerPerms(String value) { ownerPerms = value; }
    public void setPathname(String value) { pathname = value; }
    public void setPrimaryGroup(String value) { primaryGroup = value; }
    public void setScriptAfter(String value) { scriptAfter = value; }
    public void setScriptBefore(String value) { scriptBefore = value; }
    public void setServer(String value) { server = value; }
    public void setUID(String value) { uid = value; }
    public void setUserName(String value) { userName = value; }
    public void setWorldPerms(int value) { worldPerms = Integer.toString(value); }
    public void setWorldPerms(String value) { worldPerms = value; }
}
