/*
 * Drives the host manager's service against one management server, which HostMgrTry.server starts
 * once for the class over a copied /etc. The tests check both what the service returns and what
 * lands in the copy's files. Each test logs in afresh through service() as hostadm or hostread, so
 * the rights written to user_attr decide the outcome. All tests share the server and the copy, so
 * hosts added by one remain for the next. The assertions look only at names a test adds itself or
 * that HostMgrTry seeds, such as gamma and echo. The demo test alone runs without the server.
 */
package com.sun.admin.hostmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.client.DemoMgrImpl;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.admin.hostmgr.server.HostMgr;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viperimpl.ToolInfrastructureImpl;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.server.ViperHome;

import java.nio.file.Files;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The host manager's service in the management server, over the file scope of a copy of /etc
 * (HostMgrTry's), reached as the tool reaches it: through the console's infrastructure, logged
 * in by this host's name.
 */
public class HostMgrServiceTest {

    /**
     * HostMgrTry.server sets this password for both hostadm and hostread, so one value logs in
     * either user.
     */
    static final String PASSWORD = "Try-pw9";
    static ViperHome vh;
    static Process server;

    @BeforeClass
    public static void start() throws Exception {
        assumeTrue("needs root for a private mount namespace", "root".equals(System.getProperty("user.name")));
        vh = new ViperHome();
        // Besides starting the server, this fills HostMgrTry's static host, port and etc, which
        // service() and the file checks read afterwards.
        server = HostMgrTry.server(vh, PASSWORD);
    }

    @AfterClass
    public static void end() throws Exception {
        // JUnit still runs @AfterClass when start() stops at the assumption or throws before these
        // are set, so each one is checked for null.
        if (server != null)
            server.destroyForcibly().waitFor();
        if (vh != null)
            vh.delete();
    }

    static HostMgr service(String user) throws Exception {
        ViperClient client = new ViperClient(HostMgrTry.host, HostMgrTry.port);
        client.login(user, PASSWORD);
        // The service is looked up through ToolInfrastructureImpl over a freshly logged-in client,
        // the same path the tool takes to reach it.
        HostMgr hm = (HostMgr) new ToolInfrastructureImpl(client).getServiceByName(HostMgrTry.SERVICE);
        // The file scope is built from this host's name twice, so service() can only be called
        // after start() has filled HostMgrTry.host.
        hm.initializeScope(new AdminMgmtScope(null, "managed.scope.file:/" + HostMgrTry.host + "/" + HostMgrTry.host));
        return hm;
    }

    /**
     * Callers pass empty strings for the fields a host is given nothing for, as with beta's ether,
     * aliases and description.
     */
    static HostData host(String name, String address, String ether, String aliases, String description) {
        HostData h = new HostData(name);
        h.setNetworkAddress(address);
        h.setEthernetAddress(ether);
        h.setAliases(aliases);
        h.setDescription(description);
        return h;
    }

    /** The tool's list request: by host name. */
    static ListProperties byName() throws Exception {
        ListProperties props = new ListProperties();
        props.setSortColumn("hostListComputerName");
        return props;
    }

    /**
     * Each name is followed by a space, so a check for "delta " matches only that whole name and
     * not a longer one that begins with it.
     */
    static String names(Vector hosts) {
        StringBuilder b = new StringBuilder();
        for (Object h : hosts)
            b.append(((HostData) h).getHostName()).append(' ');
        return b.toString();
    }

    @Test
    public void hostsAreAddedRenamedChangedAndDeletedInTheScopesTables() throws Exception {
        HostMgr hm = service("hostadm");
        hm.addHost(host("alpha", "192.168.7.21", "", "", "first"));
        hm.addHost(host("beta", "192.168.7.22", "", "", ""));
        // alpha is found by its name and address and renamed; the renamed host is then fetched
        // again to serve as the old value for setHost.
        hm.renameHost(hm.getHostByNameAddr("alpha", "192.168.7.21"), "delta", Integer.valueOf(1));
        HostData delta = hm.getHostByNameAddr("delta", "192.168.7.21");
        hm.setHost(delta, host("delta", "192.168.7.21", "8:0:20:1:2:3", "d4", "renamed"));
        hm.deleteHost(hm.getHostByNameAddr("beta", "192.168.7.22"));
        String listed = names(hm.listHosts(byName()));
        // The list must show delta, and must show neither the old name nor the deleted beta.
        assertTrue(listed, listed.contains("delta ") && !listed.contains("alpha") && !listed.contains("beta"));
        String hosts = Files.readString(HostMgrTry.etc.resolve("inet/hosts"));
        // The rename and the change must reach inet/hosts together as one line, with the address,
        // the new name and then the alias d4, and beta must be gone.
        assertTrue(hosts, hosts.contains("192.168.7.21 delta d4") && !hosts.contains("beta"));
        assertTrue(Files.readString(HostMgrTry.etc.resolve("ethers")).contains("8:0:20:1:2:3 delta"));
    }

    @Test
    public void aSubnetworkOfANewNetworkListsItsHosts() throws Exception {
        HostMgr hm = service("hostadm");
        // campus gets a 24-bit mask, and lab5 takes that same mask as a subnet, so lab5 is the one
        // subnet the service finds under campus.
        NetworkData campus = new NetworkData("172.16.0.0", "255.255.255.0");
        campus.setNetworkName("campus");
        hm.addNetwork(campus);
        NetworkData lab = new NetworkData("172.16.5.0");
        lab.setNetworkName("lab5");
        lab.setNetmaskForSubnet(campus.getNetmask());
        hm.addNetwork(lab);
        ListProperties props = new ListProperties();
        props.setCustomBooleanArg1(false);
        Vector subnets = hm.listNetworkSubnets(campus, props);
        assertEquals(1, subnets.size());
        assertEquals("lab5", ((NetworkData) subnets.elementAt(0)).getNetworkName());
        assertEquals("echo ", names(hm.listHostsByNetwork((NetworkData) subnets.elementAt(0), byName())));
    }

    @Test
    public void aRenameTheDemoDirectoryRefusesKeepsTheHost() throws Exception {
        DemoMgrImpl demo = new DemoMgrImpl();
        // The demo manager is used directly, with no server and no login, on its File scope.
        demo.setScope("File", "", "");
        // the other two rout1 entries hold the same ether, so the new name is refused it
        try {
            demo.renameHost(demo.getHostByNameAddr("rout1", "203.0.113.1"), "gate", Integer.valueOf(1));
            fail("renamed");
        } catch (AdminException e) {
        }
        // After the refused rename the host is still found under its old name and address, so the
        // failed rename changed nothing.
        assertEquals("rout1", demo.getHostByNameAddr("rout1", "203.0.113.1").getHostName());
    }

    @Test
    public void aUserWithoutTheWriteRightIsRefusedAnAdd() throws Exception {
        // hostread holds only solaris.network.hosts.read in user_attr, so listing works, as the
        // seeded gamma shows, while an add must be refused.
        HostMgr hm = service("hostread");
        assertTrue(names(hm.listHosts(byName())).contains("gamma"));
        try {
            hm.addHost(host("zeta", "192.168.7.30", "", "", ""));
            fail("added");
        } catch (HostAuthException e) {
            assertEquals("You are not authorized to perform this operation.", e.getLocalizedMessage());
        }
        // The refused add must also leave no zeta in the copy's inet/hosts.
        assertTrue(!Files.readString(HostMgrTry.etc.resolve("inet/hosts")).contains("zeta"));
    }
}
