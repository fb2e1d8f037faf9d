package com.sun.admin.cis.common;

/**
 * Syntax checks of the values the admin tools take.
 */
public class CheckSyntax {

    /**
     * A server name: 1 to 255 letters, digits and '-', starting with a letter or digit.
     */
    public static boolean isHomeDirServerOK(String server) {
        if (server.length() == 0 || server.length() > 255)
            return false;
        if (!Character.isLetterOrDigit(server.charAt(0)))
            return false;
        for (int i = 0; i < server.length(); i++) {
            char c = server.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '-')
                return false;
        }
        return true;
    }
}
