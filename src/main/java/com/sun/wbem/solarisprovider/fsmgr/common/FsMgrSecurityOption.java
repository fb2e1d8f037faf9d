package com.sun.wbem.solarisprovider.fsmgr.common;

import com.sun.wbem.solarisprovider.fsmgr.share.FsMgrShareData;

/**
 * Security options are specified for share(1M).  There are two lists of hosts
 * that are allowed to access a shared file system, the list of hosts that have
 * read-write permission (rw) and the list of hosts that have read-only
 * permission (ro).  If one of these hosts is not in the list corresponding to 
 * the options rw/ro, then it has no permission access the shared file system.
 * 
 * There two lists can be specified in the dfstab file with:
 *    -rw[=hostname[[:hostname]...]]
 *    -ro[=hostname[[:hostname]...]]
 * These options allow access to the file system in the corresponding mode for
 * one or more clients identified by hostname.  If the client list is omitted, 
 * all clients are granted access in the corresponding mode.  If you specify -ro
 * without lists of clients, then no host has read-write access regardless of
 * whether it is in the rw= list or not. If -rw is specified, then all hosts 
 * have read-write access.  But if the client list is used, then only those 
 * hosts in the list have read-write access.  
 */
public class FsMgrSecurityOption implements Cloneable{
    
   /**
    * These constants are the text written by toString(), in the order "sec", "=", option name,
    * then comma-separated parts.
    */
   private static final String EMPTY_STRING = new String("");
   private static final String SEC = new String("sec"); 
   private static final String EQUALS = new String("="); 
   private static final String COMMA = new String(",");
   
   /**
    * Starts false and is changed only by enable() and disable(); equals() and toString() ignore
    * it.
    */
   private boolean enabled;
   private String optionName;
   
   private FsMgrBooleanOption rw = null;
   private FsMgrBooleanOption ro = null;
   private FsMgrAccessListOption rwList = null;
   private FsMgrAccessListOption roList = null; 
   private FsMgrAccessListOption rootList = null; 
   private FsMgrIntegerOption window = null;
   
   /**
    * These alias the FsMgrShareData names, so keys match those used with the share data.
    */
   public static final String RW = FsMgrShareData.RW;
   public static final String RO = FsMgrShareData.RO;
   public static final String ROLIST = FsMgrShareData.ROLIST;
   public static final String RWLIST = FsMgrShareData.RWLIST;
   public static final String ROOT = FsMgrShareData.ROOT;
   /**
    * ROOTLIST has the same value as ROOT, so the root list is reached under either name, in
    * setOption and in getOption.
    */
   public static final String ROOTLIST = FsMgrShareData.ROOT;
   public static final String WINDOW = FsMgrShareData.WINDOW;
   private static final boolean RW_DEFAULT = true;
   private static final boolean RO_DEFAULT = false;
   private static final int WINDOW_DEFAULT = 30000;
   
   
   /**
    * Names the access list (RWLIST or ROLIST) that was created first.  It is
    * referred to as the king; toString() writes it before the other list.
    */
   private String accessListKing = null; 
         
   public FsMgrSecurityOption(String optionName) {
       this.optionName = optionName;
   }
   
    /**
     * Deep copy: each option object is cloned, so changing the copy's options leaves this object
     * unchanged. The strings optionName and accessListKing are shared, which is harmless because
     * Strings are immutable. Returns null if super.clone() throws.
     */
    public Object clone() {
        FsMgrSecurityOption copy = null;
        try {
            copy = (FsMgrSecurityOption) super.clone();
            
            if (this.rw != null)
                copy.rw = (FsMgrBooleanOption)this.rw.clone();
                
            if (this.ro != null)
                copy.ro = (FsMgrBooleanOption)this.ro.clone();
            
            if (this.rwList != null)
                copy.rwList = (FsMgrAccessListOption)this.rwList.clone();
            
            if (this.roList != null)
                copy.roList = (FsMgrAccessListOption)this.roList.clone(); 
            
            if (this.rootList != null)
                copy.rootList = (FsMgrAccessListOption)this.rootList.clone(); 
            
            if (this.window != null)
                copy.window = (FsMgrIntegerOption)this.window.clone();
        } catch (CloneNotSupportedException e) {
            copy = null;
        }    
        
        return copy;
    }
    
    /**
     * Handles special case where attribute object (rw, ro) are null because the
     * default value is used.  
     */
    public boolean equalAttributes(FsMgrBooleanOption newOptions, 
                                   FsMgrBooleanOption oldOptions, 
                                   boolean defaultValue) {
        
        // if both are null they are equal 
        if (newOptions == null && oldOptions == null)
            return true;
            
        // if exactly one of them is null, create an object 
        if (newOptions == null || oldOptions == null) {
            // The missing side is replaced by an option with the other side's name and the default
            // value. An absent rw therefore compares like rw set to RW_DEFAULT (true), and an
            // absent ro like ro set to RO_DEFAULT (false).
            if (newOptions == null)
                newOptions = new FsMgrBooleanOption(oldOptions.getOptionName(), 
                                                    defaultValue);
            else
                oldOptions = new FsMgrBooleanOption(newOptions.getOptionName(), 
                                                    defaultValue);
        }  
                                               
        // Hands off to the Object overload, which chooses the comparison by runtime type.
        return equalAttributes(newOptions, oldOptions);   
               
    }  
    
    /**
     * Compares two option values of the same runtime type. Both null counts as equal, and exactly
     * one null as unequal. A type mismatch is unequal.
     */
    public boolean equalAttributes(Object newOptions, Object oldOptions) {
        
        // if both are null they are equal 
        if (newOptions == null && oldOptions == null)
            return true;
            
        // if exactly one of them is null, return false
        if (newOptions == null || oldOptions == null)
            return false;
            
        if (newOptions instanceof String) {
            if (oldOptions instanceof String)
                return ((String)newOptions).equals((String)oldOptions);
            else
                return false;             
        }
                  
        if (newOptions instanceof FsMgrBooleanOption) {
            if (oldOptions instanceof FsMgrBooleanOption)
                return ((FsMgrBooleanOption)newOptions).equals(
                                            (FsMgrBooleanOption)oldOptions); 
            else
                return false;
        }
        
        if (newOptions instanceof FsMgrAccessListOption) {
            if (oldOptions instanceof FsMgrAccessListOption)
                return ((FsMgrAccessListOption)newOptions).equals(
                                            (FsMgrAccessListOption)oldOptions);
            else 
                return false;                         
        }
        
        if (newOptions instanceof FsMgrIntegerOption) {
            if (oldOptions instanceof FsMgrIntegerOption)
                return ((FsMgrIntegerOption)newOptions).equals(
                                            (FsMgrIntegerOption)oldOptions); 
            else
                return false;
        }
        
        // Any type not listed above compares unequal, even when both arguments are the same
        // object.
        return false;   
               
    } 
    
    /**
     * The rw and ro attributes are compared with their defaults applied. The lists and the window
     * have no default, so absent versus present counts as a difference. The enabled flag and
     * accessListKing are not compared.
     */
    public boolean equals(Object newOptionsTemp) {
        
        // check parms for null
        if (newOptionsTemp == null)
            return false;
            
        // check type of parm    
        if  (!(newOptionsTemp instanceof FsMgrSecurityOption))
            return false;
            
        // cast the parm after the null and type checks
        FsMgrSecurityOption newOptions = (FsMgrSecurityOption) newOptionsTemp;
    
        // check the optionName attribute    
        if (!equalAttributes(newOptions.getOptionName(), this.optionName))
            return false;
            
        //check rw
        if (!equalAttributes((FsMgrBooleanOption)newOptions.getOption(RW), 
                             this.rw, RW_DEFAULT))
            return false;   
            
        //check ro
        if (!equalAttributes((FsMgrBooleanOption)newOptions.getOption(RO), 
                             this.ro, RO_DEFAULT))
            return false;
            
        // check rw list
        if (!equalAttributes((FsMgrAccessListOption)
                             newOptions.getOption(RWLIST), 
                             this.rwList))
            return false;
            
        // check ro list
        if (!equalAttributes((FsMgrAccessListOption)newOptions.getOption(ROLIST), 
                             this.roList))
            return false;

        // check root list
        if (!equalAttributes((FsMgrAccessListOption)
                             newOptions.getOption(ROOTLIST),
                             this.rootList))
            return false;
            
        // check the window
        if (!equalAttributes((FsMgrIntegerOption)newOptions.getOption(WINDOW), 
                             this.window))
            return false;
        
        return true;
    } 
    
    /**
     * Returns false if an rw or ro access list exists, or if the "ro"
     * attribute is true; otherwise returns true.
     */
    public boolean isRw() {
        
        // Checks run in priority order: any rw or ro list, then ro=true, then rw. A missing or
        // false rw still gives true.
        boolean answer = false;
        
        if (this.rwList != null || this.roList != null) 
            answer = false;
        else {
            if (this.ro != null && this.ro.getValue()) {
                answer = false;
            }
            else {
                if (this.rw != null && this.rw.getValue())
                    answer = true;
                else {
                    answer = true;
                }
            }
        }   
        return answer;     
    }
    
    /**
     * Returns true only if no rw or ro access list exists, the "rw"
     * attribute is not true and the "ro" attribute is true.
     */
    public boolean isRo() {
        
        // Same priority as isRw(), except rw=true is checked before ro=true. If both are true, the
        // result is false.
        boolean answer = false;
        
        if (this.rwList != null || this.roList != null) {
            answer = false;
        }
        else {
            if (this.rw != null && this.rw.getValue()) {
                answer = false;
            }
            else {   
                if (this.ro != null && this.ro.getValue()) {
                    answer = true;
                }
                else {
                     answer = false;
                }
            }
        }
       
        return answer;    
    } 
    
    /**
     * Unlike isRw(), rw=true is checked first and wins even when access lists or ro=true are
     * present.
     */
    public boolean isGloballyRw() {
        
        boolean answer = false;
       
        if (this.rw != null && this.rw.getValue()) {
            answer = true;
        }
        else {   
            if (this.ro != null && this.ro.getValue()) {
                answer = false;
            }
            else {
                if (this.rwList != null || this.roList != null) 
                    answer = false;
                else
                    answer = true;
            }
        }
       
        return answer;    
    } 
    
    /**
     * Every path except ro=true yields false.
     */
    public boolean isGloballyRo() {
        
        boolean answer = false;
       
        if (this.ro != null && this.ro.getValue()) {
            answer = true;
        }
        else {   
            if (this.rw != null && this.rw.getValue()) {
                answer = false;
            }
            else {
                if (this.rwList != null || this.roList != null) 
                    answer = false;
                else
                    answer = false;
            }
        }
       
        return answer;    
    } 
    
    public String toString() {    
        // The output always starts with "sec=" plus optionName and a comma, so the final setLength
        // never shortens an empty buffer. Example: name "sys" with no other options gives
        // "sec=sys".
        StringBuffer sb = new StringBuffer(128);
        Object options = null;
                
        sb.append(SEC); 
        sb.append(EQUALS); 
        sb.append(this.optionName);
        sb.append(COMMA);
        
        // The rw and ro attributes are written only when true; a false value prints the same as an
        // absent one.
        if (this.rw != null && this.rw.getValue()) {
           sb.append(this.rw.toString()); 
           sb.append(COMMA);
        }
        
        if (this.ro != null && this.ro.getValue()) {    
            sb.append(this.ro.toString());
            sb.append(COMMA);
        }
        
        // A null king, for example when lists were installed only through setOption(String,
        // FsMgrAccessListOption), gives rw-list-first order. A ROLIST king puts the ro list first.
        if ((this.accessListKing == null) || (this.accessListKing.equals(RWLIST))) {
            // A list whose text is empty is skipped, so no empty entry and no double comma appear.
            if ((this.rwList != null) && (this.rwList.toString().length() != 0)) {
                sb.append(this.rwList.toString());
                sb.append(COMMA);
            }

            if ((this.roList != null) && (this.roList.toString().length() != 0)) {
                sb.append(this.roList.toString());
                sb.append(COMMA);
            }
        }   
        else {
            // add roList, but not if string is empty
            if ((this.roList != null) && (this.roList.toString().length() != 0)){
                sb.append(this.roList.toString());
                sb.append(COMMA);
            }
            
            // add rwList, but not if string is empty
            if ((this.rwList != null) && (this.rwList.toString().length() != 0)){ 
                sb.append(this.rwList.toString());
                sb.append(COMMA);
            }
        }
        
        // add rootList, but not if string is empty   
        if ((this.rootList != null) && (this.rootList.toString().length() != 0)) { 
            sb.append(this.rootList.toString());
            sb.append(COMMA);
        }
        
        // add window, but not if string is empty
        if ((this.window != null) && (this.window.toString().length() != 0)) {
            sb.append(this.window.toString());
            sb.append(COMMA);
        }
     
        // chop off trailing comma                   
        sb.setLength(sb.length()-1);
    
        return sb.toString();
    }
    
    public String getOptionName() {
        return this.optionName;    
    }
    
    public void enable() {
        this.enabled = true; 
    } 

    public void disable() {
        this.enabled = false; 
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    /**  This method sets the boolean options (-rw, -ro) */
    public void setOption(String option, boolean value) {
       // Compared with equals(), so any string equal to RW or RO works. Any other name is ignored.
       if (option.equals(RW)) { 
            if (this.rw == null) {
                rw = new FsMgrBooleanOption(RW, value);
            }
            else {
                this.rw.setValue(value);
            }    
        }
        else {
            if (option.equals(RO)) {
                if (this.ro == null) {
                    this.ro = new FsMgrBooleanOption(RO, value);
                }
                else {
                    this.ro.setValue(value);
                }    
            }     
        }     
    } 
    
    /** This method is used for adding items to -rw=, -ro=, and -root= options */
    public void setOption(String option, String hostName) {
        // Here RW and RO (not RWLIST or ROLIST) pick the lists. Only the first list created sets
        // the king; later lists leave it unchanged.
        if (option.equals(RW)) { 
            if (this.rwList == null) {
                this.rwList = new FsMgrAccessListOption(RW);
                
                // the first access list that is created is king
                if (this.getAccessListKing() == null)
                    this.setAccessListKing(RWLIST); 
            }            
            
            this.rwList.addToList(hostName);
        }    
        else {
            if (option.equals(RO)) {
                if (this.roList == null) {
                    this.roList = new FsMgrAccessListOption(RO);
                    
                    // the first access list that is created is king
                    if (this.getAccessListKing() == null)
                        this.setAccessListKing(ROLIST);
                }
                this.roList.addToList(hostName); 
            }  
            else {
                if (option.equals(ROOT)) {
                    if (this.rootList == null)
                        this.rootList = new FsMgrAccessListOption(ROOT);
                    this.rootList.addToList(hostName);
                }
                else {
                    // For WINDOW, the hostName argument carries the window value as text, not a
                    // host.
                    if (option.equals(WINDOW)) {
                        if (this.window == null) {
                            this.window = new FsMgrIntegerOption(WINDOW, 
                                                                    hostName);
                        }
                        else {
                            this.window.setValue(hostName);
                        }    
                    }    
                }    
            }     
        }     
    }     
    
    /** 
     * This method is used to set rwList, roList, rootList values.  This method
     * is needed in the case where the old list needs to be replaced by the new 
     * list.
     */
    public void setOption(String option, FsMgrAccessListOption list) {
        // Accepts either the short name or the list name. The passed object itself is stored, so
        // the caller's later changes show here, and null clears the list. The king is not updated.
        if (option.equals(RW) || option.equals(RWLIST)) { 
            this.rwList = list;
        }    
        else {
            if (option.equals(RO) || option.equals(ROLIST)) {
                this.roList = list;
            }  
            else {
                if (option.equals(ROOT) || option.equals(ROOTLIST)) {
                    this.rootList = list;
                }   
            }     
        }     
    }
    
    public Object getOption(String option) {
        Object answer = null;
        
        // Matches by reference (==), so callers must pass these constants themselves. An equal
        // string built elsewhere returns null.
        if (option == RW)
            answer = this.rw; 
        else if (option == RO)
                answer = this.ro;
            else if (option == RWLIST)
                    answer = this.rwList;
                else if (option == ROLIST)
                        answer = this.roList;
                    else if (option == ROOTLIST)
                            answer = this.rootList;
                        else if (option == WINDOW)
                                answer = this.window;
    
        return answer;
    }
    
    public void verify() {
        if (this.rw != null && this.rw.getValue()) {
           if (this.rwList != null) {
                // can not have both rw and rw= 
            }
        }
        
        if (this.ro != null && this.ro.getValue()) {    
            if (this.roList != null) {
                // can not have both ro and ro=
           }    
        }
    }     
    
    private FsMgrBooleanOption getRw() {
        return this.rw;
    }
    
    private FsMgrBooleanOption getRo() {
        return this.ro;
    }
    
    private FsMgrAccessListOption getRwList() {
        return this.rwList;
    }
    
   private FsMgrAccessListOption getRoList() {
        return this.roList;
    }
    
    private FsMgrAccessListOption getRootList() {
        return this.rootList;
    }
    
    private FsMgrIntegerOption getWindow() {
        return this.window;
    }
    
    public String getAccessListKing() {
        return this.accessListKing;
    }
    
    /**
     * Only ROLIST or RWLIST is accepted; any other name leaves the king unchanged. A null argument
     * throws NullPointerException.
     */
    public void setAccessListKing(String optionName) {
        if (optionName.equals(ROLIST) || optionName.equals(RWLIST))
            this.accessListKing = optionName;
    }
}
