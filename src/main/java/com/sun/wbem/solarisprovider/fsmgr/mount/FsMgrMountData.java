/*
 * Holds one mount entry: six plain text fields (resource, fsck device, mount point, file system
 * type, fsck pass, boot flag) plus one typed option object per known mount option, each null until
 * set. The constructor takes these from a FsMgrMount, cuts its option string at commas and hands
 * each piece to setOption. setOption sends valued options to the string setter and bare names to
 * the boolean setter, which keeps paired opposites such as hard/soft inverse when both exist.
 * convertAccess then rewrites kerberos, secure, rq and actimeo. toFsMgrMount builds the option
 * string back, and equals and equalAccess compare two entries, treating some absent options as
 * their defaults.
 */
package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrBooleanOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrIntegerOption;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrStringOption;

/**
 * Instances are mutable and have no locking; setOption, removeOption, convertAccess and the
 * setters all replace or change option fields in place, and getOption hands out those same
 * objects.
 */
public class FsMgrMountData implements Cloneable {
	/**
	 * A null mount leaves every text field, rawString included, as the empty string and every
	 * option field null, and convertAccess is not run.
	 */
	public FsMgrMountData(FsMgrMount mount) {
		if (mount == null)
			return;
		// The six entry fields are copied exactly as the mount returns them, with no trimming or
		// null check; rawString is not taken from the mount here.
		resource = mount.getResource();
		fsckDevice = mount.getFsckDevice();
		mountPoint = mount.getMountPoint();
		fsType = mount.getFsType();
		fsckPass = mount.getFsckPass();
		bootMount = mount.getBootMount();
		// Options are taken as the mount's option string, a comma-separated list such as
		// "rw,intr,vers=3".
		String options = mount.getOptions();
		// A null or empty string, or one that trims to "-" (for example " - "), means no options:
		// no option field is set and convertAccess is skipped.
		if (options != null && options.length() != 0 && !options.trim().equals("-")) {
			int lastPos = 0;
			int pos = 0;
			// Holds the comma as an int so that it can be passed to indexOf(int, int), which
			// searches for a character from a start index.
			int commaPos = ',';
			boolean iterate = true;
			// Each pass takes the text from lastPos up to the next comma. For "rw,intr, bg": pass
			// one finds the comma at 2, takes "rw" and moves lastPos to 3; pass two finds the
			// comma at 7, takes "intr" and moves lastPos to 8; pass three finds no comma and takes
			// " bg", trimmed to "bg", then stops.
			while (iterate == true) {
			    
				String optPiece;
				pos = options.indexOf(commaPos, lastPos);
				// With no comma left, the rest of the string from lastPos is the final piece and
				// the loop ends after handling it.
				if (pos == -1) {
                                    int lastIndex = options.length() - 1;
					if (lastPos == lastIndex)
                                            optPiece = options.substring(lastPos).trim();
					else
					{
                                           
                                            lastIndex = 0;
					    optPiece = options.substring(lastPos).trim();
                                        }
					iterate = false;
				} else {
					// Pieces are trimmed, so spaces around commas do no harm. Two commas in a row,
					// or a trailing comma as in "rw,", give an empty piece, which reaches the
					// boolean setter as an unknown name and changes nothing.
					optPiece = options.substring(lastPos, pos).trim();
					// Moving past the comma keeps it out of the next piece.
					lastPos = pos+1;
				}
                                
				// Pieces are applied in input order, so when a name repeats, or both options of an
				// opposite pair appear, the later piece decides the final values.
				setOption(optPiece);
			}
			// Runs once after every piece has been applied, so kerberos, secure, rq and actimeo
			// are rewritten wherever they appeared in the string.
			convertAccess();
		}
		        
	}
	
	/**
	 * super.clone gives a field-by-field copy: the text fields can be shared because String is
	 * immutable, and the option references are then replaced below so the two entries do not share
	 * option objects. The class implements Cloneable, so Object.clone does not throw here.
	 */
	public Object clone() {
		Object obj;
		try  {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		FsMgrMountData mountData = (FsMgrMountData)obj;
		// option objects are mutable, so each one gets its own copy
		if (acdirmax != null) {
			mountData.acdirmax = (FsMgrIntegerOption)acdirmax.clone();
		}
		if (acdirmin != null) {
			mountData.acdirmin = (FsMgrIntegerOption)acdirmin.clone();
		}
		if (acregmax != null) {
			mountData.acregmax = (FsMgrIntegerOption)acregmax.clone();
		}
		if (acregmin != null) {
			mountData.acregmin = (FsMgrIntegerOption)acregmin.clone();
		}
		if (actimeo != null) {
			mountData.actimeo = (FsMgrIntegerOption)actimeo.clone();
		}
		if (bg != null) {
			mountData.bg = (FsMgrBooleanOption)bg.clone();		
		}
		if (fg != null) {
			mountData.fg = (FsMgrBooleanOption)fg.clone();		
		}
		if (grpid != null) {
			mountData.grpid= (FsMgrBooleanOption)grpid.clone();		
		}
		if (hard != null) {
			mountData.hard = (FsMgrBooleanOption)hard.clone();
		}
		if (soft != null) {
			mountData.soft = (FsMgrBooleanOption)soft.clone();
		}
		if (intr != null) {
			mountData.intr = (FsMgrBooleanOption)intr.clone();
		}
		if (nointr != null) {
			mountData.nointr = (FsMgrBooleanOption)nointr.clone();
		}
		if (kerberos != null) {
			mountData.kerberos = (FsMgrBooleanOption)kerberos.clone();
		}
		if (noac != null) {
			mountData.noac = (FsMgrBooleanOption)noac.clone();
		}
		if (port != null) {
			mountData.port = (FsMgrIntegerOption)port.clone();
		}
		if (posix != null) {
			mountData.posix = (FsMgrBooleanOption)posix.clone();
		}
		if (proto != null) {
			mountData.proto = (FsMgrStringOption)proto.clone();
		}
		if (webnfs != null) {
			mountData.webnfs = (FsMgrBooleanOption)webnfs.clone();
		}
		if (quota != null) {
			mountData.quota = (FsMgrBooleanOption)quota.clone();
		}
		if (noquota != null) {
			mountData.noquota = (FsMgrBooleanOption)noquota.clone();
		}
		if (retrans != null) {
			mountData.retrans = (FsMgrIntegerOption)retrans.clone();
		}
		if (retry != null) {
			mountData.retry = (FsMgrIntegerOption)retry.clone();
		}
		if (ro != null) {
			mountData.ro = (FsMgrBooleanOption)ro.clone();
		}
		if (rw != null) {
			mountData.rw = (FsMgrBooleanOption)rw.clone();
		}
		if (rsize != null) {
			mountData.rsize = (FsMgrIntegerOption)rsize.clone();
		}
		if (sec != null) {
			mountData.sec = (FsMgrStringOption)sec.clone();
		}
		if (secure != null) {
			mountData.secure = (FsMgrBooleanOption)secure.clone();
		}
		if (suid != null) {
			mountData.suid = (FsMgrBooleanOption)suid.clone();
		}
		if (nosuid != null) {
			mountData.nosuid = (FsMgrBooleanOption)nosuid.clone();
		}
		if (timeo != null) {
			mountData.timeo = (FsMgrIntegerOption)timeo.clone();
		}
		if (vers != null) {
			mountData.vers = (FsMgrIntegerOption)vers.clone();
		}
		if (wsize != null) {
			mountData.wsize = (FsMgrIntegerOption)wsize.clone();
		}
		if (largefiles != null) {
			mountData.largefiles = (FsMgrBooleanOption)largefiles.clone();
		}
		if (nolargefiles != null) {
			mountData.nolargefiles = (FsMgrBooleanOption)nolargefiles.clone();
		}
		if (noatime != null) {
			mountData.noatime = (FsMgrBooleanOption)noatime.clone();
		}
		if (forcedirectio != null) {
			mountData.forcedirectio = (FsMgrBooleanOption)forcedirectio.clone();
		}
		if (noforcedirectio != null) {
			mountData.noforcedirectio = (FsMgrBooleanOption)noforcedirectio.clone();
		}
		if (logging != null) {
			mountData.logging = (FsMgrBooleanOption)logging.clone();
		}
		if (nologging != null) {
			mountData.nologging = (FsMgrBooleanOption)nologging.clone();
		}
		if (rq != null) {
			mountData.rq = (FsMgrBooleanOption)rq.clone();
		}
		if (onerror != null) {
			mountData.onerror = (FsMgrStringOption)onerror.clone();
		}
		if (toosoon != null) {
			mountData.toosoon = (FsMgrStringOption)toosoon.clone();
		}
		if (global != null) {
			mountData.global = (FsMgrBooleanOption)global.clone();
		}
		if(noglobal != null) {
			mountData.noglobal = (FsMgrBooleanOption)noglobal.clone();
		}
		if (rr != null) {
			mountData.rr = (FsMgrBooleanOption)rr.clone();
		}
		if(nrr != null) {
			mountData.nrr = (FsMgrBooleanOption)nrr.clone();
		}
		if (traildot != null) {
			mountData.traildot = (FsMgrBooleanOption)traildot.clone();
		}
		if(notraildot != null) {
			mountData.notraildot = (FsMgrBooleanOption)notraildot.clone();
		}
		if (maplcase != null) {
			mountData.maplcase = (FsMgrBooleanOption)maplcase.clone();
		}
		if(nomaplcase != null) {
			mountData.nomaplcase = (FsMgrBooleanOption)nomaplcase.clone();
		}
		if (xattr != null) {
			mountData.xattr = (FsMgrBooleanOption)xattr.clone();
		}
		if(noxattr != null) {
			mountData.noxattr = (FsMgrBooleanOption)noxattr.clone();
		}
    	// Option fields that were null in this entry stay null in the copy, since super.clone
    	// already copied the null.
    	return mountData;
	}
	/**
	 * Compares two boolean options when an absent one should count as holding its default. Both
	 * absent gives true without looking at defaultVal. If only one is absent, a new option with
	 * the present one's name and defaultVal takes its place. For example, when this.hard is null
	 * and the other entry's hard is present and true, equals compares that option with a new
	 * "hard" option set to true. The final answer comes from FsMgrBooleanOption.equals.
	 */
	public boolean equalAttributes(FsMgrBooleanOption first, FsMgrBooleanOption second, boolean defaultVal) {
		if (first == null && second == null) {
			return true;
		}

		if (first == null || second == null) {
			FsMgrBooleanOption bopt = null;
			if (first == null) {
				bopt = new FsMgrBooleanOption(second.getOptionName(), defaultVal);
				first = bopt;
			} else {
				bopt = new FsMgrBooleanOption(first.getOptionName(), defaultVal);
				second = bopt;
			}
		}
		return equalAttributes((Object)first, (Object)second);
	}
	
	/**
	 * Same default-filling rule as the boolean version, for string options; equals uses it only
	 * for onerror and toosoon, with ONERROR_DEFAULT and TOOSOON_DEFAULT as defaults.
	 */
	public boolean equalAttributes(FsMgrStringOption first, FsMgrStringOption second, String defaultVal) {
		if (first == null && second == null) {
			return true;
		}

		if (first == null || second == null) {
			FsMgrStringOption sopt = null;
			if (first == null) {
				sopt = new FsMgrStringOption(second.getOptionName(), defaultVal);
				first = sopt;
			} else {
				sopt = new FsMgrStringOption(first.getOptionName(), defaultVal);
				second = sopt;
			}
		}
		
		return equalAttributes((Object)first, (Object)second);
	}
	
	/**
	 * General comparison that the two typed versions end in. Integer options and the proto and sec
	 * options also come here directly from equals, because no other two-argument version exists.
	 * For them, an absent option never matches a present one, whatever its value.
	 */
	public boolean equalAttributes(Object first, Object second) {
		if (first == null && second == null) {
			return true;
		}

		if (first == null || second == null) {
			return false;
		}
		// The type of first decides the branch; if second is of another type the result is false,
		// so a String never equals an option object.
		if (first instanceof String) {
			if(second instanceof String) {
				String rString = (String)first;
				return rString.equals((String)second);
			} else {
				return false;
			}
		}
		if (first instanceof FsMgrBooleanOption) {
			if(second instanceof FsMgrBooleanOption) {
				FsMgrBooleanOption bopt = (FsMgrBooleanOption)first;
				return bopt.equals((FsMgrBooleanOption)second);
			} else {
				return false;
			}
		}
		if (first instanceof FsMgrStringOption) {
			if(second instanceof FsMgrStringOption) {
				FsMgrStringOption sopt = (FsMgrStringOption)first;
				return sopt.equals((FsMgrStringOption)second);
			} else {
				return false;
			}
		}
		if (first instanceof FsMgrIntegerOption) {
			if(second instanceof FsMgrIntegerOption) {
				FsMgrIntegerOption iopt = (FsMgrIntegerOption)first;
				return iopt.equals((FsMgrIntegerOption)second);
			} else {
				return false;
			}
		}
		// Any other type, including two equal Integers, gives false, so only String and the three
		// option classes can ever compare equal here.
		return false;
	}

	/**
	 * Compares the other entry's values, read through its getters and getOption, with this entry's
	 * own fields, and returns false at the first mismatch. bootMount, rawString, bg, fg and retry
	 * are not compared, so entries that differ only in those count as equal.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if (!(obj instanceof FsMgrMountData)) {
			return false;
		}
		
		FsMgrMountData fsObj = (FsMgrMountData)obj;
		
		// Resource, mount point and file system type must match exactly, using String.equals
		// through equalAttributes.
		if (equalAttributes(fsObj.getResource(), this.resource) == false) {
			return false;
		}
		// second is reused below for the fsck pass.
		String second = fsObj.getFsckDevice();
		// a "-" on either side matches any fsck device
		if (equalAttributes(second, this.fsckDevice) == false) {
			if (!second.equals("-") && !this.fsckDevice.equals("-"))
				return false;
		}
		if (equalAttributes(fsObj.getMountPoint(), this.mountPoint) == false) {
			return false;
		}
		if (equalAttributes(fsObj.getFsType(), this.fsType) == false) {
			return false;
		}
		// The same dash wildcard rule as for the fsck device applies to the fsck pass.
		second = fsObj.getFsckPass();
		// a "-" on either side matches any fsck pass
		if (equalAttributes(second, this.fsckPass) == false) {
			if (!second.equals("-") && !this.fsckPass.equals("-"))
				return false;
		}
		// The five attribute-cache options, port, retrans, rsize, timeo, vers and wsize are
		// compared with no default, so "vers=3" on one side and no vers on the other is a
		// mismatch.
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(ACDIRMAX), this.acdirmax) == false) {
			return false;
		}
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(ACDIRMIN), this.acdirmin) == false) {
			return false;
		}
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(ACREGMAX), this.acregmax) == false) {
			return false;
		}
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(ACREGMIN), this.acregmin) == false) {
			return false;
		}
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(ACTIMEO), this.actimeo) == false) {
			return false;
		}
		// Each boolean default passed from here down equals the matching *_DEFAULT constant (hard
		// true, soft false, rw true and so on); the literals are written out rather than read from
		// the constants, so a change to one must be made in both places.
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(GRPID), this.grpid, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(HARD), this.hard, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(SOFT), this.soft, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(INTR), this.intr, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOINTR), this.nointr, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(KERBEROS), this.kerberos, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOAC), this.noac, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(PORT), this.port) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(POSIX), this.posix, false) == false) {
			return false;
		}
		// proto and sec use the two-argument comparison, so PROTO_DEFAULT is not used and a
		// missing proto differs from "proto=tcp".
		if (equalAttributes((FsMgrStringOption)fsObj.getOption(PROTO), this.proto) == false) {
			return false;
		}
		// The "public" option is stored in the webnfs field, so the name PUBLIC is used to look it
		// up on the other entry.
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(PUBLIC), this.webnfs, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(QUOTA), this.quota, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOQUOTA), this.noquota, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(RETRANS), this.retrans) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(RO), this.ro, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(RW), this.rw, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(RSIZE), this.rsize) == false) {
			return false;
		}
		if (equalAttributes((FsMgrStringOption)fsObj.getOption(SEC), this.sec) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(SECURE), this.secure, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(SUID), this.suid, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOSUID), this.nosuid, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(TIMEO), this.timeo) == false) {
			return false;
		}
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(VERS), this.vers) == false) {
			return false;
		}
		if (equalAttributes((FsMgrIntegerOption)fsObj.getOption(WSIZE), this.wsize) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(LARGEFILES), this.largefiles, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOLARGEFILES), this.nolargefiles, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOATIME), this.noatime, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(FORCEDIRECTIO), this.forcedirectio, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOFORCEDIRECTIO), this.noforcedirectio, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(LOGGING), this.logging, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOLOGGING), this.nologging, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(RQ), this.rq, false) == false) {
			return false;
		}
		// onerror and toosoon are the only string options compared with a default, so an absent
		// onerror matches one holding "panic".
		if (equalAttributes((FsMgrStringOption)fsObj.getOption(ONERROR), this.onerror, ONERROR_DEFAULT) == false) {
			return false;
		}
		if (equalAttributes((FsMgrStringOption)fsObj.getOption(TOOSOON), this.toosoon, TOOSOON_DEFAULT) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(GLOBAL), this.global, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOGLOBAL), this.noglobal, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(RR), this.rr, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NRR), this.nrr, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(TRAILDOT), this.traildot, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOTRAILDOT), this.notraildot, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(MAPLCASE), this.maplcase, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOMAPLCASE), this.nomaplcase, false) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(XATTR), this.xattr, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(NOXATTR), this.noxattr, false) == false) {
			return false;
		}
		return true;
	}


	/**
	 * A narrower test than equals: only rw and ro are compared, each with its default, and rq as
	 * well when this entry's type is ufs. Only this entry's fsType decides whether rq is checked.
	 * For example, two entries that differ only in vers pass this test but fail equals.
	 */
	public boolean equalAccess(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if (!(obj instanceof FsMgrMountData)) {
			return false;
		}
		
		FsMgrMountData fsObj = (FsMgrMountData)obj;
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(RW), this.rw, true) == false) {
			return false;
		}
		if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(RO), this.ro, false) == false) {
			return false;
		}
		if (UFS.equals(fsType)) {
			if (equalAttributes((FsMgrBooleanOption)fsObj.getOption(RQ), this.rq, false) == false) {
				return false;
			}
		}
		return true;
	}


	/**
	 * The option argument is never read; its static type only picks which overload runs, so
	 * createOption(NAME, field, value) builds an object of the field's own class even when the
	 * field is null.
	 */
	private FsMgrBooleanOption createOption(String name, FsMgrBooleanOption option, boolean defVal) {
		return new FsMgrBooleanOption(name, defVal);
	}
	/**
	 * The value is handed over as text; how it is stored or checked is left to FsMgrIntegerOption.
	 */
	private FsMgrIntegerOption createOption(String name, FsMgrIntegerOption option, String value) {
		return new FsMgrIntegerOption(name, value);
	}
	private FsMgrStringOption createOption(String name, FsMgrStringOption option, String value) {
		return new FsMgrStringOption(name, value);
	}
	/**
	 * Sets a single option given as "name=value" or as a bare name,
	 * which is taken as a boolean option set to true.
	 *
	 * @param optName option string
	 */
	private void setOption(String optName) {
		// Splits at the first '=' only: "sec=krb5" becomes name "sec" and value "krb5", and
		// "a=b=c" becomes name "a" and value "b=c". A name with no '=' is set as a boolean true,
		// so "rw=1" goes to the valued setter, where rw is not listed and is ignored.
		int pos = optName.indexOf('=');
		if (pos != -1) {
			setOption(optName.substring(0, pos), optName.substring(pos+1));
		} else {
			setOption(optName, true);
		}
	}
	/**
	 * Sets an option that takes a value.
	 *
	 * @param optName option name
	 * @param value option value
	 */
	public void setOption(String optName, String value) {
		// The first time a name is seen its option object is created; later calls update that same
		// object, so references from getOption or a prior clone see the new value. For example,
		// "vers=2,vers=3" leaves vers at "3". Names are matched case-sensitively.
		if (optName.equals(ACDIRMAX)) {
			if (acdirmax == null) {
				acdirmax = createOption(ACDIRMAX, acdirmax, value);
			} else {
				acdirmax.setValue(value);
			}
		} else if (optName.equals(ACDIRMIN)) {
			if (acdirmin == null) {
				acdirmin = createOption(ACDIRMIN, acdirmin, value);
			} else {
				acdirmin.setValue(value);
			} 
		} else if (optName.equals(ACREGMAX)) {
			if (acregmax == null) {
				acregmax = createOption(ACREGMAX, acregmax, value);
			} else {
				acregmax.setValue(value);
			}
		} else if (optName.equals(ACREGMIN)) {
			if (acregmin == null) {
				acregmin = createOption(ACREGMIN, acregmin, value);
			} else {
				acregmin.setValue(value);
			} 
		} else if (optName.equals(ACTIMEO)) {
			if (actimeo == null) {
				actimeo = createOption(ACTIMEO, actimeo, value);
			} else {
				actimeo.setValue(value);
			}
		} else if (optName.equals(PORT)) {
			if (port == null) {
				port = createOption(PORT, port, value);
			} else {
				port.setValue(value);  
			}
		} else if (optName.equals(PROTO)) {
			if (proto == null) {
				proto = createOption(PROTO, proto, value);
			} else {
				proto.setValue(value); 
			}
		} else if (optName.equals(RETRANS)) {
			if (retrans == null) {
				retrans = createOption(RETRANS, retrans, value);
			} else {
				retrans.setValue(value);
			}
		} else if (optName.equals(RETRY)) {
			if (retry == null) {
				retry = createOption(RETRY, retry, value);
			} else {
				retry.setValue(value);
			}
		} else if (optName.equals(RSIZE)) {
			if (rsize == null) {
				rsize = createOption(RSIZE, rsize, value);
			} else {
				rsize.setValue(value);
			}
		} else if (optName.equals(SEC)) {
			if (sec == null) {
				sec = createOption(SEC, sec, value);
			} else {
				sec.setValue(value);
			}
		} else if (optName.equals(TIMEO)) {
			if (timeo == null) {
				timeo = createOption(TIMEO, timeo, value);
			} else {
				timeo.setValue(value);
			}
		} else if (optName.equals(VERS)) {
			if (vers == null) {
				vers = createOption(VERS, vers, value);
			} else {
				vers.setValue(value);
			}
		} else if (optName.equals(WSIZE)) {
			if (wsize == null) {
				wsize = createOption(WSIZE, wsize, value);
			} else {
				wsize.setValue(value);
			}

		} else if (optName.equals(ONERROR)) {
			if (onerror == null) {
				onerror = createOption(ONERROR, onerror, value);
			} else {
				onerror.setValue(value);
			}
		} else if (optName.equals(TOOSOON)) {
			if (toosoon == null) {
				toosoon = createOption(TOOSOON, toosoon, value);
			} else {
				toosoon.setValue(value);
			}
		} else if (optName.equals(DEV)) {
			// not supported, ignored
		} else {
			// unknown options are ignored
			if (isSupportedFsType()) {
			}
		}
	}
	/**
	 * Converts the number with Integer.toString, for example 60 becomes "60", and then follows the
	 * string rules above.
	 */
	public void setOption(String optName, int value) {
		setOption(optName, Integer.toString(value));
	}
	/**
	 * Sets a boolean option; setting one of a pair of opposite options
	 * also updates its counterpart if that one is present.
	 *
	 * @param optName option name
	 * @param value option value
	 */
	public void setOption(String optName, boolean value) {
		// When one option of an opposite pair is set, the other is set to the inverse value only
		// if it already exists; it is never created. For "rw,ro": rw is created true while ro is
		// null, then ro is created true and rw is flipped to false. With "bg" alone, fg stays
		// null.
		if (optName.equals(BG)) {
			if (bg == null) {
				bg = createOption(BG, bg, value);
			} else {
				bg.setValue(value);
			}
			if (fg != null) {
				fg.setValue(!value);
			}
		} else if (optName.equals(FG)) {
			if (fg == null) {
				fg = createOption(FG, fg, value);
			} else {
				fg.setValue(value);
			}
			if (bg != null) {
				bg.setValue(!value);
			}
		} else if (optName.equals(GRPID)) {
			// grpid, kerberos, noac, posix, public, secure, noatime and rq have no counterpart and
			// change only themselves.
			if (grpid == null) {
				grpid = createOption(GRPID, grpid, value);
			} else {
				grpid.setValue(value);
			}
		} else if (optName.equals(HARD)) {
			if (hard == null) {
				hard = createOption(HARD, hard, value);
			} else {
				hard.setValue(value);
			}
			if (soft != null) {
				soft.setValue(!value);
			}
		} else if (optName.equals(SOFT)) {
			if (soft == null) {
				soft = createOption(SOFT, soft, value);
			} else {
				soft.setValue(value);
			}
			if (hard != null) {
				hard.setValue(!value);
			}
		} else if (optName.equals(INTR)) {
			if (intr == null) {
				intr = createOption(INTR, intr, value);
			} else {
				intr.setValue(value);
			}
			if (nointr != null) {
				nointr.setValue(!value);
			}
		} else if (optName.equals(NOINTR)) {
			if (nointr == null) {
				nointr = createOption(NOINTR, nointr, value);
			} else {
				nointr.setValue(value);
			}
			if (intr != null) {
				intr.setValue(!value);
			}
		} else if (optName.equals(KERBEROS)) {
			if (kerberos == null) {
				kerberos = createOption(KERBEROS, kerberos, value);
			} else {
				kerberos.setValue(value);
			}
		} else if (optName.equals(NOAC)) {
			if (noac == null) {
				noac = createOption(NOAC, noac, value);
			} else {
				noac.setValue(value);
			}
		} else if (optName.equals(POSIX)) {
			if (posix == null) {
				posix = createOption(POSIX, posix, value);
			} else {
				posix.setValue(value);
			}
		} else if (optName.equals(PUBLIC)) {
                        // Stored under the name PUBLIC, so toFsMgrMount writes the option back
                        // under that name.
                        if (webnfs == null) {
                                webnfs = createOption(PUBLIC, webnfs, value);
                        } else {
                                webnfs.setValue(value);
                        }
                } else if (optName.equals(QUOTA)) {
			if (quota == null) {
				quota = createOption(QUOTA, quota, value);
			} else {
				quota.setValue(value);
			}
			if (noquota != null) {
                                noquota.setValue(!value);
                        }
		} else if (optName.equals(NOQUOTA)) {
			if (noquota == null) {
				noquota = createOption(NOQUOTA, noquota, value);
			} else {
				noquota.setValue(value);
			}
			if (quota != null) {
                                quota.setValue(!value);
                        }
		} else if (optName.equals(RO)) {
			if (ro == null) {
				ro = createOption(RO, ro, value);
			} else {
				ro.setValue(value);
			} 
			if (rw != null) {
                	        rw.setValue(!value);
                	}
		} else if (optName.equals(RW)) {
			if (rw == null) {
				rw = createOption(RW, rw, value);
			} else {
				rw.setValue(value);
			} 
			if (ro != null) {
                		ro.setValue(!value);
               		}
		} else if (optName.equals(SECURE)) {
			if (secure == null) {
				secure = createOption(SECURE, secure, value);
			} else {
				secure.setValue(value);
			}
		} else if (optName.equals(SUID)) {
			if (suid == null) {
				suid = createOption(SUID, suid, value);
			} else {
				suid.setValue(value);
			}
			if (nosuid != null) {
                        	nosuid.setValue(!value);
                	}
		} else if (optName.equals(NOSUID)) {
			if (nosuid == null) {
				nosuid = createOption(NOSUID, nosuid, value);
			} else {
				nosuid.setValue(value);
			}
			if (suid != null) {
                                suid.setValue(!value);
                        }
		} else if (optName.equals(LARGEFILES)) {
                        if (largefiles == null) {
                                largefiles = createOption(LARGEFILES, largefiles, value);
                        } else {
                                largefiles.setValue(value);
                        }
			if (nolargefiles != null) {
                                nolargefiles.setValue(!value);
                        }
                } else if (optName.equals(NOLARGEFILES)) {
                        if (nolargefiles == null) {
                                nolargefiles = createOption(NOLARGEFILES, nolargefiles, value);
                        } else {
                                nolargefiles.setValue(value);
                        }
			if (largefiles != null) {
                                largefiles.setValue(!value);
                        }
                } else if (optName.equals(NOATIME)) {
                        if (noatime == null) {
                                noatime = createOption(NOATIME, noatime, value);
                        } else {
                                noatime.setValue(value);
                        }
                } else if (optName.equals(FORCEDIRECTIO)) {
                        if (forcedirectio == null) {
                                forcedirectio = createOption(FORCEDIRECTIO, forcedirectio, value);
                        } else {
                                forcedirectio.setValue(value);
                        }
			if (noforcedirectio != null) {
                                noforcedirectio.setValue(!value);
                        }
                } else if (optName.equals(NOFORCEDIRECTIO)) {
                        if (noforcedirectio == null) {
                                noforcedirectio = createOption(NOFORCEDIRECTIO, noforcedirectio, value);
                        } else {
                                noforcedirectio.setValue(value);
                        }
			if (forcedirectio != null) {
                                forcedirectio.setValue(!value);
                        }
                } else if (optName.equals(LOGGING)) {
                        if (logging == null) {
                                logging = createOption(LOGGING, logging, value);
                        } else {
                                logging.setValue(value);
                        }
			if (nologging != null) {
                                nologging.setValue(!value);
                        }
                } else if (optName.equals(NOLOGGING)) {
                        if (nologging == null) {
                                nologging = createOption(NOLOGGING, nologging, value);
                        } else {
                                nologging.setValue(value);
                        }
			if (logging != null) {
                                logging.setValue(!value);
                        }
                } else if (optName.equals(RQ)) {
                        // rq has no counterpart here; convertAccess is what ties it to quota and
                        // rw.
                        if (rq == null) {
                                rq = createOption(RQ, rq, value);
                        } else {
                                rq.setValue(value);
                        }
		} else if (optName.equals(GLOBAL)) {
			if (global == null) {
				global = createOption(GLOBAL, global, value);
			} else {
				global.setValue(value);
			}
                        if (noglobal != null) {
                                noglobal.setValue(!value);
                        }
                } else if (optName.equals(NOGLOBAL)) {
                        if (noglobal == null) {
                                noglobal = createOption(NOGLOBAL, noglobal, value);
                        } else {
                                noglobal.setValue(value);
                        }
                        if (global != null) {
                                global.setValue(!value);
                        }
		} else if (optName.equals(RR)) {
			if (rr == null) {
				rr = createOption(RR, rr, value);
			} else {
				rr.setValue(value);
			}
			if (nrr != null) {
				nrr.setValue(!value);
			}
		} else if (optName.equals(NRR)) {
			if (nrr == null) {
				nrr = createOption(NRR, nrr, value);
			} else {
				nrr.setValue(value);
			}
			if (rr != null) {
				rr.setValue(!value);
			}
		} else if (optName.equals(TRAILDOT)) {
			if (traildot == null) {
				traildot = createOption(TRAILDOT, traildot, value);
			} else {
				traildot.setValue(value);
			}
			if (notraildot != null) {
				notraildot.setValue(!value);
			}
		} else if (optName.equals(NOTRAILDOT)) {
			if (notraildot == null) {
				notraildot = createOption(NOTRAILDOT, notraildot, value);
			} else {
				notraildot.setValue(value);
			}
			if (traildot != null) {
				traildot.setValue(!value);
			}
		} else if (optName.equals(MAPLCASE)) {
			if (maplcase == null) {
				maplcase = createOption(MAPLCASE, maplcase, value);
			} else {
				maplcase.setValue(value);
			}
			if (nomaplcase != null) {
				nomaplcase.setValue(!value);
			}
		} else if (optName.equals(NOMAPLCASE)) {
			if (nomaplcase == null) {
				nomaplcase = createOption(NOMAPLCASE, nomaplcase, value);
			} else {
				nomaplcase.setValue(value);
			}
			if (maplcase != null) {
				maplcase.setValue(!value);
			}
		} else if (optName.equals(XATTR)) {
			if (xattr == null) {
				xattr = createOption(XATTR, xattr, value);
			} else {
				xattr.setValue(value);
			}
			if (noxattr != null) {
				noxattr.setValue(!value);
			}
		} else if (optName.equals(NOXATTR)) {
			if (noxattr == null) {
				noxattr = createOption(NOXATTR, noxattr, value);
			} else {
				noxattr.setValue(value);
			}
			if (xattr != null) {
				xattr.setValue(!value);
			}
		} else {
			// unknown options are ignored
			if (isSupportedFsType()) {
			}
		}  
	}
	/**
	 * get option object
	 * @param optName name of option requested
	 * @return option object of requested type or null
	 */
	public Object getOption(String optName) {
		// Returns the live option object, not a copy, so calling setValue on it changes this
		// entry. The result is null both for an unknown name and for a known option that is not
		// set, and the caller must cast it to the option's class, as equals does. optName must not
		// be null.
		Object opt = null;
		if (optName.equals(ACDIRMAX)) {
                        opt = acdirmax;
                } else if (optName.equals(ACDIRMIN)) {
                        opt = acdirmin;
                } else if (optName.equals(ACREGMAX)) {
                        opt = acregmax;
                } else if (optName.equals(ACREGMIN)) {
                        opt = acregmin;
                } else if (optName.equals(ACTIMEO)) {
                        opt = actimeo;
                } else if (optName.equals(BG)) {
                        opt = bg;
                } else if (optName.equals(FG)) {
                        opt = fg;
                } else if (optName.equals(GRPID)) {
                        opt = grpid;
                } else if (optName.equals(HARD)) {
                        opt = hard;
                } else if (optName.equals(SOFT)) {
                        opt = soft;
                } else if (optName.equals(INTR)) {
                        opt = intr;
                } else if (optName.equals(NOINTR)) {
                        opt = nointr;
		} else if (optName.equals(KERBEROS)) {
                        opt = kerberos;
                } else if (optName.equals(NOAC)) {
                        opt = noac;
                } else if (optName.equals(PORT)) {
                        opt = port;
                } else if (optName.equals(POSIX)) {
                        opt = posix;
                } else if (optName.equals(PROTO)) {
                        opt = proto;
                } else if (optName.equals(PUBLIC)) {
                        opt = webnfs;
		} else if (optName.equals(QUOTA)) {
                        opt = quota;
                } else if (optName.equals(NOQUOTA)) {
                        opt = noquota;
                } else if (optName.equals(RETRANS)) {
                        opt = retrans;
                } else if (optName.equals(RETRY)) {
                        opt = retry;
                } else if (optName.equals(RO)) {
                        opt = ro;
                } else if (optName.equals(RW)) {
                        opt = rw;
                } else if (optName.equals(RSIZE)) {
                        opt = rsize;
                } else if (optName.equals(SEC)) {
                        opt = sec;
                } else if (optName.equals(SECURE)) {
                        opt = secure;
                } else if (optName.equals(SUID)) {
                        opt = suid;
                } else if (optName.equals(NOSUID)) {
                        opt = nosuid;
                } else if (optName.equals(TIMEO)) {
                        opt = timeo;
                } else if (optName.equals(VERS)) {
                        opt = vers;
                } else if (optName.equals(WSIZE)) {
                        opt = wsize;
		} else if (optName.equals(LARGEFILES)) {
                        opt = largefiles;
                } else if (optName.equals(NOLARGEFILES)) {
                        opt = nolargefiles;
                } else if (optName.equals(NOATIME)) {
                        opt = noatime;
                } else if (optName.equals(FORCEDIRECTIO)) {
                        opt = forcedirectio;
                } else if (optName.equals(NOFORCEDIRECTIO)) {
                        opt = noforcedirectio;
                } else if (optName.equals(LOGGING)) {
                        opt = logging;
                } else if (optName.equals(NOLOGGING)) {
                        opt = nologging;
                } else if (optName.equals(RQ)) {
                        opt = rq;
                } else if (optName.equals(ONERROR)) {
                        opt = onerror;
                } else if (optName.equals(TOOSOON)) {
                        opt = toosoon;
                } else if (optName.equals(GLOBAL)) {
                        opt = global;
                } else if (optName.equals(NOGLOBAL)) {
                        opt = noglobal;
                } else if (optName.equals(RR)) {
                        opt = rr;
                } else if (optName.equals(NRR)) {
                        opt = nrr;
                } else if (optName.equals(TRAILDOT)) {
                        opt = traildot;
                } else if (optName.equals(NOTRAILDOT)) {
                        opt = notraildot;
                } else if (optName.equals(MAPLCASE)) {
                        opt = maplcase;
                } else if (optName.equals(NOMAPLCASE)) {
                        opt = nomaplcase;
                } else if (optName.equals(XATTR)) {
                        opt = xattr;
                } else if (optName.equals(NOXATTR)) {
                        opt = noxattr;
                }
		return opt;
	}
	/**
	 * Most branches compare by reference, so optName must be the class constant itself or another
	 * String that is the same instance (string literals with equal text are interned and qualify).
	 * xattr and noxattr compare by content. Removing one option of a pair leaves its counterpart
	 * unchanged, and an unknown name does nothing.
	 */
	public void removeOption(String optName) {
		if (optName == ACDIRMAX) {
			acdirmax = null;
		} else if (optName == ACDIRMIN) {
			acdirmin = null;
		} else if (optName == ACREGMAX) {
			acregmax = null;
		} else if (optName == ACREGMIN) {
			acregmin = null;
		} else if (optName == ACTIMEO) {
			actimeo = null;
		} else if (optName == BG) {
			bg = null;
		} else if (optName == FG) {
			fg = null;
		} else if (optName == GRPID) {
			grpid = null;
		} else if (optName == HARD) {
			hard = null;
		} else if (optName == SOFT) {
			soft = null;
		} else if (optName == INTR) {
			intr = null;
		} else if (optName == NOINTR) {
			nointr = null;
		} else if (optName == KERBEROS) {
                        kerberos = null;
		} else if (optName == NOAC) {
                        noac = null;
		} else if (optName == PORT) {
			port = null;
		} else if (optName == POSIX) {
			posix = null;
		} else if (optName == PROTO) {
			proto = null;
		} else if (optName == PUBLIC) {
                        webnfs = null;
		} else if (optName == QUOTA) {
                        quota = null;
                } else if (optName == NOQUOTA) {
                        noquota = null;
		} else if (optName == RETRANS) {
			retrans = null;
		} else if (optName == RETRY) {
			retry = null;
		} else if (optName == RO) {
			ro = null;
		} else if (optName == RW) {
			rw = null;
		} else if (optName == RSIZE) {
			rsize = null;
		} else if (optName == SEC) {
			sec = null;
		} else if (optName == SECURE) {
			secure = null;
		} else if (optName == SUID) {
			suid = null;
		} else if (optName == NOSUID) {
			nosuid = null;
		} else if (optName == TIMEO) {
			timeo = null;
		} else if (optName == VERS) {
			vers = null;
		} else if (optName == WSIZE) {
			wsize = null;
		} else if (optName == LARGEFILES) {
                        largefiles = null;
                } else if (optName == NOLARGEFILES) {
                        nolargefiles = null;
                } else if (optName == NOATIME) { 
			noatime = null;
		} else if (optName == FORCEDIRECTIO) { 
			forcedirectio = null;
		} else if (optName == NOFORCEDIRECTIO) { 
			noforcedirectio = null;
		} else if (optName == LOGGING) { 
			logging = null;
		} else if (optName == NOLOGGING) { 
			nologging = null;
		} else if (optName == RQ) {
			rq = null;
		} else if (optName == ONERROR) {
                        onerror = null;
                } else if (optName == TOOSOON) {
                        toosoon = null;
		} else if (optName == GLOBAL) {
			global = null;
		} else if (optName == NOGLOBAL) {
			noglobal = null;
		} else if (optName == RR) {
			rr = null;
		} else if (optName == NRR) {
			nrr = null;
		} else if (optName == TRAILDOT) {
			traildot = null;
		} else if (optName == NOTRAILDOT) {
			notraildot = null;
		} else if (optName == MAPLCASE) {
			maplcase = null;
		} else if (optName == NOMAPLCASE) {
			nomaplcase = null;
		} else if (optName.equals(XATTR)) {
			xattr = null;
		} else if (optName.equals(NOXATTR)) {
			noxattr = null;
		}

	}
	/**
	 * && binds tighter than ||, so the result is true if rw is true, or the type is ufs and rq is
	 * true, or ro is absent or false. It is false only when ro is true and neither of the first
	 * two holds. For example, options "ro" give false, while "ro,rw" parse to ro false and give
	 * true. fsType must not be null when the first clause is false.
	 */
	public boolean isRw() {
		boolean rdwr = false;
		if (rw != null && rw.getValue() == true ||
		    fsType.equals(UFS) && rq != null && rq.getValue()== true ||
		    (ro == null || (ro != null && ro.getValue() == false)))
			rdwr = true;
		return rdwr;
	}
	/**
	 * True only when ro is present and true; an entry with no ro is not read-only.
	 */
	public boolean isRo() {
		boolean rdwr = false;
		if (ro != null && ro.getValue() == true)
			rdwr = true;
		return rdwr;
	}
	/**
	 * Builds a FsMgrMount from the current fields. Options are written in the fixed order below,
	 * not in input order, each followed by a comma.
	 */
	public FsMgrMount toFsMgrMount() {
		// 128 is only the starting capacity; the buffer grows as needed.
		StringBuffer optBuf = new StringBuffer(128);
		// Valued options are written whenever present, whatever their value.
		if (acdirmax != null) {
			optBuf.append(acdirmax.toString());
			optBuf.append(COMMA);
		}
		if (acdirmin != null) {
			optBuf.append(acdirmin.toString());
                        optBuf.append(COMMA);
		}
		if (acregmax != null) {
			optBuf.append(acregmax.toString());
			optBuf.append(COMMA);
		}
		if (acregmin != null) {
			optBuf.append(acregmin.toString());
			optBuf.append(COMMA);
		}
		if (actimeo != null) {
			optBuf.append(actimeo.toString());
			optBuf.append(COMMA);
		}
		// Boolean options are written only when true, so one set to false by its counterpart is
		// dropped. For "fg,bg", fg ends false and only bg is written.
		if (bg != null && bg.getValue() == true) {
			optBuf.append(bg.toString());
			optBuf.append(COMMA);
		}
		if (fg != null && fg.getValue() == true) {
			optBuf.append(fg.toString());
			optBuf.append(COMMA);
		}
		if (grpid != null && grpid.getValue() == true) {
			optBuf.append(grpid.toString());
			optBuf.append(COMMA);
		}
		if (hard != null && hard.getValue() == true) {
			optBuf.append(hard.toString());
			optBuf.append(COMMA);
		}
		if (soft != null && soft.getValue() == true) {
			optBuf.append(soft.toString());
			optBuf.append(COMMA);
		}
		if (intr != null && intr.getValue() == true) {
			optBuf.append(intr.toString());
			optBuf.append(COMMA);
		}
		if (nointr != null && nointr.getValue() == true) {
			optBuf.append(nointr.toString());
			optBuf.append(COMMA);
		}
		// After the constructor's convertAccess a true kerberos or secure has been cleared into
		// sec, so these are written only if set again later.
		if (kerberos != null && kerberos.getValue() == true) {
                        optBuf.append(kerberos.toString());
                        optBuf.append(COMMA);
                }
		if (noac != null && noac.getValue() == true) {
                        optBuf.append(noac.toString());
                        optBuf.append(COMMA);
                }
		if (port != null) {
			optBuf.append(port.toString());
			optBuf.append(COMMA);
		}
		if (posix != null && posix.getValue() == true) {
			optBuf.append(posix.toString());
			optBuf.append(COMMA);
		}
		if (proto != null) {
			optBuf.append(proto.toString());
			optBuf.append(COMMA);
		}
		if (webnfs != null && webnfs.getValue() == true) {
                        optBuf.append(webnfs.toString());
                        optBuf.append(COMMA);
                }
		if (quota != null && quota.getValue() == true) {
                        optBuf.append(quota.toString());
                        optBuf.append(COMMA);
                }
		if (noquota != null && noquota.getValue() == true) {
                        optBuf.append(noquota.toString());
                        optBuf.append(COMMA);
                }
		if (retrans != null) {
            		optBuf.append(retrans.toString());
			optBuf.append(COMMA);
		}
		if (retry != null) {
			optBuf.append(retry.toString());
			optBuf.append(COMMA);
		}
		// Options parsed from "ro,rw" leave ro false, so only rw is written.
		if (ro != null && ro.getValue() == true) {
			optBuf.append(ro.toString());
			optBuf.append(COMMA);
		}
		if (rw != null && rw.getValue() == true) {
			optBuf.append(rw.toString());
			optBuf.append(COMMA);
		}
		if (rsize != null) {
			optBuf.append(rsize.toString());
			optBuf.append(COMMA);
		}
		if (sec != null) {
			optBuf.append(sec.toString());
			optBuf.append(COMMA);
		}
		if (secure != null && secure.getValue() == true) {
			optBuf.append(secure.toString());
			optBuf.append(COMMA);
		}
		if (suid != null && suid.getValue() == true) {
			optBuf.append(suid.toString());
			optBuf.append(COMMA);
		}
		if (nosuid != null && nosuid.getValue() == true) {
			optBuf.append(nosuid.toString());
			optBuf.append(COMMA);
		}
		if (timeo!= null) {
			optBuf.append(timeo.toString());
			optBuf.append(COMMA);
		}
		if (vers != null) {
			optBuf.append(vers.toString());
			optBuf.append(COMMA);
		}
		if (wsize!= null) {
			optBuf.append(wsize.toString());
			optBuf.append(COMMA);
		}
		if (largefiles != null && largefiles.getValue() == true) {
                        optBuf.append(largefiles.toString());
                        optBuf.append(COMMA);
                }
		if (nolargefiles != null && nolargefiles.getValue() == true) {
                        optBuf.append(nolargefiles.toString());
                        optBuf.append(COMMA);
                }
		if (noatime != null && noatime.getValue() == true) {
			optBuf.append(noatime.toString());
			optBuf.append(COMMA);
		}
		if (forcedirectio != null && forcedirectio.getValue() == true) {
			optBuf.append(forcedirectio.toString());
			optBuf.append(COMMA);
		}
		if (noforcedirectio != null && noforcedirectio.getValue() == true) {
			optBuf.append(noforcedirectio.toString());
			optBuf.append(COMMA);
		}
		if (logging != null && logging.getValue() == true) {
			optBuf.append(logging.toString());
			optBuf.append(COMMA);
		}
		if (nologging != null && nologging.getValue() == true) {
			optBuf.append(nologging.toString());
			optBuf.append(COMMA);
		}
		if ( rq != null && rq.getValue() == true) {
			optBuf.append(rq.toString());
			optBuf.append(COMMA);
		}
		if ( onerror != null) {
                        optBuf.append(onerror.toString());
                        optBuf.append(COMMA);
                }
		if ( toosoon != null) {
                        optBuf.append(toosoon.toString());
                        optBuf.append(COMMA);
                }
		if ( global != null && global.getValue() == true) {
                        optBuf.append(global.toString());
                        optBuf.append(COMMA);
                }
		if ( noglobal != null && noglobal.getValue() == true) {
                        optBuf.append(noglobal.toString());
                        optBuf.append(COMMA);
                }
		if ( rr != null && rr.getValue() == true) {
			optBuf.append(rr.toString());
			optBuf.append(COMMA);
		}
		if ( nrr != null && nrr.getValue() == true) {
			optBuf.append(nrr.toString());
			optBuf.append(COMMA);
		}
		if ( traildot != null && traildot.getValue() == true) {
			optBuf.append(traildot.toString());
			optBuf.append(COMMA);
		}
		if ( notraildot != null && notraildot.getValue() == true) {
			optBuf.append(notraildot.toString());
			optBuf.append(COMMA);
		}
		if ( maplcase != null && maplcase.getValue() == true) {
			optBuf.append(maplcase.toString());
			optBuf.append(COMMA);
		}
		if ( nomaplcase != null && nomaplcase.getValue() == true) {
			optBuf.append(nomaplcase.toString());
			optBuf.append(COMMA);
		}
		if ( xattr != null && xattr.getValue() == true) {
			optBuf.append(xattr.toString());
			optBuf.append(COMMA);
		}
		if ( noxattr != null && noxattr.getValue() == true) {
			optBuf.append(noxattr.toString());
			optBuf.append(COMMA);
		}
		// With no option present the buffer is empty, nothing is trimmed, and the options string
		// passed on is "".
		if (optBuf.length() > 0) {
			//get rid of last COMMA
			optBuf.setLength(optBuf.length() - 1);
		}
		// The six text fields go out as stored, so any change made through the setters shows up
		// here.
		FsMgrMount fsMount = new FsMgrMount(resource, fsckDevice,
						    mountPoint, fsType,
						    fsckPass, bootMount,
						    optBuf.toString());
		// rawString is carried over unchanged alongside the rebuilt option string.
		fsMount.setRawString(rawString);
		return fsMount;
	}

	/**
	 * Rewrites some options into other forms; the constructor calls it after parsing, and it can
	 * also be called directly.
	 */
	public void convertAccess() {
	
		// kerberos wins over secure: with both true, sec becomes krb5 and secure stays. A false
		// kerberos or secure is left in place.
		if ( (kerberos != null) && (kerberos.getValue() == true) ) {
		    	setOption(SEC, KRB5);
			kerberos = null;
		} else if ( (secure != null) && (secure.getValue() == true) ) {
			setOption(SEC, DH);
			secure = null;
		}

		// Setting quota and rw to true first flips noquota and ro to false if they exist; quota
		// and rw are then cleared, and rq itself stays. For "ro,rq" on ufs, ro ends false, quota
		// and rw end null, and isRw reports true.
		if ( (rq != null) && (rq.getValue() == true) ) {
			setOption(QUOTA, true);
			quota = null;
			setOption(RW, true);
			rw = null;
			
		}
		// actimeo's value is copied into all four attribute-cache options, overwriting any given
		// explicitly: "actimeo=30,acregmin=5" leaves acregmin with actimeo's value. Which
		// setOption overload runs depends on the type getValue returns, and actimeo itself is
		// kept.
		if (actimeo != null) {
                        setOption(ACDIRMAX, actimeo.getValue());
                        setOption(ACDIRMIN, actimeo.getValue());
                        setOption(ACREGMAX, actimeo.getValue());
                        setOption(ACREGMIN, actimeo.getValue());
                }
	}
	public String getResource() {
		return resource;
	}
	/**
	 * None of the setters re-runs convertAccess or touches options; setFsType changes what
	 * isSupportedFsType, isSpecial, equalAccess and isRw report.
	 */
	public void setResource(String resource) {
		this.resource = resource;
	}
	public String getFsckDevice() {
		return fsckDevice;
	}
	public void setFsckDevice(String fsckDevice) {
		this.fsckDevice = fsckDevice;
	}
	public String getMountPoint() {
		return mountPoint;
	}
	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}
	public String getFsType() {
		return fsType;
	}
	public void setFsType(String fsType) {
		this.fsType = fsType;
	}
	public String getFsckPass() {
		return fsckPass;
	}
	public void setFsckPass(String fsckPass) {
		this.fsckPass = fsckPass;
	}
	public String getBootMount() {
		return bootMount;
	}
	public void setBootMount(String bootMount) {
		this.bootMount = bootMount;
	}
	/**
	 * Exact, case-sensitive match against ufs, nfs and hsfs only; fsType must not be null.
	 */
	public boolean isSupportedFsType() {
		if ((fsType.equals(UFS)) ||
		    (fsType.equals(NFS)) ||
		    (fsType.equals(HSFS)))
			return true;
		
		return false;
	}
	/**
	 * True for the mount points "/", "/usr" and "/var", and for any entry whose type is not
	 * supported. For example, a tmpfs entry mounted anywhere counts as special. mountPoint must
	 * not be null.
	 */
	public boolean isSpecial() {
	
		if (mountPoint.equals(ROOT) || mountPoint.equals(USR) || mountPoint.equals(VAR))
			return true;
		if (!isSupportedFsType())
			return true;
		return false;
	}
	
	private static final String EMPTY_STRING = "";
	private static final String COMMA = ",";
	/**
	 * Only read by toFsMgrMount, which passes it to the new FsMgrMount.
	 */
	private String rawString = EMPTY_STRING;
	/**
	 * The six entry fields start empty so that a null mount still leaves usable strings.
	 */
	private String resource = EMPTY_STRING;
	private String fsckDevice = EMPTY_STRING;
	private String mountPoint = EMPTY_STRING;
	private String fsType = EMPTY_STRING;
	private String fsckPass = EMPTY_STRING;
	private String bootMount = EMPTY_STRING;
	
	public static final String YES = "yes";
	public static final String NO = "no";
	/**
	 * Has the same text as the "-" literal that the constructor and equals treat as no value.
	 */
	public static final String DASH = "-";
	
	/**
	 * Only UFS, NFS and HSFS count as supported; UFS also decides whether rq is checked in isRw
	 * and equalAccess.
	 */
	public static final String UFS = "ufs";
	public static final String NFS = "nfs";
	public static final String HSFS = "hsfs";
	public static final String SWAP = "swap";
	public static final String TMPFS = "tmpfs";
	public static final String PROC = "proc";
	public static final String FD = "fd";
	/**
	 * DH and KRB5 are the sec values that convertAccess sets from secure and kerberos.
	 */
	public static final String DH = "dh";
	public static final String KRB5 = "krb5";
	/**
	 * ROOT, USR and VAR are the mount points that isSpecial always treats as special.
	 */
	public static final String ROOT = "/";
	public static final String USR = "/usr";
	public static final String VAR = "/var";

	
	public static final String MOUNTTAB = "mounttab";
	public static final String VFSTAB = "vfstab";
	public static final String[] MOUNTTAB_ARRAY = { MOUNTTAB };
	public static final String[] VFSTAB_ARRAY = { VFSTAB };
	public static final String[] MOUNTBOTH_ARRAY = { MOUNTTAB, VFSTAB };
	
	
	// options with arguments
	private FsMgrIntegerOption acdirmax = null;
	private FsMgrIntegerOption acdirmin = null;
	private FsMgrIntegerOption acregmax = null;
        private FsMgrIntegerOption acregmin = null;
	/**
	 * Stays set after convertAccess has copied its value into the four ac* options, so
	 * toFsMgrMount writes it out along with them.
	 */
	private FsMgrIntegerOption actimeo = null;
	private FsMgrStringOption proto = null;
	/**
	 * Filled by "sec=..." in the option string or by convertAccess from kerberos or secure.
	 */
	private FsMgrStringOption sec = null;
	private FsMgrIntegerOption retrans = null;
	private FsMgrIntegerOption retry = null;
	private FsMgrIntegerOption rsize = null;
	private FsMgrIntegerOption wsize = null;
	private FsMgrIntegerOption timeo = null;
	private FsMgrIntegerOption port = null;
        private FsMgrIntegerOption vers = null;
	/**
	 * onerror and toosoon are the only valued options that equals compares with a default.
	 */
	private FsMgrStringOption onerror = null;
	private FsMgrStringOption toosoon = null;

	
	// boolean options w/o arguments
	// BG/FG related options
	private FsMgrBooleanOption bg = null;
	private FsMgrBooleanOption fg = null;
	// READ/WRITE related options
	private FsMgrBooleanOption rw = null;
	/**
	 * rw and ro are kept inverse only while both exist; convertAccess can clear rw when rq is
	 * true.
	 */
	private FsMgrBooleanOption ro = null;
	// INTR/NOINTR related options
	private FsMgrBooleanOption intr = null;
	private FsMgrBooleanOption nointr = null;
	// SUID/NOSUID related options
	private FsMgrBooleanOption nosuid = null;
	private FsMgrBooleanOption suid = null;
        // QUOTA related options
        private FsMgrBooleanOption quota = null;
        private FsMgrBooleanOption noquota = null;
	
	// HARD/SOFT/POSIX related options
	private FsMgrBooleanOption grpid = null;
	private FsMgrBooleanOption hard = null;
	private FsMgrBooleanOption posix = null;
	/**
	 * noac is a lone flag with no counterpart, even though its name suggests one.
	 */
	private FsMgrBooleanOption noac = null;
	private FsMgrBooleanOption soft = null;
	// Security options, converted to "sec" by convertAccess()
	private FsMgrBooleanOption kerberos = null;
	private FsMgrBooleanOption secure = null;
        // WEBNFS related option
        private FsMgrBooleanOption webnfs = null;

	/**
	 * Each yes/no pair from here down keeps its two options inverse in the boolean setter whenever
	 * both exist.
	 */
	private FsMgrBooleanOption largefiles = null;
	private FsMgrBooleanOption nolargefiles = null;
	private FsMgrBooleanOption noatime = null;
	private FsMgrBooleanOption forcedirectio = null;
	private FsMgrBooleanOption noforcedirectio = null;
	private FsMgrBooleanOption logging = null;
	private FsMgrBooleanOption nologging = null;
	private FsMgrBooleanOption global = null;
	private FsMgrBooleanOption noglobal = null;
	
	/**
	 * rr/nrr, traildot/notraildot, maplcase/nomaplcase and xattr/noxattr default to the first
	 * option of each pair being true in equals.
	 */
	private FsMgrBooleanOption rr = null;
	private FsMgrBooleanOption nrr = null;
	private FsMgrBooleanOption traildot = null;
	private FsMgrBooleanOption notraildot = null;
	private FsMgrBooleanOption maplcase = null;
	private FsMgrBooleanOption nomaplcase = null;
	private FsMgrBooleanOption xattr = null;
	private FsMgrBooleanOption noxattr = null;

	// converted to quota and rw by convertAccess()
	private FsMgrBooleanOption rq = null;
	
	/**
	 * Recognised by the valued setter only so that "dev=..." is dropped without creating any
	 * option.
	 */
	public static final String DEV = "dev";
	/**
	 * Option names are matched case-sensitively against the option string, and removeOption
	 * expects these very instances for most names.
	 */
	public static final String ACDIRMAX = "acdirmax";	
	public static final String ACDIRMIN = "acdirmin";
 	public static final String ACREGMAX = "acregmax";
        public static final String ACREGMIN = "acregmin";
 	public static final String ACTIMEO = "actimeo";
	public static final String BG = "bg";
	public static final String FG = "fg";
	public static final String GRPID = "grpid";
	public static final String HARD = "hard";
	public static final String SOFT = "soft";
	public static final String INTR = "intr";
	public static final String NOINTR = "nointr";
	public static final String KERBEROS = "kerberos";
	public static final String NOAC = "noac";
	public static final String PORT = "port";
        public static final String POSIX = "posix";
	public static final String PROTO = "proto";
	/**
	 * The option named "public" is kept in the webnfs field.
	 */
	public static final String PUBLIC = "public";
	public static final String QUOTA = "quota";
	public static final String NOQUOTA = "noquota";
	public static final String RETRANS = "retrans";
	public static final String RETRY = "retry";
	public static final String RO = "ro";
	public static final String RW = "rw";	
	public static final String RSIZE = "rsize";
	public static final String SEC = "sec";
	public static final String SECURE = "secure";
	public static final String SUID = "suid";
	public static final String NOSUID = "nosuid";
	public static final String TIMEO = "timeo";
	public static final String VERS = "vers";
	public static final String WSIZE = "wsize";
		
	public static final String LARGEFILES = "largefiles";
	public static final String NOLARGEFILES = "nolargefiles";
	public static final String NOATIME = "noatime";
	public static final String FORCEDIRECTIO = "forcedirectio";
	public static final String NOFORCEDIRECTIO = "noforcedirectio";
	public static final String LOGGING = "logging";
	public static final String NOLOGGING = "nologging";
	/**
	 * A true rq is rewritten by convertAccess, which also flips noquota and ro if present.
	 */
	public static final String RQ = "rq";
	public static final String ONERROR = "onerror";
	public static final String TOOSOON = "toosoon";
	public static final String GLOBAL = "global";
	public static final String NOGLOBAL = "noglobal";
	public static final String RR = "rr";
	public static final String NRR = "nrr";
	public static final String TRAILDOT = "traildot";
	public static final String NOTRAILDOT = "notraildot";
	public static final String MAPLCASE = "maplcase";
	public static final String NOMAPLCASE = "nomaplcase";
	public static final String XATTR = "xattr";
	public static final String NOXATTR = "noxattr";

	/**
	 * The numeric defaults and PROTO_DEFAULT are not read by equals, where an absent integer or
	 * proto option never matches a present one.
	 */
	public static final int  ACDIRMAX_DEFAULT = 60;
	public static final int  ACDIRMIN_DEFAULT = 30;
	public static final int  ACREGMAX_DEFAULT = 60;
	public static final int  ACREGMIN_DEFAULT = 3;
	/**
	 * The boolean defaults match the literals that equals passes to equalAttributes, and each
	 * pair's two defaults are opposite, as with HARD_DEFAULT true and SOFT_DEFAULT false.
	 */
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
	public static final String PROTO_DEFAULT = "tcp";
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
	public static final String ONERROR_DEFAULT = "panic";
	public static final String TOOSOON_DEFAULT = "1w";
	public static final boolean GLOBAL_DEFAULT = false;
	public static final boolean NOGLOBAL_DEFAULT = true;
	public static final boolean RR_DEFAULT = true;
	public static final boolean NRR_DEFAULT = false;
	public static final boolean TRAILDOT_DEFAULT = true;
	public static final boolean NOTRAILDOT_DEFAULT = false;
	public static final boolean MAPLCASE_DEFAULT = true;
	public static final boolean NOMAPLCASE_DEFAULT = false;
	public static final boolean XATTR_DEFAULT = true;
	public static final boolean NOXATTR_DEFAULT = false;

}
