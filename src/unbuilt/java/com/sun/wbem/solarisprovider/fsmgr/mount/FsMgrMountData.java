/*
 * Holds one mount table entry as its six text columns plus a typed object for each recognised
 * mount option, and converts it to and from FsMgrMount. The constructor copies the columns from an
 * FsMgrMount and splits its comma-separated options column into tokens, feeding each to setOption.
 * It then calls convertAccess to rewrite the kerberos, secure, rq and actimeo shorthands. Each
 * option lives in its own field, where null means absent; setOption creates or updates it and, for
 * paired opposites such as ro and rw, flips a partner that already exists. equals and equalAccess
 * compare entries field by field, reading an absent boolean option, and onerror or toosoon, as its
 * _DEFAULT constant, and toFsMgrMount rebuilds an options string in a fixed order. getOption and
 * removeOption match keys by reference, so callers must pass the public name constants themselves.
 */
package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrBooleanOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrIntegerOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrStringOption;

/**
 * The FsMgrMountData class represents all the core attributes of a mount table
 * entry.
 */
public class FsMgrMountData implements Cloneable {
    /**
     * Initial value of every text field, so an entry built from a null mount reports empty strings
     * from its getters rather than null.
     */
    private static final String EMPTY_STRING = new String("");
    /**
     * Separator used twice: its single character splits the options column in the constructor, and
     * the whole string joins options again in toFsMgrMount.
     */
    private static final String COMMA = new String(",");
    public static final String YES = new String("yes");
    public static final String NO = new String("no");
    /**
     * An options column that is only this dash, after trimming, means no options; in equals a dash
     * in the fsck device or fsck pass column matches any value on the other side.
     */
    public static final String DASH = new String("-");
    /**
     * ufs, nfs and hsfs are the only types isSupportedFsType accepts; equalAccess also checks rq
     * only when this entry's type is ufs.
     */
    public static final String UFS = new String("ufs");
    public static final String NFS = new String("nfs");
    public static final String HSFS = new String("hsfs");
    public static final String SWAP = new String("swap");
    public static final String TMPFS = new String("tmpfs");
    public static final String PROC = new String("proc");
    public static final String FD = new String("fd");
    public static final String DH = new String("dh");
    public static final String KRB5 = new String("krb5");
    /**
     * Mount points that isSpecial reports as special whatever their file system type; matching is
     * exact, so a trailing slash as in /usr/ does not match.
     */
    public static final String ROOT = new String("/");
    public static final String USR = new String("/usr");
    public static final String VAR = new String("/var");
    public static final String MOUNTTAB = new String("mounttab");
    public static final String VFSTAB = new String("vfstab");
    /**
     * Ready-made lists naming one table or both tables.
     */
    public static final String[] MOUNTTAB_ARRAY = { MOUNTTAB };
    public static final String[] VFSTAB_ARRAY = { VFSTAB };
    public static final String[] MOUNTBOTH_ARRAY =
    { MOUNTTAB, VFSTAB };
    /**
     * Handed to setRawString on the FsMgrMount that toFsMgrMount builds.
     */
    private String rawString = EMPTY_STRING;
    /**
     * The columns below are copied unchanged from the FsMgrMount given to the constructor and
     * written back unchanged by toFsMgrMount; none of them is validated.
     */
    private String resource = EMPTY_STRING;
    private String fsckDevice = EMPTY_STRING;
    private String mountPoint = EMPTY_STRING;
    private String fsType = EMPTY_STRING;
    private String fsckPass = EMPTY_STRING;
    private String bootMount = EMPTY_STRING;
    /**
     * One field per recognised option, null meaning the option did not appear. Boolean options
     * hold an explicit true or false, so a present option can still be false after its partner
     * flipped it. Integer and string options are built from the text after the equals sign.
     */
    private FsMgrBooleanOption rw = null;
    private FsMgrBooleanOption ro = null;
    private FsMgrBooleanOption intr = null;
    private FsMgrBooleanOption nointr = null;
    private FsMgrBooleanOption nosuid = null;
    private FsMgrBooleanOption suid = null;
    private FsMgrBooleanOption quota = null;
    private FsMgrBooleanOption noquota = null;
    private FsMgrIntegerOption acdirmax = null;
    private FsMgrIntegerOption acdirmin = null;
    private FsMgrIntegerOption acregmax = null;
    private FsMgrIntegerOption acregmin = null;
    private FsMgrIntegerOption actimeo = null;
    private FsMgrBooleanOption bg = null;
    private FsMgrBooleanOption fg = null;
    private FsMgrBooleanOption grpid = null;
    private FsMgrBooleanOption hard = null;
    private FsMgrBooleanOption soft = null;
    private FsMgrBooleanOption kerberos = null;
    private FsMgrBooleanOption noac = null;
    private FsMgrIntegerOption port = null;
    private FsMgrBooleanOption posix = null;
    private FsMgrStringOption proto = null;
    /**
     * Holds the option named by PUBLIC; getOption, removeOption, the boolean setOption and equals
     * all map that key to this field.
     */
    private FsMgrBooleanOption webnfs = null;
    private FsMgrIntegerOption retrans = null;
    private FsMgrIntegerOption retry = null;
    private FsMgrIntegerOption rsize = null;
    private FsMgrStringOption sec = null;
    private FsMgrBooleanOption secure = null;
    private FsMgrIntegerOption timeo = null;
    private FsMgrIntegerOption vers = null;
    private FsMgrIntegerOption wsize = null;
    private FsMgrBooleanOption largefiles = null;
    private FsMgrBooleanOption nolargefiles = null;
    private FsMgrBooleanOption noatime = null;
    private FsMgrBooleanOption forcedirectio = null;
    private FsMgrBooleanOption noforcedirectio = null;
    private FsMgrBooleanOption logging = null;
    private FsMgrBooleanOption nologging = null;
    /**
     * Set by the rq flag; convertAccess uses it to adjust quota and rw, and isRw and equalAccess
     * consult it for ufs entries.
     */
    private FsMgrBooleanOption rq = null;
    private FsMgrStringOption onerror = null;
    private FsMgrStringOption toosoon = null;
    private FsMgrBooleanOption global = null;
    private FsMgrBooleanOption noglobal = null;
    private FsMgrBooleanOption rr = null;
    private FsMgrBooleanOption nrr = null;
    private FsMgrBooleanOption traildot = null;
    private FsMgrBooleanOption notraildot = null;
    private FsMgrBooleanOption maplcase = null;
    private FsMgrBooleanOption nomaplcase = null;
    /**
     * The dev option is recognised by the text setOption and then dropped, so it is never stored
     * and never reappears when toFsMgrMount writes the entry back.
     */
    public static final String DEV = new String("dev");
    /**
     * Option names as they appear in the options column. setOption compares keys with equals, but
     * getOption and removeOption compare with ==, and each constant here is its own object made by
     * new String. So only these exact references work there: getOption with the literal "rw"
     * returns null, while getOption(RW) returns the field.
     */
    public static final String ACDIRMAX = new String("acdirmax");
    public static final String ACDIRMIN = new String("acdirmin");
    public static final String ACREGMAX = new String("acregmax");
    public static final String ACREGMIN = new String("acregmin");
    public static final String ACTIMEO = new String("actimeo");
    public static final String BG = new String("bg");
    public static final String FG = new String("fg");
    public static final String GRPID = new String("grpid");
    public static final String HARD = new String("hard");
    public static final String SOFT = new String("soft");
    public static final String INTR = new String("intr");
    public static final String NOINTR = new String("nointr");
    public static final String KERBEROS = new String("kerberos");
    public static final String NOAC = new String("noac");
    public static final String PORT = new String("port");
    public static final String POSIX = new String("posix");
    public static final String PROTO = new String("proto");
    /**
     * Name of the option kept in the webnfs field.
     */
    public static final String PUBLIC = new String("public");
    public static final String QUOTA = new String("quota");
    public static final String NOQUOTA = new String("noquota");
    public static final String RETRANS = new String("retrans");
    public static final String RETRY = new String("retry");
    public static final String RO = new String("ro");
    public static final String RW = new String("rw");
    public static final String RSIZE = new String("rsize");
    public static final String SEC = new String("sec");
    public static final String SECURE = new String("secure");
    public static final String SUID = new String("suid");
    public static final String NOSUID = new String("nosuid");
    public static final String TIMEO = new String("timeo");
    public static final String VERS = new String("vers");
    public static final String WSIZE = new String("wsize");
    public static final String LARGEFILES = new String("largefiles");
    public static final String NOLARGEFILES = new String("nolargefiles");
    public static final String NOATIME = new String("noatime");
    public static final String FORCEDIRECTIO = new String("forcedirectio");
    public static final String NOFORCEDIRECTIO = new String("noforcedirectio");
    public static final String LOGGING = new String("logging");
    public static final String NOLOGGING = new String("nologging");
    public static final String RQ = new String("rq");
    public static final String ONERROR = new String("onerror");
    public static final String TOOSOON = new String("toosoon");
    public static final String GLOBAL = new String("global");
    public static final String NOGLOBAL = new String("noglobal");
    public static final String RR = new String("rr");
    public static final String NRR = new String("nrr");
    public static final String TRAILDOT = new String("traildot");
    public static final String NOTRAILDOT = new String("notraildot");
    public static final String MAPLCASE = new String("maplcase");
    public static final String NOMAPLCASE = new String("nomaplcase");
    /**
     * Where equals or equalAccess compare a boolean option, or onerror or toosoon, and one side
     * lacks it, that side is treated as holding the matching _DEFAULT value from this block.
     */
    public static final int ACDIRMAX_DEFAULT = 60;
    public static final int ACDIRMIN_DEFAULT = 30;
    public static final int ACREGMAX_DEFAULT = 60;
    public static final int ACREGMIN_DEFAULT = 3;
    public static final boolean BG_DEFAULT = false;
    public static final boolean FG_DEFAULT = true;
    public static final boolean GRPID_DEFAULT = false;
    public static final boolean HARD_DEFAULT = true;
    public static final boolean SOFT_DEFAULT = false;
    public static final boolean INTR_DEFAULT = true;
    public static final boolean NOINTR_DEFAULT = false;
    public static final boolean KERBEROS_DEFAULT = false;
    public static final boolean NOAC_DEFAULT = false;
    public static final int PORT_DEFAULT = 2049;
    public static final boolean POSIX_DEFAULT = false;
    public static final String PROTO_DEFAULT = new String("tcp");
    public static final boolean PUBLIC_DEFAULT = false;
    public static final boolean QUOTA_DEFAULT = false;
    public static final boolean NOQUOTA_DEFAULT = true;
    public static final int RETRANS_DEFAULT = 5;
    public static final int RETRY_DEFAULT = 10000;
    public static final boolean RO_DEFAULT = false;
    public static final boolean RW_DEFAULT = true;
    public static final int RSIZE_DEFAULT = 32768;
    public static final boolean SECURE_DEFAULT = false;
    public static final boolean SUID_DEFAULT = true;
    public static final boolean NOSUID_DEFAULT = false;
    public static final int TIMEO_DEFAULT = 11;
    public static final int VERS_DEFAULT = 3;
    public static final int WSIZE_DEFAULT = 32768;
    public static final boolean LARGEFILES_DEFAULT = true;
    public static final boolean NOLARGEFILES_DEFAULT = false;
    public static final boolean NOATIME_DEFAULT = false;
    public static final boolean FORCEDIRECTIO_DEFAULT = false;
    public static final boolean NOFORCEDIRECTIO_DEFAULT = true;
    public static final boolean LOGGING_DEFAULT = false;
    public static final boolean NOLOGGING_DEFAULT = true;
    public static final boolean RQ_DEFAULT = false;
    public static final String ONERROR_DEFAULT = new String("panic");
    public static final String TOOSOON_DEFAULT = new String("1w");
    public static final boolean GLOBAL_DEFAULT = false;
    public static final boolean NOGLOBAL_DEFAULT = true;
    public static final boolean RR_DEFAULT = true;
    public static final boolean NRR_DEFAULT = false;
    public static final boolean TRAILDOT_DEFAULT = true;
    public static final boolean NOTRAILDOT_DEFAULT = false;
    public static final boolean MAPLCASE_DEFAULT = true;
    public static final boolean NOMAPLCASE_DEFAULT = false;

    /**
     * Copies the six columns from mount and then parses its options column. A null mount leaves
     * every column empty and every option absent. A null, empty or lone-dash options column
     * returns once the columns are copied, so convertAccess is not run.
     */
    public FsMgrMountData(FsMgrMount mount) {
        if (mount == null) {
            return;
        }
        this.resource = mount.getResource();
        this.fsckDevice = mount.getFsckDevice();
        this.mountPoint = mount.getMountPoint();
        this.fsType = mount.getFsType();
        this.fsckPass = mount.getFsckPass();
        this.bootMount = mount.getBootMount();
        String options = mount.getOptions();
        // Trimming means a column of " - " also counts as no options.
        if (options == null || options.length() == 0
                || options.trim().equals(DASH)) {
            return;
        }
        // Walks the options column from left to right: each pass takes the text up to the next
        // comma, trims it and hands it to setOption. So "rw, vers=3,hard" yields the tokens rw,
        // vers=3 and hard in that order. A later token for the same option overwrites the earlier
        // value.
        int startIndex = 0;
        int endIndex = 0;
        // The comma as an int character code, which String.indexOf accepts.
        int delimiter = COMMA.charAt(0);
        boolean done = false;
        // done starts true and turns false once no comma remains after startIndex; that last pass
        // still handles the rest of the string before the loop ends.
        for (done = true; done;) {
            String token = null;
            endIndex = options.indexOf(delimiter, startIndex);
            // No comma is left, so the trimmed remainder is the last token. A trailing comma, as
            // in "rw,", leaves an empty last token, which setOption treats as an unknown flag and
            // ignores.
            if (endIndex == -1) {
                done = false;
                if (startIndex == options.length() - 1) {
                    token = options.substring(startIndex).trim();
                } else {
                    token = options.substring(startIndex).trim();
                }
            } else {
                // Takes the token between startIndex and the comma and moves past the comma for
                // the next pass. Two commas in a row give an empty token, which is ignored the
                // same way.
                token = options.substring(startIndex, endIndex).trim();
                startIndex = endIndex + 1;
            }
            // Order matters for paired options: setting rw after ro flips the existing ro to
            // false, so for "ro,rw" the later token wins.
            setOption(token);
        }
        // Runs only after every token is stored, so shorthands are expanded wherever they
        // appeared. For example, actimeo=30 before or after acregmin=3 ends with acregmin at 30.
        convertAccess();
    }

    /**
     * Returns a copy whose option objects are separate from this one's, so setValue on the copy's
     * options does not reach the original. The String columns are shared, which is harmless
     * because strings are immutable. Absent options stay null in the copy.
     */
    public Object clone() {
        try {
            // Object.clone copies every field, option references included; each following step
            // replaces a non-null option reference with that option's own clone.
            FsMgrMountData clone = (FsMgrMountData) super.clone();
            if (this.acdirmax != null) {
                clone.acdirmax = (FsMgrIntegerOption) this.acdirmax.clone();
            }
            if (this.acdirmin != null) {
                clone.acdirmin = (FsMgrIntegerOption) this.acdirmin.clone();
            }
            if (this.acregmax != null) {
                clone.acregmax = (FsMgrIntegerOption) this.acregmax.clone();
            }
            if (this.acregmin != null) {
                clone.acregmin = (FsMgrIntegerOption) this.acregmin.clone();
            }
            if (this.actimeo != null) {
                clone.actimeo = (FsMgrIntegerOption) this.actimeo.clone();
            }
            if (this.bg != null) {
                clone.bg = (FsMgrBooleanOption) this.bg.clone();
            }
            if (this.fg != null) {
                clone.fg = (FsMgrBooleanOption) this.fg.clone();
            }
            if (this.grpid != null) {
                clone.grpid = (FsMgrBooleanOption) this.grpid.clone();
            }
            if (this.hard != null) {
                clone.hard = (FsMgrBooleanOption) this.hard.clone();
            }
            if (this.soft != null) {
                clone.soft = (FsMgrBooleanOption) this.soft.clone();
            }
            if (this.intr != null) {
                clone.intr = (FsMgrBooleanOption) this.intr.clone();
            }
            if (this.nointr != null) {
                clone.nointr = (FsMgrBooleanOption) this.nointr.clone();
            }
            if (this.kerberos != null) {
                clone.kerberos = (FsMgrBooleanOption) this.kerberos.clone();
            }
            if (this.noac != null) {
                clone.noac = (FsMgrBooleanOption) this.noac.clone();
            }
            if (this.port != null) {
                clone.port = (FsMgrIntegerOption) this.port.clone();
            }
            if (this.posix != null) {
                clone.posix = (FsMgrBooleanOption) this.posix.clone();
            }
            if (this.proto != null) {
                clone.proto = (FsMgrStringOption) this.proto.clone();
            }
            if (this.webnfs != null) {
                clone.webnfs = (FsMgrBooleanOption) this.webnfs.clone();
            }
            if (this.quota != null) {
                clone.quota = (FsMgrBooleanOption) this.quota.clone();
            }
            if (this.noquota != null) {
                clone.noquota = (FsMgrBooleanOption) this.noquota.clone();
            }
            if (this.retrans != null) {
                clone.retrans = (FsMgrIntegerOption) this.retrans.clone();
            }
            if (this.retry != null) {
                clone.retry = (FsMgrIntegerOption) this.retry.clone();
            }
            if (this.ro != null) {
                clone.ro = (FsMgrBooleanOption) this.ro.clone();
            }
            if (this.rw != null) {
                clone.rw = (FsMgrBooleanOption) this.rw.clone();
            }
            if (this.rsize != null) {
                clone.rsize = (FsMgrIntegerOption) this.rsize.clone();
            }
            if (this.sec != null) {
                clone.sec = (FsMgrStringOption) this.sec.clone();
            }
            if (this.secure != null) {
                clone.secure = (FsMgrBooleanOption) this.secure.clone();
            }
            if (this.suid != null) {
                clone.suid = (FsMgrBooleanOption) this.suid.clone();
            }
            if (this.nosuid != null) {
                clone.nosuid = (FsMgrBooleanOption) this.nosuid.clone();
            }
            if (this.timeo != null) {
                clone.timeo = (FsMgrIntegerOption) this.timeo.clone();
            }
            if (this.vers != null) {
                clone.vers = (FsMgrIntegerOption) this.vers.clone();
            }
            if (this.wsize != null) {
                clone.wsize = (FsMgrIntegerOption) this.wsize.clone();
            }
            if (this.largefiles != null) {
                clone.largefiles = (FsMgrBooleanOption) this.largefiles.clone();
            }
            if (this.nolargefiles != null) {
                clone.nolargefiles = (FsMgrBooleanOption) this.nolargefiles
                        .clone();
            }
            if (this.noatime != null) {
                clone.noatime = (FsMgrBooleanOption) this.noatime.clone();
            }
            if (this.forcedirectio != null) {
                clone.forcedirectio = (FsMgrBooleanOption) this.forcedirectio
                        .clone();
            }
            if (this.noforcedirectio != null) {
                clone.noforcedirectio = (FsMgrBooleanOption) this.noforcedirectio
                        .clone();
            }
            if (this.logging != null) {
                clone.logging = (FsMgrBooleanOption) this.logging.clone();
            }
            if (this.nologging != null) {
                clone.nologging = (FsMgrBooleanOption) this.nologging.clone();
            }
            if (this.rq != null) {
                clone.rq = (FsMgrBooleanOption) this.rq.clone();
            }
            if (this.onerror != null) {
                clone.onerror = (FsMgrStringOption) this.onerror.clone();
            }
            if (this.toosoon != null) {
                clone.toosoon = (FsMgrStringOption) this.toosoon.clone();
            }
            if (this.global != null) {
                clone.global = (FsMgrBooleanOption) this.global.clone();
            }
            if (this.noglobal != null) {
                clone.noglobal = (FsMgrBooleanOption) this.noglobal.clone();
            }
            if (this.rr != null) {
                clone.rr = (FsMgrBooleanOption) this.rr.clone();
            }
            if (this.nrr != null) {
                clone.nrr = (FsMgrBooleanOption) this.nrr.clone();
            }
            if (this.traildot != null) {
                clone.traildot = (FsMgrBooleanOption) this.traildot.clone();
            }
            if (this.notraildot != null) {
                clone.notraildot = (FsMgrBooleanOption) this.notraildot.clone();
            }
            if (this.maplcase != null) {
                clone.maplcase = (FsMgrBooleanOption) this.maplcase.clone();
            }
            if (this.nomaplcase != null) {
                clone.nomaplcase = (FsMgrBooleanOption) this.nomaplcase.clone();
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, and this
            // class does, so this branch is not reached.
            return null;
        }
    }

    /**
     * Translates the kerberos, secure, rq and actimeo shorthand options
     * into their explicit equivalents.
     */
    public void convertAccess() {
        // kerberos is checked first, so when both kerberos and secure are true, sec becomes krb5
        // and secure keeps its value. The converted flag is cleared, so toFsMgrMount writes sec in
        // its place and a repeated call does not convert that flag again.
        if (this.kerberos != null && this.kerberos.getValue() == true) {
            setOption(SEC, KRB5);
            this.kerberos = null;
        } else if (this.secure != null && this.secure.getValue() == true) {
            setOption(SEC, DH);
            this.secure = null;
        }
        // Setting quota and rw to true also turns an existing noquota or ro to false; both new
        // fields are then cleared. The net effect is that noquota and ro are switched off, quota
        // and rw become absent, and rq stays. For "ro,rq" this leaves ro false and rw absent, so
        // isRo is false.
        if (this.rq != null && this.rq.getValue() == true) {
            setOption(QUOTA, true);
            this.quota = null;
            setOption(RW, true);
            this.rw = null;
        }
        // actimeo's value overwrites all four attribute-cache options, creating any that are
        // absent. actimeo itself is kept, so toFsMgrMount writes it alongside them. With
        // actimeo=30 all four become 30, whatever they held before.
        if (this.actimeo != null) {
            setOption(ACDIRMAX, this.actimeo.getValue());
            setOption(ACDIRMIN, this.actimeo.getValue());
            setOption(ACREGMAX, this.actimeo.getValue());
            setOption(ACREGMIN, this.actimeo.getValue());
        }
    }

    /**
     * Builds a new option object. The option argument is not read; its static type only selects
     * the overload, so each field's declared type picks the matching option class.
     */
    private FsMgrBooleanOption createOption(String name,
            FsMgrBooleanOption option, boolean value) {
        return new FsMgrBooleanOption(name, value);
    }

    /**
     * The text is passed to FsMgrIntegerOption as it is, so any parsing or checking of it happens
     * in that class.
     */
    private FsMgrIntegerOption createOption(String name,
            FsMgrIntegerOption option, String value) {
        return new FsMgrIntegerOption(name, value);
    }

    private FsMgrStringOption createOption(String name,
            FsMgrStringOption option, String value) {
        return new FsMgrStringOption(name, value);
    }

    /**
     * Compares only access settings: rw and ro, and also rq when this entry's own fsType is ufs.
     * The other entry's type is not consulted. Absent flags count as their defaults, so an entry
     * with no options matches one with an explicit rw set true, because RW_DEFAULT is true. Null
     * or a non-FsMgrMountData argument gives false.
     */
    public boolean equalAccess(Object obj2) {
        if (obj2 == null) {
            return false;
        }
        if (!(obj2 instanceof FsMgrMountData)) {
            return false;
        }
        FsMgrMountData md = (FsMgrMountData) obj2;
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(RW), this.rw,
                RW_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(RO), this.ro,
                RO_DEFAULT)) {
            return false;
        }
        // Read from this entry only, so calling a.equalAccess(b) and b.equalAccess(a) can differ
        // when only one of them is ufs.
        if (UFS.equals(this.fsType)) {
            if (!equalAttributes((FsMgrBooleanOption) md.getOption(RQ),
                    this.rq, RQ_DEFAULT)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The boolean options may not be reflected in the instance, but
     * the default values should be used for comparison
     */
    public boolean equalAttributes(FsMgrBooleanOption m1,
            FsMgrBooleanOption m2, boolean def) {
        // When only one side is present, the missing side is replaced by a new option with the
        // present side's name and value def. Both then go to the two-argument equalAttributes,
        // which uses FsMgrBooleanOption.equals. Example: with this.ro absent, the other ro false
        // and RO_DEFAULT false, two false ro options are compared.
        if (m1 == null && m2 == null) {
            return true;
        }
        if (m1 == null || m2 == null) {
            if (m1 == null) {
                m1 = new FsMgrBooleanOption(m2.getOptionName(), def);
            } else {
                m2 = new FsMgrBooleanOption(m1.getOptionName(), def);
            }
        }
        return equalAttributes(m1, m2);
    }

    /**
     * The String options may not be reflected in the instance, but
     * the default values should be used for comparison
     */
    public boolean equalAttributes(FsMgrStringOption m1, FsMgrStringOption m2,
            String def) {
        // Same rule for string options. equals uses it only for onerror and toosoon, so an absent
        // onerror is compared as if it were set to ONERROR_DEFAULT.
        if (m1 == null && m2 == null) {
            return true;
        }
        if (m1 == null || m2 == null) {
            if (m1 == null) {
                m1 = new FsMgrStringOption(m2.getOptionName(), def);
            } else {
                m2 = new FsMgrStringOption(m1.getOptionName(), def);
            }
        }
        return equalAttributes(m1, m2);
    }

    /**
     * Two nulls match and one null does not. Strings compare with String.equals, and option
     * objects use the equals of m1's option class; any other type gives false. No default is
     * substituted here, so for integer options and for proto and sec, an option present on one
     * side only makes the entries unequal: vers=3 against no vers fails even though VERS_DEFAULT
     * is 3.
     */
    public boolean equalAttributes(Object m1, Object m2) {
        if (m1 == null && m2 == null) {
            return true;
        }
        if (m1 == null || m2 == null) {
            return false;
        }
        if (m1 instanceof String) {
            if (m2 instanceof String) {
                return ((String) m1).equals((String) m2);
            } else {
                return false;
            }
        }
        if (m1 instanceof FsMgrBooleanOption) {
            if (m1 instanceof FsMgrBooleanOption) {
                return ((FsMgrBooleanOption) m1).equals((FsMgrBooleanOption) m2) ? true
                        : false;
            } else {
                return false;
            }
        }
        if (m1 instanceof FsMgrStringOption) {
            if (m1 instanceof FsMgrStringOption) {
                return ((FsMgrStringOption) m1).equals((FsMgrStringOption) m2) ? true
                        : false;
            } else {
                return false;
            }
        }
        if (m1 instanceof FsMgrIntegerOption) {
            if (m1 instanceof FsMgrIntegerOption) {
                return ((FsMgrIntegerOption) m1).equals((FsMgrIntegerOption) m2) ? true
                        : false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The comparison for two instances of FsMgrMountData.
     * The bg, fg and retry options are not compared.
     */
    public boolean equals(Object obj2) {
        // bootMount is not compared either. Checks run in a fixed order and the first mismatch
        // returns false, so each later field is read only if every earlier one matched.
        if (obj2 == null) {
            return false;
        }
        if (!(obj2 instanceof FsMgrMountData)) {
            return false;
        }
        FsMgrMountData md = (FsMgrMountData) obj2;
        if (!equalAttributes(md.getResource(), this.resource)) {
            return false;
        }
        String tmp;
        // A dash on either side matches any value
        tmp = md.getFsckDevice();
        // Example: "-" on one side and any device name on the other passes, while two different
        // names that are not dashes fail. Setting tmp to null only lets the check fall through to
        // the next column.
        if (!equalAttributes(tmp, this.fsckDevice)) {
            if (tmp.equals(DASH) || this.fsckDevice.equals(DASH)) {
                tmp = null;
            } else {
                return false;
            }
        }
        if (!equalAttributes(md.getMountPoint(), this.mountPoint)) {
            return false;
        }
        if (!equalAttributes(md.getFsType(), this.fsType)) {
            return false;
        }
        tmp = md.getFsckPass();
        // The fsck pass column follows the same dash rule, so "2" against "-" passes while "1"
        // against "2" fails.
        if (!equalAttributes(tmp, this.fsckPass)) {
            if (tmp.equals(DASH) || this.fsckPass.equals(DASH)) {
                tmp = null;
            } else {
                return false;
            }
        }
        // Integer options use the two-argument form, so they match only when both sides lack them
        // or both hold equal values.
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(ACDIRMAX),
                this.acdirmax)) {
            return false;
        }
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(ACDIRMIN),
                this.acdirmin)) {
            return false;
        }
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(ACREGMAX),
                this.acregmax)) {
            return false;
        }
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(ACREGMIN),
                this.acregmin)) {
            return false;
        }
        // actimeo is compared as stored, so two entries with the same four cache values can still
        // differ here when only one of them carries actimeo.
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(ACTIMEO),
                this.actimeo)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(GRPID),
                this.grpid, GRPID_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(HARD),
                this.hard, HARD_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(SOFT),
                this.soft, SOFT_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(INTR),
                this.intr, INTR_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NOINTR),
                this.nointr, NOINTR_DEFAULT)) {
            return false;
        }
        // Entries built by the constructor have already had a true kerberos or secure turned into
        // sec, so these flags are usually absent and any difference shows in sec.
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(KERBEROS),
                this.kerberos, KERBEROS_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NOAC), this.noac,
                NOAC_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(PORT),
                this.port)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(POSIX),
                this.posix, POSIX_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrStringOption) md.getOption(PROTO),
                this.proto)) {
            return false;
        }
        // The public option is compared through the webnfs field.
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(PUBLIC),
                this.webnfs, PUBLIC_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(QUOTA),
                this.quota, QUOTA_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NOQUOTA),
                this.noquota, NOQUOTA_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(RETRANS),
                this.retrans)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(RO), this.ro,
                RO_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(RW), this.rw,
                RW_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(RSIZE),
                this.rsize)) {
            return false;
        }
        if (!equalAttributes((FsMgrStringOption) md.getOption(SEC), this.sec)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(SECURE),
                this.secure, SECURE_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(SUID),
                this.suid, SUID_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NOSUID),
                this.nosuid, NOSUID_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(TIMEO),
                this.timeo)) {
            return false;
        }
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(VERS),
                this.vers)) {
            return false;
        }
        if (!equalAttributes((FsMgrIntegerOption) md.getOption(WSIZE),
                this.wsize)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(LARGEFILES),
                this.largefiles, LARGEFILES_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NOLARGEFILES),
                this.nolargefiles, NOLARGEFILES_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NOATIME),
                this.noatime, NOATIME_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(FORCEDIRECTIO),
                this.forcedirectio, FORCEDIRECTIO_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md
                .getOption(NOFORCEDIRECTIO), this.noforcedirectio,
                NOFORCEDIRECTIO_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(LOGGING),
                this.logging, LOGGING_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NOLOGGING),
                this.nologging, NOLOGGING_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(RQ), this.rq,
                RQ_DEFAULT)) {
            return false;
        }
        // onerror and toosoon are the only string options compared with a default filled in for an
        // absent side.
        if (!equalAttributes((FsMgrStringOption) md.getOption(ONERROR),
                this.onerror, ONERROR_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrStringOption) md.getOption(TOOSOON),
                this.toosoon, TOOSOON_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(GLOBAL),
                this.global, GLOBAL_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NOGLOBAL),
                this.noglobal, NOGLOBAL_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(RR), this.rr,
                RR_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NRR), this.nrr,
                NRR_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(TRAILDOT),
                this.traildot, TRAILDOT_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NOTRAILDOT),
                this.notraildot, NOTRAILDOT_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(MAPLCASE),
                this.maplcase, MAPLCASE_DEFAULT)) {
            return false;
        }
        if (!equalAttributes((FsMgrBooleanOption) md.getOption(NOMAPLCASE),
                this.nomaplcase, NOMAPLCASE_DEFAULT)) {
            return false;
        }
        return true;
    }

    /**
     * Column getters return the stored strings, which are empty when the constructor received a
     * null mount.
     */
    public String getBootMount() {
        return this.bootMount;
    }

    public String getFsType() {
        return this.fsType;
    }

    public String getFsckDevice() {
        return this.fsckDevice;
    }

    public String getFsckPass() {
        return this.fsckPass;
    }

    public String getMountPoint() {
        return this.mountPoint;
    }

    /**
     * Returns the live option object, not a copy, so setValue on the result changes this entry.
     * Keys are matched with ==, so pass this class's constants. An equal string from elsewhere,
     * DEV, an unknown key or an absent option all give null. Callers cast the result to the option
     * class for that key.
     */
    public Object getOption(String key) {
        Object optionObject = null;
        if (key == ACDIRMAX) {
            optionObject = this.acdirmax;
        } else if (key == ACDIRMIN) {
            optionObject = this.acdirmin;
        } else if (key == ACREGMAX) {
            optionObject = this.acregmax;
        } else if (key == ACREGMIN) {
            optionObject = this.acregmin;
        } else if (key == ACTIMEO) {
            optionObject = this.actimeo;
        } else if (key == BG) {
            optionObject = this.bg;
        } else if (key == FG) {
            optionObject = this.fg;
        } else if (key == GRPID) {
            optionObject = this.grpid;
        } else if (key == HARD) {
            optionObject = this.hard;
        } else if (key == SOFT) {
            optionObject = this.soft;
        } else if (key == INTR) {
            optionObject = this.intr;
        } else if (key == NOINTR) {
            optionObject = this.nointr;
        } else if (key == KERBEROS) {
            optionObject = this.kerberos;
        } else if (key == NOAC) {
            optionObject = this.noac;
        } else if (key == PORT) {
            optionObject = this.port;
        } else if (key == POSIX) {
            optionObject = this.posix;
        } else if (key == PROTO) {
            optionObject = this.proto;
        } else if (key == PUBLIC) {
            optionObject = this.webnfs;
        } else if (key == QUOTA) {
            optionObject = this.quota;
        } else if (key == NOQUOTA) {
            optionObject = this.noquota;
        } else if (key == RETRANS) {
            optionObject = this.retrans;
        } else if (key == RETRY) {
            optionObject = this.retry;
        } else if (key == RO) {
            optionObject = this.ro;
        } else if (key == RW) {
            optionObject = this.rw;
        } else if (key == RSIZE) {
            optionObject = this.rsize;
        } else if (key == SEC) {
            optionObject = this.sec;
        } else if (key == SECURE) {
            optionObject = this.secure;
        } else if (key == SUID) {
            optionObject = this.suid;
        } else if (key == NOSUID) {
            optionObject = this.nosuid;
        } else if (key == TIMEO) {
            optionObject = this.timeo;
        } else if (key == VERS) {
            optionObject = this.vers;
        } else if (key == WSIZE) {
            optionObject = this.wsize;
        } else if (key == LARGEFILES) {
            optionObject = this.largefiles;
        } else if (key == NOLARGEFILES) {
            optionObject = this.nolargefiles;
        } else if (key == NOATIME) {
            optionObject = this.noatime;
        } else if (key == FORCEDIRECTIO) {
            optionObject = this.forcedirectio;
        } else if (key == NOFORCEDIRECTIO) {
            optionObject = this.noforcedirectio;
        } else if (key == LOGGING) {
            optionObject = this.logging;
        } else if (key == NOLOGGING) {
            optionObject = this.nologging;
        } else if (key == RQ) {
            optionObject = this.rq;
        } else if (key == ONERROR) {
            optionObject = this.onerror;
        } else if (key == TOOSOON) {
            optionObject = this.toosoon;
        } else if (key == GLOBAL) {
            optionObject = this.global;
        } else if (key == NOGLOBAL) {
            optionObject = this.noglobal;
        } else if (key == RR) {
            optionObject = this.rr;
        } else if (key == NRR) {
            optionObject = this.nrr;
        } else if (key == TRAILDOT) {
            optionObject = this.traildot;
        } else if (key == NOTRAILDOT) {
            optionObject = this.notraildot;
        } else if (key == MAPLCASE) {
            optionObject = this.maplcase;
        } else if (key == NOMAPLCASE) {
            optionObject = this.nomaplcase;
        }
        return optionObject;
    }

    public String getResource() {
        return this.resource;
    }

    /**
     * True only when ro is present and set true; an absent ro counts as false.
     */
    public boolean isRo() {
        boolean rr = false;
        if (this.ro != null && this.ro.getValue()) {
            rr = true;
        }
        return rr;
    }

    /**
     * True when rw is set, when a ufs entry has rq set, or when ro is absent or false. It is false
     * only when ro is present and true and neither rw nor, on ufs, rq is set. An entry with no
     * options is therefore read-write and not read-only.
     */
    public boolean isRw() {
        boolean rr = false;
        if ((this.rw != null && this.rw.getValue())
                || (fsType.equals(UFS) && (this.rq != null && this.rq.getValue()))
                || (this.ro == null || this.ro.getValue() != true)) {
            rr = true;
        }
        return rr;
    }

    /**
     * Check if it is a "Special" mount point: "/", "/usr", "/var" or an
     * unsupported filesystem type
     */
    public boolean isSpecial() {
        // Example: a mount point such as /export with type tmpfs is special because tmpfs is
        // unsupported, and /usr is special even when its type is ufs.
        return (mountPoint.equals(ROOT) || mountPoint.equals(USR)
                || mountPoint.equals(VAR) || !isSupportedFsType());
    }

    /**
     * Check if the filesystem type is supported in fsmgr
     */
    public boolean isSupportedFsType() {
        // Comparison is case-sensitive, so a type written in capitals is not supported.
        return (fsType.equals(UFS) || fsType.equals(NFS) || fsType
                .equals(HSFS));
    }

    /**
     * Clears the named option so it counts as absent: toFsMgrMount omits it and the comparisons
     * fall back to defaults. Keys match by == as in getOption, and an unmatched key changes
     * nothing. Unlike setOption, clearing one option of a pair leaves its partner as it is.
     */
    public void removeOption(String key) {
        if (key == ACDIRMAX) {
            this.acdirmax = null;
        } else if (key == ACDIRMIN) {
            this.acdirmin = null;
        } else if (key == ACREGMAX) {
            this.acregmax = null;
        } else if (key == ACREGMIN) {
            this.acregmin = null;
        } else if (key == ACTIMEO) {
            this.actimeo = null;
        } else if (key == BG) {
            this.bg = null;
        } else if (key == FG) {
            this.fg = null;
        } else if (key == GRPID) {
            this.grpid = null;
        } else if (key == HARD) {
            this.hard = null;
        } else if (key == SOFT) {
            this.soft = null;
        } else if (key == INTR) {
            this.intr = null;
        } else if (key == NOINTR) {
            this.nointr = null;
        } else if (key == KERBEROS) {
            this.kerberos = null;
        } else if (key == NOAC) {
            this.noac = null;
        } else if (key == PORT) {
            this.port = null;
        } else if (key == POSIX) {
            this.posix = null;
        } else if (key == PROTO) {
            this.proto = null;
        } else if (key == PUBLIC) {
            this.webnfs = null;
        } else if (key == QUOTA) {
            this.quota = null;
        } else if (key == NOQUOTA) {
            this.noquota = null;
        } else if (key == RETRANS) {
            this.retrans = null;
        } else if (key == RETRY) {
            this.retry = null;
        } else if (key == RO) {
            this.ro = null;
        } else if (key == RW) {
            this.rw = null;
        } else if (key == RSIZE) {
            this.rsize = null;
        } else if (key == SEC) {
            this.sec = null;
        } else if (key == SECURE) {
            this.secure = null;
        } else if (key == SUID) {
            this.suid = null;
        } else if (key == NOSUID) {
            this.nosuid = null;
        } else if (key == TIMEO) {
            this.timeo = null;
        } else if (key == VERS) {
            this.vers = null;
        } else if (key == WSIZE) {
            this.wsize = null;
        } else if (key == LARGEFILES) {
            this.largefiles = null;
        } else if (key == NOLARGEFILES) {
            this.nolargefiles = null;
        } else if (key == NOATIME) {
            this.noatime = null;
        } else if (key == FORCEDIRECTIO) {
            this.forcedirectio = null;
        } else if (key == NOFORCEDIRECTIO) {
            this.noforcedirectio = null;
        } else if (key == LOGGING) {
            this.logging = null;
        } else if (key == NOLOGGING) {
            this.nologging = null;
        } else if (key == RQ) {
            this.rq = null;
        } else if (key == ONERROR) {
            this.onerror = null;
        } else if (key == TOOSOON) {
            this.toosoon = null;
        } else if (key == GLOBAL) {
            this.global = null;
        } else if (key == NOGLOBAL) {
            this.noglobal = null;
        } else if (key == RR) {
            this.rr = null;
        } else if (key == NRR) {
            this.nrr = null;
        } else if (key == TRAILDOT) {
            this.traildot = null;
        } else if (key == NOTRAILDOT) {
            this.notraildot = null;
        } else if (key == MAPLCASE) {
            this.maplcase = null;
        } else if (key == NOMAPLCASE) {
            this.nomaplcase = null;
        }
    }

    /**
     * Column setters store the value as given, with no check; toFsMgrMount writes it back
     * unchanged.
     */
    public void setBootMount(String bootMount) {
        this.bootMount = bootMount;
    }

    public void setFsType(String fsType) {
        this.fsType = fsType;
    }

    public void setFsckDevice(String fsckDevice) {
        this.fsckDevice = fsckDevice;
    }

    public void setFsckPass(String fsckPass) {
        this.fsckPass = fsckPass;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    /**
     * The string is parsed as name=value or name.
     * A bare name sets a boolean option to true.
     */
    private void setOption(String nameValue) {
        boolean flag = true;
        // Splits at the first equals sign, so "sec=krb5" gives key sec and value krb5, and "a=b=c"
        // gives value "b=c". Only the equals sign decides the path: "rw=1" goes to the text
        // setter, which ignores rw, and a bare "vers" goes to the boolean setter, which ignores
        // vers.
        int eidx = nameValue.indexOf('=');
        if (eidx != -1) {
            setOption(nameValue.substring(0, eidx), nameValue
                    .substring(eidx + 1));
        } else {
            // Flag only
            setOption(nameValue, flag);
        }
    }

    /**
     * Sets an integer-valued option from its numeric value.
     */
    public void setOption(String key, int value) {
        // For example, 30 becomes "30" and is then stored through the text path.
        setOption(key, Integer.toString(value));
    }

    /**
     * This function sets the option if it is in the list of supported
     * options, otherwise, it will be ignored silently
     */
    public void setOption(String key, String value) {
        // Keys compare with equals here, so any string with the right characters works, unlike in
        // getOption. The first time a key is seen its option is created; later calls update the
        // same object in place, so a reference obtained from getOption sees the change. A null key
        // throws NullPointerException from key.equals.
        if (key.equals(ACDIRMAX)) {
            if (this.acdirmax == null) {
                this.acdirmax = createOption(ACDIRMAX, this.acdirmax, value);
            } else {
                this.acdirmax.setValue(value);
            }
        } else if (key.equals(ACDIRMIN)) {
            if (this.acdirmin == null) {
                this.acdirmin = createOption(ACDIRMIN, this.acdirmin, value);
            } else {
                this.acdirmin.setValue(value);
            }
        } else if (key.equals(ACREGMAX)) {
            if (this.acregmax == null) {
                this.acregmax = createOption(ACREGMAX, this.acregmax, value);
            } else {
                this.acregmax.setValue(value);
            }
        } else if (key.equals(ACREGMIN)) {
            if (this.acregmin == null) {
                this.acregmin = createOption(ACREGMIN, this.acregmin, value);
            } else {
                this.acregmin.setValue(value);
            }
        } else if (key.equals(ACTIMEO)) {
            // Stored as given; convertAccess later copies its value into the four cache options.
            if (this.actimeo == null) {
                this.actimeo = createOption(ACTIMEO, this.actimeo, value);
            } else {
                this.actimeo.setValue(value);
            }
        } else if (key.equals(PORT)) {
            if (this.port == null) {
                this.port = createOption(PORT, this.port, value);
            } else {
                this.port.setValue(value);
            }
        } else if (key.equals(PROTO)) {
            if (this.proto == null) {
                this.proto = createOption(PROTO, this.proto, value);
            } else {
                this.proto.setValue(value);
            }
        } else if (key.equals(RETRANS)) {
            if (this.retrans == null) {
                this.retrans = createOption(RETRANS, this.retrans, value);
            } else {
                this.retrans.setValue(value);
            }
        } else if (key.equals(RETRY)) {
            if (this.retry == null) {
                this.retry = createOption(RETRY, this.retry, value);
            } else {
                this.retry.setValue(value);
            }
        } else if (key.equals(RSIZE)) {
            if (this.rsize == null) {
                this.rsize = createOption(RSIZE, this.rsize, value);
            } else {
                this.rsize.setValue(value);
            }
        } else if (key.equals(SEC)) {
            // convertAccess also writes sec from a true kerberos or secure, overwriting any sec
            // token read earlier.
            if (this.sec == null) {
                this.sec = createOption(SEC, this.sec, value);
            } else {
                this.sec.setValue(value);
            }
        } else if (key.equals(TIMEO)) {
            if (this.timeo == null) {
                this.timeo = createOption(TIMEO, this.timeo, value);
            } else {
                this.timeo.setValue(value);
            }
        } else if (key.equals(VERS)) {
            if (this.vers == null) {
                this.vers = createOption(VERS, this.vers, value);
            } else {
                this.vers.setValue(value);
            }
        } else if (key.equals(WSIZE)) {
            if (this.wsize == null) {
                this.wsize = createOption(WSIZE, this.wsize, value);
            } else {
                this.wsize.setValue(value);
            }
        } else if (key.equals(ONERROR)) {
            if (this.onerror == null) {
                this.onerror = createOption(ONERROR, this.onerror, value);
            } else {
                this.onerror.setValue(value);
            }
        } else if (key.equals(TOOSOON)) {
            if (this.toosoon == null) {
                this.toosoon = createOption(TOOSOON, this.toosoon, value);
            } else {
                this.toosoon.setValue(value);
            }
        } else if (key.equals(DEV)) {
        } else {
            // Silently ignore the option not supported...
            if (isSupportedFsType()) {
            }
        }
    }

    /**
     * Sets a flag-only (boolean) option and clears its opposite, if present.
     */
    public void setOption(String key, boolean value) {
        // The opposite option is set to the inverse of value, not removed, and only when it
        // already exists; it is never created. So "ro,rw" ends with ro false and rw true, and
        // toFsMgrMount writes only rw. Setting false works the same way: setOption(RO, false)
        // turns an existing rw true.
        if (key.equals(BG)) {
            if (this.bg == null) {
                this.bg = createOption(BG, this.bg, value);
            } else {
                this.bg.setValue(value);
            }
            if (this.fg != null) {
                this.fg.setValue(!value);
            }
        } else if (key.equals(FG)) {
            if (this.fg == null) {
                this.fg = createOption(FG, this.fg, value);
            } else {
                this.fg.setValue(value);
            }
            if (this.bg != null) {
                this.bg.setValue(!value);
            }
        } else if (key.equals(GRPID)) {
            // grpid, kerberos, noac, posix, public, secure, noatime and rq have no partner here
            // and set only themselves.
            if (this.grpid == null) {
                this.grpid = createOption(GRPID, this.grpid, value);
            } else {
                this.grpid.setValue(value);
            }
        } else if (key.equals(HARD)) {
            if (this.hard == null) {
                this.hard = createOption(HARD, this.hard, value);
            } else {
                this.hard.setValue(value);
            }
            if (this.soft != null) {
                this.soft.setValue(!value);
            }
        } else if (key.equals(SOFT)) {
            if (this.soft == null) {
                this.soft = createOption(SOFT, this.soft, value);
            } else {
                this.soft.setValue(value);
            }
            if (this.hard != null) {
                this.hard.setValue(!value);
            }
        } else if (key.equals(INTR)) {
            if (this.intr == null) {
                this.intr = createOption(INTR, this.intr, value);
            } else {
                this.intr.setValue(value);
            }
            if (this.nointr != null) {
                this.nointr.setValue(!value);
            }
        } else if (key.equals(NOINTR)) {
            if (this.nointr == null) {
                this.nointr = createOption(NOINTR, this.nointr, value);
            } else {
                this.nointr.setValue(value);
            }
            if (this.intr != null) {
                this.intr.setValue(!value);
            }
        } else if (key.equals(KERBEROS)) {
            if (this.kerberos == null) {
                this.kerberos = createOption(KERBEROS, this.kerberos, value);
            } else {
                this.kerberos.setValue(value);
            }
        } else if (key.equals(NOAC)) {
            if (this.noac == null) {
                this.noac = createOption(NOAC, this.noac, value);
            } else {
                this.noac.setValue(value);
            }
        } else if (key.equals(POSIX)) {
            if (this.posix == null) {
                this.posix = createOption(POSIX, this.posix, value);
            } else {
                this.posix.setValue(value);
            }
        } else if (key.equals(PUBLIC)) {
            // The public key is stored in the webnfs field.
            if (this.webnfs == null) {
                this.webnfs = createOption(PUBLIC, this.webnfs, value);
            } else {
                this.webnfs.setValue(value);
            }
        } else if (key.equals(QUOTA)) {
            if (this.quota == null) {
                this.quota = createOption(QUOTA, this.quota, value);
            } else {
                this.quota.setValue(value);
            }
            if (this.noquota != null) {
                this.noquota.setValue(!value);
            }
        } else if (key.equals(NOQUOTA)) {
            if (this.noquota == null) {
                this.noquota = createOption(NOQUOTA, this.noquota, value);
            } else {
                this.noquota.setValue(value);
            }
            if (this.quota != null) {
                this.quota.setValue(!value);
            }
        } else if (key.equals(RO)) {
            // ro and rw stay opposite whenever both exist; isRo and isRw read these two fields.
            if (this.ro == null) {
                this.ro = createOption(RO, this.ro, value);
            } else {
                this.ro.setValue(value);
            }
            if (this.rw != null) {
                this.rw.setValue(!value);
            }
        } else if (key.equals(RW)) {
            if (this.rw == null) {
                this.rw = createOption(RW, this.rw, value);
            } else {
                this.rw.setValue(value);
            }
            if (this.ro != null) {
                this.ro.setValue(!value);
            }
        } else if (key.equals(SECURE)) {
            if (this.secure == null) {
                this.secure = createOption(SECURE, this.secure, value);
            } else {
                this.secure.setValue(value);
            }
        } else if (key.equals(SUID)) {
            if (this.suid == null) {
                this.suid = createOption(SUID, this.suid, value);
            } else {
                this.suid.setValue(value);
            }
            if (this.nosuid != null) {
                this.nosuid.setValue(!value);
            }
        } else if (key.equals(NOSUID)) {
            if (this.nosuid == null) {
                this.nosuid = createOption(NOSUID, this.nosuid, value);
            } else {
                this.nosuid.setValue(value);
            }
            if (this.suid != null) {
                this.suid.setValue(!value);
            }
        } else if (key.equals(LARGEFILES)) {
            if (this.largefiles == null) {
                this.largefiles = createOption(LARGEFILES, this.largefiles,
                        value);
            } else {
                this.largefiles.setValue(value);
            }
            if (this.nolargefiles != null) {
                this.nolargefiles.setValue(!value);
            }
        } else if (key.equals(NOLARGEFILES)) {
            if (this.nolargefiles == null) {
                this.nolargefiles = createOption(NOLARGEFILES,
                        this.nolargefiles, value);
            } else {
                this.nolargefiles.setValue(value);
            }
            if (this.largefiles != null) {
                this.largefiles.setValue(!value);
            }
        } else if (key.equals(NOATIME)) {
            if (this.noatime == null) {
                this.noatime = createOption(NOATIME, this.noatime, value);
            } else {
                this.noatime.setValue(value);
            }
        } else if (key.equals(FORCEDIRECTIO)) {
            if (this.forcedirectio == null) {
                this.forcedirectio = createOption(FORCEDIRECTIO,
                        this.forcedirectio, value);
            } else {
                this.forcedirectio.setValue(value);
            }
            if (this.noforcedirectio != null) {
                this.noforcedirectio.setValue(!value);
            }
        } else if (key.equals(NOFORCEDIRECTIO)) {
            if (this.noforcedirectio == null) {
                this.noforcedirectio = createOption(NOFORCEDIRECTIO,
                        this.noforcedirectio, value);
            } else {
                this.noforcedirectio.setValue(value);
            }
            if (this.forcedirectio != null) {
                this.forcedirectio.setValue(!value);
            }
        } else if (key.equals(LOGGING)) {
            if (this.logging == null) {
                this.logging = createOption(LOGGING, this.logging, value);
            } else {
                this.logging.setValue(value);
            }
            if (this.nologging != null) {
                this.nologging.setValue(!value);
            }
        } else if (key.equals(NOLOGGING)) {
            if (this.nologging == null) {
                this.nologging = createOption(NOLOGGING, this.nologging, value);
            } else {
                this.nologging.setValue(value);
            }
            if (this.logging != null) {
                this.logging.setValue(!value);
            }
        } else if (key.equals(RQ)) {
            // Only stored here; its effect on quota and rw happens in convertAccess, which the
            // constructor runs after all tokens.
            if (this.rq == null) {
                this.rq = createOption(RQ, this.rq, value);
            } else {
                this.rq.setValue(value);
            }
        } else if (key.equals(GLOBAL)) {
            if (this.global == null) {
                this.global = createOption(GLOBAL, this.global, value);
            } else {
                this.global.setValue(value);
            }
            if (this.noglobal != null) {
                this.noglobal.setValue(!value);
            }
        } else if (key.equals(NOGLOBAL)) {
            if (this.noglobal == null) {
                this.noglobal = createOption(NOGLOBAL, this.noglobal, value);
            } else {
                this.noglobal.setValue(value);
            }
            if (this.global != null) {
                this.global.setValue(!value);
            }
        } else if (key.equals(RR)) {
            if (this.rr == null) {
                this.rr = createOption(RR, this.rr, value);
            } else {
                this.rr.setValue(value);
            }
            if (this.nrr != null) {
                this.nrr.setValue(!value);
            }
        } else if (key.equals(NRR)) {
            if (this.nrr == null) {
                this.nrr = createOption(NRR, this.nrr, value);
            } else {
                this.nrr.setValue(value);
            }
            if (this.rr != null) {
                this.rr.setValue(!value);
            }
        } else if (key.equals(TRAILDOT)) {
            if (this.traildot == null) {
                this.traildot = createOption(TRAILDOT, this.traildot, value);
            } else {
                this.traildot.setValue(value);
            }
            if (this.notraildot != null) {
                this.notraildot.setValue(!value);
            }
        } else if (key.equals(NOTRAILDOT)) {
            if (this.notraildot == null) {
                this.notraildot = createOption(NOTRAILDOT, this.notraildot,
                        value);
            } else {
                this.notraildot.setValue(value);
            }
            if (this.traildot != null) {
                this.traildot.setValue(!value);
            }
        } else if (key.equals(MAPLCASE)) {
            if (this.maplcase == null) {
                this.maplcase = createOption(MAPLCASE, this.maplcase, value);
            } else {
                this.maplcase.setValue(value);
            }
            if (this.nomaplcase != null) {
                this.nomaplcase.setValue(!value);
            }
        } else if (key.equals(NOMAPLCASE)) {
            if (this.nomaplcase == null) {
                this.nomaplcase = createOption(NOMAPLCASE, this.nomaplcase,
                        value);
            } else {
                this.nomaplcase.setValue(value);
            }
            if (this.maplcase != null) {
                this.maplcase.setValue(!value);
            }
        } else {
            // Silently ignore the option not supported...
            if (isSupportedFsType()) {
            }
        }
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Convert MountData to generic Mount type
     */
    public FsMgrMount toFsMgrMount() {
        // Rebuilds the options column in this method's fixed order, not the order in which the
        // options were read. For example, "rw,hard,vers=3" comes back with hard first, then rw,
        // then vers. 128 is only the starting capacity; the buffer grows as needed.
        StringBuffer optionBuf = new StringBuffer(128);
        if (this.acdirmax != null) {
            optionBuf.append(this.acdirmax.toString());
            optionBuf.append(COMMA);
        }
        if (this.acdirmin != null) {
            optionBuf.append(this.acdirmin.toString());
            optionBuf.append(COMMA);
        }
        if (this.acregmax != null) {
            optionBuf.append(this.acregmax.toString());
            optionBuf.append(COMMA);
        }
        if (this.acregmin != null) {
            optionBuf.append(this.acregmin.toString());
            optionBuf.append(COMMA);
        }
        if (this.actimeo != null) {
            optionBuf.append(this.actimeo.toString());
            optionBuf.append(COMMA);
        }
        // Boolean options are written only when true, so a flag that its partner turned false
        // drops out of the output.
        if (this.bg != null && this.bg.getValue()) {
            optionBuf.append(this.bg.toString());
            optionBuf.append(COMMA);
        }
        if (this.fg != null && this.fg.getValue()) {
            optionBuf.append(this.fg.toString());
            optionBuf.append(COMMA);
        }
        if (this.grpid != null && this.grpid.getValue()) {
            optionBuf.append(this.grpid.toString());
            optionBuf.append(COMMA);
        }
        if (this.hard != null && this.hard.getValue()) {
            optionBuf.append(this.hard.toString());
            optionBuf.append(COMMA);
        }
        if (this.soft != null && this.soft.getValue()) {
            optionBuf.append(this.soft.toString());
            optionBuf.append(COMMA);
        }
        if (this.intr != null && this.intr.getValue()) {
            optionBuf.append(this.intr.toString());
            optionBuf.append(COMMA);
        }
        if (this.nointr != null && this.nointr.getValue()) {
            optionBuf.append(this.nointr.toString());
            optionBuf.append(COMMA);
        }
        if (this.kerberos != null && this.kerberos.getValue()) {
            optionBuf.append(this.kerberos.toString());
            optionBuf.append(COMMA);
        }
        if (this.noac != null && this.noac.getValue()) {
            optionBuf.append(this.noac.toString());
            optionBuf.append(COMMA);
        }
        // Valued options are written whenever present, even when they hold the default value.
        if (this.port != null) {
            optionBuf.append(this.port.toString());
            optionBuf.append(COMMA);
        }
        if (this.posix != null && this.posix.getValue()) {
            optionBuf.append(this.posix.toString());
            optionBuf.append(COMMA);
        }
        if (this.proto != null) {
            optionBuf.append(this.proto.toString());
            optionBuf.append(COMMA);
        }
        if (this.webnfs != null && this.webnfs.getValue()) {
            optionBuf.append(this.webnfs.toString());
            optionBuf.append(COMMA);
        }
        if (this.quota != null && this.quota.getValue()) {
            optionBuf.append(this.quota.toString());
            optionBuf.append(COMMA);
        }
        if (this.noquota != null && this.noquota.getValue()) {
            optionBuf.append(this.noquota.toString());
            optionBuf.append(COMMA);
        }
        if (this.retrans != null) {
            optionBuf.append(this.retrans.toString());
            optionBuf.append(COMMA);
        }
        // retry is written back even though equals ignores it.
        if (this.retry != null) {
            optionBuf.append(this.retry.toString());
            optionBuf.append(COMMA);
        }
        if (this.ro != null && this.ro.getValue()) {
            optionBuf.append(this.ro.toString());
            optionBuf.append(COMMA);
        }
        if (this.rw != null && this.rw.getValue()) {
            optionBuf.append(this.rw.toString());
            optionBuf.append(COMMA);
        }
        if (this.rsize != null) {
            optionBuf.append(this.rsize.toString());
            optionBuf.append(COMMA);
        }
        // After convertAccess, a true kerberos or secure appears here as sec, because the flag
        // itself has been cleared.
        if (this.sec != null) {
            optionBuf.append(this.sec.toString());
            optionBuf.append(COMMA);
        }
        if (this.secure != null && this.secure.getValue()) {
            optionBuf.append(this.secure.toString());
            optionBuf.append(COMMA);
        }
        if (this.suid != null && this.suid.getValue()) {
            optionBuf.append(this.suid.toString());
            optionBuf.append(COMMA);
        }
        if (this.nosuid != null && this.nosuid.getValue()) {
            optionBuf.append(this.nosuid.toString());
            optionBuf.append(COMMA);
        }
        if (this.timeo != null) {
            optionBuf.append(this.timeo.toString());
            optionBuf.append(COMMA);
        }
        if (this.vers != null) {
            optionBuf.append(this.vers.toString());
            optionBuf.append(COMMA);
        }
        if (this.wsize != null) {
            optionBuf.append(this.wsize.toString());
            optionBuf.append(COMMA);
        }
        if (this.largefiles != null && this.largefiles.getValue()) {
            optionBuf.append(this.largefiles.toString());
            optionBuf.append(COMMA);
        }
        if (this.nolargefiles != null && this.nolargefiles.getValue()) {
            optionBuf.append(this.nolargefiles.toString());
            optionBuf.append(COMMA);
        }
        if (this.noatime != null && this.noatime.getValue()) {
            optionBuf.append(this.noatime.toString());
            optionBuf.append(COMMA);
        }
        if (this.forcedirectio != null && this.forcedirectio.getValue()) {
            optionBuf.append(this.forcedirectio.toString());
            optionBuf.append(COMMA);
        }
        if (this.noforcedirectio != null && this.noforcedirectio.getValue()) {
            optionBuf.append(this.noforcedirectio.toString());
            optionBuf.append(COMMA);
        }
        if (this.logging != null && this.logging.getValue()) {
            optionBuf.append(this.logging.toString());
            optionBuf.append(COMMA);
        }
        if (this.nologging != null && this.nologging.getValue()) {
            optionBuf.append(this.nologging.toString());
            optionBuf.append(COMMA);
        }
        if (this.rq != null && this.rq.getValue()) {
            optionBuf.append(this.rq.toString());
            optionBuf.append(COMMA);
        }
        if (this.onerror != null) {
            optionBuf.append(this.onerror.toString());
            optionBuf.append(COMMA);
        }
        if (this.toosoon != null) {
            optionBuf.append(this.toosoon.toString());
            optionBuf.append(COMMA);
        }
        if (this.global != null && this.global.getValue()) {
            optionBuf.append(this.global.toString());
            optionBuf.append(COMMA);
        }
        if (this.noglobal != null && this.noglobal.getValue()) {
            optionBuf.append(this.noglobal.toString());
            optionBuf.append(COMMA);
        }
        if (this.rr != null && this.rr.getValue()) {
            optionBuf.append(this.rr.toString());
            optionBuf.append(COMMA);
        }
        if (this.nrr != null && this.nrr.getValue()) {
            optionBuf.append(this.nrr.toString());
            optionBuf.append(COMMA);
        }
        if (this.traildot != null && this.traildot.getValue()) {
            optionBuf.append(this.traildot.toString());
            optionBuf.append(COMMA);
        }
        if (this.notraildot != null && this.notraildot.getValue()) {
            optionBuf.append(this.notraildot.toString());
            optionBuf.append(COMMA);
        }
        if (this.maplcase != null && this.maplcase.getValue()) {
            optionBuf.append(this.maplcase.toString());
            optionBuf.append(COMMA);
        }
        if (this.nomaplcase != null && this.nomaplcase.getValue()) {
            optionBuf.append(this.nomaplcase.toString());
            optionBuf.append(COMMA);
        }
        //chop off the trailing comma
        if (optionBuf.length() > 0) {
            // The length guard leaves an entry with no options with an empty options column rather
            // than a dash.
            optionBuf.setLength(optionBuf.length() - 1);
        }
        // The six columns pass through unchanged; only the options column is rebuilt text.
        FsMgrMount entry = new FsMgrMount(this.resource, this.fsckDevice,
                this.mountPoint, this.fsType, this.fsckPass, this.bootMount,
                optionBuf.toString());
        // rawString is carried onto the new entry as it stands.
        entry.setRawString(rawString);
        return entry;
    }
}
