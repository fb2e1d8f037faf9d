// Stand-in for the Trusted Extensions account defaults (com.sun.admin.tsol.common): the
// defaults a labelled system's policy gives a new account.
package com.sun.admin.tsol.common;

import java.io.Serializable;

public class TrustedSolarisDefaults implements Serializable {

    private String minLabel;
    private String clearance;
    private String labelOption;
    private String lockOption;
    private String idleTime;
    private String idleCommand;

    public TrustedSolarisDefaults(String minLabel, String clearance, String labelOption,
	    String lockOption, String idleTime, String idleCommand) {
	this.minLabel = minLabel;
	this.clearance = clearance;
	this.labelOption = labelOption;
	this.lockOption = lockOption;
	this.idleTime = idleTime;
	this.idleCommand = idleCommand;
    }

    public String getMinLabel() { return minLabel; }
    public String getClearance() { return clearance; }
    public String getLabelOption() { return labelOption; }
    public String getLockOption() { return lockOption; }
    public String getIdleTime() { return idleTime; }
    public String getIdleCommand() { return idleCommand; }
}
