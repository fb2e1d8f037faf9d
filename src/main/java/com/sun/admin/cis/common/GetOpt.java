package com.sun.admin.cis.common;

/**
 * Reads command-line options the getopt way. The option string lists the
 * option letters; a letter followed by ':' takes an argument, written as
 * the rest of its word or as the next word. Options may be grouped ("-mv").
 * Options end at the first word that is not one, or after "--".
 */
public class GetOpt {

    private final String[] args;
    private final String optstring;
    private int index = 0;      // word being read
    private int pos = 0;        // letter within it; 0 before a word starts
    private String optionArg = null;

    public GetOpt(String[] args, String optstring) {
        this.args = args;
        this.optstring = optstring;
    }

    /**
     * @return the next option letter (a letter not in the option string is
     *         returned as it is), or -1 when the options end
     */
    public int getNextOption() {
        optionArg = null;
        if (pos == 0) {
            if (index >= args.length || !args[index].startsWith("-")
                    || args[index].length() < 2) {
                return -1;
            }
            if (args[index].equals("--")) {
                index++;
                return -1;
            }
            pos = 1;
        }
        String word = args[index];
        char c = word.charAt(pos++);
        int at = optstring.indexOf(c);
        if (at >= 0 && at + 1 < optstring.length() && optstring.charAt(at + 1) == ':') {
            if (pos < word.length()) {
                optionArg = word.substring(pos);
            } else if (index + 1 < args.length) {
                optionArg = args[++index];
            }
            pos = word.length();
        }
        if (pos >= word.length()) {
            index++;
            pos = 0;
        }
        return c;
    }

    /** @return the argument of the last option read, or null if it has none */
    public String getOptionArg() {
        return optionArg;
    }

    /** @return the index in args of the first word after the options */
    public int getNextOptionIndex() {
        return index;
    }
}
