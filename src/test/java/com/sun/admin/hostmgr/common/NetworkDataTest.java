/*
 * Calls NetworkData's and HostData's address arithmetic directly, with no server. The tests cover
 * network ids taken by address class, subnets under an explicit netmask, and the validators'
 * refusals with the tool's messages.
 */
package com.sun.admin.hostmgr.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The address rules the host manager's lists, filters and dialogs rest on. */
public class NetworkDataTest {

    @Test
    public void aHostAddressBelongsToTheNetworkOfItsClassAndShortFormsAreNetworks() {
        NetworkData host = new NetworkData("192.168.7.20");
        assertFalse(host.isNetwork());
        // 192 is a class C address, so the net id is its first three octets, and setting that
        // short form as the address makes the value a network.
        assertEquals("192.168.7", host.getNetId());
        host.setNetworkAddress(host.getNetId());
        assertTrue(host.isNetwork());
        assertEquals(0xc0a80700L, host.getNetworkAddressLong());
        assertEquals("10", new NetworkData("10.0.0.0").getNetId());
        assertEquals(0, new NetworkData("10.1.2.3").netIdCompare(new NetworkData("10")));
    }

    @Test
    public void aSubnetTakesItsNetworksMaskForMembershipAndRange() {
        NetworkData sub = new NetworkData("10.1.32");
        assertFalse(sub.isNetwork());
        sub.setNetmaskForSubnet("255.255.224.0");
        // 224 is 11100000 in binary, so the mask leaves 5 + 8 = 13 zero bits below it, which is
        // the shift count.
        assertEquals(13, sub.getNetmaskShiftCount());
        assertTrue(sub.belongsNetwork("10.1.63.9"));
        assertFalse(sub.belongsNetwork("10.1.64.1"));
        assertEquals("10.1.32", sub.convertLongToAddress(sub.getNetworkAddressLong()));
        assertEquals("10.1.31.255", sub.convertLongToAddress(sub.getNetworkAddressLong() - 1));
        // the network itself, under the same netmask, holds its class's subnets
        NetworkData net = new NetworkData("10.0.0.0");
        net.setNetmask("255.255.224.0");
        assertTrue(net.belongsNetwork(sub.getNetworkAddress()));
    }

    @Test
    public void invalidAddressesAndMasksAreRefusedWithTheToolsMessage() throws Exception {
        // A two-octet form passes as a network address, while HostData refuses anything short of
        // four octets, as with 10.0.0 below.
        NetworkData.validateIPAddress("192.168");
        HostData.validateIPAddress("10.0.0.1");
        for (String bad : new String[] {"10.0.0", "10.0.0.256", "1.2.3.4.5", "a.b.c.d", "10..1.1", ""})
            try {
                HostData.validateIPAddress(bad);
                fail(bad);
            } catch (HostException e) {
                assertTrue(e.getLocalizedMessage(), e.getLocalizedMessage().contains("is not a valid IP address"));
            }
        try {
            // The one-bits of this mask are not contiguous, so it must be refused.
            NetworkData.validateNetmask("255.0.255.0");
            fail();
        } catch (HostException e) {
            assertTrue(e.getLocalizedMessage().contains("not a valid netmask"));
        }
    }
}
