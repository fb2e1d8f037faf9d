package com.sun.opencard.cmd;

/**
 * Command-line options as getopt(3) reads them: optstring lists the option letters, a letter
 * followed by ':' takes an argument (joined, "-ifile", or the next word). Reading stops at the
 * first word that is not an option, or after "--"; getopt() then gives -1 and optIndexGet() the
 * index of the first word left. An unknown letter or a missing argument gives '?', with a message
 * on standard error when optErr is set.
 */
public class OCFGetOpt {
    public boolean optErr = false;
    private final String[] args;
    private final String optstring;
    private int index = 0;
    private int pos = 1;
    private String optArg;

    public OCFGetOpt(String[] args, String optstring) {
        this.args = args;
        this.optstring = optstring;
    }

    public int getopt() {
        optArg = null;
        if (pos == 1) {
            if (index >= args.length || !args[index].startsWith("-") || args[index].length() < 2)
                return -1;
            if (args[index].equals("--")) {
                index++;
                return -1;
            }
        }
        String word = args[index];
        char c = word.charAt(pos++);
        int at = optstring.indexOf(c);
        boolean last = pos >= word.length();
        if (c == ':' || at == -1) {
            error("illegal option -- " + c);
            if (last)
                next();
            return '?';
        }
        if (at + 1 < optstring.length() && optstring.charAt(at + 1) == ':') {
            if (!last)
                optArg = word.substring(pos);
            else if (index + 1 < args.length)
                optArg = args[++index];
            else {
                next();
                error("option requires an argument -- " + c);
                return '?';
            }
            next();
        } else if (last)
            next();
        return c;
    }

    private void next() {
        index++;
        pos = 1;
    }

    private void error(String message) {
        if (optErr)
            System.err.println(message);
    }

    public String optArgGet() { return optArg; }

    public int optIndexGet() { return index; }
}
