package com.sun.admin.diskmgr.client.WBEMClient;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.client.ApplicationContext;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.FdiskData;
import com.sun.admin.diskmgr.common.SliceData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt8;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class DiskMgrClientWrapper {

    private static final String SYS_CREATION_CLASS_NAME =
        "SystemCreationClassName";
    private static final String CREATION_CLASS_NAME = "CreationClassName";
    private static final String DEVICE_ID = "DeviceID";
    private static final String TAG = "Tag";
    private static final String SYSTEM_NAME = "SystemName";
    private static final String DISK_PATH = "CIM_DiskDrive";
    private static final String SOLARIS_DISK_PATH = "Solaris_DiskDrive";
    private static final String SOLARIS_DISK = "Solaris_Disk";
    private static final String DISK_TYPE = "DiskType";
    private static final String DISK_LABEL = "DiskLabel";
    private static final String TOTAL_CYLINDERS = "DataCylinders";
    private static final String ACTUAL_CYLINDERS = "ActualCylinders";
    private static final String HEADS_PER_CYL = "HeadsPerCylinder";
    private static final String BYTES_PER_CYLINDER = "BytesPerCylinder";
    private static final String SECS_PER_TRACK = "SectorsPerTrack";
    private static final String PLATFORM = "FdiskRequired";
    private static final String SLICE_PATH = "CIM_DiskPartition";
    private static final String SOLARIS_SLICE_PATH =
        "Solaris_DiskPartition";
    private static final String DISK_NAME = "DiskID";
    private static final String SLICE_TAG = "Tag";
    private static final String SLICE_FLAG = "Flag";
    private static final String START_CYL = "StartCylinder";
    private static final String END_CYL = "EndCylinder";
    private static final String NUM_SECTORS = "Blocks";
    private static final String FS = "ValidFileSystem";
    private static final String CIM_ACCESS_DENIED = "CIM_ERR_ACCESS_DENIED";
    private static final String CIM_GEN_EXCEPTION = "GENERAL_EXCEPTION";
    private static final String RESIDES_ON = "Solaris_LocalFSResidesOnExtent";
    private static final String ANT = "Antecedent";
    private static final String DEP = "Dependent";
    private static final String BASED_ON = "Solaris_VMVolumeBasedOn";
    private static final String IN_HSP = "Solaris_VMHotSpares";
    private static final String STATE_DB = "Solaris_VMStateDatabase";
    private static final String DRIVE_IN_DISKSET =
        "Solaris_VMDriveInDiskSet";
    private static final String DISK_SET = "Solaris_VMDiskSet";
    private static final String COLL_ID = "CollectionID";
    private static final String FS_FOUND = "repartition_filesystem_found";
    private static final String MD_FOUND = "repartition_metadevice_found";
    private static final String HSP_FOUND = "repartition_hsp_found";
    private static final String METADB_FOUND = "repartition_metadb_found";
    private static final String PART_OF_DISKSET = "repartition_part_of_diskset";

    private CIMClient cc;
    private String hostName;

    public static void main(String [] args) {
        String usage = "Usage: DiskMgrClientWrapper host username password";
        if (args.length != 3) {
            System.out.println(usage);
            System.exit(1);
        }

        CIMClient client = null;
        try {

            CIMNameSpace ns = new CIMNameSpace(args[0]);
            UserPrincipal up = new UserPrincipal(args[1]);
            PasswordCredential pc =
                new javax.wbem.client.PasswordCredential(args[2]);
            client = new CIMClient(ns, up, pc);
            DiskMgrClientWrapper wrapper = new DiskMgrClientWrapper();
            wrapper.init(client);
            wrapper.test();
        } catch (Exception e) {
            System.out.println("Exception: " + e);
            e.printStackTrace();
        }
        if (client != null) {
            try {
                client.close();
            } catch (Exception e) {
            }
        }
    }

    public void init(CIMClient cc) throws CIMException
    {
        this.cc = cc;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {}
    }

    /**
     * List all fixed disk instances that are on the server.
     * This is done with enumerateInstances().
     * @return a Vector of DiskData objects.
     * @see com.sun.admin.diskmgr.common.DiskData
     */
    public Vector listDisks() throws ClientProxyException {
        Vector diskList = new Vector();
        try {
            CIMObjectPath diskInstance = new CIMObjectPath(SOLARIS_DISK_PATH);
            Enumeration instances = cc.enumerateInstances(diskInstance,
                                                          false, false,
                                                          false, false, null);
            if (instances != null) {
                while (instances.hasMoreElements()) {
                    DiskData currentDisk = buildDiskData((CIMInstance)
                                                         instances.nextElement());
                    if (currentDisk != null) {
                        diskList.addElement(currentDisk);
                    }
                }
            }
        } catch (CIMSecurityException e) {
            if (e.getID().equals(CIM_ACCESS_DENIED)) {
                throw new ClientProxyException("EXM_DISK_SCTY_READALL");
            } else {
                throw new ClientProxyException("EXM_GEN_CIM_SCTY_ERR");
            }
        } catch (CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String serverLog = ((String) e.getParams()[0]);
                throw new ClientProxyException("EXM_REMOTE", serverLog);
            } else {
                throw new ClientProxyException("EXM_DISK_CIM_READALL",
                                               e.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_DISK_GEN_READALL",
                                           e.getLocalizedMessage());
        }
        return diskList;
    }

    private DiskData buildDiskData(CIMInstance diskInstance)
            throws CIMException {

        Number totalCylinders = new Integer(0);
        Number actualCylinders = new Integer(0);
        Number headsPerCyl = new Integer(0);
        Number bytesPerCyl = new Integer(0);
        Number secsPerCyl = new Integer(0);
        Boolean platform = new Boolean("false");

        String systemName = (String) diskInstance.getProperty(DEVICE_ID).
            getValue().getValue();
        String diskName = (String) diskInstance.getProperty(DEVICE_ID).
            getValue().getValue();
        if (diskInstance.getProperty(DISK_TYPE).getValue() == null)
{
  return null;
}
        String diskType = (String) diskInstance.getProperty(DISK_TYPE).
            getValue().getValue();

        if (!diskType.equals("Fixed")) {
            // Only fixed disks are handled.
            return null;
        }

        // obtain optional fields
        CIMValue theLabel = diskInstance.getProperty(DISK_LABEL).getValue();
        String diskLabel = null;
        if (theLabel != null) {
            diskLabel = (String)theLabel.getValue();
        }

        if (diskInstance.getProperty(TOTAL_CYLINDERS).getValue()
            != null) {
            totalCylinders = (Number)diskInstance.getProperty
                (TOTAL_CYLINDERS).getValue().getValue();
        }
        if (diskInstance.getProperty(ACTUAL_CYLINDERS).getValue()
            != null) {
            actualCylinders = (Number)diskInstance.getProperty
                (ACTUAL_CYLINDERS).getValue().getValue();
        } else {
            actualCylinders = totalCylinders;
        }
        if (diskInstance.getProperty(HEADS_PER_CYL).getValue()
            != null) {
            headsPerCyl = (Number)diskInstance.getProperty
                (HEADS_PER_CYL).getValue().getValue();
        }
        if (diskInstance.getProperty(BYTES_PER_CYLINDER).getValue()
            != null) {
            bytesPerCyl = (Number)diskInstance.getProperty
                (BYTES_PER_CYLINDER).getValue().getValue();
        }
        // the provider gives sectors per track: a cylinder holds one track per head
        if (diskInstance.getProperty(SECS_PER_TRACK).getValue()
            != null) {
            secsPerCyl = new Integer(headsPerCyl.intValue() * ((Number)diskInstance.getProperty
                (SECS_PER_TRACK).getValue().getValue()).intValue());
        }

        DiskData newDisk = new DiskData(systemName, diskName, diskType,
                                        diskLabel, actualCylinders.intValue(),
                                        totalCylinders.intValue(),
                                        headsPerCyl.intValue(),
                                        bytesPerCyl.intValue(),
                                        secsPerCyl.intValue());

        if (diskInstance.getProperty(PLATFORM).
            getValue() != null) {
            platform = (Boolean) diskInstance.getProperty(PLATFORM).
                getValue().getValue();
            newDisk.setX86(platform);
        } else {
            newDisk.setX86(Boolean.FALSE);
        }

        // if x86 get the fdisk information
        if (platform.equals(Boolean.TRUE)) {
            addFdiskData(newDisk);
        }

        // Need  List of Slices
        addSliceData(newDisk);

        return newDisk;
    }

    private void addSliceData(DiskData newDisk)
            throws CIMException {
        Number tag = new Integer(0);
        Number flag = new Integer(0);
        Number startCyl = new Integer(0);
        Number endCyl = new Integer(0);
        Number numSectors = new Integer(0);
        String deviceID = null;
        String mountPoint = null;
        Short partition = new Short("0");
        Boolean validFS;

        CIMObjectPath slices = new CIMObjectPath(SOLARIS_SLICE_PATH);
        Vector slicesArray = new Vector();
        Enumeration instances = null;
        String quiery = queryForSolarisSlices(newDisk);
        instances = cc.execQuery(slices, quiery, cc.WQL);

        if (instances != null) {
            while (instances.hasMoreElements()) {
                CIMInstance reply = (CIMInstance)instances.nextElement();
                if (reply.getProperty(DEVICE_ID).getValue() != null) {
                    deviceID = (String) reply.getProperty(DEVICE_ID).getValue().
                        getValue();
                    String sliceName = deviceID;
                    int len = sliceName.length() - 1;
                    char c = sliceName.charAt(len);
                    while (Character.isDigit(c) && --len >= 0) {
                        c = sliceName.charAt(len);
                    }

                    partition = new Short(sliceName.substring(++len));
                    if (partition.intValue() > 9)
{
  continue;
}
                }
                if (reply.getProperty(TAG).getValue() != null) {
                    tag = (Number)reply.getProperty(TAG).getValue().getValue();
                }
                if (reply.getProperty(SLICE_FLAG).getValue() != null) {
                    flag = (Number)reply.getProperty(SLICE_FLAG).getValue().
                        getValue();
                }
                if (reply.getProperty(START_CYL).getValue() != null) {
                    startCyl = (Number)reply.getProperty(START_CYL).getValue().
                        getValue();
                }
                if (reply.getProperty(END_CYL).getValue() != null) {
                    endCyl = (Number)reply.getProperty(END_CYL).getValue().
                        getValue();
                }
                if (reply.getProperty(NUM_SECTORS).getValue() != null) {
                    numSectors = (Number)reply.getProperty(NUM_SECTORS).
                        getValue().getValue();
                }
                if (reply.getProperty(FS).getValue() != null) {
                    validFS = (Boolean) reply.getProperty(FS).getValue().
                        getValue();
                } else {
                    validFS = new Boolean(true);
                }

                SliceData newSlice = new SliceData(newDisk,
                                                   partition.shortValue(),
                                                   tag.shortValue(),
                                                   flag.shortValue(),
                                                   startCyl.intValue(),
                                                   numSectors.intValue(),
                                                   validFS.booleanValue(),
                                                   endCyl.intValue(),
                                                   deviceID);
                slicesArray.addElement(newSlice);
            }
            newDisk.setVSlices(slicesArray);
        }

    }

    private void addFdiskData(DiskData newDisk) throws CIMException {
        CIMObjectPath diskPath = buildObjectPath(newDisk);
        Vector inputSliceArray = new Vector();
        Vector outputSliceArray = new Vector();
        Boolean retval = (Boolean) cc.invokeMethod
            (diskPath, "GetFdiskPartitions", inputSliceArray,
             outputSliceArray).getValue();
        Vector fdiskDataArray = new Vector();
        Vector array = null;
        short partitionNum = 0;

        if ((retval) && (outputSliceArray.size() > 0) ) {
            // the provider returns the partitions' values one out value each, four a partition
            array = new Vector();
            for (int k = 0; k < outputSliceArray.size(); k++) {
                array.addElement(((CIMValue) outputSliceArray.elementAt(k)).getValue());
            }
            if (array.size() > 0) {
                for ( int i = 0; i < array.size(); i += 4) {
                    Integer  usedFor = (Integer) array.elementAt(i);
                    Integer  fdiskFlag = (Integer) array.elementAt(i + 1);
                    boolean active = false;
                    if (fdiskFlag.intValue() == 128) {
                        active = true;
                    }
                    Integer sCyl = (Integer) array.elementAt(i + 2);
                    Integer eCyl = (Integer) array.elementAt(i + 3);
                    int numSectors = eCyl.intValue() - sCyl.intValue();
                    FdiskData currentPartition = new FdiskData
                        (newDisk, partitionNum, usedFor.shortValue(),
                         sCyl.intValue(), eCyl.intValue(), active, numSectors);
                    fdiskDataArray.addElement(currentPartition);
                    partitionNum++;
                }
            }
        }
        newDisk.setVPartitions(fdiskDataArray);
    }

    public DiskData getDisk(String diskName) throws ClientProxyException {
        DiskData newDisk = null;
        try {
            CIMObjectPath diskInstance = new CIMObjectPath(SOLARIS_DISK_PATH);
            diskInstance.addKey(DEVICE_ID, new CIMValue(diskName));
            CIMInstance instance = cc.getInstance(diskInstance, false,
                                                  false, false, null);
            if (instance != null) {
                newDisk = buildDiskData(instance);
            }
        } catch (CIMSecurityException e) {
            if (e.getID().equals(CIM_ACCESS_DENIED)) {
                throw new ClientProxyException("EXM_DISK_SCTY_READALL");
            } else {
                throw new ClientProxyException("EXM_GEN_CIM_SCTY_ERR");
            }
        } catch (CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String serverLog = ((String) e.getParams()[0]);
                throw new ClientProxyException("EXM_REMOTE", serverLog);
            } else {
                throw new ClientProxyException("EXM_DISK_CIM_READ",
                                               diskName, e.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_DISK_GEN_READ", diskName,
                                           e.getLocalizedMessage());
        }
        return newDisk;
    }

    /**
     * Write the slice table of a given disk to the server.
     * @param theDisk the disk to be formatted.
     * @param objectType the class the caller names (Solaris_Disk or Solaris_DiskPartition);
     * either way the method is invoked on the disk, whatever slices it holds.
     * @see com.sun.admin.diskmgr.common.DiskData
     */
    public void formatDisk(DiskData theDisk, String objectType)
            throws ClientProxyException {

        theDisk.sortSlicesByPartition();

        try {
            Vector partList = new Vector();
            Vector outputList = new Vector();
            Enumeration theList = theDisk.getVSlices().elements();
            SliceData slice = null;

            while(theList.hasMoreElements()) {
                slice = (SliceData) theList.nextElement();
                partList.add(new Integer(slice.getPartition()));
                partList.addElement(new Integer(slice.getTag()));
                partList.addElement(new Integer(slice.getFlag()));
                partList.addElement(new Integer(
                        theDisk.getStartSector(slice.getStartCylinder())));
                partList.addElement(new Integer(slice.getNumSectors()));
            }
            // Throw everything into a container, and then
            // put that into the main list.
            outputList.add(new CIMValue(partList));

            CIMValue result = null;
            CIMObjectPath op = null;

            if (objectType != null && objectType.equalsIgnoreCase(SOLARIS_DISK)) {
                op = buildDiskObjectPath(theDisk);
                result = cc.invokeMethod(op, "createPartitions", outputList, null);
            } else {
                op = buildDiskObjectPath(theDisk);
                result =
                    cc.invokeMethod(op, "CreatePartitions", outputList, null);
            }
            if (result.equals(CIMValue.FALSE)) {
                throw new ClientProxyException("EXM_DISK_FMT",
                                               theDisk.getDiskName());
            } else {
                return;
            }

       } catch (CIMException e) {
           if (e.getID().equals(CIM_GEN_EXCEPTION)) {
               String serverLog = ((String) e.getParams()[0]);
               throw new ClientProxyException("EXM_REMOTE", serverLog);
           } else {
               throw new ClientProxyException("EXM_DISK_CIM_FMT",
                                              theDisk.getDiskName(),
                                              e.getID());
           }
       } catch (Exception e) {
           throw new ClientProxyException("EXM_DISK_GEN_FMT",
                                          theDisk.getDiskName(),
                                          e.getLocalizedMessage());
       }
    }

    public void formatSlice(SliceData partition) throws ClientProxyException {
      try {
        CIMObjectPath slicePath = buildObjectPath(partition);
        Vector slices = new Vector();
        CIMProperty deviceID = new CIMProperty(DEVICE_ID);
        deviceID.setValue(new CIMValue(partition.getDeviceID()));
        slices.addElement(deviceID);
        CIMProperty startCyl = new CIMProperty(START_CYL);
        startCyl.setValue(new CIMValue(new UnsignedInt32(
                    partition.getStartCylinder())));
        slices.addElement(startCyl);
        CIMProperty numBlocks = new CIMProperty(NUM_SECTORS);
        numBlocks.setValue(new CIMValue(new UnsignedInt32(
                    partition.getNumSectors())));
        slices.addElement(numBlocks);
        CIMProperty tag = new CIMProperty(TAG);
        tag.setValue(new CIMValue(new UnsignedInt8(partition.getTag())));
        slices.addElement(tag);
        CIMProperty flag = new CIMProperty(SLICE_FLAG);
        flag.setValue(new CIMValue(new UnsignedInt8(partition.getFlag())));
        slices.addElement(flag);

        CIMClass partClass = cc.getClass(slicePath, false);
        CIMInstance sliceInstance = partClass.newInstance();
        sliceInstance.setProperties(slices);
        cc.setInstance(slicePath, sliceInstance);
    } catch (CIMException e) {
        if (e.getID().equals(CIM_GEN_EXCEPTION)) {
            String serverLog = ((String) e.getParams()[0]);
            throw new ClientProxyException("EXM_REMOTE", serverLog);
         } else {
              throw new ClientProxyException("EXM_SLICE_CIM_FMT",
                                             partition.getDeviceID(),
                                             e.getID());
         }
    } catch (Exception e) {
        throw new ClientProxyException("EXM_SLICE_GEN_FMT",
                                       partition.getDeviceID(),
                                       e.getLocalizedMessage());
        }
    }

    public void createFS(SliceData thePartition) throws ClientProxyException {
        try {
            CIMObjectPath sliceObject = buildObjectPath(thePartition);
            CIMValue result =
                cc.invokeMethod(sliceObject, "CreateFileSystem",
                                (Vector)null, (Vector)null);
            if (result.equals(CIMValue.FALSE)) {
                throw new ClientProxyException("EXM_SLICE_NEWFS",
                                               thePartition.getDeviceID());
            } else {
                return;
            }
        } catch (CIMException e) {
            if (e.getID().equals(CIM_GEN_EXCEPTION)) {
                String serverLog = ((String) e.getParams()[0]);
                throw new ClientProxyException("EXM_REMOTE", serverLog);
            } else {
                throw new ClientProxyException("EXM_SLICE_CIM_NEWFS",
                                               thePartition.getDeviceID(),
                                               e.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_SLICE_GEN_NEWFS",
                                           thePartition.getDeviceID(),
                                           e.getLocalizedMessage());
        }
    }

    public void fdiskDisk(DiskData theDisk) throws ClientProxyException {
        try {
            CIMObjectPath diskPath = buildObjectPath(theDisk);
            Vector partList = new Vector();
            Vector inputList = new Vector();
            Vector outputList = new Vector();
            Enumeration theList  = theDisk.getVPartitions().elements();
            FdiskData partition = null;
            Integer numSectors = new Integer(0);
            Integer flag = new Integer(0);
            Integer usedFor = new Integer(0);
            Integer startSect = new Integer(0);

            while(theList.hasMoreElements()) {
                partition = (FdiskData) theList.nextElement();
                if (partition.getEndCylinder() < 1)
{
  continue;
}
                partList.add(new Integer(partition.getUsedFor()));
                if (partition.getActive()) {
                    flag = new Integer(128);
                } else {
                    flag = new Integer(0);
                }
                partList.add(flag);
                startSect = new
                    Integer(theDisk.getStartSector
                            (partition.getStartCylinder()));
                partList.add(startSect);
                numSectors = new Integer(partition.getNumSectors());
                partList.add(numSectors);
            }
            // Throw everything into a container, and then
            // put that into the main list.
            inputList.add(new CIMValue(partList));

            CIMValue result = cc.invokeMethod(diskPath, "CreateFdiskPartitions",
                                              inputList, outputList);
            if (result.equals(CIMValue.FALSE)) {
                throw new ClientProxyException("EXM_FDSIK",
                                               theDisk.getDiskName());
            } else {
                return;
            }

       } catch (CIMException e) {
           if (e.getID().equals(CIM_GEN_EXCEPTION)) {
               String serverLog = ((String) e.getParams()[0]);
               throw new ClientProxyException("EXM_REMOTE", serverLog);
           } else {
               throw new ClientProxyException("EXM_CIM_FDISK",
                                              theDisk.getDiskName(), e.getID());
           }
       } catch (Exception e) {
           throw new ClientProxyException("EXM_GEN_FDISK",
                                           theDisk.getDiskName(),
                                           e.getLocalizedMessage());
       }
    }

    public void labelDisk(DiskData theDisk) throws ClientProxyException {
        try {
            CIMObjectPath diskPath = buildObjectPath(theDisk);
            Vector diskInfo = new Vector();

            // Add input parameter as method input parameters.
            diskInfo.addElement(new CIMValue(theDisk.getDiskLabel()));
            Vector outputSliceArray = new Vector();
            CIMValue result = cc.invokeMethod(diskPath, "LabelDisk",
                                              diskInfo, outputSliceArray);
            if (result.equals(CIMValue.FALSE)) {
                throw new ClientProxyException("EXM_LABEL",
                                               theDisk.getDiskName());
            } else {
                return;
            }

       } catch (CIMException e) {
           if (e.getID().equals(CIM_GEN_EXCEPTION)) {
               String serverLog = ((String) e.getParams()[0]);
               throw new ClientProxyException("EXM_REMOTE", serverLog);
           } else {
               throw new ClientProxyException("EXM_CIM_LABEL",
                                              theDisk.getDiskName(), e.getID());
           }
       } catch (Exception e) {
           throw new ClientProxyException("EXM_GEN_LABEL", theDisk.getDiskName(),
                                          e.getLocalizedMessage());
       }
    }

    public void createDefaultFdiskPartition(DiskData theDisk)
            throws ClientProxyException {
        try {
            CIMObjectPath diskPath = buildObjectPath(theDisk);
            Vector diskInfo = new Vector();
            Vector outputSliceArray = new Vector();
            CIMValue result = cc.invokeMethod(diskPath,
                                              "CreateDefaultFdiskPartition",
                                              diskInfo, outputSliceArray);
            if (result.equals(CIMValue.FALSE)) {
                throw new ClientProxyException("EXM_DEFAULT_FDISK",
                                               theDisk.getDiskName());
            } else {
                return;
            }
       } catch (CIMException e) {
           if (e.getID().equals(CIM_GEN_EXCEPTION)) {
               String serverLog = ((String) e.getParams()[0]);
               throw new ClientProxyException("EXM_REMOTE", serverLog);
           } else {
               throw new ClientProxyException("EXM_CIM_DEFAULT_FDISK",
                                              theDisk.getDiskName(), e.getID());
           }
       } catch (Exception e) {
           throw new ClientProxyException("EXM_GEN_DEFAULT_FDISK",
                                          theDisk.getDiskName(),
                                          e.getLocalizedMessage());
       }
    }

    private String queryForPartitions(DiskData theDisk) {
        return "select * from " +
            SOLARIS_SLICE_PATH +
            " where " +
            "( " +
            DISK_NAME +
            " = '" +
            theDisk.getDiskName() +
            "' )";
    }

    // the provider lists only the slices of the disk's Solaris partition, and has no
    // SolarisPartitionType to select them by
    private String queryForSolarisSlices(DiskData theDisk) {
        return "select * from " +
            SOLARIS_SLICE_PATH +
            " where " +
            "( " +
            DISK_NAME +
            " = '" +
            theDisk.getDiskName() +
            "' )";
    }

    private static String queryForStateDatabases(String diskName) {
        return "select * from " +
            STATE_DB +
            " where " +
            "( " +
            "Name" +
            " = '" +
            diskName +
            "' )";
    }

    private CIMObjectPath buildObjectPath(SliceData diskSlice) {
        CIMObjectPath op = new CIMObjectPath(SOLARIS_SLICE_PATH);
        op.addKey(SYSTEM_NAME,
                  new CIMValue(ApplicationContext.getMgmtServer()));
        op.addKey(SYS_CREATION_CLASS_NAME,
                  new CIMValue("Solaris_ComputerSystem"));
        op.addKey(CREATION_CLASS_NAME, new CIMValue(SOLARIS_SLICE_PATH));
        op.addKey(DEVICE_ID, new CIMValue(diskSlice.getDeviceID()));
        return op;
    }

    private CIMObjectPath buildObjectPath(DiskData diskSlice) {
        CIMObjectPath op = new CIMObjectPath(SOLARIS_DISK_PATH);
        op.addKey(SYSTEM_NAME,
                  new CIMValue(ApplicationContext.getMgmtServer()));
        op.addKey(SYS_CREATION_CLASS_NAME,
                  new CIMValue("Solaris_ComputerSystem"));
        op.addKey(CREATION_CLASS_NAME, new CIMValue(SOLARIS_DISK_PATH));
        op.addKey(DEVICE_ID, new CIMValue(diskSlice.getDeviceID()));
        return op;
    }

    private CIMObjectPath buildDiskObjectPath(DiskData theDisk) {
        CIMObjectPath op = new CIMObjectPath(SOLARIS_DISK);
        op.addKey(CREATION_CLASS_NAME, new CIMValue(SOLARIS_DISK));
        op.addKey(TAG, new CIMValue(theDisk.getDeviceID()));
        return op;
    }

    /*
     * Returns messages naming the file systems mounted on the Solaris
     * slices of a disk.
     *
     * @param theDisk the Disk data object.
     * @param bundle the resource bundle holding the message format.
     * @param diskStateDatabase if set, stop after the first file system.
     * @return an array of strings describing the slices and mount points.
     */

    public String[] getDiskUsage(DiskData theDisk, ResourceBundle bundle,
                                 boolean diskStateDatabase) throws CIMException {
        String diskName = theDisk.getDiskName();
        Object msgArgString[] = new Object[2];
        ArrayList returnList = new ArrayList();

        CIMObjectPath deviceid = new CIMObjectPath(SOLARIS_SLICE_PATH);
        deviceid.addKey(DISK_NAME, new CIMValue(diskName));

        String quiery = queryForSolarisSlices(theDisk);
        Enumeration instances =
                cc.execQuery(deviceid, quiery, cc.WQL);

        if (instances != null) {
            while (instances.hasMoreElements()) {
                CIMInstance reply = (CIMInstance)instances.nextElement();
                String deviceID = (String) reply.getProperty(DEVICE_ID).getValue().
                        getValue();
                if (!diskStateDatabase || returnList.isEmpty()) {
                    String mountPoints[] = getMountPoints(deviceID,
                                                          diskStateDatabase);
                    int mountPointsLen = mountPoints.length;
                    for (int i = 0; i < mountPointsLen; i++) {
                        msgArgString[0] = deviceID;
                        msgArgString[1] = mountPoints[i];
                        returnList.add(MessageFormat.format((ResourceStrings.
                                getString(bundle, FS_FOUND)),
                                msgArgString));
                    }
                }
            }
        }
        return (String[])returnList.toArray
            (new String[returnList.size()]);
    }

    private int getNumberOfMetaDbs(String diskName) throws CIMException {
        CIMObjectPath deviceid = new CIMObjectPath(STATE_DB);
        String quiery = queryForStateDatabases(diskName);
        Enumeration instances = cc.execQuery(deviceid, quiery, cc.WQL);
        int dbsUsed = 0;
        if (instances != null) {
            while (instances.hasMoreElements()) {
                instances.nextElement();
                dbsUsed++;
            }
        }
        return dbsUsed;
    }

    /*
     * Returns an array of mounted filesystems on a slice.
     */
    private String[] getMountPoints(String deviceID,
                                    boolean diskStateDatabase)
            throws CIMException {
        ArrayList returnList = new ArrayList();
        CIMObjectPath deviceid = new CIMObjectPath(SOLARIS_SLICE_PATH);
        deviceid.addKey(SYS_CREATION_CLASS_NAME,
                        new CIMValue("Solaris_ComputerSystem"));
        deviceid.addKey(CREATION_CLASS_NAME,
                        new CIMValue(SOLARIS_SLICE_PATH));
        deviceid.addKey(SYSTEM_NAME, new CIMValue(hostName));
        deviceid.addKey(DEVICE_ID, new CIMValue(deviceID));

        Enumeration instances = cc.associators(deviceid, RESIDES_ON,
                                               null, null, null,
                                               false, false, null);
        if (instances != null) {
            while (instances.hasMoreElements()) {
                CIMInstance thisFS = (CIMInstance) instances.nextElement();
                returnList.add(thisFS.getProperty("Name").getValue().getValue());
                if (diskStateDatabase) {
                    break;
                }
            }
        }
        return (String[])returnList.toArray
            (new String[returnList.size()]);
    }

    /*
     * Returns the non-empty CollectionIDs of the disk sets holding a disk;
     * only the first one if diskStateDatabase is set.
     */
    private String[] getDiskSets(String deviceID, boolean diskStateDatabase)
            throws CIMException {
        ArrayList returnList = new ArrayList();
        CIMInstance thisDiskSet = null;
        CIMObjectPath deviceid = new CIMObjectPath(SOLARIS_DISK_PATH);
        deviceid.addKey(SYSTEM_NAME, new CIMValue(hostName));
        deviceid.addKey(SYS_CREATION_CLASS_NAME,
                        new CIMValue("Solaris_ComputerSystem"));
        deviceid.addKey(CREATION_CLASS_NAME,
                        new CIMValue(SOLARIS_DISK_PATH));
        deviceid.addKey(DEVICE_ID, new CIMValue(deviceID));

        Enumeration instances = cc.associators(deviceid, DRIVE_IN_DISKSET,
                                               null, null, null,
                                               false, false, null);
        if (instances != null) {
            while (instances.hasMoreElements()) {
                thisDiskSet = (CIMInstance) instances.nextElement();
                String diskSetName = (String) thisDiskSet.
                        getProperty(COLL_ID).getValue().getValue();
                if (!diskSetName.equals("")) {
                    returnList.add(diskSetName);
                    if (diskStateDatabase)
{
  break;
}
                }
            }
        }
        return (String[])returnList.toArray
            (new String[returnList.size()]);
    }

    /*
     * Returns the metadevices built on a slice; only the first one if
     * diskStateDatabase is set.
     */
    private String[] getMetaDevices(String deviceID, boolean diskStateDatabase)
            throws CIMException {
        ArrayList returnList = new ArrayList();
        CIMObjectPath deviceid = new CIMObjectPath("Solaris_VMExtent");
        deviceid.addKey(SYS_CREATION_CLASS_NAME,
                        new CIMValue("Solaris_ComputerSystem"));
        deviceid.addKey(CREATION_CLASS_NAME,
                        new CIMValue("Solaris_VMExtent"));
        deviceid.addKey(SYSTEM_NAME, new CIMValue(hostName));
        deviceid.addKey(DEVICE_ID, new CIMValue(deviceID));

        Enumeration instances = cc.associators(deviceid, BASED_ON,
                                               null, ANT, DEP,
                                               false, false, null);

        if (instances != null) {
            while (instances.hasMoreElements()) {
                CIMInstance metadevice = (CIMInstance) instances.nextElement();
                returnList.add(metadevice.getProperty("Name").getValue().getValue());
                if (diskStateDatabase)
{
  break;
}
            }
        }
        return (String[])returnList.toArray
            (new String[returnList.size()]);
    }

    /*
     * Returns the hot spare pools a slice belongs to; only the first one
     * if diskStateDatabase is set.
     */
    private String[]  getHotSparePools(String deviceID,
                                       boolean diskStateDatabase)
            throws CIMException {
        ArrayList returnList = new ArrayList();
        CIMObjectPath deviceid = new CIMObjectPath("Solaris_VMExtent");
        deviceid.addKey(SYS_CREATION_CLASS_NAME,
                        new CIMValue("Solaris_ComputerSystem"));
        deviceid.addKey(CREATION_CLASS_NAME,
                        new CIMValue("Solaris_VMExtent"));
        deviceid.addKey(SYSTEM_NAME, new CIMValue(hostName));
        deviceid.addKey(DEVICE_ID, new CIMValue(deviceID));

        Enumeration instances = cc.associators(deviceid, IN_HSP,
                                               null, null, null,
                                               false, false, null);
        if (instances != null) {
            while (instances.hasMoreElements()) {
                CIMInstance metadevice = (CIMInstance) instances.nextElement();
                returnList.add(metadevice.getProperty("Name").getValue().getValue());
                if (diskStateDatabase) {
                    break;
                }
            }
        }
        return (String[])returnList.toArray
            (new String[returnList.size()]);
    }

    private void test() {
        boolean done = false;
        int action = 0;
        while (!done) {
            System.out.println("1 - List Disks");
            System.out.println("2 - Get Disk");
            System.out.println("3 - Format Disk");
            System.out.println("9 - Exit");
            System.out.println("");
            System.out.print("Enter option: ");

            try{
                byte[] bs = new byte[100];
                int n = System.in.read(bs);
                if (n < 0) {
                    return;
                }
                char nc = (char) n;
                System.out.println("");
                // Accept only one character followed by a newline.
                if (nc != '\u0002') {
                    continue;
                }
                action = (char) bs[0];
                switch (action) {
                    case '1':
                        testListDisks();
                        break;
                    case '2':
                        testGetDisk();
                        break;
                    case '3':
                        testFormatDisk();
                        break;
                    case '9':
                        done = true;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                System.out.println("Exception: " + e);
                e.printStackTrace();
            }
            System.out.println("");
        }
    }

    private String getKeyBoard(String prompt) {
        System.out.print(prompt);
        try {
            byte[] name = new byte[100];
            char nc = (char) System.in.read(name);
            if ((char) name[nc-1] == '\n') {
                name[nc-1] = 0;
            }
            return new String(name).trim();
        } catch (Exception e) {
                System.out.println("Exception: " + e);
                e.printStackTrace();
        }
        return new String("");
    }

    private void testListDisks() throws CIMException {
        int i = 0;
        System.out.println("------ List Disks Begin -------\n");
        Vector diskList = new Vector();

        try {
            diskList = listDisks();
        } catch (ClientProxyException e) {}

        for (i = 0; i < diskList.size(); i++) {
            ((DiskData)diskList.elementAt(i)).print();
        }
        System.out.println("\n------ List Disks End -------\n");
    }

    private void testGetDisk() throws CIMException {
        System.out.println("------ Get Disk Begin -------\n");
        String diskName = getKeyBoard("Disk name(c#t#d#): ");
        DiskData theDisk;
        try {
            theDisk = getDisk(diskName);
            if (theDisk == null) {
                System.out.println("Entry not found");
            } else {
                theDisk.print();
            }
            System.out.println("\n------ Get Disk End -------\n");
        } catch (ClientProxyException e) {
            e.printStackTrace();
        }
    }

    private void testFormatDisk() {
        boolean done = false;
        int action = 0;
        while (!done) {
            System.out.println("1 - Change Volume Name");
            System.out.println("2 - Change Slice Attributes");
            System.out.println("9 - Go Back to Main Menu");
            System.out.println("");
            System.out.print("Enter option: ");

            try{
                byte[] bs = new byte[100];
                int n = System.in.read(bs);
                if (n < 0) {
                    return;
                }
                char nc = (char) n;
                System.out.println("");
                // Accept only one character followed by a newline.
                if (nc != '\u0002') {
                    continue;
                }
                action = (char) bs[0];
                switch (action) {
                    case '1':
                        testChangeLabel();
                        break;
                    case '2':
                        testChangeSlice();
                        break;
                    case '9':
                        done = true;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                System.out.println("Exception: " + e);
                e.printStackTrace();
            }
            System.out.println("");
        }
    }

    private void testChangeLabel() throws CIMException {
        System.out.println("------ Change Volume Name Begin -------\n");
        String diskName = getKeyBoard("Disk name(c#t#d#): ");
        DiskData theDisk;
        try {
            theDisk = getDisk(diskName);
            if (theDisk == null) {
                System.out.println("Disk not found on server");
            } else {
                String volName = getKeyBoard("Volume Name["
                                             + theDisk.getDiskLabel() + "]: ");
                if (volName.length() == 0) {
                    return;
                }
                theDisk.setDiskLabel(volName);
                labelDisk(theDisk);
            }
        } catch (ClientProxyException e) {
            e.printStackTrace();
        }
        System.out.println("\n------ Change Volume Name End -------\n");
    }

    private void testChangeSlice() throws CIMException {
        System.out.println("------ Change Slice Begin -------\n");
        String diskName = getKeyBoard("Disk name(c#t#d#): ");
        DiskData theDisk;
        try {
            theDisk = getDisk(diskName);
            if (theDisk != null) {
                try {
                    String partNumber = getKeyBoard("Partition Number: ");
                    Short partition = new Short(partNumber);
                    Vector theList = theDisk.getVSlices();
                    SliceData theSlice = (SliceData) theList.elementAt(partition.intValue());
                    String theTag = getKeyBoard("Tag["
                        + theSlice.getTag() + "]: ");
                    if (theTag.length() == 0) {
                        theTag = new Short(theSlice.getTag()).toString();
                    }
                    String theFlag = getKeyBoard("Flag["
                        + theSlice.getFlag() + "]: ");
                    if (theFlag.length() == 0) {
                        theFlag =
                            new Short(theSlice.getFlag()).toString();
                    }
                    String theStartCyl =
                        getKeyBoard("Start Cylinder["
                            + theSlice.getStartCylinder()
                            + "]: ");
                    if (theStartCyl.length() == 0) {
                        theStartCyl =
                            new Integer(theSlice.getStartCylinder()).
                            toString();
                    }
                    String theNumSectors =
                        getKeyBoard("Number of sectors["
                            + theSlice.getNumSectors() + "]: ");
                    if (theNumSectors.length() == 0) {
                        theNumSectors =
                            new Long(theSlice.getNumSectors()).toString();
                    }
                    SliceData newSlice =
                        new SliceData(theDisk,
                                      partition.shortValue(),
                                      (new Short(theTag)).shortValue(),
                                      (new Short(theFlag)).shortValue(),
                                      (new Integer(theStartCyl)).intValue(),
                                      (new Integer(theNumSectors)).intValue(),
                                      true,
                                      (new Integer("0")).intValue(), null);
                    theList.
                        setElementAt(newSlice,
                                     partition.intValue());
                    formatDisk(theDisk, SOLARIS_SLICE_PATH);
                } catch (Exception e) {
                    System.out.println("Exception: " + e);
                    e.printStackTrace();
                    return;
                }
            } else {
                System.out.println("Disk not found on server");
            }
        } catch (ClientProxyException e) {
            e.printStackTrace();
        }
        System.out.println("\n------ Change Slice End -------\n");
    }

}
