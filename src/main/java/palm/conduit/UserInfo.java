/*
 * Holds a user record as Java strings and ints and converts it to and from a CUserIDInfo.
 * copyFromCUserIDInfo reads the struct's byte arrays into strings, dropping the name's trailing
 * null byte. copyToCUserIDInfo writes them back and appends that null, so the two methods mirror
 * each other. The private length fields are recomputed on each copy, and the reserved value is
 * carried through unchanged.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CUserIDInfo;
import com.sun.pdasync.SyncUtils.SyncUtils;

public class UserInfo
{
    // These members must be kept in sync with CUserIDInfo.
    public String name = "";
    private int nameLength;
    public String password = "";
    private int passwdLength;

    public int lastSyncDate;
    public int lastSyncPC;
    public int id;
    public int viewerId;
    private int dwReserved;
    
    /**
     * Name and password keep their empty-string defaults, so copyToCUserIDInfo can run on this
     * object without meeting a null.
     */
    public UserInfo(int id)
    {
        this.id = id;
        nameLength = 0;
        passwdLength = 0;
    }
    
    public UserInfo(String strName, String strPassword, int id)
    {
        this.name = strName;
        this.nameLength = name.length();
        this.id = id;
        this.password = strPassword;
        this.passwdLength = password.length();
    }

    public void copyFromCUserIDInfo(CUserIDInfo cUserIDInfo)
    {
        // Note that the null byte is at the end of the name
        name = null;
        int trimLen = 0;
        // A zero length leaves trimLen at 0 and gives an empty name rather than a negative count;
        // for example, m_NameLength 6 yields 5 characters.
        if(cUserIDInfo.m_NameLength > 0)
            trimLen = cUserIDInfo.m_NameLength - 1;

        name = new String(cUserIDInfo.m_pName, 0, trimLen);
        nameLength = name.length();

	password = null;
	try
	{
	    // ISO-8859-1 maps each byte to one char, so passwdLength equals m_PasswdLength.
	    password = new String(cUserIDInfo.m_Password, 0, cUserIDInfo.m_PasswdLength, "ISO-8859-1");
	}
	catch(java.io.UnsupportedEncodingException e)
	{
	    password = new String(cUserIDInfo.m_Password, 0, cUserIDInfo.m_PasswdLength);
	    System.err.println("UnsupportedEncodingException thrown: "+e.toString());
	}
        
        passwdLength = password.length();

        // Stored here in the unit that copyToCUserIDInfo converts back with secondToMillisec.
        lastSyncDate = SyncUtils.millisecToSecond(cUserIDInfo.m_LastSyncDate);
        lastSyncPC = cUserIDInfo.m_LastSyncPC_u;
        id = cUserIDInfo.m_Id_u;
        viewerId = cUserIDInfo.m_ViewerId_u;
        dwReserved = cUserIDInfo.m_dwReserved_u;
    }

    public void copyToCUserIDInfo(CUserIDInfo cUserIDInfo)
    {
        byte[] nameBytes = name.getBytes();
        nameLength = nameBytes.length;
        // The name is encoded with the platform default charset, so nameLength counts bytes; for
        // example, "Ana" gives 3 bytes, a 4-byte array and m_NameLength 4.
        cUserIDInfo.m_pName = new byte[nameLength + 1];
        // The trailing null stays in the last byte; m_NameLength counts it, as copyFromCUserIDInfo expects.
        System.arraycopy(nameBytes, 0, cUserIDInfo.m_pName, 0, nameLength);
        cUserIDInfo.m_NameLength = nameLength + 1;

        passwdLength = password.length();
        cUserIDInfo.m_Password = new byte[passwdLength];
	try
	{
	    System.arraycopy(password.getBytes("ISO-8859-1"), 0, cUserIDInfo.m_Password, 0, passwdLength);
	}
	catch(java.io.UnsupportedEncodingException e)
	{
	    System.arraycopy(password.getBytes(), 0, cUserIDInfo.m_Password, 0, passwdLength);
	    System.err.println("UnsupportedEncodingException thrown: "+e.toString());
	}

        cUserIDInfo.m_PasswdLength = passwdLength;

        cUserIDInfo.m_LastSyncDate = SyncUtils.secondToMillisec(lastSyncDate);
        cUserIDInfo.m_LastSyncPC_u = lastSyncPC;
        cUserIDInfo.m_Id_u = id;
        cUserIDInfo.m_ViewerId_u = viewerId;
        cUserIDInfo.m_dwReserved_u = dwReserved;
    }
}
