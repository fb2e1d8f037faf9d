/*
 * Holds one status record (message code, severity, category, substitution strings) that
 * OsServerLog collects, logs and prints.
 */
package com.sun.wbem.solarisprovider.osserver;

class OsServerLogEntry {
    /**
     * OsServerLog.writeLog logs code + 1 as the message id and code as the detailed id, so 11204
     * gives "LM_11205" and "LM_11204".
     */
    int code;
    int category;
    int severity;

    String args[];

    /*
     * instantiate a new object reference for the provideer layer
     */
    public OsServerLogEntry(int argCode, int argSeverity, int argCategory,
        String argArgv[]) {

        this.code = argCode;
        this.severity = argSeverity;
        this.category = argCategory;
        this.args = argArgv;
    }

    public String toString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("        code: " + this.code + "\n");
        buffer.append("    severity: " + this.severity + "\n");
        buffer.append("    category: " + this.category + "\n");
        // args must be non-null here, since its length is read unconditionally.
        buffer.append("   arg count: " + this.args.length + "\n");

        for (int i = 0; i < this.args.length; i++) {
            buffer.append("      arg[" + i + "]: " + this.args[i] + "\n");
        }

        return buffer.toString();
    }
}
