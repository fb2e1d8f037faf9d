/*
 * Holds an SC IP address, platform R and W comm strings and four domain IP addresses. The fields
 * are filled through protected setters and read through public getters. read is declared native,
 * so the JVM binds it to a loaded native function and throws UnsatisfiedLinkError if none is
 * found.
 */
package com.sun.wbem.wdr;

class SGConfiguration extends Logger {

    protected String m_SCIPAddress;
    protected String m_PlatformRComm;
    protected String m_PlatformWComm;
    protected String[] m_DomainIPAddress;

    // Constructor
    public SGConfiguration() {
	Logger.logDebug("SGConfiguration constructor");
	// There are four slots, so domainId 0 to 3 are valid; 4 or a negative id throws
	// ArrayIndexOutOfBoundsException in both the getter and the setter.
	m_DomainIPAddress = new String[4];
    }

    // Copy Constructor
    public SGConfiguration(SGConfiguration sgConfig) {
	Logger.logDebug("SGConfiguration copy constructor");
	m_SCIPAddress = sgConfig.m_SCIPAddress;
	m_PlatformRComm = sgConfig.m_PlatformRComm;
	m_PlatformWComm = sgConfig.m_PlatformWComm;
	// The array reference is shared, not copied, so setDomainIPAddress on either object changes
	// both.
	m_DomainIPAddress = sgConfig.m_DomainIPAddress;
    }

    // Public Member Functions

    public String getDomainIPAddress(int domainId) {
	return m_DomainIPAddress[domainId];
    }

    public String getPlatformRComm() {
	return m_PlatformRComm;
    }

    public String getPlatformWComm() {
	return m_PlatformWComm;
    }

    public String getSCIPAddress() {
	return m_SCIPAddress;
    }

    // Native Methods
    public native boolean read();

    // Protected Member Functions

    protected void setDomainIPAddress(int domainId, String ipAddress) {
	m_DomainIPAddress[domainId] = ipAddress;
    }

    protected void setPlatformRComm(String newPlatformRComm) {
	m_PlatformRComm = newPlatformRComm;
    }

    protected void setPlatformWComm(String newPlatformWComm) {
	m_PlatformWComm = newPlatformWComm;
    }

    protected void setSCIPAddress(String scIpAddress) {
	m_SCIPAddress = scIpAddress;
    }
}
