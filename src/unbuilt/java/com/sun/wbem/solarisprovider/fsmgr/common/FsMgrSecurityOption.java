/*
 * Models one sec= share option: a mode name plus optional rw and ro flags, rw, ro and root access
 * lists, and a window integer. Callers fill it through the three setOption overloads, which create
 * each sub-option on first use. The first list created through the String overload fixes
 * accessListKing, and toString later uses that to order the lists. equals compares sub-option by
 * sub-option, filling a missing rw or ro flag with its default, and clone deep-copies every
 * sub-option. The isRw/isRo family works out the effective access mode from which flags and lists
 * are present.
 */
package com.sun.wbem.solarisprovider.fsmgr.common;

import com.sun.wbem.solarisprovider.fsmgr.share.FsMgrShareData;

public class FsMgrSecurityOption implements Cloneable {

    private static final String EMPTY_STRING = new String("");
    private static final String SEC          = new String("sec");
    private static final String EQUALS       = new String("=");
    private static final String COMMA        = new String(",");

    /**
     * Starts false and changes only through enable() and disable(); neither equals nor toString
     * looks at it.
     */
    private boolean enabled;
    // just the value of the sec= option without the sec=
    private String optionName;

    /**
     * These are the FsMgrShareData String objects themselves, so the same references serve as keys
     * here; getOption compares them by reference.
     */
    public static final String RW         = FsMgrShareData.RW;
    public static final String RO         = FsMgrShareData.RO;
    public static final String ROLIST     = FsMgrShareData.ROLIST;
    public static final String RWLIST     = FsMgrShareData.RWLIST;
    public static final String ROOT       = FsMgrShareData.ROOT;
    public static final String ROOTLIST   = FsMgrShareData.ROOT;
    public static final String WINDOW     = FsMgrShareData.WINDOW;

    /**
     * Values that equals assumes for an rw or ro flag that one side never set.
     */
    private static final boolean RW_DEFAULT = true;
    private static final boolean RO_DEFAULT = false;
    private static final int     WINDOW_DEFAULT = 30000;

    /**
     * Each sub-option stays null until a setOption call for its name creates it; null means the
     * option was never given.
     */
    private FsMgrBooleanOption      rw          = null;
    private FsMgrBooleanOption      ro          = null;
    private FsMgrAccessListOption   rwList      = null;
    private FsMgrAccessListOption   roList      = null;
    private FsMgrAccessListOption   rootList    = null;
    private FsMgrIntegerOption      window      = null;

    // Determines the order in which the rwList and roList
    // arguments are appended in toString(). If the king is
    // null or RWLIST, the rwList argument comes first,
    // otherwise the roList argument comes first.
    private String accessListKing = null;

    public FsMgrSecurityOption(String name) {
        optionName = name;
    }

    /**
     * Starts from the field copy made by Object.clone, then replaces each non-null sub-option with
     * its own clone, so later setValue or addToList calls on the copy leave this object untouched;
     * optionName and accessListKing are Strings and stay shared.
     */
    public Object clone() {
        try {
            FsMgrSecurityOption newObj = (FsMgrSecurityOption)super.clone();
            if (rw != null) newObj.rw = (FsMgrBooleanOption)(rw.clone());
            if (ro != null) newObj.ro = (FsMgrBooleanOption)(ro.clone());
            if (rwList != null) newObj.rwList = (FsMgrAccessListOption)(rwList.clone());
            if (roList != null) newObj.roList = (FsMgrAccessListOption)(roList.clone());
            if (rootList != null) newObj.rootList = (FsMgrAccessListOption)(rootList.clone());
            if (window != null) newObj.window = (FsMgrIntegerOption)(window.clone());
            return newObj;
        }
        catch (CloneNotSupportedException cnse) {
            // Won't happen
            return null;
        }
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * When only one side holds the flag, the missing side is rebuilt with the other side's name
     * and defVal before comparing, so an unset rw counts as rw=true and an unset ro counts as
     * ro=false. Example: this.rw is null and the other object's rw is true; with RW_DEFAULT true,
     * both compare equal.
     */
    public boolean equalAttributes(FsMgrBooleanOption left, FsMgrBooleanOption right, boolean defVal) {
        if (left == null && right == null)
            return true;
        else if (left == null || right == null) {
            if (left == null) {
                // right is non-null, left is null, construct left using defVal
                left =  new FsMgrBooleanOption(right.getOptionName(), defVal);
            }
            else {
                // left is non-null, right is null, construct right using defVal
                right = new FsMgrBooleanOption(left.getOptionName(), defVal);
            }
        }
        return equalAttributes((Object)left, (Object)right);
    }

    /**
     * Null on both sides counts as equal and null on one side as different; otherwise the type of
     * left picks which equals method is used, and any other type yields false.
     */
    public boolean equalAttributes(Object left, Object right) {
        if (left == null && right == null)
            return true;
        else if (left == null || right == null)
            return false;
        else if (left instanceof String) {
            if (right instanceof String)
                return ((String)left).equals((String)right);
            else
                return false;
        }
        else if (left instanceof FsMgrBooleanOption) {
            if (left instanceof FsMgrBooleanOption)
                return ((FsMgrBooleanOption)left).equals((FsMgrBooleanOption)right);
            else
                return false;
        }
        else if (left instanceof FsMgrAccessListOption) {
            if (left instanceof FsMgrAccessListOption)
                return ((FsMgrAccessListOption)left).equals((FsMgrAccessListOption)right);
            else
                return false;
        }
        else if (left instanceof FsMgrIntegerOption) {
            if (left instanceof FsMgrIntegerOption)
                return ((FsMgrIntegerOption)left).equals((FsMgrIntegerOption)right);
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Compares the mode name and the six sub-options in turn and stops at the first difference;
     * enabled and accessListKing are not compared, so two objects that print their lists in
     * different order can still be equal.
     */
    public boolean equals(Object right) {
        if (right == null) return false;

        if (!(right instanceof FsMgrSecurityOption))
            return false;

        FsMgrSecurityOption rightSec = (FsMgrSecurityOption)right;

        // check option names
        if (!equalAttributes(rightSec.getOptionName(), this.optionName))
            return false;

        // check rw
        if (!equalAttributes((FsMgrBooleanOption)rightSec.getOption(RW), this.rw, RW_DEFAULT))
            return false;

        // check ro
        if (!equalAttributes((FsMgrBooleanOption)rightSec.getOption(RO), this.ro, RO_DEFAULT))
            return false;

        // check rwList
        if (!equalAttributes((FsMgrAccessListOption)rightSec.getOption(RWLIST),
                             (FsMgrAccessListOption)this.rwList))
            return false;

        // check roList
        if (!equalAttributes((FsMgrAccessListOption)rightSec.getOption(ROLIST),
                             (FsMgrAccessListOption)this.roList))
            return false;

        // check rootList
        if (!equalAttributes((FsMgrAccessListOption)rightSec.getOption(ROOTLIST),
                             (FsMgrAccessListOption)this.rootList))
            return false;

        // check window
        if (!equalAttributes((FsMgrIntegerOption)rightSec.getOption(WINDOW), 
                             (FsMgrIntegerOption)this.window))
            return false;

        // all checks out, the current FsMgrSecurityOption options are the
        // same as the ones in the right side option
        return true;
    }

    public String getAccessListKing() {
        return accessListKing;
    }

    /**
     * Matches by reference, not by equals, so only the constant objects declared above (the same
     * FsMgrShareData objects) find a field; any other name, even with equal text, returns null, as
     * does a sub-option not yet created.
     */
    public Object getOption(String name) {
        Object element = null;
        if (name == RW) {
            element = rw;
        }
        else if (name == RO) {
            element = ro;
        }
        else if (name == RWLIST) {
            element = rwList;
        }
        else if (name == ROLIST) {
            element = roList;
        }
        else if (name == ROOTLIST) {
            element = rootList;
        }
        else if (name == WINDOW) {
            element = window;
        }

        return element;
    }

    public String getOptionName() {
        return optionName;
    }

    private FsMgrBooleanOption getRo() {
        return ro;
    }

    private FsMgrAccessListOption getRoList() {
        return roList;
    }

    private FsMgrAccessListOption getRootList() {
        return rootList;
    }
    private FsMgrBooleanOption getRw() {
        return rw;
    }

    private FsMgrAccessListOption getRwList() {
        return rwList;
    }

    private FsMgrIntegerOption getWindow() {
        return window;
    }



    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True only when the ro flag is set and true; every other branch leaves the result false.
     */
    public boolean isGloballyRo() {
        boolean tempEnabled = false;

        if (ro != null && ro.getValue())
            tempEnabled = true;
        else
            if (rw != null && rw.getValue())
                tempEnabled = false;
            else if (rwList != null)
                tempEnabled = false;
            else if (roList != null)
                tempEnabled = false;

        return tempEnabled;
    }

    /**
     * A true rw flag wins; otherwise a true ro flag or either access list makes the result false,
     * and with none of these present the share counts as read-write.
     */
    public boolean isGloballyRw() {
        boolean tempEnabled = false;

        if (rw != null && rw.getValue())
            tempEnabled = true;
        else if (ro != null && ro.getValue())
                tempEnabled = false;
        else if (rwList != null)
            tempEnabled = false;
        else if (roList != null)
            tempEnabled = false;
        else
            tempEnabled = true;

        return tempEnabled;
    }

    /**
     * Any access list rules out plain read-only, and a true rw flag takes precedence over ro; the
     * result is true only when neither list exists, rw is not true, and ro is true.
     */
    public boolean isRo() {
        boolean tempEnabled = false;

        if (rwList != null)
            tempEnabled = false;
        else if (roList != null)
            tempEnabled = false;
        else if (rw != null && rw.getValue())
            tempEnabled = false;
        else if (ro != null && ro.getValue())
            tempEnabled = true;
        else
            tempEnabled = false;

        return tempEnabled;
    }

    /**
     * False when either access list exists or the ro flag is true; in every other case, including
     * when neither flag was set, the result is true.
     */
    public boolean isRw() {
        boolean tempEnabled = false;

        if (rwList != null)
            tempEnabled = false;
        else if (roList != null)
            tempEnabled = false;
        else if (ro != null && ro.getValue())
            tempEnabled = false;
        else if (rw != null && rw.getValue())
            tempEnabled = true;
        else
            tempEnabled = true;

        return tempEnabled;
    }

    /**
     * Only ROLIST or RWLIST is stored; any other value leaves the current king unchanged, and a
     * null king throws NullPointerException from the equals call.
     */
    public void setAccessListKing(String king) {
        if (king.equals(ROLIST) || king.equals(RWLIST))
            this.accessListKing = king;
    }

    /**
     * Replaces a whole list: RW or RWLIST sets rwList, RO or ROLIST sets roList, and ROOT or
     * ROOTLIST sets rootList. A null value clears that list, and accessListKing is not touched.
     */
    public void setOption(String name, FsMgrAccessListOption value) {
        if (name.equals(RW) || name.equals(RWLIST))
            rwList = value;
        else if (name.equals(RO) || name.equals(ROLIST))
            roList = value;
        else if (name.equals(ROOT) || name.equals(ROOTLIST))
            rootList = value;
    }

    /**
     * Adds one entry per call and creates the list on first use. The first list created this way
     * while no king is set becomes the king, so toString prints the lists in the order they were
     * first given. For example, setOption(RO, a) then setOption(RW, b) sets the king to ROLIST and
     * prints the ro list before the rw list. WINDOW keeps only the latest value.
     */
    public void setOption(String name, String value) {
        if (name.equals(RW)) {
            if (rwList == null) {
                rwList = new FsMgrAccessListOption(RW);
                if (getAccessListKing() == null)
                    setAccessListKing(RWLIST);
            }
            rwList.addToList(value);
        }
        else if (name.equals(RO)) {
            if (roList == null) {
                roList = new FsMgrAccessListOption(RO);
                if (getAccessListKing() == null)
                    setAccessListKing(ROLIST);
            }
            roList.addToList(value);
        }
        else if (name.equals(ROOT)) {
            if (rootList == null) {
                rootList = new FsMgrAccessListOption(ROOT);
            }
            rootList.addToList(value);
        }
        else if (name.equals(WINDOW)) {
            if (window == null) {
                window = new FsMgrIntegerOption(WINDOW, value);
            }
            else {
                window.setValue(value);
            }
        }
    }

    /**
     * Only RW and RO are accepted, and other names are ignored; an existing flag is updated in
     * place.
     */
    public void setOption(String name, boolean value) {
        if (name.equals(RW)) {
            if (rw == null) 
                rw = new FsMgrBooleanOption(RW, value);
            else 
                rw.setValue(value);
        }
        else if (name.equals(RO)) {
            if (ro == null)
                ro = new FsMgrBooleanOption(RO, value);
            else
                ro.setValue(value);
        }
    }

    /**
     * Every part is written followed by a comma, and the final comma is cut off at the end.
     * Because the sec=name prefix always ends with a comma, there is always one to cut. Example:
     * optionName dh with no sub-options gives sec=dh.
     */
    public String toString() {
        StringBuffer strRet = new StringBuffer(128);

        String sep = null;

        String tempStr = null;
        strRet.append(SEC);
        strRet.append(EQUALS);
        strRet.append(optionName);
        strRet.append(COMMA);

        // A flag set to false is left out rather than printed as false.
        if (rw != null) {
            tempStr = rw.toString();
            if (rw.getValue()) {
                strRet.append(tempStr);
                strRet.append(COMMA);
            }
        }
        if (ro != null) {
            tempStr = ro.toString();
            if (ro.getValue()) {
                strRet.append(tempStr);
                strRet.append(COMMA);
            }
        }

        // accessListKing decides which of the two lists is written first; a list whose text is
        // empty is skipped.
        if (accessListKing == null || accessListKing.equals(RWLIST)) {
            if (rwList != null) {
                tempStr = rwList.toString();
                if (tempStr.length() != 0) {
                    strRet.append(tempStr);
                    strRet.append(COMMA);
                }
            }
            if (roList != null) {
                tempStr = roList.toString();
                if (tempStr.length() != 0) {
                    strRet.append(tempStr);
                    strRet.append(COMMA);
                }
            }
        }
        else {
            if (roList != null) {
                tempStr = roList.toString();
                if (tempStr.length() != 0) {
                    strRet.append(tempStr);
                    strRet.append(COMMA);
                }
            }
            if (rwList != null) {
                tempStr = rwList.toString();
                if (tempStr.length() != 0) {
                    strRet.append(tempStr);
                    strRet.append(COMMA);
                }
            }
        }

        if (rootList != null) {
            tempStr = rootList.toString();
            if (tempStr.length() != 0) {
                strRet.append(tempStr);
                strRet.append(COMMA);
            }
        }
        if (window != null) {
            tempStr = window.toString();
            if (tempStr.length() != 0) {
                strRet.append(tempStr);
                strRet.append(COMMA);
            }
        }
        // chop last comma off
        strRet.setLength(strRet.length() - 1);
        return strRet.toString();
    }

    public void verify() {
        if (rw != null && rw.getValue())
            if (rwList != null)
                ;
        if (ro != null && ro.getValue())
            if (roList != null)
                ;
    }
}
