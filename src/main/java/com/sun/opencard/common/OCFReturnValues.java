/*
 * Collects a status, an optional message and named return parameters, then renders them as one
 * line through getReturnValues. The message and parameter values are encoded with
 * OCFUtils.encodeParams; the status and parameter names are written as they are. toString gives
 * the same string.
 */
package com.sun.opencard.common;

import com.sun.opencard.utils.OCFUtils;

import java.util.Vector;

/**
 * The answer to a request: "status=<status>", then "&message=<base64>" when there is a message,
 * then "&<name>=<base64>" for each return parameter in the order added.
 */
public class OCFReturnValues {
    private String status;
    private String message;
    /**
     * Each element is a {name, value} array; Vector keeps the order they were added in.
     */
    private final Vector params = new Vector();

    public OCFReturnValues(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public void setStatus(String status) { this.status = status; }

    public void setMessage(String message) { this.message = message; }

    public void addReturnParam(String name, String value) {
        params.addElement(new String[] { name, value });
    }

    public String getReturnValues() {
        StringBuffer sb = new StringBuffer("status=" + status);
        try {
            // A null message leaves the message field out, but an empty message still writes it.
            // For example, status "0", no message and one param ("n", "x") give "status=0&n="
            // followed by x encoded.
            if (message != null)
                sb.append("&message=").append(OCFUtils.encodeParams(message));
            for (int i = 0; i < params.size(); i++) {
                String[] p = (String[]) params.elementAt(i);
                sb.append('&').append(p[0]).append('=').append(OCFUtils.encodeParams(p[1]));
            }
        } catch (java.io.IOException e) {
            // If any value fails to encode, the whole answer becomes just the exception status,
            // dropping the message and every parameter.
            return "status=" + OCFConstants.OCF_EXCEPTION;
        }
        return sb.toString();
    }

    public String toString() { return getReturnValues(); }
}
