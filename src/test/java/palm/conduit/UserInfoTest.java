/*
 * Copies a host user record into UserInfo and back again, and checks that each field survives the
 * round trip unchanged.
 */
package palm.conduit;

import static org.junit.Assert.*;

import com.sun.pdasync.SyncMgr.CUserIDInfo;
import org.junit.Test;

public class UserInfoTest
{
    @Test
    public void recordCopiedBothWaysComesBackEqual()
    {
        // The host's record: name with its trailing null counted, password, last sync in milliseconds.
        CUserIDInfo host = new CUserIDInfo();
        host.m_pName = "alice\0".getBytes();
        host.m_NameLength = 6;
        host.m_Password = "s3cret".getBytes();
        host.m_PasswdLength = 6;
        host.m_LastSyncDate = 1700000000000L;
        host.m_Id_u = 42;

        UserInfo user = new UserInfo(0);
        user.copyFromCUserIDInfo(host);
        // The trailing null is dropped from the name here, yet copying back must restore the
        // six-byte array and a length of 6.
        assertEquals("alice", user.name);
        assertEquals("s3cret", user.password);
        // UserInfo keeps the date in seconds, so 1700000000000 ms becomes 1700000000. That is a
        // whole number of seconds, which lets the round trip compare it exactly.
        assertEquals(1700000000, user.lastSyncDate);
        assertEquals(42, user.id);

        CUserIDInfo back = new CUserIDInfo();
        user.copyToCUserIDInfo(back);
        assertArrayEquals(host.m_pName, back.m_pName);
        assertEquals(host.m_NameLength, back.m_NameLength);
        assertArrayEquals(host.m_Password, back.m_Password);
        assertEquals(host.m_PasswdLength, back.m_PasswdLength);
        assertEquals(host.m_LastSyncDate, back.m_LastSyncDate);
        assertEquals(host.m_Id_u, back.m_Id_u);
    }
}
