package com.sun.admin.diskmgr.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.FdiskData;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ResourceManager;
import com.sun.wbem.solarisprovider.StorageJobs;

import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.wbem.client.CIMClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Run by DiskManagerTest inside the storage namespace: the disk manager's jobs through its
 * WbemServiceWrapper and the object manager, on StorageJobs' two blank loop-device disks, and
 * the tool's pop-up Open of a disk.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DiskJobs {

    @BeforeClass
    public static void start() throws Exception {
        StorageJobs.start();
        // the management scope the console hands the tool, whose server the disks' paths name
        AdminMgmtScope scope = new AdminMgmtScope("file", "managed.scope.file:/127.0.0.1/127.0.0.1");
        new ApplicationContext(null, (ToolContext) Proxy.newProxyInstance(DiskJobs.class.getClassLoader(),
            new Class[] {ToolContext.class}, (p, m, a) -> scope));
    }

    @AfterClass
    public static void stop() throws Exception {
        StorageJobs.stop();
    }

    /** The wrapper as ApplicationContext makes it; the console's rights service is not asked. */
    static WbemServiceWrapper wrapper(CIMClient c) throws Exception {
        WbemServiceWrapper w = (WbemServiceWrapper) Class.forName(
            "com.sun.admin.diskmgr.client.WbemServiceWrapper").newInstance();
        w.init(c, Proxy.newProxyInstance(DiskJobs.class.getClassLoader(),
            new Class[] {ToolInfrastructure.class}, (p, m, a) -> null));
        return w;
    }

    static DiskData disk(Vector disks, String name) {
        for (Object o : disks) {
            if (((DiskData) o).getDiskName().equals(name)) {
                return (DiskData) o;
            }
        }
        fail(name + " not listed: " + disks);
        return null;
    }

    @Test
    public void bothDisksAreListedAndADiskGetsItsFdiskPartition() throws Exception {
        WbemServiceWrapper w = wrapper(StorageJobs.admin);
        Vector disks = w.listDisks();
        DiskData d1 = disk(disks, StorageJobs.disk1);
        disk(disks, StorageJobs.disk2);
        // a blank disk of this x86 system has no Solaris partition, so selecting it asks for one
        assertFalse(d1.hasSolarisPartitions());
        // its 130 cylinders of 16 x 63 sectors, as the wizards show them
        assertEquals("0.06", d1.getSolarisDiskCapacity());
        w.createDefaultFdiskPartition(d1);
        d1 = w.getDisk(null, d1);
        assertEquals(1, d1.getVPartitions().size());
        assertTrue(d1.getSectorsPerCyl() > 0);
        // the label's eight slices, the backup slice of the new Solaris partition in use
        d1.sortSlicesByPartition();
        assertEquals(8, d1.getVSlices().size());
        assertEquals(SliceData.BACKUP, ((SliceData) d1.getVSlices().get(2)).getTag());
    }

    @Test
    public void partitioningWithoutWriteRightIsRefused() throws Exception {
        DiskData d = disk(wrapper(StorageJobs.admin).listDisks(), StorageJobs.disk2);
        WbemServiceWrapper w = wrapper(StorageJobs.user);
        try {
            w.createDefaultFdiskPartition(d);
            fail("partitioned without solaris.admin.diskmgr.write");
        } catch (DiskMgrException e) {
        }
        // the provider refuses before running fdisk (and answers only "not created")
        assertEquals(0, wrapper(StorageJobs.admin).getDisk(null, d).getVPartitions().size());
    }

    /** Slice 0 over cylinders 0..9 beside the backup slice, as the slice wizard leaves them. */
    static DiskData layout(DiskData d) {
        d.sortSlicesByPartition();
        d.getVSlices().set(0, new SliceData(d, (short) 0, (short) 2, SliceData.MOUNT_RW, 0, 10 * d.getSectorsPerCyl(),
            false, 9, d.getDiskName() + "s0"));
        return d;
    }

    @Test
    public void slicesAFileSystemAndTheLayoutCopiedToTheOtherDisk() throws Exception {
        WbemServiceWrapper w = wrapper(StorageJobs.admin);
        Vector disks = w.listDisks();
        DiskData d1 = disk(disks, StorageJobs.disk1), d2 = disk(disks, StorageJobs.disk2);
        w.createDefaultFdiskPartition(d1);
        w.formatDisk(layout(w.getDisk(null, d1)), "Solaris_DiskPartition");
        d1 = w.getDisk(null, d1);
        d1.sortSlicesByPartition();
        SliceData s0 = (SliceData) d1.getVSlices().get(0);
        assertEquals(10 * d1.getSectorsPerCyl(), s0.getNumSectors());
        w.createFS(s0);
        // the usage check the wizard runs before partitioning: each slice's file systems (none
        // mounted)
        assertEquals(0, w.getDiskUsage(d1, ResourceBundle.getBundle(
            "com.sun.admin.diskmgr.client.resources.Resources"), false).length);
        // the label, in the first sectors of slice 0, outlives its new file system
        DiskData after = w.getDisk(null, d1);
        after.sortSlicesByPartition();
        assertEquals(s0.getNumSectors(), ((SliceData) after.getVSlices().get(0)).getNumSectors());
        // the copy dialog's job: the source's slices written to the other disk
        w.createDefaultFdiskPartition(d2);
        d2 = w.getDisk(null, d2);
        d2.setVSlices(d1.getVSlices());
        w.cloneDisk(d2, "Solaris_Disk");
        d2 = w.getDisk(null, d2);
        d2.sortSlicesByPartition();
        assertEquals(s0.getNumSectors(), ((SliceData) d2.getVSlices().get(0)).getNumSectors());
        try {
            wrapper(StorageJobs.user).formatDisk(layout(w.getDisk(null, d2)), "Solaris_DiskPartition");
            fail("formatted without solaris.admin.diskmgr.write");
        } catch (DiskMgrException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("CIM_ERR_ACCESS_DENIED"));
        }
    }

    @Test
    public void theSliceWizardsLayoutReachesTheDiskWhenItsLastSliceIsNew() throws Exception {
        WbemServiceWrapper w = wrapper(StorageJobs.admin);
        DiskData d = layout(w.getDisk(null, disk(w.listDisks(), StorageJobs.disk1)));
        // slice 7 made afresh, as the wizard's and the test menu's new slices are: no device yet
        d.getVSlices().set(7, new SliceData(d, (short) 7));
        ((SliceData) d.getVSlices().get(0)).setEndCylinder(19);
        w.formatDisk(d, "Solaris_DiskPartition");
        d = w.getDisk(null, d);
        d.sortSlicesByPartition();
        assertEquals(20 * d.getSectorsPerCyl(), ((SliceData) d.getVSlices().get(0)).getNumSectors());
    }

    @Test
    public void aConnectionTimingOutOnEveryTryIsReported() throws Exception {
        new ResourceManager();
        AdminMgmtScope scope = new AdminMgmtScope("file", "managed.scope.file:/127.0.0.1/127.0.0.1");
        ApplicationContext context = new ApplicationContext(new VDiskMgr(),
            (ToolContext) Proxy.newProxyInstance(DiskJobs.class.getClassLoader(),
                new Class[] {ToolContext.class}, (p, m, a) -> scope));
        List<Object> tries = new ArrayList<>();
        try {
            context.getServiceWrapper((ToolInfrastructure) Proxy.newProxyInstance(
                DiskJobs.class.getClassLoader(), new Class[] {ToolInfrastructure.class}, (p, m, a) -> {
                    tries.add(m.getName());
                    throw new Exception("TIMED_OUT");
                }));
            fail("a wrapper with no connection was handed to the tool");
        } catch (DiskMgrException e) {
        }
        assertEquals(2, tries.size());
    }

    @Test
    public void aSlicesSizeCountsItsLastCylinder() throws Exception {
        DiskData d = new DiskData("c0t9d0", "c0t9d0", "Fixed", "", 130, 130, 16, 16 * 63 * 512, 16 * 63);
        // cylinders 0..9, as the slice's own sector count has them
        SliceData s = new SliceData(d, (short) 0, (short) 2, SliceData.MOUNT_RW, 0, 10 * 16 * 63, false, 9, "c0t9d0s0");
        assertEquals(10 * 16 * 63, s.getNumSectors());
        assertEquals(10f * d.getBytesPerCylinder(), s.computeSize(), 0f);
    }

    @Test
    public void anFdiskPartitionSizedInMBSpansThatManyCylinders() throws Exception {
        new ResourceManager();
        VDiskMgr tool = new VDiskMgr();
        // 1000 cylinders of 16 x 63 sectors (504 KB), one partition sized in MB
        DiskData d = new DiskData("c0t9d0", "c0t9d0", "Fixed", "", 1000, 1000, 16, 16 * 63 * 512, 16 * 63);
        d.setX86(true);
        FdiskWizard wizard = new FdiskWizard(tool, d);
        wizard.setNumPartitions(1);
        wizard.setSizeAsPercent(false);
        FdiskCustomStep step = new FdiskCustomStep(tool, wizard, 0);
        wizard.addCard(step.getName(), step);
        wizard.getManager().setCurrent(step.getName());
        step.sizeSpin.setIntValue(100);
        step.stop(true);
        FdiskData f = (FdiskData) d.getVPartitions().get(0);
        // 100 MB are 203 whole cylinders, after the first cylinder
        assertEquals(1, f.getStartCylinder());
        assertEquals(1 + 100 * 1024 * 1024 / d.getBytesPerCylinder(), f.getEndCylinder());
    }

    @Test
    public void equalSlicesBesideTheBackupReachTheLastCylinder() throws Exception {
        new ResourceManager();
        AdminMgmtScope scope = new AdminMgmtScope("file", "managed.scope.file:/127.0.0.1/127.0.0.1");
        VDiskMgr tool = new VDiskMgr();
        tool.setToolContext((ToolContext) Proxy.newProxyInstance(DiskJobs.class.getClassLoader(),
            new Class[] {ToolContext.class}, (p, m, a) -> scope));
        tool.init((ToolInfrastructure) Proxy.newProxyInstance(DiskJobs.class.getClassLoader(),
            new Class[] {ToolInfrastructure.class},
            (p, m, a) -> m.getName().equals("getExternalClient") ? StorageJobs.admin : null));
        tool.setProperties(new VConsoleProperties());
        // the other disk's slices over 129 cylinders: two equal slices of 64, the backup slice 2
        // after them
        DiskData real = disk(wrapper(StorageJobs.admin).listDisks(), StorageJobs.disk2);
        DiskData d = new DiskData(real.getDiskName(), real.getDeviceID(), "Fixed", "", 129, 129,
            16, 16 * 63 * 512, 16 * 63);
        d.setVSlices(real.getVSlices());
        SliceWizard wizard = new SliceWizard(tool, d);
        wizard.setNumSlices(2);
        SliceUseStep step = new SliceUseStep(tool, wizard);
        wizard.addCard(SliceUseStep.NAME, step);
        wizard.getManager().setCurrent(SliceUseStep.NAME);
        step.stop(true);
        Vector slices = wizard.getSlices();
        assertEquals(63, ((SliceData) slices.get(0)).getEndCylinder());
        assertEquals(64, ((SliceData) slices.get(1)).getStartCylinder());
        assertEquals(128, ((SliceData) slices.get(1)).getEndCylinder());
        assertEquals(128, ((SliceData) slices.get(2)).getEndCylinder());
    }

    /** Waits (a minute at most) until the tool has shown the node n times, its busy pane gone. */
    static void shown(List<Object> done, Object node, int n) throws Exception {
        for (int i = 0; i < 600 && Collections.frequency(done, node) < n; i++) {
            Thread.sleep(100);
        }
        assertEquals(n, Collections.frequency(done, node));
    }

    @Test
    public void d_aDisksPopUpOpenListsItsSlicesAndRefreshRefreshesThem() throws Exception {
        // the tool as the console makes it (its resources first), its Disks node selected
        new ResourceManager();
        AdminMgmtScope scope = new AdminMgmtScope("file", "managed.scope.file:/127.0.0.1/127.0.0.1");
        VDiskMgr tool = new VDiskMgr();
        tool.setToolContext((ToolContext) Proxy.newProxyInstance(DiskJobs.class.getClassLoader(),
            new Class[] {ToolContext.class}, (p, m, a) -> scope));
        tool.init((ToolInfrastructure) Proxy.newProxyInstance(DiskJobs.class.getClassLoader(),
            new Class[] {ToolInfrastructure.class},
            (p, m, a) -> m.getName().equals("getExternalClient") ? StorageJobs.admin : null));
        Vector selection = new Vector();
        VConsoleProperties properties = new VConsoleProperties();
        properties.setPropertyObject("vconsole.displaymodel", Proxy.newProxyInstance(
            DiskJobs.class.getClassLoader(), new Class[] {VDisplayModel.class},
            (p, m, a) -> m.getName().equals("getSelectedNodes") ? new Vector(selection)
                : m.getName().equals("getSelectedNavigationNode") ? tool.getScopeNode() : null));
        tool.setProperties(properties);
        List<Object> done = Collections.synchronizedList(new ArrayList<>());
        tool.addConsoleActionListener(e -> {
            if (e.getID().equals("vconsole.scopeselected")) tool.consoleAction(e);
            if (e.getID().equals("vconsole.updatescope") && ((VScopeNode) e.getPayload()).getResultPane() == null) {
                done.add(e.getPayload());
            }
        });
        tool.start();
        VScopeNode disks = tool.getScopeNode();
        shown(done, disks, 1);
        VScopeNode node = null;
        for (int i = 0; i < disks.getChildCount(); i++) {
            if (((VScopeNode) disks.getChildAt(i)).getText().equals(StorageJobs.disk1)) {
                node = (VScopeNode) disks.getChildAt(i);
            }
        }
        // the pop-up menu's Open on the disk's row lists its eight slices
        selection.add(node);
        new DiskActionsListener(tool).actionPerformed(new ActionEvent(tool, ActionEvent.ACTION_PERFORMED, "Open"));
        // the console shows the disk's node, nothing selected in it
        selection.clear();
        shown(done, node, 1);
        assertEquals(8, node.getInternalRoot().getChildCount());
        // the console's Refresh then refreshes them, the disk's node staying in the tree
        tool.consoleAction(new VConsoleEvent(DiskJobs.class, "vconsole.refresh", null));
        shown(done, node, 2);
        assertEquals(disks, node.getParent());
        assertEquals(8, node.getInternalRoot().getChildCount());
        tool.stop();
    }
}
