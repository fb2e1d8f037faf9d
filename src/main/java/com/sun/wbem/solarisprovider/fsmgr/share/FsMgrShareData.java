/*
 * Turns one share entry's comma-separated option string into typed option objects and back again.
 * The constructor splits the options at commas and passes each token to setOption. A token lands
 * in the flat fields (rw, ro, host lists, flags, anon, index) or, once a sec= token has enabled
 * security modes, in every enabled security-mode object. verify and convertAccess then run, so a
 * share without sec= has its flat access settings moved into a security mode taken from kerberos,
 * secure or the class-wide default. toFsMgrShare writes the fields back out as a new share, and
 * equals and equalAccess compare two parsed shares using per-flag defaults; the supported modes
 * and default mode are static and shared by every instance.
 */
package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrAccessListOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrBooleanOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrIntegerOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrSecurityOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrStringOption;

import java.util.Vector;

/************************************************************************
 * FsMgrShareData provides the ability to parse the individual attributes -
 * rw, ro, etc. - from a given FsMgrShare object to simplify further
 * manipulation and GUI display.  It provides the ability to persist the
 * object to an FsMgrShare object (and thus it's underlying sharetab entry).
 ***********************************************************************/
public class FsMgrShareData implements Cloneable {

  /* Constants for all possible option types */

  private static final String EMPTY_STRING = new String("");
  /**
   * Separator placed after each option written by toFsMgrShare; the last one is trimmed off.
   */
  private static final String COMMA = new String(",");

  /**
   * Share type given to every share built by toFsMgrShare.
   */
  public static final String NFS = new String("nfs");
  /**
   * Shared by all instances; setSupportedSecurityModes replaces the whole Vector.
   */
  private static Vector supportedSecurityModes = new Vector();
  /**
   * Class-wide mode name read by convertAccess, isRw and isRo; it holds the initial value until
   * setDefaultSecurityMode is called.
   */
  private static String defaultSecurityMode = EMPTY_STRING;
  public static final String SHARETAB = new String("sharetab");
  public static final String DFSTAB = new String("dfstab");
  public static final String[] SHARETAB_ARRAY = { SHARETAB };
  public static final  String[] DFSTAB_ARRAY = { DFSTAB };
  public static final  String[] SHAREBOTH_ARRAY = { SHARETAB, DFSTAB };

  /* Data elements */

  private String rawString = EMPTY_STRING;
  private String pathname = EMPTY_STRING;
  private String description = EMPTY_STRING;
  private String resource = EMPTY_STRING;
  /**
   * The four security-mode options. A non-null field may still be disabled, since
   * disableSecurityModes keeps the objects, and only enabled ones receive later access settings.
   */
  private FsMgrSecurityOption secNone = null;
  private FsMgrSecurityOption secSys = null;
  private FsMgrSecurityOption secDh = null;
  private FsMgrSecurityOption secKrb5 = null;
  /**
   * Flat access flags and host lists, filled only while no security mode is enabled; convertAccess
   * moves them into a security mode.
   */
  private FsMgrBooleanOption rw = null;
  private FsMgrBooleanOption ro = null;
  private FsMgrAccessListOption rwList = null;
  private FsMgrAccessListOption roList = null;
  private FsMgrAccessListOption rootList = null;
  /**
   * Boolean flags stay null until their option appears or is set; equals treats null like the
   * matching *_DEFAULT value.
   */
  private FsMgrBooleanOption aclok = null;
  private FsMgrBooleanOption nosuid = null;
  private FsMgrBooleanOption nosub = null;
  private FsMgrBooleanOption kerberos = null;
  private FsMgrBooleanOption secure = null;
  /**
   * Holds the option named by PUBLIC.
   */
  private FsMgrBooleanOption webnfs = null;
  private FsMgrIntegerOption anon = null;
  private FsMgrStringOption index = null;

  /* Constants for accessing data elements */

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
   * Same text as ROOT, so setOption matches either name, but getOption compares by identity and
   * returns rootList only for this constant object.
   */
  public static final String ROOTLIST = new String("root");
  public static final String WINDOW = new String("window");

  /* Default values */

  public static final boolean RW_DEFAULT = true;
  public static final boolean RO_DEFAULT = false;
  public static final boolean ACLOK_DEFAULT = false;
  public static final boolean NOSUID_DEFAULT = false;
  public static final boolean NOSUB_DEFAULT = false;
  public static final boolean KERBEROS_DEFAULT = false;
  public static final boolean SECURE_DEFAULT = false;
  public static final boolean PUBLIC_DEFAULT = false;
  public static final int ANON_DEFAULT = 60001;

  /**
   * Records which list, RWLIST or ROLIST, was parsed first while no security mode was enabled;
   * convertAccess uses it to hand the lists to the security mode in that order.
   */
  private String accessListKing = null;

  /**********************************************************************
   * Constructors
   **********************************************************************/

  public FsMgrShareData(FsMgrShare fsMgrShare) {
    // With a null share every field keeps its initial value and neither verify nor convertAccess
    // runs.
    if (fsMgrShare == null) {
      return;
    }
    rawString = fsMgrShare.getRawString();
    pathname = fsMgrShare.getPathname();
    description = fsMgrShare.getDescription();
    resource = fsMgrShare.getResource();
    // Example: "rw,anon=0,sec=sys" yields the tokens "rw", "anon=0" and "sec=sys", each passed to
    // setOption in that order.
    String options = fsMgrShare.getOptions();
    if (options == null || options.length() == 0) {
      ;
    } else {
      // start is the index just past the last comma consumed.
      int pos = 0;
      int start = 0;
      char delim = ',';
      boolean moreToken = true;
      while (moreToken) {
        pos = options.indexOf(delim, start);
        String att = EMPTY_STRING;
        // No comma left, so the rest of the string is the final token. With a trailing comma, as
        // in "rw,", the final token is empty; it matches no option name and is ignored.
        if (pos == -1) {
          if (start == options.length()-1) {
            ;
          }
          att = options.substring(start).trim();
          moreToken = false;
        }
        else {
          // Each token is trimmed, so "rw, anon=0" parses the same as "rw,anon=0".
          att = options.substring(start, pos).trim();
          start = pos + 1;
        }
        // Token order matters: tokens before a sec= token fill the flat fields, tokens after it go
        // to the enabled security modes.
        setOption(att);
      }
    }
    // Runs only after every token is stored so the checks see the whole option set; convertAccess
    // must follow so a share without sec= is moved into a security mode.
    verify();
    convertAccess();
  }

  /**********************************************************************
   * Public methods
   **********************************************************************/

  public Object clone() {
    try {
      // super.clone copies the strings and accessListKing by reference; each non-null option is
      // then swapped for its own clone(), so the copy holds distinct option objects.
      FsMgrShareData clone = (FsMgrShareData) super.clone();
      if (secNone != null) {
        clone.secNone = (FsMgrSecurityOption) secNone.clone();
      }
      if (secSys != null) {
        clone.secSys = (FsMgrSecurityOption) secSys.clone();
      }
      if (secDh != null) {
        clone.secDh = (FsMgrSecurityOption) secDh.clone();
      }
      if (secKrb5 != null) {
        clone.secKrb5 = (FsMgrSecurityOption) secKrb5.clone();
      }
      if (rw != null) {
        clone.rw = (FsMgrBooleanOption) rw.clone();
      }
      if (ro != null) {
        clone.ro = (FsMgrBooleanOption) ro.clone();
      }
      if (rwList != null) {
        clone.rwList = (FsMgrAccessListOption) rwList.clone();
      }
      if (roList != null) {
        clone.roList = (FsMgrAccessListOption) roList.clone();
      }
      if (rootList != null) {
        clone.rootList = (FsMgrAccessListOption) rootList.clone();
      }
      if (aclok != null) {
        clone.aclok = (FsMgrBooleanOption) aclok.clone();
      }
      if (nosuid != null) {
        clone.nosuid = (FsMgrBooleanOption) nosuid.clone();
      }
      if (nosub != null) {
        clone.nosub = (FsMgrBooleanOption) nosub.clone();
      }
      if (kerberos != null) {
        clone.kerberos = (FsMgrBooleanOption) kerberos.clone();
      }
      if (secure != null) {
        clone.secure = (FsMgrBooleanOption) secure.clone();
      }
      if (webnfs != null) {
        clone.webnfs = (FsMgrBooleanOption) webnfs.clone();
      }
      if (anon != null) {
        clone.anon = (FsMgrIntegerOption) anon.clone();
      }
      if (index != null) {
        clone.index = (FsMgrStringOption) index.clone();
      }
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so super.clone() does not throw here.
      return null;
    }
  }

  /**********************************************************************
   * equalAttributes compares boolean, string, access list, and security
   * options. It compares enabled options. If one of the options is already
   * as disabled boolean option with the defaultValue, if equals to this
   * disabled option. It is used to compare boolean options whose attribute
   * names are publicly defined.
   **********************************************************************/
  public boolean equalAttributes(FsMgrBooleanOption o1, FsMgrBooleanOption o2,
                                 boolean defaultValue) {

    // Both absent counts as equal.
    if (o1 == null && o2 == null) {
      return true;
    } else if (o1 == null || o2 == null) {
      if (o1 == null) {
        o1 = new FsMgrBooleanOption(o2.getOptionName(), defaultValue);
      } else {
        o2 = new FsMgrBooleanOption(o1.getOptionName(), defaultValue);
      }
    }
    // Both arguments are non-null here. The call resolves to the (Object, Object) overload, the
    // only two-argument one, so it does not recurse back into this method.
    return this.equalAttributes(o1, o2);
  }

  /**********************************************************************
   * equalAttributes compares boolean, string, access list, and security
   * options. It compares enabled options. If one of the options is already
   * as disabled string option, if equals to this disabled option. It is
   * used to compare string options whose attribute names are publicly
   * defined.
   **********************************************************************/
  public boolean equalAttributes(FsMgrStringOption o1, FsMgrStringOption o2,
                                 String defaultValue) {

    if (o1 == null && o2 == null) {
      return true;
    } else if (o1 == null || o2 == null) {
      // Same substitution as the boolean form, with defaultValue as the string value.
      if (o1 == null) {
        o1 = new FsMgrStringOption(o2.getOptionName(), defaultValue);
      } else {
        o2 = new FsMgrStringOption(o1.getOptionName(), defaultValue);
      }
    }
    return this.equalAttributes(o1, o2);
  }

  /**********************************************************************
   * equalAttributes compares boolean, string, access list, and security
   * options. It compares enabled options.
   **********************************************************************/
  public boolean equalAttributes(Object o1, Object o2) {

    // Unlike the defaulting overloads, one null side makes the pair unequal. anon and index
    // compared through this method must therefore be both present or both absent.
    if (o1 == null && o2 == null) {
      return true;
    } else if (o1 == null || o2 == null) {
      return false;
    }
    // Dispatch is on o1's runtime type; o2 must be the same kind or the result is false, and any
    // type not listed below also gives false.
    if (o1 instanceof String) {
      if (o2 instanceof String) {
	return ( ((String) o1).equals(((String)o2)) );
      } else {
        return false;
      }
    }
    if (o1 instanceof FsMgrSecurityOption) {

      if (o2 instanceof FsMgrSecurityOption) {
        FsMgrSecurityOption s1 = (FsMgrSecurityOption) o1;
        FsMgrSecurityOption s2 = (FsMgrSecurityOption) o2;
        return (s1.equals(s2));
      } else {
        return false;
      }
    }
    if (o1 instanceof FsMgrBooleanOption) {

      if (o2 instanceof FsMgrBooleanOption) {
        FsMgrBooleanOption s1 = (FsMgrBooleanOption) o1;
        FsMgrBooleanOption s2 = (FsMgrBooleanOption) o2;
        return (s1.equals(s2));
      } else {
        return false;
      }
    }
    if (o1 instanceof FsMgrAccessListOption) {

      if (o2 instanceof FsMgrAccessListOption) {
        FsMgrAccessListOption s1 = (FsMgrAccessListOption) o1;
        FsMgrAccessListOption s2 = (FsMgrAccessListOption) o2;
        return (s1.equals(s2));
      } else {
        return false;
      }
    }
    if (o1 instanceof FsMgrStringOption) {

      if (o2 instanceof FsMgrStringOption) {
        FsMgrStringOption s1 = (FsMgrStringOption) o1;
        FsMgrStringOption s2 = (FsMgrStringOption) o2;
        return (s1.equals(s2));
      } else {
        return false;
      }
    }
    if (o1 instanceof FsMgrIntegerOption) {

      if (o2 instanceof FsMgrIntegerOption) {
        FsMgrIntegerOption s1 = (FsMgrIntegerOption) o1;
        FsMgrIntegerOption s2 = (FsMgrIntegerOption) o2;
        return (s1.equals(s2));
      } else {
        return false;
      }
    }
    return false;
  }

  /**********************************************************************
   * equals compares nosuid, aclok, nosub, public, anon, index options,
   * the access options and the attributes of the given FsMgrShareData
   * object with this object.
   **********************************************************************/

  public boolean equals(Object similar) {

    if (similar == null) {
      return false;
    }
    if ( ! (similar instanceof FsMgrShareData)) {
      return false;
    }
    FsMgrShareData f = (FsMgrShareData) similar;

    // Pathnames must match exactly, and two null pathnames also match.
    if (!equalAttributes(f.getPathname(),
			 this.pathname)) return false;
    // Descriptions that differ still pass when both are null or empty, e.g. null against "".
    String str = f.getDescription();
    if (!equalAttributes(str, this.description) &&
        (!((str == null || str.length() == 0) &&
           (this.description == null ||
	    this.description.length() == 0)))) return false;
    // Flags compare with their defaults, so a share lacking aclok equals one with aclok explicitly
    // false.
    if (!equalAttributes(
		(FsMgrBooleanOption) f.getOption(ACLOK),
		this.aclok, ACLOK_DEFAULT)) return false;
    if (!equalAttributes(
		(FsMgrBooleanOption) f.getOption(NOSUID),
		this.nosuid, NOSUID_DEFAULT)) return false;
    if (!equalAttributes(
		(FsMgrBooleanOption) f.getOption(NOSUB),
		this.nosub, NOSUB_DEFAULT)) return false;
    if (!equalAttributes(
		(FsMgrBooleanOption) f.getOption(PUBLIC),
		this.webnfs, PUBLIC_DEFAULT)) return false;
    // anon and index use no default: present on one side only means unequal.
    if (!equalAttributes(
		(FsMgrIntegerOption) f.getOption(ANON), this.anon))
      return false;
    if (!equalAttributes(
		(FsMgrStringOption) f.getOption(INDEX), this.index))
      return false;
    // Fields not checked above, such as resource and rawString, do not affect the result.
    return equalAccess(f);
  }

  /**********************************************************************
   * equalsAccess compares the access options of the given FsMgrShareData
   * object with this object.
   **********************************************************************/

  public boolean equalAccess(Object similar) {

    if (similar == null) {
      return false;
    }
    if ( ! (similar instanceof FsMgrShareData)) {
      return false;
    }
    FsMgrShareData f = (FsMgrShareData) similar;

    // Security-mode options compare without a default, so a mode present on one side only makes
    // the shares differ.
    if (!equalAttributes(
		(FsMgrSecurityOption) f.getOption(NONE), this.secNone))
      return false;
    if (!equalAttributes(
		(FsMgrSecurityOption) f.getOption(SYS), this.secSys))
      return false;
    if (!equalAttributes(
		(FsMgrSecurityOption) f.getOption(DH), this.secDh))
      return false;
    if (!equalAttributes(
		(FsMgrSecurityOption) f.getOption(KRB5), this.secKrb5))
      return false;
    // RW_DEFAULT is true, so a missing rw flag matches rw set to true.
    if (!equalAttributes(
		(FsMgrBooleanOption) f.getOption(RW),
		this.rw, RW_DEFAULT)) return false;
    if (!equalAttributes(
		(FsMgrBooleanOption) f.getOption(RO),
		this.ro, RO_DEFAULT)) return false;
    // These lookups pass the identity constants RWLIST, ROLIST and ROOTLIST, which getOption maps
    // to the list fields.
    if (!equalAttributes(
		(FsMgrAccessListOption) f.getOption(RWLIST), this.rwList))
      return false;
    if (!equalAttributes(
		(FsMgrAccessListOption) f.getOption(ROLIST), this.roList))
      return false;
    if (!equalAttributes(
		(FsMgrAccessListOption) f.getOption(ROOTLIST), this.rootList))
      return false;
    if (!equalAttributes(
		(FsMgrBooleanOption) f.getOption(KERBEROS),
		this.kerberos, KERBEROS_DEFAULT)) return false;
    if (!equalAttributes(
		(FsMgrBooleanOption) f.getOption(SECURE),
		this.secure, SECURE_DEFAULT)) return false;
    return true;
  }

  /**********************************************************************
   * createOption builds a new option of the matching type
   **********************************************************************/

  private FsMgrSecurityOption createOption(String str,
		FsMgrSecurityOption option) {
    boolean found = false;
    for (int i=0; i<supportedSecurityModes.size(); i++) {
      if (str.equals( (String) supportedSecurityModes.elementAt(i))) {
        found = true;
	break;
      }
    }
    // Always builds a new option for str; the option argument is not reused, so the caller's
    // assignment drops any settings held by an earlier option of that mode.
    FsMgrSecurityOption retVal = new FsMgrSecurityOption(str);
    return retVal;
  }

  /**
   * As in the other overloads, the option argument only selects the return type; a fresh option is
   * built from str and value.
   */
  private FsMgrAccessListOption createOption(String str,
		FsMgrAccessListOption option, String value) {

    FsMgrAccessListOption retVal = new FsMgrAccessListOption(str, value);
    return retVal;
  }

  private FsMgrBooleanOption createOption(String str,
		FsMgrBooleanOption option, boolean value) {

    FsMgrBooleanOption retVal = new FsMgrBooleanOption(str, value);
    return retVal;
  }

  private FsMgrIntegerOption createOption(String str,
		FsMgrIntegerOption option, String value) {

    FsMgrIntegerOption retVal = new FsMgrIntegerOption(str, value);
    return retVal;
  }

  private FsMgrStringOption createOption(String str,
		FsMgrStringOption option, String value) {

    FsMgrStringOption retVal = new FsMgrStringOption(str, value);
    return retVal;
  }

  /**********************************************************************
   * Private method used by FsMgrShareData (FsMgrShare) constructor to
   * populate Vars
   **********************************************************************/

  private void setOption(String str) {
    String a = EMPTY_STRING;
    String b = EMPTY_STRING;
    // Splits at the first '=' only, so "rw=hostA:hostB" gives name "rw" and value "hostA:hostB".
    int pos = str.indexOf('=');
    if (pos != -1) {
      a = str.substring(0,pos);
      b = str.substring(pos+1);
      setOption(a, b);
    } else {
      // A token without '=' is a bare flag such as nosuid, so it is turned on.
      setOption(str, true);
    }
  }

  /**********************************************************************
   * setOption stores the given security option for the named security
   * mode and enables it
   **********************************************************************/

  public void setOption(String a, FsMgrSecurityOption b) {

    // Every mode is disabled first, so afterwards at most this one mode is enabled; a null b or an
    // unrecognised name leaves none enabled.
    disableSecurityModes();
    if (a.equals(NONE)) {
      secNone = b;
      if (b != null)
        secNone.enable();
    } else if (a.equals(SYS)) {
      secSys = b;
      if (b != null)
        secSys.enable();
    } else if (a.equals(DH)) {
      secDh = b;
      if (b != null)
        secDh.enable();
    } else if (a.equals(KRB5)) {
      secKrb5 = b;
      if (b != null)
        secKrb5.enable();
    } 
  }

  /**********************************************************************
   * setOption creates the access list and integer option and sets it
   * to the given value. It sets the string option either to index option
   * or to enable the supported security mode.
   **********************************************************************/

  public void setOption(String a, String b) {
    // Names not matched by any branch below are ignored.
    if (a.equals(INDEX)) {
      // index and anon keep one option object and update its value on repeats, so the last
      // occurrence wins.
      if (index == null)
        index = createOption(INDEX, index, b);
      else
        index.setValue(b);
    } else if (a.equals(ANON)) {
      if (anon == null)
        anon = createOption(ANON, anon, b);
      else
        anon.setValue(b);
    } else if (a.equals(SEC)) {
      // sec= replaces the enabled set: earlier modes are disabled but kept, then the
      // colon-separated list is enabled, e.g. "sys:krb5" enables secSys and secKrb5.
      disableSecurityModes();
      enableSecurityModes(b);
    } else if (a.equals(RW)) {
      // Once a mode is enabled, rw= belongs to every enabled mode rather than to the flat rwList.
      if (securityModesAreEnabled()) {
        setSecurityModeOption(a, b);
      } else {
	if (rwList == null)
	  rwList = createOption(RW, rwList, b);
        else
          rwList.setValue(b);
	// Only the first list kind seen is recorded; later lists do not change it.
	if (accessListKing == null) accessListKing = RWLIST;
      }
    } else if (a.equals(RO)) {
      if (securityModesAreEnabled()) {
        setSecurityModeOption(a, b);
      } else {
        if (roList == null)
          roList = createOption(RO, roList, b);
	else
          roList.setValue(b);
	if (accessListKing == null) accessListKing = ROLIST;
      }
    } else if (a.equals(ROOT) || a.equals(ROOTLIST)) {
      // ROOT and ROOTLIST have the same text, so this matches "root" either way.
      if (securityModesAreEnabled()) {
        setSecurityModeOption(a, b);
      } else {
        if (rootList == null)
          rootList = createOption(ROOT, rootList, b);
	else
          rootList.setValue(b);
      }
    } else if (a.equals(WINDOW)) {
      // window has no flat field, so it is dropped when no security mode is enabled.
      if (securityModesAreEnabled()) {
        setSecurityModeOption(a, b);
      }
    }
  }

  /**********************************************************************
   * setOption creates the integer option and set the given value
   **********************************************************************/

  public void setOption(String a, int b) {
    // Example: setOption(ANON, 0) stores the text "0" through the string form.
    setOption(a, Integer.toString(b));
  }

  /**********************************************************************
   * setOption creates the boolean option and sets the given value
   **********************************************************************/

  public void setOption(String a, boolean b) {
    // Flags other than rw and ro always go to the flat fields, whether or not a security mode is
    // enabled.
    if (a.equals(ACLOK)) {
      if (aclok == null)
        aclok = createOption(ACLOK, aclok, b);
      else
        aclok.setValue(b);
    } else if (a.equals(NOSUID)) {
      if (nosuid == null)
        nosuid = createOption(NOSUID, nosuid, b);
      else
        nosuid.setValue(b);
    } else if (a.equals(NOSUB)) {
      if (nosub == null)
        nosub = createOption(NOSUB, nosub, b);
      else
        nosub.setValue(b);
    } else if (a.equals(KERBEROS)) {
      if (kerberos == null)
        kerberos = createOption(KERBEROS, kerberos, b);
      else
        kerberos.setValue(b);
    } else if (a.equals(SECURE)) {
      if (secure == null)
        secure = createOption(SECURE, secure, b);
      else
        secure.setValue(b);
    } else if (a.equals(PUBLIC)) {
      if (webnfs == null)
        webnfs = createOption(PUBLIC, webnfs, b);
      else
        webnfs.setValue(b);
    } else if (a.equals(RW)) {
      // Bare rw and ro are routed like their list forms: to the enabled modes if there are any,
      // else to the flat field.
      if (securityModesAreEnabled()) {
        setSecurityModeOption(a, b);
      } else {
        if (rw == null)
          rw = createOption(RW, rw, b);
	else
          rw.setValue(b);
      }
    } else if (a.equals(RO)) {
      if (securityModesAreEnabled()) {
        setSecurityModeOption(a, b);
      } else {
        if (ro == null)
          ro = createOption(RO, ro, b);
	else
          ro.setValue(b);
      }
    }
  }

  /**********************************************************************
   * getOption simply returns a generic Java Object which the caller can
   * then cast to whatever type needed.  The option constants are compared
   * by identity; null is returned if the option has not been set or the
   * name is not one of these constants.
   **********************************************************************/

  public Object getOption(String a) {

    // Each constant maps to one field. RW and RO return the boolean flags; the host lists are
    // reached through RWLIST and ROLIST.
    Object retVal = null;
    if (a == NONE) {
      retVal = secNone;
    } else if (a == SYS) {
      retVal = secSys;
    } else if (a == DH) {
      retVal = secDh;
    } else if (a == KRB5) {
      retVal = secKrb5;
    } else if (a == RW) {
      retVal = rw;
    } else if (a == RO) {
      retVal = ro;
    } else if (a == RWLIST) {
      retVal = rwList;
    } else if (a == ROLIST) {
      retVal = roList;
    } else if (a == ROOTLIST) {
      retVal = rootList;
    } else if (a == ACLOK) {
      retVal = aclok;
    } else if (a == NOSUID) {
      retVal = nosuid;
    } else if (a == NOSUB) {
      retVal = nosub;
    } else if (a == KERBEROS) {
      retVal = kerberos;
    } else if (a == SECURE) {
      retVal = secure;
    } else if (a == PUBLIC) {
      retVal = webnfs;
    } else if (a == ANON) {
      retVal = anon;
    } else if (a == INDEX) {
      retVal = index;
    }
    return retVal;
  }

  /**********************************************************************
   * setter and getter methods to access NFS info
   **********************************************************************/

  public static void setSupportedSecurityModes(Vector v) {
    // The given Vector is stored by reference and affects every instance.
    supportedSecurityModes = v;
  }

  public static Vector getSupportedSecurityMode() {
    return supportedSecurityModes;
  }

  public static void setDefaultSecurityMode(String v) {
    // Takes effect for all instances at their next convertAccess, isRw or isRo call.
    defaultSecurityMode = v;
  }

  public static String getDefaultSecurityMode() {
    return defaultSecurityMode;
  }

  /**********************************************************************
   * private method used to verify this object after it has been populated
   * by calling setOption
   **********************************************************************/

  private void verify() {
    boolean twoRWPresent = (rw!=null && rw.getValue() && rwList!=null);
    boolean twoROPresent = (ro!=null && ro.getValue() && roList!=null);

    // Security options are verified only when at least one mode is enabled; then every non-null
    // one, enabled or not, runs its own verify.
    if (!securityModesAreEnabled()) {
    } else {
      if (rw != null && rw.getValue()) {
      }
      if (ro != null && ro.getValue()) {
      }
      if (rwList != null) {
      }
      if (roList != null) {
      }
      if (kerberos != null) {
      }
      if (secure != null) {
      }
      if (secNone != null)
        secNone.verify();
      if (secSys != null)
        secSys.verify();
      if (secDh != null)
        secDh.verify();
      if (secKrb5 != null)
        secKrb5.verify();
    }
  }

  /**********************************************************************
   * getSecurityOption finds the security option whose name is equal to
   * the defaultSecurityMode
   **********************************************************************/

  private FsMgrSecurityOption getSecurityOption(String defaultSecurityMode) {

    // Checks sys, dh, krb5 and none in that order and returns the first non-null option whose name
    // equals the given mode, or null if none does; enabled state is ignored. The parameter shadows
    // the static field of the same name.
    FsMgrSecurityOption option = null;
    if ((secSys != null) &&
        (secSys.getOptionName().equals(defaultSecurityMode))) {
      option = secSys;
    } else if ((secDh != null) &&
        (secDh.getOptionName().equals(defaultSecurityMode))) {
      option = secDh;
    } else if ((secKrb5 != null) &&
        (secKrb5.getOptionName().equals(defaultSecurityMode))) {
      option = secKrb5;
    } else if ((secNone != null) &&
        (secNone.getOptionName().equals(defaultSecurityMode))) {
      option = secNone;
    }
    return option;
  }

   /**********************************************************************
   * private method used to verify whether any of the supported security
   * modes has been enabled
   **********************************************************************/

  private boolean securityModesAreEnabled() {
    // A mode counts only if its object exists and is enabled; disableSecurityModes leaves the
    // objects in place, so non-null alone is not enough.
    if (((secNone != null) && (secNone.isEnabled()))
        || ((secSys != null) && (secSys.isEnabled()))
        || ((secDh != null) && (secDh.isEnabled()))
        || ((secKrb5 != null) && (secKrb5.isEnabled()))) {
      return true;
    } else {
      return false;
    }
  }

  /**********************************************************************
   * private method used to set the given boolean option for specified
   * security modes
   **********************************************************************/

  private void setSecurityModeOption(String str, boolean value) {

    // Every enabled mode gets the value, e.g. after sec=sys:krb5 a bare rw sets rw on both secSys
    // and secKrb5.
    if ((secNone != null) && (secNone.isEnabled())) {
      secNone.setOption(str, value);
    }
    if ((secSys != null) && (secSys.isEnabled())) {
      secSys.setOption(str, value);
    }
    if ((secDh != null) && (secDh.isEnabled())) {
      secDh.setOption(str, value);
    }
    if ((secKrb5 != null) && (secKrb5.isEnabled())) {
      secKrb5.setOption(str, value);
    }
  }

  /**********************************************************************
   * private method used to set the given string option for specified
   * security modes
   **********************************************************************/

  private void setSecurityModeOption(String str, String value) {

    // Valued options fan out the same way, e.g. rw=hostA after sec=sys:dh goes to both modes.
    if ((secNone != null) && (secNone.isEnabled())) {
      secNone.setOption(str, value);
    }
    if ((secSys != null) && (secSys.isEnabled())) {
      secSys.setOption(str, value);
    }
    if ((secDh != null) && (secDh.isEnabled())) {
      secDh.setOption(str, value);
    }
    if ((secKrb5 != null) && (secKrb5.isEnabled())) {
      secKrb5.setOption(str, value);
    }
  }

  /**********************************************************************
   * private method used to disable all security modes
   **********************************************************************/

  private void disableSecurityModes() {

    // The objects and their settings are kept, so toFsMgrShare, which writes any non-null mode,
    // still outputs them.
    if ((secNone != null) && (secNone.isEnabled())) {
      secNone.disable();
    }
    if ((secSys != null) && (secSys.isEnabled())) {
      secSys.disable();
    }
    if ((secDh != null) && (secDh.isEnabled())) {
      secDh.disable();
    }
    if ((secKrb5 != null) && (secKrb5.isEnabled())) {
      secKrb5.disable();
    }
  }

  /**********************************************************************
   * private method used to enable the given colon-separated security modes
   **********************************************************************/

  private void enableSecurityModes(String values) {

    // Each recognised name gets a fresh, enabled option; names matching none of the four are
    // skipped, and modes not listed keep their current state.
    int pos = 0;
    int start = 0;
    char delim = ':';
    boolean moreToken = true;
    while (moreToken) {
      // Same splitting as the constructor uses, but on ':' instead of ','.
      pos = values.indexOf(delim, start);
      String str = EMPTY_STRING;
      if (pos == -1) {
        if (start == values.length()-1) {
          return;
        }
        str = values.substring(start).trim();
        moreToken = false;
      } else {
        str = values.substring(start, pos).trim();
        start = pos + 1;
      }
      // createOption builds a new object, so naming a mode again discards options previously
      // stored on it.
      if (str.equals(NONE)) {
        secNone = createOption(NONE, secNone);
        secNone.enable();
      } else if (str.equals(SYS)) {
        secSys = createOption(SYS, secSys);
        secSys.enable();
      } else if (str.equals(DH)) {
        secDh = createOption(DH, secDh);
        secDh.enable();
      } else if (str.equals(KRB5)) {
        secKrb5 = createOption(KRB5, secKrb5);
        secKrb5.enable();
      } 
    }
  }

  /**********************************************************************
   * isRw determines whether there is only one security mode supported,
   * the security mode is rw.
   **********************************************************************/

  public boolean isRw() {

    boolean retVal = false;
    // The option whose name matches the class-wide default mode, if this share has one.
    FsMgrSecurityOption option = getSecurityOption(defaultSecurityMode);
    if (option != null) {
      // Any other non-null mode besides the default one rules out a single-mode rw share, e.g.
      // sec=sys:krb5 with default "sys" gives false.
      if ((((secSys != null) && (secSys != option)) ||
          ((secNone != null) && (secNone != option)) ||
          ((secDh != null) && (secDh != option)) ||
          ((secKrb5 != null) && (secKrb5 != option)))) {
        retVal = false;
      }
      else {
        // With the default mode as the only security option, that option's own rw answer decides.
        retVal = option.isRw();
      }
    } else {
      // No option matches the default mode, so the answer comes from the flat fields; enabled
      // non-default modes or host lists rule out a plain rw share.
      if (securityModesAreEnabled()) {
        retVal = false;
      } else if ((rwList != null) || (roList != null)) {
        retVal = false;
      } else if ((ro != null) && (ro.getValue())) {
        retVal = false;
      } else if ((rw != null) && (rw.getValue())) {
        retVal = true;
      } else {
        // Neither rw nor ro is set; rw is the default access, so the share counts as rw.
        retVal = true;
      }
    }
    return retVal;
  }

  /**********************************************************************
   * isRo determines whether there is only one security mode supported,
   * the security mode is ro.
   **********************************************************************/

  public boolean isRo() {

    boolean retVal = false;
    FsMgrSecurityOption option = getSecurityOption(defaultSecurityMode);
    if (option != null) {
      // As in isRw, the default mode's own answer is used only when it is the only security option
      // present.
      if ((((secSys != null) && (secSys != option)) ||
          ((secNone != null) && (secNone != option)) ||
          ((secDh != null) && (secDh != option)) ||
          ((secKrb5 != null) && (secKrb5 != option)))) {
        retVal = false;
      }
      else {
        retVal = option.isRo();
      }
    } else {
      // Mirrors isRw, except that with neither flag set the result is false, since read-only is
      // not the default access.
      if (securityModesAreEnabled()) {
        retVal = false;
      } else if ((rwList != null) || (roList != null)) {
        retVal = false;
      } else if ((rw != null) && (rw.getValue())) {
        retVal = false;
      } else if ((ro != null) && (ro.getValue())) {
        retVal = true;
      } else {
        retVal = false;
      }
    }
    return retVal;
  }

  /**********************************************************************
   * toFsMgrShare persists the individual "parsed" attributes (anon, index,
   * rw, ro, etc.) to the underlying FsMgrShare object.
   **********************************************************************/

  public FsMgrShare toFsMgrShare() {
    // Options are written in a fixed order: rw and ro flags, the three lists, the boolean flags,
    // anon, index, then the four security modes. This order can differ from the order in which
    // they were parsed.
    StringBuffer buf = new StringBuffer(128);
    // Boolean flags are written only when true; a false flag is left out.
    if ((rw != null) && (rw.getValue())) {
      buf.append(rw.toString());
      buf.append(COMMA);
    }
    if ((ro != null) && (ro.getValue())) {
      buf.append(ro.toString());
      buf.append(COMMA);
    }
    // Lists, anon, index and security modes are written whenever non-null, whatever their value or
    // enabled state.
    if (rwList != null) {
      buf.append(rwList.toString());
      buf.append(COMMA);
    }
    if (roList != null) {
      buf.append(roList.toString());
      buf.append(COMMA);
    }
    if (rootList != null) {
      buf.append(rootList.toString());
      buf.append(COMMA);
    }
    if ((aclok != null) && (aclok.getValue())) {
      buf.append(aclok.toString());
      buf.append(COMMA);
    }
    if ((nosuid != null) && (nosuid.getValue())) {
      buf.append(nosuid.toString());
      buf.append(COMMA);
    }
    if ((nosub != null) && (nosub.getValue())) {
      buf.append(nosub.toString());
      buf.append(COMMA);
    }
    if ((kerberos != null) && (kerberos.getValue())) {
      buf.append(kerberos.toString());
      buf.append(COMMA);
    }
    if ((secure != null) && (secure.getValue())) {
      buf.append(secure.toString());
      buf.append(COMMA);
    }
    if ((webnfs != null) && (webnfs.getValue())) {
      buf.append(webnfs.toString());
      buf.append(COMMA);
    }
    if (anon != null) {
      buf.append(anon.toString());
      buf.append(COMMA);
    }
    if (index != null) {
      buf.append(index.toString());
      buf.append(COMMA);
    }
    if (secNone != null) {
      buf.append(secNone.toString());
      buf.append(COMMA);
    }
    if (secSys != null) {
      buf.append(secSys.toString());
      buf.append(COMMA);
    }
    if (secDh != null) {
      buf.append(secDh.toString());
      buf.append(COMMA);
    }
    if (secKrb5 != null) {
      buf.append(secKrb5.toString());
      buf.append(COMMA);
    }
    // Each option was followed by a comma, so drop the final one; with no options set the option
    // string is empty.
    if (buf.length() > 0) {
      // Trim last comma from buffer
      buf.setLength(buf.length() - 1);
    }
    // A new share of type NFS is built from the current fields, including any pathname or
    // description set through the setters.
    FsMgrShare retVal = new FsMgrShare(pathname, resource, NFS, buf.toString(),
                                       description);
    // The raw text of the share this object was parsed from is carried across unchanged.
    retVal.setRawString(rawString);
    return retVal;
  }
                                                                                
  /**********************************************************************
   * convertAccess() converts rw,ro,rwlist and rolist atrributes into
   * security modes if no security mode has been set
   **********************************************************************/
   
  public void convertAccess() {

    // Runs only when no security option object exists, e.g. options without any sec= token;
    // otherwise it does nothing.
    if ((secNone == null) && (secSys == null) && (secDh == null) &&
        (secKrb5 == null)) {
      String str = defaultSecurityMode;
      // kerberos=true selects krb5 and secure=true selects dh, with kerberos taking precedence,
      // and the chosen flag is cleared. Otherwise the class-wide default mode is used.
      if ((kerberos != null) && (kerberos.getValue())) {
        str = KRB5;
	kerberos = null;
      }
      else if ((secure != null) && (secure.getValue())) {
        str = DH;
	secure = null;
      }
      enableSecurityModes(str);
      // Each flat field is nulled before being set again, so setOption, now seeing an enabled
      // mode, routes the value into it. If no mode got enabled, setOption recreates the flat field
      // with the same value.
      if (rw != null) {
        boolean value = rw.getValue();
	rw = null;
        setOption(RW, value);
      }
      if (ro != null) {
        boolean value = ro.getValue();
	ro = null;
        setOption(RO, value);
      }
      // The ro list goes first only when it was parsed before the rw list; otherwise rw goes
      // first. Each list's text is reparsed through setOption(String), which splits it at '=' and
      // hands it to the enabled modes.
      if ((accessListKing != null) && !accessListKing.equals(RWLIST)) {
        if (roList != null) {
	  String list = roList.toString();
	  roList = null;
	  setOption(list);
        }
        if (rwList != null) {
	  String list = rwList.toString();
	  rwList = null;
	  setOption(list);
        }
      } else {
        if (rwList != null) {
	  String list = rwList.toString();
	  rwList = null;
	  setOption(list);
        }
        if (roList != null) {
	  String list = roList.toString();
	  roList = null;
	  setOption(list);
        }
      }
      // The root list is handed over the same way, after the access lists.
      if (rootList != null) {
	  String list = rootList.toString();
	  rootList = null;
	  setOption(list);
      }
    }
  }

 /**********************************************************************
  * Public methods normal to Java Beans
  **********************************************************************/

  public String getRawString() {
    // The raw entry text from the parsed share; no setter changes it, and toFsMgrShare copies it
    // to the new share.
    return rawString;
  }

  public String getPathname() {
    return this.pathname;
  }

  /**
   * Setters take effect on the next toFsMgrShare or equals call.
   */
  public void setPathname(String value) {
    this.pathname = value;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String value) {
    this.description = value;
  }

}
