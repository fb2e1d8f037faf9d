// Stand-in for the PDA sync manager's user record (host program, not available here).
// Holds the fields palm.conduit.UserInfo copies; the host fills and reads them.
package com.sun.pdasync.SyncMgr;

public class CUserIDInfo
{
    public byte[] m_pName;       // user name bytes, trailing null counted in m_NameLength
    public int m_NameLength;
    public byte[] m_Password;
    public int m_PasswdLength;
    public long m_LastSyncDate;  // milliseconds since the epoch
    public int m_LastSyncPC_u;
    public int m_Id_u;
    public int m_ViewerId_u;
    public int m_dwReserved_u;
}
