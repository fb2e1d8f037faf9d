/*
 * Holds one NFS share entry as typed option objects, and converts between that form and the share
 * record type FsMgrShare. The constructor splits the record's comma-separated option text and
 * routes each option through the setOption overloads. Then convertAccess moves access options (rw,
 * ro, access lists, root) under the enabled security mode objects. toFsMgrShare rebuilds the
 * option text in a fixed order. The static supported-mode list and default security mode are
 * shared by every instance, so setDefaultSecurityMode must be called before construction for
 * convertAccess to use it. equals and equalAccess compare two entries, and an absent boolean
 * option counts as its default value.
 */
package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrAccessListOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrBooleanOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrIntegerOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrSecurityOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrStringOption;

import java.util.Vector;

public class FsMgrShareData implements Cloneable {

    private static final String EMPTY_STRING = new String("");
    private static final String COMMA = new String(",");
    
    public static final String NFS = new String("nfs");

    /**
     * Static and shared by all instances. It is replaced as a whole by setSupportedSecurityModes,
     * and createOption scans it for security option names.
     */
    private static Vector supportedSecurityModes = new Vector();
    /**
     * Static default mode that convertAccess enables for entries written without sec=, and that
     * isRo and isRw look up. It is empty until setDefaultSecurityMode is called.
     */
    private static String defaultSecurityMode = FsMgrShareData.EMPTY_STRING;
    
    public static final String SHARETAB = new String("sharetab");
    public static final String DFSTAB   = new String("dfstab");
    public static final String [] SHARETAB_ARRAY = { FsMgrShareData.SHARETAB };
    public static final String [] DFSTAB_ARRAY   = { FsMgrShareData.DFSTAB };
    public static final String [] SHAREBOTH_ARRAY = { FsMgrShareData.SHARETAB,
						      FsMgrShareData.DFSTAB };

    // share data
    private String rawString = EMPTY_STRING;
    private String pathname = EMPTY_STRING;
    private String description = EMPTY_STRING;
    private String resource = EMPTY_STRING;

    // security mode options of super set
    private FsMgrSecurityOption secNone = null;	  // security mode none
    /**
     * Each of the four security fields may be null, enabled or disabled. Disabling one leaves it
     * attached, so it is still written by toFsMgrShare and still compared by equalAccess.
     */
    private FsMgrSecurityOption secSys = null;	  // security mode sys
    private FsMgrSecurityOption secDh = null;	  // security mode dh
    private FsMgrSecurityOption secKrb5 = null;	  // security mode krb5

    // boolean options of super set
    private FsMgrBooleanOption rw = null;	  // read/write (default)
    private FsMgrBooleanOption ro = null;	  // read/only
    /**
     * The access list fields are filled only while no security mode is enabled. Once a mode is
     * enabled, rw=, ro= and root= values go into the enabled security options instead.
     */
    private FsMgrAccessListOption rwList = null; // read/write clients list
    private FsMgrAccessListOption roList = null;  // read/only clients list
    private FsMgrAccessListOption rootList = null;  // root clients list
    private FsMgrBooleanOption aclok = null;      // NFS ACL checking
    private FsMgrBooleanOption nosuid = null;     // uid/gid op, could be either 
				        //   1. single key option (no value)
				        //   2. option value pair (nosuid=true)
    private FsMgrBooleanOption nosub = null;      // no automatial mounting of nfs submounts,
					//   1. single key option (no value)
                                        //   2. option value pair (nosub=true)
    private FsMgrBooleanOption kerberos = null;   // krb5 security (old version)
    private FsMgrBooleanOption secure = null;	  // dh security (old version)
    private FsMgrBooleanOption webnfs = null;	  // support webnfs server
    /**
     * Kept as the option's text value. The int overload of setOption turns a number into decimal
     * text before it reaches this field.
     */
    private FsMgrIntegerOption anon = null;	  // anonymous uid
    private FsMgrStringOption index = null;	  // webnfs index file



    // option name of super set
    public static final String NONE = new String("none");
    public static final String SYS = new String("sys");
    public static final String DH = new String("dh");
    public static final String KRB5 = new String("krb5");

    public static final String ACLOK = new String("aclok");
    public static final String NOSUID = new String("nosuid");
    public static final String NOSUB = new String("nosub");
    public static final String KERBEROS = new String("kerberos");
    public static final String SECURE = new String("secure");
    public static final String PUBLIC = new String("public");
    public static final String ANON = new String("anon");
    public static final String INDEX = new String("index");
    public static final String SEC = new String("sec");

    public static final String RW = new String("rw");
    public static final String RWLIST = new String("rwlist");
    public static final String RO = new String("ro");
    public static final String ROLIST = new String("rolist");
    public static final String ROOT = new String("root");
    /**
     * Has the same text as ROOT, so setOption accepts "root" by either name. getOption compares
     * references, though, so it maps only ROOTLIST to rootList.
     */
    public static final String ROOTLIST = new String("root");

    public static final String WINDOW = new String("window");

    // default boolean value of well known boolean option
    public static final boolean RW_DEFAULT = true;
    /**
     * These defaults stand in for a missing boolean option when two entries are compared, so an
     * absent option compares like one set to its default.
     */
    public static final boolean RO_DEFAULT = false;
    public static final boolean ACLOK_DEFAULT = false;
    public static final boolean NOSUID_DEFAULT = false;
    public static final boolean NOSUB_DEFAULT = false;
    public static final boolean KERBEROS_DEFAULT = false;
    public static final boolean SECURE_DEFAULT = false;
    public static final boolean PUBLIC_DEFAULT = false;
    public static final int ANON_DEFAULT = 60001;

    // who's in charge
    private String accessListKing = null;
    
    /**
     * Copies the record's text fields, then parses its options. After that it runs verify and
     * convertAccess, so the finished object keeps access options under security modes wherever a
     * mode ends up enabled. A null record leaves every field at its empty or null default and
     * skips both calls.
     */
    public FsMgrShareData(FsMgrShare shareInfo) {

	if (shareInfo == null)
	    return;

	rawString = shareInfo.getRawString();
	pathname = shareInfo.getPathname();
	description = shareInfo.getDescription();
	resource = shareInfo.getResource();

	// Splits on commas and trims each piece. For "sec=sys,rw=a:b,root=c", the pieces go through
	// setOption(String) in that order.
	String optionString = shareInfo.getOptions();
	if (optionString != null && optionString.length() != 0) {

	    int from = 0;
	    int to = 0;
	    char delim = ',';
	    String option;
	    boolean done = false;
	
	    while (!done) {
		to = optionString.indexOf(delim, from);

		// With no comma left, the rest of the string is the last option. A trailing comma gives an
		// empty option, which matches no key and is dropped.
		if (to == -1) {
		    // last option
		    option = optionString.substring(from).trim();
		    done = true;
		}
		else {
		    // current option
		    option = optionString.substring(from, to).trim();
		    from = to+1;
		}

		// Order matters. A sec= option that comes before rw=, ro= or root= sends those values into
		// the security option. If it comes later, they first land in the plain list fields, and
		// sec= then replaces the mode objects.
		setOption(option);
	    } // while...
	}
	
	// black box
	verify();


	// convert to consult sec mode
	convertAccess();
	
    }


    /**
     * Deep copy. Each non-null option object is cloned so the copy can be changed without touching
     * this entry. String fields and accessListKing are shared, which is harmless because strings
     * are immutable.
     */
    public Object clone() {

	Object retObject = null;
	
	try {
	    // Object.clone copies every field by reference first. The checks below replace only the
	    // option references; null ones stay null in the copy.
	    FsMgrShareData shareData = (FsMgrShareData) super.clone();
	    
	    // security mode options of super set
	    if (secNone != null) {
		shareData.secNone = (FsMgrSecurityOption) secNone.clone();
	    }
	    if (secSys != null) {
		shareData.secSys = (FsMgrSecurityOption) secSys.clone();
	    }
	    if (secDh != null) {
		shareData.secDh = (FsMgrSecurityOption) secDh.clone();
	    }
	    if (secKrb5 != null) {
		shareData.secKrb5 = (FsMgrSecurityOption) secKrb5.clone();
	    }

	    // boolean options of super set
	    if (rw != null) {
		shareData.rw = (FsMgrBooleanOption) rw.clone();
	    }
	    if (ro != null) {
		shareData.ro = (FsMgrBooleanOption) ro.clone();
	    }
	    if (rwList != null) {
		shareData.rwList = 
		    (FsMgrAccessListOption) rwList.clone();
	    }
	    if (roList != null) {
		shareData.roList = 
		    (FsMgrAccessListOption) roList.clone();
	    }
	    if (rootList != null) {
		shareData.rootList = 
		    (FsMgrAccessListOption) rootList.clone();
	    }
	    if (aclok != null) {
		shareData.aclok = (FsMgrBooleanOption) aclok.clone();
	    }
	    if (nosuid != null) {
		shareData.nosuid = (FsMgrBooleanOption) nosuid.clone();
	    }
	    if (nosub != null) {
		shareData.nosub = (FsMgrBooleanOption) nosub.clone();
	    }
	    if (kerberos != null) {
		shareData.kerberos = (FsMgrBooleanOption) kerberos.clone();
	    }
	    if (secure != null) {
		shareData.secure = (FsMgrBooleanOption) secure.clone();
	    }
	    if (webnfs != null) {
		shareData.webnfs = (FsMgrBooleanOption) webnfs.clone();
	    }
	    if (anon != null) {
		shareData.anon = (FsMgrIntegerOption) anon.clone();
	    }
	    if (index != null) {
		shareData.index = (FsMgrStringOption) index.clone();
	    }
	    retObject = (Object) shareData;
	}
	catch (CloneNotSupportedException cnse) {
	    // shouldn't get here
	}

	// Null only if CloneNotSupportedException was caught. The class implements Cloneable, so
	// Object.clone does not throw it here.
	return retObject;
    }

    /**
     * Runs only when no security option object exists at all, enabled or not. It picks a mode and
     * enables it. Then it strips the plain rw/ro flags and the access lists and replays them
     * through setOption, which forwards them into the enabled modes. An entry that already has
     * sec= is left as it is.
     */
    public void convertAccess() {

	boolean enableSecMode = false;
	
	// Tests for presence, not for being enabled. An entry whose modes were all disabled still
	// counts as using the security interface.
	if (secNone != null || secSys != null || secDh != null 
	    || secKrb5 != null) {
	    // do nothing
	    // we are using new security interface
	}
	else {
	    // interface is not initialized
	    // or we have old interface
	    // get default mode and update

	    // process possible security mode
	    String defaultMode = getDefaultSecurityMode();
	    // The legacy flags override the static default: kerberos=true picks krb5, otherwise
	    // secure=true picks dh. The flag is then dropped, so it is neither written again by
	    // toFsMgrShare nor compared in equalAccess.
	    if (kerberos != null && kerberos.getValue()) {
		defaultMode = KRB5;
		kerberos = null;
	    }
	    else if (secure != null && secure.getValue()) {
		defaultMode = DH;
		secure = null;
	    }

	    // If the chosen mode text names no known mode (for example the empty default), nothing is
	    // enabled. The replays below then just rebuild the same plain fields.
	    enableSecurityModes(defaultMode);


	    // check access, if new access list interface
	    // is in place we don't bother old rw and ro
	    if (rw != null) {
		// transfer to new interface
		boolean value = rw.getValue();
		// Each field is cleared before its value is replayed. When no mode is enabled, setOption
		// then builds a new option instead of updating the old one.
		rw = null;
		setOption(RW, value);
	    }
	    if (ro != null) {
		// transfer to new interface
		boolean value = ro.getValue();
		ro = null;
		setOption(RO, value);
	    }
	    
	    
	    // accessListKing holds whichever of rw= or ro= list options setOption stored first.
	    // Replaying that list first keeps the original order inside the security option. With an
	    // unset king the rw list goes first.
	    if (accessListKing == null || accessListKing.equals(RWLIST)) {
		if (rwList != null) {
		    // update
		    String list = rwList.toString();
		    rwList = null;
		    setOption(list);
		}
		if (roList != null) {
		    // update
		    String list = roList.toString();
		    roList = null;
		    setOption(list);
		} // endif...
	    }
	    else {
		// ro king
		if (roList != null) {
		    // update
		    String list = roList.toString();
		    roList = null;
		    setOption(list);
		}
		if (rwList != null) {
		    // update
		    String list = rwList.toString();
		    rwList = null;
		    setOption(list);
		} // endif...
	    } // endif...


	    // The root list is replayed last, after both access lists, and lands in every enabled mode
	    // just as they do.
	    if (rootList != null) {
		// update with security mode
		String list = rootList.toString();
		rootList = null;
		setOption(list);
	    }

	} // endif...
	    
	return;
    }

    /**
     * The second parameter of every createOption overload is ignored. Each call returns a new
     * option built only from the name and value, so any settings held by the old object are lost.
     */
    private FsMgrAccessListOption createOption(String name, 
					       FsMgrAccessListOption option,
					       String value) {

	return new FsMgrAccessListOption(name, value);
    }

    private FsMgrBooleanOption createOption(String name, 
					       FsMgrBooleanOption option,
					       boolean value) {

	return new FsMgrBooleanOption(name, value);
    }

    private FsMgrIntegerOption createOption(String name, 
					       FsMgrIntegerOption option,
					       String value) {

	return new FsMgrIntegerOption(name, value);
    }


    /**
     * Builds a new, not yet enabled security option with the given name. Callers enable it
     * themselves.
     */
    private FsMgrSecurityOption createOption(String name, 
					       FsMgrSecurityOption option) {

	boolean legalMode = false;
      
	for (int n=0; n<supportedSecurityModes.size(); n++) {
	    // checking
	    if (name.equals((String)supportedSecurityModes.elementAt(n))){
	        legalMode = true;
		break;
	    }
	} // for...

	return new FsMgrSecurityOption(name);
    }

    private FsMgrStringOption createOption(String name, 
					       FsMgrStringOption option,
					       String value) {

	return new FsMgrStringOption(name, value);
    }


    /**
     * Turns off every attached, enabled mode but keeps the objects, so later rw/ro/root options
     * skip them. A following enableSecurityModes replaces the objects it names.
     */
    private void disableSecurityModes() {

	if (secNone != null && secNone.isEnabled() == true) {
	    secNone.disable();
	} 
	if (secSys != null && secSys.isEnabled() == true) {
	    secSys.disable();
	} 
	if (secDh != null && secDh.isEnabled() == true) {
	    secDh.disable();
	} 
	if (secKrb5 != null && secKrb5.isEnabled() == true) {
	    secKrb5.disable();
	} 
        
    }

    /**
     * Splits a colon-separated mode list, for example "sys:krb5" into "sys" then "krb5". It
     * enables each recognised name and ignores unknown names and empty pieces. A null argument
     * would fail at indexOf.
     */
    private void enableSecurityModes(String secModes) {

	int from = 0;
	int to = 0;
	char delim = ':';
	String mode;
	boolean done = false;

	
	while (!done) {
	    to = secModes.indexOf(delim, from);

	    // With no colon left, the remainder is the last mode. It is skipped when exactly one
	    // character is left.
	    if (to == -1) {
	        // last option
		if (from == (secModes.length()-1)) {
		    // skip the trailing delim
		    mode = null;
		}
                else {
		    mode = secModes.substring(from).trim();
		}
		done = true;
	    }
	    else {
	        // current option
		mode = secModes.substring(from, to).trim();
		from = to+1;
	    }
	    
	    // When done is set, continue re-tests the loop condition and ends the loop, so a skipped
	    // last piece still ends it.
	    if (mode == null) {
	        // skip this one
		continue;
	    }
	    

	    // handle each mode
	    if (mode.equals(NONE)) {
		// Each named mode gets a new object from createOption, so options already attached to that
		// mode are dropped.
		secNone = createOption(NONE, secNone);
		secNone.enable();
	    }
	    else if (mode.equals(SYS)) {
		secSys = createOption(SYS, secSys);
		secSys.enable();
	    }
	    else if (mode.equals(DH)) {
		secDh = createOption(DH, secDh);
		secDh.enable();
	    }
	    else if (mode.equals(KRB5)) {
		secKrb5 = createOption(KRB5, secKrb5);
		secKrb5.enable();
	    }
	} // while..

    }

    // check to see if two shareData have the same access list, i.e.
    // sec=mode, rw, ro, rwlist, rolist, root, kerberos, secure
    public boolean equalAccess(Object obj) {

	// Compares only access-related state: the four security modes, rw/ro with their defaults, the
	// three lists, and the legacy kerberos/secure flags. The other entry's options are fetched
	// through getOption with the shared constants, which that method matches by reference.
	if (obj == null)
	    return false;
	if (!(obj instanceof FsMgrShareData))
	    return false;
	
	FsMgrShareData shareData = (FsMgrShareData)obj;
	
	// security mode options of super set
	if (!equalAttributes((FsMgrSecurityOption)shareData.getOption(NONE),
			secNone)) {
	    return false;
	}

	if (!equalAttributes((FsMgrSecurityOption)shareData.getOption(SYS),
			secSys)) {
	    return false;
	}

	if (!equalAttributes((FsMgrSecurityOption)shareData.getOption(DH),
			secDh)) {
	    return false;
	}
	
	if (!equalAttributes((FsMgrSecurityOption)shareData.getOption(KRB5),
			secKrb5)) {
	    return false;
	}

	// boolean options of super set
	if (!equalAttributes((FsMgrBooleanOption)shareData.getOption(RW),
			rw, RW_DEFAULT)) {
	    return false;
	}
		
	if (!equalAttributes((FsMgrBooleanOption)shareData.getOption(RO),
		    ro, RO_DEFAULT)) {
	    return false;
	}
	
	if (!equalAttributes
	    ((FsMgrAccessListOption)shareData.getOption(RWLIST),
			    rwList)) {
	    return false;
	}

	if (!equalAttributes
	    ((FsMgrAccessListOption)shareData.getOption(ROLIST),
			    roList)) {
	    return false;
	}

	if (!equalAttributes
	    ((FsMgrAccessListOption)shareData.getOption(ROOTLIST),
			    rootList)) {
	    return false;
	}
	
	
	if (!equalAttributes((FsMgrBooleanOption)shareData.getOption(KERBEROS),
			kerberos, KERBEROS_DEFAULT)) {
	    return false;
	}
	
	if (!equalAttributes((FsMgrBooleanOption)shareData.getOption(SECURE),
			secure, SECURE_DEFAULT)) {
	    return false;
	}

	return true;
    }

    /**
     * If only one side has the option, the missing side is given a new option with the present
     * side's name and the default value. For example, aclok=false on one side with no aclok on the
     * other compares like false against false.
     */
    public boolean equalAttributes(FsMgrBooleanOption firstObj,
				   FsMgrBooleanOption secondObj,
				   boolean defaultValue) {

	// used to accomodate default values if one occurence of the 
	// attr is not found otherwise just pass straight to below
	  
	if (firstObj == null && secondObj == null) {
	    return true;
	}
	else if (firstObj == null || secondObj == null) {
	    if (firstObj == null) {
		// provide default support
		firstObj = new FsMgrBooleanOption(secondObj.getOptionName(),
					 defaultValue);
	    } else {
		secondObj = new FsMgrBooleanOption(firstObj.getOptionName(),
					 defaultValue);
	    }
	}
	
	return equalAttributes(firstObj, secondObj);
    }

    /**
     * Same default filling as the boolean overload, for string options. It ends in the Object
     * overload.
     */
    public boolean equalAttributes(FsMgrStringOption firstObj,
				   FsMgrStringOption secondObj,
				   String defaultValue) {

	// used to accomodate default values if one occurence of the 
	// attr is not found otherwise just pass straight to below
	  
	if (firstObj == null && secondObj == null) {
	    return true;
	}
	else if (firstObj == null || secondObj == null) {
	    if (firstObj == null) {
		// provide default support
		firstObj = new FsMgrStringOption(secondObj.getOptionName(),
					 defaultValue);
	    } else {
		secondObj = new FsMgrStringOption(firstObj.getOptionName(),
					 defaultValue);
	    }
	}
	
	return equalAttributes(firstObj, secondObj);
    }

    /**
     * Both null are equal, and exactly one null is not. Otherwise both must be of the same tested
     * option type and equal by that type's equals. Any other type compares unequal.
     */
    public boolean equalAttributes(Object firstObj, Object secondObj) {
  
	if (firstObj == null && secondObj == null) {
	    return true;
	}  
	else if (firstObj == null || secondObj == null) {
	    return false;
	}
	
	// The type tests run in this order and the first match decides. Only the second argument's
	// type is checked against the first's.
	if (firstObj instanceof String) {
	    if (secondObj instanceof String) {
		return ((String)firstObj).equals((String)secondObj);
	    } 
	    else {
		return false;
	    }
	} 
	else if (firstObj instanceof FsMgrSecurityOption) {
	    if (secondObj instanceof FsMgrSecurityOption) {
		return ((FsMgrSecurityOption)firstObj).
		    equals((FsMgrSecurityOption)secondObj);
	    } 
	    else {
		return false;
	    }
	} 
	else if (firstObj instanceof FsMgrBooleanOption) {
	    if (secondObj instanceof FsMgrBooleanOption) {
		return ((FsMgrBooleanOption)firstObj).
		    equals((FsMgrBooleanOption)secondObj);
	    } 
	    else {
		return false;
	    }
	} 
	else if (firstObj instanceof FsMgrAccessListOption) {
	    if (secondObj instanceof FsMgrAccessListOption) {
		return ((FsMgrAccessListOption)firstObj).
		    equals((FsMgrAccessListOption)secondObj);
	    } 
	    else {
		return false;
	    }
	} 
	else if (firstObj instanceof FsMgrStringOption) {
	    if (secondObj instanceof FsMgrStringOption) {
		return ((FsMgrStringOption)firstObj).
		    equals((FsMgrStringOption)secondObj);
	    } 
	    else {
		return false;
	    }
	} 
	else if (firstObj instanceof FsMgrIntegerOption) {
	    if (secondObj instanceof FsMgrIntegerOption) {
		return ((FsMgrIntegerOption)firstObj).
		    equals((FsMgrIntegerOption)secondObj);
	    } 
	    else {
		return false;
	    }
	} 
	else {
	    return false;
	}

    }

    /**
     * Full comparison. It checks pathname, description, and the non-access options (aclok, nosuid,
     * nosub, public, anon, index), then delegates the access options to equalAccess. Resource and
     * raw text are not compared.
     */
    public boolean equals(Object obj) {

	if (obj == null)
	    return false;
	if (!(obj instanceof FsMgrShareData))
	    return false;
	
	FsMgrShareData shareData = (FsMgrShareData)obj;

	if (!equalAttributes(shareData.getPathname(),
			     pathname)) {
	    return false;
	}

	String s2description = shareData.getDescription();

	// A null and an empty description count as equal. Descriptions differ only when the texts
	// differ and at least one is non-empty.
	if (!equalAttributes(s2description, description) &&
	    ((s2description != null && s2description.length() != 0) 
	     || (description != null && description.length() != 0))) {
	    return false;
	}

	if (!equalAttributes((FsMgrBooleanOption)shareData.getOption(ACLOK),
			aclok, ACLOK_DEFAULT)) {
	    return false;
	}

	if (!equalAttributes((FsMgrBooleanOption)shareData.getOption(NOSUID),
			nosuid, NOSUID_DEFAULT)) {
	    return false;
	}
	
	if (!equalAttributes((FsMgrBooleanOption)shareData.getOption(NOSUB),
			nosub, NOSUB_DEFAULT)) {
	    return false;
	}
	
	if (!equalAttributes((FsMgrBooleanOption)shareData.getOption(PUBLIC),
			webnfs, PUBLIC_DEFAULT)) {
	    return false;
	}

	// anon and index take the two-argument Object overload, which has no default. So one entry
	// with anon set and one without compare unequal.
	if (!equalAttributes((FsMgrIntegerOption)shareData.getOption(ANON),
			anon)) {
	    return false;
	}
	
	if (!equalAttributes((FsMgrStringOption)shareData.getOption(INDEX),
			index)) {
	    return false;
	}

	if (!equalAccess(obj)) {
	    return false;
	}
	else {
	    return true;
	}
    }

    public static String getDefaultSecurityMode() {
	return defaultSecurityMode;
    }

    public String getDescription() {
	return description;
    }


    /**
     * Keys are compared by reference, so only the class's own constants match; an equal string
     * built elsewhere returns null. The security keys and the other keys are two separate if
     * chains, and the same key never matches in both. ROOT is not mapped.
     */
    public Object getOption(String optionKey) {

	Object value = null;
	
	// security mode options
	if (optionKey == NONE) {
	    value = secNone;
	}
	else if (optionKey == SYS) {
	    value = secSys;
	}
	else if (optionKey == DH) {
	    value = secDh;
	}
	else if (optionKey == KRB5) {
	    value = secKrb5;
	}
	// boolean options
	if (optionKey == RW) {
	    value = rw;
	}
	else if (optionKey == RO) {
	    value = ro;
	}
	else if (optionKey == RWLIST) {
	    value = rwList;
	}
	else if (optionKey == ROLIST) {
	    value = roList;
	}
	else if (optionKey == ROOTLIST) {
	    value = rootList;
	}
	else if (optionKey == ACLOK) {
	    value = aclok;
	}
	else if (optionKey == NOSUID) {
	    value = nosuid;
	}
	else if (optionKey == NOSUB) {
	    value = nosub;
	}
	else if (optionKey == KERBEROS) {
	    value = kerberos;
	}
	else if (optionKey == SECURE) {
	    value = secure;
	}
	else if (optionKey == PUBLIC) {
	    value = webnfs;
	}
	else if (optionKey == ANON) {
	    value = anon;
	}
	else if (optionKey == INDEX) {
	    value = index;
	}

	return value;
    }


    public String getPathname() {
	return pathname;
    }

    public String getRawString() {
	return rawString;
    }

    /**
     * Finds the attached security option whose name equals modeName, checking sys, dh, krb5 and
     * none in that order. It returns null when none match, for example while the default mode is
     * empty.
     */
    private FsMgrSecurityOption getSecurityOption(String modeName) {

	FsMgrSecurityOption option = null;

	if (secSys != null && secSys.getOptionName().equals(modeName)) {
	    option = secSys;
	} else if (secDh != null && secDh.getOptionName().equals(modeName)) {
	    option = secDh;
	} else if (secKrb5 != null && secKrb5.getOptionName().equals(modeName)) {
	    option = secKrb5;
	} else if (secNone != null && secNone.getOptionName().equals(modeName)) {
	    option = secNone;
	}
	
	return option;
    }

    public static Vector getSupportedSecurityMode() {
	return supportedSecurityModes;
    }

    /**
     * Read-only is reported only in narrow cases. With the default mode's option attached and no
     * other mode attached, it is that option's own answer. Without it, an enabled mode or any
     * access list gives false, and only ro=true with no rw=true gives true.
     */
    public boolean isRo() {
        
        boolean ro = false;
	FsMgrSecurityOption option = getSecurityOption(defaultSecurityMode);
	
	if (option != null) {
	    // Any other attached mode, even a disabled one, makes the answer false rather than taking
	    // it from the default mode.
	    if ((secSys != null && secSys != option) ||
		(secNone != null && secNone != option) ||
		(secDh != null && secDh != option) ||
		(secKrb5 != null && secKrb5 != option)) {
		ro = false;
	    } else {
		ro = option.isRo();
	    }
	}
	else if (securityModesAreEnabled()) {
            // Some other mode is enabled while the default mode is absent, so the answer is false.
            ro = false;
        }
	else if ((rwList != null) ||
	         (roList != null)) {
            ro = false;
        }
	else if ((this.rw != null) && (this.rw.getValue())) { // rw=true
	    ro = false;
	} 
	else if ((this.ro != null) && (this.ro.getValue())) { // ro=true
	    ro = true;
	}

	return ro;
    }
    
    /**
     * Mirrors isRo. It ends in true when nothing says otherwise, which matches RW_DEFAULT, whereas
     * isRo ends in false.
     */
    public boolean isRw() {
        
        boolean rw = false;
	FsMgrSecurityOption option = getSecurityOption(defaultSecurityMode);
	
	if (option != null) {
	    if ((secSys != null && secSys != option) ||
		(secNone != null && secNone != option) ||
		(secDh != null && secDh != option) ||
		(secKrb5 != null && secKrb5 != option)) {
		rw = false;
	    } else {
		rw = option.isRw();
	    }
	}
	else if (securityModesAreEnabled()) {
            rw = false;
        }
	else if (rwList != null || roList != null) {
            rw = false;
        }
	else if (ro != null && ro.getValue()) { // ro=true
	    rw = false;
	} 
	else if (this.rw != null && this.rw.getValue()) { // rw=true
	    rw = true;
	} 
	else {
            // No rw, ro, list or security mode at all: the share counts as read-write.
            rw = true;
        }

	return rw;
    }

    private boolean securityModesAreEnabled() {
        if (((this.secNone != null) && (this.secNone.isEnabled())) ||
	    ((this.secSys  != null) && (this.secSys.isEnabled()))  ||
	    ((this.secDh   != null) && (this.secDh.isEnabled()))   ||
	    ((this.secKrb5 != null) && (this.secKrb5.isEnabled())) ) {
            return true;
	} else {
	    return false;
	}
    }

    /**
     * Static, so the change applies to every instance whose convertAccess, isRo or isRw runs after
     * this call. Entries already built are not re-converted.
     */
    public static void setDefaultSecurityMode(String defaultMode) {
	defaultSecurityMode = defaultMode;
    }

    public void setDescription(String description) {

	this.description = description;

    }

    /**
     * Splits at the first '=' only, so "index=a=b" gives key "index" and value "a=b". A bare word
     * such as "nosuid" becomes a boolean option set to true, and "rw" becomes the rw flag.
     */
    private void setOption(String optionString) {

	int delim = optionString.indexOf('=');

	if (delim != -1) {
	    setOption(optionString.substring(0, delim),
                      optionString.substring(delim+1));
	}
	else {
	    setOption(optionString, true);
	}

	return;
    }


    /**
     * Sends the number as decimal text, so 60001 is stored as "60001".
     */
    public void setOption(String optionKey, int optionValue) {
	setOption(optionKey, Integer.toString(optionValue));
    }

    /**
     * Every attached mode is disabled before the given option is installed and enabled. Calling
     * this once per mode therefore leaves only the last one enabled. A null option removes that
     * mode, and an unrecognised key just leaves all modes disabled.
     */
    public void setOption(String optionKey, 
			   FsMgrSecurityOption securityMode) {

	// disable all security modes
	disableSecurityModes();

	// security mode options	
	if (optionKey.equals(NONE)) {
	    secNone = securityMode;
	    if (securityMode != null) {
		secNone.enable();
	    }
	}
	else if (optionKey.equals(SYS)) {
	    secSys = securityMode;
	    if (securityMode != null) {
		secSys.enable();
	    }
	}
	else if (optionKey.equals(DH)) {
	    secDh = securityMode;
	    if (securityMode != null) {
		secDh.enable();
	    }
	}
	else if (optionKey.equals(KRB5)) {
	    secKrb5 = securityMode;
	    if (securityMode != null) {
		secKrb5.enable();
	    }
	}
    }

    /**
     * Routes string-valued options. index and anon are created or updated. sec= replaces the
     * enabled mode set. rw, ro and root go to enabled modes or to the plain lists. window is kept
     * only when a mode is enabled, and unrecognised keys are dropped.
     */
    public void setOption(String optionKey, String optionValue) {

	// value options
	if (optionKey.equals(INDEX)) {
	    if (index == null) {
		index = createOption(INDEX, index,
					     optionValue);
	    }
	    else {
		// update
		index.setValue(optionValue);
	    }
	}
	else if (optionKey.equals(ANON)) {
	    if (anon == null) {
		anon = createOption(ANON, anon,
					     optionValue);
	    }
	    else {
		// update
		anon.setValue(optionValue);
	    }
	}
	// security mode
	else if (optionKey.equals(SEC)) {
	    // disable all other security mode
	    disableSecurityModes();
	    
            // Disabled modes that the list does not name stay attached but off. Named modes are
            // rebuilt from scratch.
            enableSecurityModes(optionValue);
        }
	// access list options
	else if (optionKey.equals(RW)) {
	    // With any mode enabled, the list is passed to every enabled mode and the rwList field is
	    // left untouched.
	    if (securityModesAreEnabled()) {
		setSecurityModeOption(optionKey, optionValue);
	    } else {
		if (rwList == null) {
		    rwList = createOption(RW, rwList,
							 optionValue);
		}
		else {
		    // update
		    rwList.setValue(optionValue);
		}
		
		// Records rw as the first list only if neither list has been stored yet. Later lists do
		// not change it.
		if (accessListKing == null) {
		    accessListKing = RWLIST;
		}
	    }
	}
	else if (optionKey.equals(RO)) {
	    if (securityModesAreEnabled()) {
		setSecurityModeOption(optionKey, optionValue);
	    } else {
		if (roList == null) {
		    roList = createOption(RO, roList,
							 optionValue);
		}
		else {
		    // update
		    roList.setValue(optionValue);
		}
		
		if (accessListKing == null) {
		    accessListKing = ROLIST;
		}
	    }
	}

	// root list
	else if (optionKey.equals(ROOT) || 
		 optionKey.equals(ROOTLIST)) {
	    // with security mode flagged set option with sec mode
	    if (securityModesAreEnabled()) {
		// ROOT and ROOTLIST hold the same text, so either name reaches this branch. Without an
		// enabled mode the list is stored under the ROOT name.
		setSecurityModeOption(optionKey, optionValue);
	    }
	    else {
		if (rootList == null) {
		    rootList = createOption(ROOT, rootList,
							 optionValue);
		}
		else {
		    // update
		    rootList.setValue(optionValue);
		}
	    }
	} else if (optionKey.equals(WINDOW) && securityModesAreEnabled()) {
	    // with security mode flagged set option with sec mode
	    setSecurityModeOption(optionKey, optionValue);
	}
    }

    /**
     * Sets boolean options by creating or updating each field. rw and ro go to every enabled mode
     * when one exists, otherwise to the plain flags. Unrecognised keys, such as a bare "sec", are
     * ignored.
     */
    public void setOption(String optionKey, boolean optionValue) {

        // boolean options	
	if (optionKey.equals(ACLOK)) {
	    if (aclok == null) {
		aclok = createOption(ACLOK, aclok, optionValue);
	    }
	    else {
		// update
		aclok.setValue(optionValue);
	    }
	}
	else if (optionKey.equals(NOSUID)) {
	    if (nosuid == null) {
		nosuid = createOption(NOSUID, nosuid, optionValue);
	    }
	    else {
		// update
		nosuid.setValue(optionValue);
	    }
	}
	else if (optionKey.equals(NOSUB)) {
	    if (nosub == null) {
		nosub = createOption(NOSUB, nosub, optionValue);
	    }
	    else {
		// update
		nosub.setValue(optionValue);
	    }
	}
	else if (optionKey.equals(KERBEROS)) {
	    if (kerberos == null) {
		kerberos = createOption(KERBEROS, kerberos, optionValue);
	    }
	    else {
		// update
		kerberos.setValue(optionValue);
	    }
	}
	else if (optionKey.equals(SECURE)) {
	    if (secure == null) {
		secure = createOption(SECURE, secure, optionValue);
	    }
	    else {
		// update
		secure.setValue(optionValue);
	    }
	}
	else if (optionKey.equals(PUBLIC)) {
	    if (webnfs == null) {
		webnfs = createOption(PUBLIC, webnfs, optionValue);
	    }
	    else {
		// update
		webnfs.setValue(optionValue);
	    }
	}
	// access list
	else if (optionKey.equals(RW)) {
	    // The value is forwarded even when it is false. The plain rw flag is not touched while
	    // modes are enabled.
	    if (securityModesAreEnabled()) {
		setSecurityModeOption(optionKey, optionValue);
	    } else {
		if (rw == null) {
		    rw = createOption(RW, rw,
			optionValue);
		}
		else {
		    // update
		    rw.setValue(optionValue);
		}
	    }
	}
	else if (optionKey.equals(RO)) {
	    if (securityModesAreEnabled()) {
		setSecurityModeOption(optionKey, optionValue);
	    } else {
		if (ro == null) {
		    ro = createOption(RO, ro,
			optionValue);
		}
		else {
		    // update
		    ro.setValue(optionValue);
		}
	    }
	}
    }

    public void setPathname(String pathname) {
	this.pathname = pathname;
    }


    /**
     * Applies one key/value to every enabled mode. With sys and krb5 both enabled, each receives
     * its own copy of the same rw list.
     */
    private void setSecurityModeOption(String optionKey, 
				       String optionValue) {

	// security mode options	
	if (secNone != null && secNone.isEnabled()) {
	    secNone.setOption(optionKey, optionValue);
	}
	if (secSys != null && secSys.isEnabled()) {
	    secSys.setOption(optionKey, optionValue);
	}
	if (secDh != null && secDh.isEnabled()) {
	    secDh.setOption(optionKey, optionValue);
	}
	if (secKrb5 != null && secKrb5.isEnabled()) {
	    secKrb5.setOption(optionKey, optionValue);
	}
    }

    /**
     * Boolean counterpart used for bare rw and ro flags while modes are enabled.
     */
    private void setSecurityModeOption(String optionKey, 
				       boolean optionValue) {

	// security mode options	
	if (secNone != null && secNone.isEnabled()) {
	    secNone.setOption(optionKey, optionValue);
	}
	if (secSys != null && secSys.isEnabled()) {
	    secSys.setOption(optionKey, optionValue);
	}
	if (secDh != null && secDh.isEnabled()) {
	    secDh.setOption(optionKey, optionValue);
	}
	if (secKrb5 != null && secKrb5.isEnabled()) {
	    secKrb5.setOption(optionKey, optionValue);
	}
    }

    /**
     * Stores the caller's Vector itself, so later changes the caller makes to it are seen by
     * createOption.
     */
    public static void setSupportedSecurityModes(Vector modes) {

	supportedSecurityModes = modes;
    }

    /**
     * Builds the comma-separated option text in a fixed order: flags, lists, anon and index, then
     * security modes. Booleans appear only when true. Lists, anon and index appear whenever set,
     * and each security option appears whenever attached, enabled or not. The result is wrapped in
     * a new FsMgrShare of type NFS.
     */
    public FsMgrShare toFsMgrShare() {

	StringBuffer optionBuffer = new StringBuffer(128);

	// rw
	if(rw != null && rw.getValue()) {
	    optionBuffer.append(rw.toString());
	    optionBuffer.append(COMMA);
	}

	// ro
	if(ro != null && ro.getValue()) {
	    optionBuffer.append(ro.toString());
	    optionBuffer.append(COMMA);
	}


	// rwList
	if (rwList != null) {
	    optionBuffer.append(rwList.toString());
	    optionBuffer.append(COMMA);
	}
	
	// roList
	if (roList != null) {
	    optionBuffer.append(roList.toString());
	    optionBuffer.append(COMMA);
	}


	// rootList
	if (rootList != null) {
	    optionBuffer.append(rootList.toString());
	    optionBuffer.append(COMMA);
	}

	// aclok
	if (aclok != null && aclok.getValue()) {
	    optionBuffer.append(aclok.toString());
	    optionBuffer.append(COMMA);
	}
	
	// nosuid
	if (nosuid != null && nosuid.getValue()) {
	    optionBuffer.append(nosuid.toString());
	    optionBuffer.append(COMMA);
	}

	// nosub
	if (nosub != null && nosub.getValue()) {
	    optionBuffer.append(nosub.toString());
	    optionBuffer.append(COMMA);
	}

	// kerberos
	if (kerberos != null && kerberos.getValue()) {
	    optionBuffer.append(kerberos.toString());
	    optionBuffer.append(COMMA);
	}
	
	// secure
	if (secure != null && secure.getValue()) {
	    optionBuffer.append(secure.toString());
	    optionBuffer.append(COMMA);
	}
	
	// webnfs
	if (webnfs != null && webnfs.getValue()) {
	    optionBuffer.append(webnfs.toString());
	    optionBuffer.append(COMMA);
	}

	// anon
	if (anon != null) {
	    optionBuffer.append(anon.toString());
	    optionBuffer.append(COMMA);
	}

	// index
	if (index != null) {
	    optionBuffer.append(index.toString());
	    optionBuffer.append(COMMA);
	}


	// Security options come last, so the access options each one holds are written after all the
	// plain options.
	if (secNone != null) {
	    optionBuffer.append(secNone.toString());
	    optionBuffer.append(COMMA);
	}
	if (secSys != null) {
	    optionBuffer.append(secSys.toString());
	    optionBuffer.append(COMMA);
	}
	if (secDh != null) {
	    optionBuffer.append(secDh.toString());
	    optionBuffer.append(COMMA);
	}
	if (secKrb5 != null) {
	    optionBuffer.append(secKrb5.toString());
	    optionBuffer.append(COMMA);
	}
	


	// Every entry is followed by a comma, so the last one is removed. Two entries A and B become
	// "A,B", and no entries gives an empty string.
	if (optionBuffer.length() > 0) {
	    // remove the trailing comma
	    optionBuffer.setLength(optionBuffer.length()-1);
	}

	// create FsMgrShare
	FsMgrShare shareInfo = new FsMgrShare(pathname, resource, NFS, 
					   optionBuffer.toString(),
                                           description);

	// The raw text read at construction is carried over unchanged, even if options were changed
	// since.
	shareInfo.setRawString(rawString);
	
	return shareInfo;
    }

    /**
     * Of these checks, only the last has an effect: while any mode is enabled, each attached
     * security option runs its own verify.
     */
    private void verify() {

	if (rw != null && rw.getValue()) {
	    // rw
	    if (rwList != null) {
		// black box
		// we should do something here
	    }
	}
	
	if (ro != null && ro.getValue()) {
	    // ro
	    if (roList != null) {
		// black box
		// we should do something here
	    }
	}

	if (securityModesAreEnabled()) {
	    // setting security mode with options
	    if (rw != null && rw.getValue()) {
		// options isn't supposed to be set with sec mode
		// black box
		// we should do something here
	    }
	    
	    if (ro != null && ro.getValue()) {
		// options is not supposed to be set with sec mode
		// black box
		// we should do something here
	    }

	    // Runs for attached modes whether or not they are enabled, as long as at least one mode is
	    // enabled.
	    if (secNone != null) {
		secNone.verify();
	    }
	    if (secSys != null) {
		secSys.verify();
	    }
	    if (secDh != null) {
		secDh.verify();
	    }
	    if (secKrb5 != null) {
		secKrb5.verify();
	    }
	}

    }
}
