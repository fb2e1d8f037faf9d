package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

/**
 * Bridges DisklessClient objects and the name service tables bootparams, hosts, ethers and
 * timezone, each opened against scopeUrl. A diskless client spans several tables keyed by its host
 * name. An OS service lives only in bootparams.
 */
public class DBTableWrapper {

  private static String BOOTTYPE = "boottype";
  private static String BOOTTYPE_OS = "os";
  private static String BOOTTYPE_DI = "di";
  private static String EQUALS = "=";
  private static String COLON = ":";

  private ProviderUtility provUtil = null;
  private String scopeUrl = null;

  public DBTableWrapper(ProviderUtility provUtil, String scopeUrl) {
    this.provUtil = provUtil;
    this.scopeUrl = scopeUrl;
  }

  /**
   * Adds a diskless client entry to the name service.
   *
   * @param disklessClient a diskless client
   *
   * @exception DBTableException if the disklessClient has any invalid or
   * insufficient information
   * @exception DirectoryTableException if there is a name service exception
   */
  public void addDisklessClient(DisklessClient disklessClient) throws
      DBTableException, DirectoryTableException {
    if (disklessClient == null) {
      throw new DBTableException("EXM_ADDDC_NULL");
    }

    // Tables are written one at a time with no undo. If a later add throws, the bootparams entry
    // and any other earlier entries stay in place.
    BootparamsTable bootparamsTable = new BootparamsTable(scopeUrl);
    // Sizes are stored as decimal text, so a swap size of 0 is stored as "0". The boottype "di"
    // marks the entry as a diskless client, and the list and path methods select entries by it.
    bootparamsTable.addBootparamsEntry(new BootparamsObject(
        disklessClient.getHostName(),
        disklessClient.getFileServer(),
        disklessClient.getRoot(),
        disklessClient.getSwap(),
        Integer.toString(disklessClient.getSwapSize()),
        disklessClient.getDump(),
        Integer.toString(disklessClient.getDumpSize()),
        BOOTTYPE_DI, ""));
    HostTable hostTable  = new HostTable(scopeUrl);
    hostTable.addHostEntry(new HostObject(disklessClient.getIpAddress(),
                                          disklessClient.getHostName(),
                                          "", ""));
    EtherTable etherTable = new EtherTable(scopeUrl);
    etherTable.addEtherEntry(new EtherObject(
                                 disklessClient.getEthernetAddress(),
                                 disklessClient.getHostName(), ""));
    // Timezone is optional. A null or empty value writes no timezone entry.
    if (disklessClient.getTimeZone() != null &&
        disklessClient.getTimeZone().length() != 0) {
      TimezoneTable timezoneTable = new TimezoneTable(scopeUrl);
      timezoneTable.addTimezoneEntry(new TimezoneObject(
                                         disklessClient.getTimeZone(),
                                         disklessClient.getHostName(), ""));
    }
  }

  /**
   * Adds an os service entry to the name service.
   *
   * @param osService an os service
   *
   * @exception DBTableException if the osService has any invalid or
   * insufficient information
   * @exception DirectoryTableException if there is a name service exception
   */
  public void addOsService(String osService) throws
      DBTableException, DirectoryTableException {
    if (osService == null) {
      throw new DBTableException("EXM_ADDOS_INV");
    }
    // Builds the cookie "boottype=:os", which tags the bootparams entry as an OS service rather
    // than a diskless client.
    String cookie = new StringBuffer(BOOTTYPE).
        append(EQUALS).append(COLON).append(BOOTTYPE_OS).toString();
    BootparamsTable bootparamsTable = new BootparamsTable(scopeUrl);
    bootparamsTable.addBootparamsEntry(new BootparamsObject(osService, cookie, ""));
  }

  /**
   * Delete a diskless client entry from the name service.
   *
   * @param disklessClientName name of diskless client entry to be deleted
   *
   * @exception DBTableException if disklessClientName is null
   * @exception DirectoryTableException if there is a name service exception
   */
  public void deleteDisklessClient(String disklessClientName) throws
      DBTableException, DirectoryTableException {
    // An empty name passes this check; only null is rejected.
    if (disklessClientName == null) {
      throw new DBTableException("EXM_DELDC_INV");
    }
    // All four tables are cleared by host name, with bootparams last.
    HostTable hostTable  = new HostTable(scopeUrl);
    hostTable.deleteHostEntry(disklessClientName);
    EtherTable etherTable = new EtherTable(scopeUrl);
    etherTable.deleteEtherEntry(disklessClientName);
    TimezoneTable timezoneTable = new TimezoneTable(scopeUrl);
    timezoneTable.deleteTimezoneEntry(disklessClientName);
    BootparamsTable bootparamsTable = new BootparamsTable(scopeUrl);
    bootparamsTable.deleteBootparamsEntry(disklessClientName);
  }

  /**
   * Delete a os service entry from the name service.
   *
   * @param osService name of os service entry to be deleted
   *
   * @exception DBTableException if osService is null
   * @exception DirectoryTableException if there is a name service exception
   */
  public void deleteOsService(String osService) throws
      DBTableException, DirectoryTableException {
    if (osService == null) {
      throw new DBTableException("EXM_DELOS_INV");
    }
    BootparamsTable bootparamsTable = new BootparamsTable(scopeUrl);
    bootparamsTable.deleteBootparamsEntry(osService);
  }

  /**
   * Get a diskless client entry from the name service
   *
   * @param disklessClientName name of diskless client entry for which
   * information is retrieved
   * @return the diskless client entry information
   *
   * @exception DBTableException if disklessClientName is null or invalid
   * @exception DirectoryTableException if there is a name service exception
   */
  public DisklessClient getDisklessClient(String disklessClientName) throws
      DBTableException, DirectoryTableException {
    // A client object is returned even when no table holds the name. Fields for missing entries
    // stay null and sizes stay 0.
    if (disklessClientName == null) {
      throw new DBTableException("EXM_GETDC_INV");
    }
    String tmpString = null;
    BootparamsTable bootparamsTable = new BootparamsTable(scopeUrl);
    BootparamsObject bootparamsObj = null;
    HostTable hostTable  = new HostTable(scopeUrl);
    HostObject hostObj = null;
    EtherTable etherTable = new EtherTable(scopeUrl);
    EtherObject etherObj = null;
    TimezoneObject timezoneObj = null;
    TimezoneTable timezoneTable = new TimezoneTable(scopeUrl);

    DisklessClient disklessClient = new DisklessClient();
    // An empty name is stored as null by setHostName.
    disklessClient.setHostName(disklessClientName);

    // get BootparamsObject
    bootparamsObj = bootparamsTable.getBootparamsEntry(disklessClientName);
    if (bootparamsObj != null) {
      disklessClient.setRoot(bootparamsObj.getIDRoot());
      disklessClient.setSwap(bootparamsObj.getIDSwap());
      disklessClient.setDump(bootparamsObj.getIDDump());

      // set swap size
      tmpString = bootparamsObj.getIDSwapSize();
      // A missing or blank size reads as 0, so it cannot be told apart from a stored "0". Text
      // with surrounding blanks or non-digits makes parseInt throw NumberFormatException, which is
      // unchecked and escapes the declared exceptions.
      if (tmpString != null && tmpString.trim().length() != 0) {
        disklessClient.setSwapSize(Integer.parseInt(tmpString));
      } else {
        disklessClient.setSwapSize(0);
      }
       // set dump size
      tmpString = bootparamsObj.getIDDumpSize();
      if (tmpString != null && tmpString.trim().length() != 0) {
        disklessClient.setDumpSize(Integer.parseInt(tmpString));
      } else {
        disklessClient.setDumpSize(0);
      }
    }

    // get HostObject
    hostObj = hostTable.getHostEntry(disklessClientName);
    if (hostObj != null) {
      disklessClient.setIpAddress(hostObj.getIPAddr());
    }

    // get EtherObject
    etherObj = etherTable.getEtherEntry(disklessClientName);
    if (etherObj != null) {
      disklessClient.setEthernetAddress(etherObj.getEthernetAddr());
    }

    // get TimezoneObject
    timezoneObj = timezoneTable.getTimezoneEntry(disklessClientName);
    if (timezoneObj != null) {
      disklessClient.setTimeZone(timezoneObj.getTimezone());
    }

    return disklessClient;
  }

  /**
   * List all diskless client entries in the name service.
   *
   * @return a list of diskless client host names
   *
   * @exception DBTableException
   * @exception DirectoryTableException if there is a name service exception
   */
  public Vector getDisklessClientKeys() throws
      DBTableException, DirectoryTableException {
    Vector disklessClients = new Vector();
    BootparamsObject bootparamsObj = null;

    BootparamsTable bootparamsTable = new BootparamsTable(scopeUrl);
    Vector bootparamsSet = bootparamsTable.list();
    // A null list from the table is treated as empty.
    for (int i = 0; bootparamsSet != null && i < bootparamsSet.size(); i++) {
      bootparamsObj = (BootparamsObject) bootparamsSet.elementAt(i);
      if (bootparamsObj != null) {
        // Boottype is matched ignoring case, so "DI" also counts. OS service entries are skipped.
        if (bootparamsObj.getIDBoottype().equalsIgnoreCase(BOOTTYPE_DI)) {
          disklessClients.addElement(bootparamsObj.getClientName());
        }
      }
    }

    return disklessClients;
  }

  /**
   * Get the diskless client's paths from the name service. The path
   * information is stored in the disklessClient object.
   *
   * @param disklessClient a diskless client
   *
   * @exception DBTableException if the disklessClient has any invalid or
   * insufficient information
   * @exception DirectoryTableException if there is a name service exception
   */
  public void getDisklessClientPaths(DisklessClient disklessClient) throws
      DBTableException, DirectoryTableException {
    if (disklessClient == null) {
      throw new DBTableException("EXM_GETPATH_NULL");
    }
    BootparamsTable bootparamsTable = new BootparamsTable(scopeUrl);
    BootparamsObject bootparamsObj =
        bootparamsTable.getBootparamsEntry(disklessClient.getHostName());
    // An entry that exists but is an OS service is reported the same way as a missing one.
    if (bootparamsObj != null &&
        bootparamsObj.getIDBoottype().equalsIgnoreCase(BOOTTYPE_DI)) {
      disklessClient.setRoot(bootparamsObj.getIDRoot());
      disklessClient.setSwap(bootparamsObj.getIDSwap());
      disklessClient.setDump(bootparamsObj.getIDDump());
    } else {
      throw new DBTableException("EXM_GETPATH_NODC",
                                 disklessClient.getHostName());
    }
  }

  /**
   * List all diskless client entries in the name service.
   *
   * @return the list of diskless clients information.
   *
   * @exception DBTableException
   * @exception DirectoryTableException if there is a name service exception
   */
  public Vector listDisklessClients() throws
      DBTableException, DirectoryTableException {
    Vector disklessClients = new Vector();
    BootparamsObject bootparamsObj = null;
    String tmpString = null;
    String clientName = null;
    HostTable hostTable  = null;
    HostObject hostObj = null;
    EtherTable etherTable = null;
    EtherObject etherObj = null;
    TimezoneObject timezoneObj = null;
    TimezoneTable timezoneTable = null;

    // List through bootparams records
    BootparamsTable bootparamsTable = new BootparamsTable(scopeUrl);
    Vector bootparamsSet = bootparamsTable.list();
    // Uses the same filter as getDisklessClientKeys. Each match then costs one host, one ether and
    // one timezone lookup.
    for (int i = 0; bootparamsSet != null && i < bootparamsSet.size(); i++) {
      bootparamsObj = (BootparamsObject) bootparamsSet.elementAt(i);
      if (bootparamsObj != null) {
        // Check for diskless clients
        if (bootparamsObj.getIDBoottype().equalsIgnoreCase(BOOTTYPE_DI)) {
          // Create a diskless client with the entry from bootparams
          DisklessClient disklessClient = new DisklessClient();
          clientName = bootparamsObj.getClientName();
          disklessClient.setHostName(clientName);
          disklessClient.setRoot(bootparamsObj.getIDRoot());
          disklessClient.setSwap(bootparamsObj.getIDSwap());
          disklessClient.setDump(bootparamsObj.getIDDump());

          // set swap size
          tmpString = bootparamsObj.getIDSwapSize();
          // Same size rule as in getDisklessClient: blank or missing gives 0, and non-numeric text
          // throws.
          if (tmpString != null && tmpString.trim().length() != 0) {
            disklessClient.setSwapSize(Integer.parseInt(tmpString));
          } else {
            disklessClient.setSwapSize(0);
          }
          // set dump size
          tmpString = bootparamsObj.getIDDumpSize();
          if (tmpString != null && tmpString.trim().length() != 0) {
            disklessClient.setDumpSize(Integer.parseInt(tmpString));
          } else {
            disklessClient.setDumpSize(0);
          }

          // get HostObject
          hostTable  = new HostTable(scopeUrl);
          hostObj = hostTable.getHostEntry(clientName);
          if (hostObj != null) {
            disklessClient.setIpAddress(hostObj.getIPAddr());
          }

          // get EtherObject
          etherTable = new EtherTable(scopeUrl);
          etherObj = etherTable.getEtherEntry(clientName);
          if (etherObj != null) {
            disklessClient.setEthernetAddress(etherObj.getEthernetAddr());
          }

          // get TimezoneObject
          timezoneTable = new TimezoneTable(scopeUrl);
          timezoneObj = timezoneTable.getTimezoneEntry(clientName);
          if (timezoneObj != null) {
            disklessClient.setTimeZone(timezoneObj.getTimezone());
          }

          // add diskless client to list
          disklessClients.addElement(disklessClient);
        }
      }
    }

    return disklessClients;
  }

  /**
   * Modify a diskless client entry in the name service.
   *
   * @param disklessClient a diskless client
   *
   * @exception DBTableException if the disklessClient has any invalid or
   * insufficient information
   * @exception DirectoryTableException if there is a name service exception
   */
  public void modifyDisklessClient(DisklessClient disklessClient) throws
      DBTableException, DirectoryTableException {
    // The ethernet address and host name are required because the ethers entry is rebuilt from
    // them. The IP address and the bootparams entry are never changed here.
    if (disklessClient == null || disklessClient.getEthernetAddress() == null ||
           disklessClient.getHostName() == null) {
      throw new DBTableException("EXM_MODDC_NULL");
    }
    EtherTable etherTable = new EtherTable(scopeUrl);
    EtherObject etherObj = new EtherObject(disklessClient.getEthernetAddress(),
                                           disklessClient.getHostName(), "");
    etherTable.modifyEtherEntry(disklessClient.getHostName(), etherObj);
    // An empty timezone leaves any stored timezone entry as it is, rather than clearing it.
    if (disklessClient.getTimeZone() != null &&
        disklessClient.getTimeZone().length() > 0) {
      TimezoneTable timezoneTable = new TimezoneTable(scopeUrl);
      TimezoneObject timezoneObj = new TimezoneObject(
                                       disklessClient.getTimeZone(),
                                       disklessClient.getHostName(), "");
      timezoneTable.modifyTimezoneEntry(disklessClient.getHostName(),
                                        timezoneObj);
    }
  }
}
