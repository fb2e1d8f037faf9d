/*
 * Bundles the settings of a user template as plain fields, each with one getter and one setter.
 * Nothing is validated, converted or defaulted: unset String, Date and Vector fields stay null and
 * booleans stay false. clone returns a field-by-field copy.
 */
package com.sun.admin.usermgr.common;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;
import java.util.ArrayList;

/**
 * A user template: the settings a new user takes from it (home directory, shell, groups, projects, mail server, password and account rules), with its name, description, owner and last change.
 */
public class TemplateObj implements Serializable, Cloneable {

    private String tName;
    private String tDescription;
    private String tUserName;
    /**
     * Date is mutable and kept by reference: setModDateTime stores the caller's object and clone
     * shares it, so changing it through one holder shows in the other.
     */
    private Date modDateTime;
    private boolean isAccountLocked;
    /**
     * Kept as free text; no format is checked here, so any parsing happens in the code that reads
     * the template.
     */
    private String accountExpireDate;
    private String initialShell;
    private boolean autoMountHomeDir;
    private String homeDirServer;
    private String homeDirPath;
    private boolean useUserNameInPath;
    private String dirToCopyFilesFrom;
    private String scriptBefore;
    private String scriptAfter;
    private String mailServer;
    private String primaryGroup;
    /**
     * The Vector is untyped and shared: the setter keeps the caller's Vector, the getter hands it
     * out, and clone shares it with the copy. The same holds for secondaryProjects.
     */
    private Vector secondaryGroups;
    private String primaryProject;
    private Vector secondaryProjects;
    /**
     * Kept as text like the password timing fields below; no range or format is enforced here.
     */
    private String homeDirPerms;
    private String changePwdInterval;
    private String warnPwdExpires;
    private boolean changePwdAtLogin;
    private String doNotReUsePwdFor;
    private String pwdValidTime;

    /**
     * Leaves every field unset, tName included; the other constructor sets only the name.
     */
    public TemplateObj() {
    }

    public TemplateObj(String tName) {
	this.tName = tName;
    }

    public String getTName() {
	return tName;
    }

    public void setTName(String tName) {
	this.tName = tName;
    }

    public String getTDescription() {
	return tDescription;
    }

    public void setTDescription(String tDescription) {
	this.tDescription = tDescription;
    }

    public String getTUserName() {
	return tUserName;
    }

    public void setTUserName(String tUserName) {
	this.tUserName = tUserName;
    }

    public Date getModDateTime() {
	return modDateTime;
    }

    public void setModDateTime(Date modDateTime) {
	this.modDateTime = modDateTime;
    }

    public boolean getIsAccountLocked() {
	return isAccountLocked;
    }

    public void setIsAccountLocked(boolean isAccountLocked) {
	this.isAccountLocked = isAccountLocked;
    }

    public String getAccountExpireDate() {
	return accountExpireDate;
    }

    public void setAccountExpireDate(String accountExpireDate) {
	this.accountExpireDate = accountExpireDate;
    }

    public String getInitialShell() {
	return initialShell;
    }

    public void setInitialShell(String initialShell) {
	this.initialShell = initialShell;
    }

    public boolean getAutoMountHomeDir() {
	return autoMountHomeDir;
    }

    public void setAutoMountHomeDir(boolean autoMountHomeDir) {
	this.autoMountHomeDir = autoMountHomeDir;
    }

    public String getHomeDirServer() {
	return homeDirServer;
    }

    public void setHomeDirServer(String homeDirServer) {
	this.homeDirServer = homeDirServer;
    }

    public String getHomeDirPath() {
	return homeDirPath;
    }

    public void setHomeDirPath(String homeDirPath) {
	this.homeDirPath = homeDirPath;
    }

    public boolean getUseUserNameInPath() {
	return useUserNameInPath;
    }

    public void setUseUserNameInPath(boolean useUserNameInPath) {
	this.useUserNameInPath = useUserNameInPath;
    }

    public String getDirToCopyFilesFrom() {
	return dirToCopyFilesFrom;
    }

    public void setDirToCopyFilesFrom(String dirToCopyFilesFrom) {
	this.dirToCopyFilesFrom = dirToCopyFilesFrom;
    }

    public String getScriptBefore() {
	return scriptBefore;
    }

    public void setScriptBefore(String scriptBefore) {
	this.scriptBefore = scriptBefore;
    }

    public String getScriptAfter() {
	return scriptAfter;
    }

    public void setScriptAfter(String scriptAfter) {
	this.scriptAfter = scriptAfter;
    }

    public String getMailServer() {
	return mailServer;
    }

    public void setMailServer(String mailServer) {
	this.mailServer = mailServer;
    }

    public String getPrimaryGroup() {
	return primaryGroup;
    }

    public void setPrimaryGroup(String primaryGroup) {
	this.primaryGroup = primaryGroup;
    }

    public Vector getSecondaryGroups() {
	return secondaryGroups;
    }

    public void setSecondaryGroups(Vector secondaryGroups) {
	this.secondaryGroups = secondaryGroups;
    }

    public String getPrimaryProject() {
	return primaryProject;
    }

    public void setPrimaryProject(String primaryProject) {
	this.primaryProject = primaryProject;
    }

    public Vector getSecondaryProjects() {
	return secondaryProjects;
    }

    public void setSecondaryProjects(Vector secondaryProjects) {
	this.secondaryProjects = secondaryProjects;
    }

    public String getHomeDirPerms() {
	return homeDirPerms;
    }

    public void setHomeDirPerms(String homeDirPerms) {
	this.homeDirPerms = homeDirPerms;
    }

    public String getChangePwdInterval() {
	return changePwdInterval;
    }

    public void setChangePwdInterval(String changePwdInterval) {
	this.changePwdInterval = changePwdInterval;
    }

    public String getWarnPwdExpires() {
	return warnPwdExpires;
    }

    public void setWarnPwdExpires(String warnPwdExpires) {
	this.warnPwdExpires = warnPwdExpires;
    }

    public boolean getChangePwdAtLogin() {
	return changePwdAtLogin;
    }

    public void setChangePwdAtLogin(boolean changePwdAtLogin) {
	this.changePwdAtLogin = changePwdAtLogin;
    }

    public String getDoNotReUsePwdFor() {
	return doNotReUsePwdFor;
    }

    public void setDoNotReUsePwdFor(String doNotReUsePwdFor) {
	this.doNotReUsePwdFor = doNotReUsePwdFor;
    }

    public String getPwdValidTime() {
	return pwdValidTime;
    }

    public void setPwdValidTime(String pwdValidTime) {
	this.pwdValidTime = pwdValidTime;
    }

    /**
     * Strings and booleans then stand on their own in the copy, but modDateTime, secondaryGroups
     * and secondaryProjects point to the same objects as the original. Replace them with copies
     * before changing a clone's lists or date.
     */
    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    // Never reached, because the class implements Cloneable.
	    return null;
	}
    }

}
