package com.sun.wbem.solarisprovider.perfmon;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider.PropertyProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.WQLParser;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Read-only CIM provider that publishes per-CPU virtual memory statistics from PerformanceMonitor.
 * Instances are built on each request. Create, delete and modify always log and then throw
 * CIM_ERR_NOT_SUPPORTED. Every method except the unsupported ones and getBulkData first checks
 * authentication through provUtil.
 */
public class Solaris_CpuVminfo
    implements InstanceProvider,
    PropertyProvider,
    MethodProvider,
    Authorizable {

  public static final String PROVIDERNAME = "Solaris System Performance Monitor";
  public static final String CAPTION = "Solaris CPU virtual memory Information: " +
      "cpuID# ";
  /**
   * These fields are static, so every provider object shares them, and each call to initialize
   * overwrites them. getCimomHandle and getProviderUtil hand them to other classes.
   */
  private static CIMOMHandle cimomHandle = null;
  private static ProviderUtility provUtil = null;

  /**
   * logUtil and perfMon stay null until initialize runs. Every other method dereferences them, so
   * initialize must come first.
   */
  private LogUtil logUtil = null;
  private PerformanceMonitor perfMon = null;

  public Solaris_CpuVminfo() {
    super();
  }

  public void cleanup() throws CIMException {
  }
  
  
  /**
   * Should create an instance of Solaris_CpuVminfo. It is not
   * supported
   * 
   * 
   * @param path The CIMObjectPath of the parent
   *
   * @param inst The CIMInstance representing this object
   * @return CIMObjectPath of the newly created instance
   * @exception CIMException Always thrown, create is not supported
   */
  public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance inst) throws CIMException {
    // A logging failure is swallowed, so the caller always receives CIM_ERR_NOT_SUPPORTED and
    // never a logging error.
    try {
      String[] tokens = { "Create Instance"};
      logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", tokens, null, false,
       0, 0);
    }
    catch (javax.wbem.cim.CIMException e) {}
    throw new CIMException("CIM_ERR_NOT_SUPPORTED");

  }

  /**
   * Deletes an instance of this object (not supported)
   * 
   * @param path:CIMObjectPath of the instance to delete
   * 
   * @exception  CIMException Always thrown, delete is not supported
   */
  public void deleteInstance(CIMObjectPath path) throws CIMException {
    try {
      String[] tokens = { "Delete Instance"};
      logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", tokens, null, false,
       0, 0);
    }
    catch (javax.wbem.cim.CIMException e){
    }
    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
  }

  /**
   * Gets the object paths of all instances, not the instances themselves
   * 
   * 
   * @param path:CIMObjectPath on which to enum
   * @param deep:whether to enum by sub classes
   * @param cc:CIMClass of this
   *
   * @return Vector:Vector of object paths
   *
   * @exception  CIMException 
   */
  public Vector enumInstances(CIMObjectPath path, boolean deep,
      CIMClass cc) throws CIMException {
    Vector provInst = new Vector();
    CIMInstance inst = null;

    // Authentication is checked before any statistics are read. On failure the denial is logged,
    // and the original exception is replaced by CIM_ERR_ACCESS_DENIED.
    try {
	    provUtil.checkAuthenticated();
    }
    catch (javax.wbem.cim.CIMException e) {
        // log the access denial
        String[] tokens = {"enumInstances"};
        try {
        logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", tokens, null, false,
                             0, 2);
        } catch (javax.wbem.cim.CIMException le) {
            throw new CIMException(le.getID(), le.getParams());
        }
        throw new CIMException("CIM_ERR_ACCESS_DENIED");
    }
    try {
      Vector allCpuVMObjs = perfMon.getAllCpuVMObjs();
      // A null from the performance monitor means no data. The caller then gets null rather than
      // an empty vector.
      if (allCpuVMObjs == null)
        return null;
      for (int i=0; i<allCpuVMObjs.size(); i++) {
        CIMInstance cInstance = null;

        // get the object path for this object
        CIMObjectPath cop = new CIMObjectPath(path.getObjectName(),
                                            path.getNameSpace());
        // add keys
        cop.addKey("Name", new CIMValue(String.valueOf(
                ((CPUVminfo)allCpuVMObjs.elementAt(i)).getCpuId())));
        cop.addKey("DeviceID",
                new CIMValue(String.valueOf(((CPUVminfo)
                allCpuVMObjs.elementAt(i)).getCpuId())));
        cop.addKey("CreationClassName",
            new CIMValue("Solaris_CpuVminfo"));

        // set the system name
        try {
            cop.addKey("SystemName",
                       new CIMValue(InetAddress.getLocalHost().getHostName()));
        } catch (UnknownHostException ukhe) {}
        cop.addKey("DeviceCreationClassName",
                       new CIMValue("Solaris_Processor"));
        cop.addKey("SystemCreationClassName",
                       new CIMValue("Solaris_ComputerSystem"));

        provInst.addElement(cop);
      }
     
      return provInst;
    }
    catch (Exception e) {
	    // Any failure inside the loop is logged through perfMon, for example a list element that
	    // is not a CPUVminfo. It is then rethrown as a GENERAL_EXCEPTION that carries the returned
	    // text.
	    String strError = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", strError);
	}
  }

  /**
   * Gets all instances of this object
   * 
   * @param path:CIMObjectPath on which to enum
   * @param deep:whether to enum by sub classes
   * @param cc:CIMClass of this
   * @param properties:whether to leave out the non-statistic properties
   *
   * @return Vector:Vector of instances
   *
   * @exception  CIMException 
   */
  public Vector enumInstances(CIMObjectPath path, boolean deep,
      CIMClass cc, boolean properties) throws CIMException {
    Vector provInst = new Vector();
    CIMInstance inst = null;

    try {
	    provUtil.checkAuthenticated();
    }
    catch (javax.wbem.cim.CIMException e) {
        // log the access denial
        String[] tokens = {"enumInstances"};
        try {
        logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", tokens, null, false,
                             0, 2);
        } catch (javax.wbem.cim.CIMException le) {
            throw new CIMException(le.getID(), le.getParams());
        }
        throw new CIMException("CIM_ERR_ACCESS_DENIED");
    } 
    try {
      Vector allCpuVMObjs = perfMon.getAllCpuVMObjs();
      if (allCpuVMObjs == null)
        return null;
      for (int i=0; i<allCpuVMObjs.size(); i++) {
        // The instance is created from cc for every list entry. The statistics, Name and DeviceID
        // are filled in only when the entry is not null.
        CIMInstance cInstance = cc.newInstance();

        CPUVminfo cv = (CPUVminfo)allCpuVMObjs.elementAt(i);
        if (cv != null) {
        // The property names set here must match those in getInstance and getPropertyValue. That
        // way enumeration, single-instance fetch and single-property fetch report the same
        // statistics under the same names.
        cInstance.setProperty("PageReclaims",
                              new CIMValue(new UnsignedInt32(cv
                                  .getPageReclaims())));
        cInstance.setProperty("PgReclaimsFlst",
                              new CIMValue(new UnsignedInt32(cv
                                  .getPgReclaimsFlst())));
        cInstance.setProperty("PageIns", new CIMValue(new UnsignedInt32(cv
            .getPageIns())));
        cInstance.setProperty("PagesPagedIn", new CIMValue(new UnsignedInt32(cv
            .getPagesPagedIn())));
        cInstance.setProperty("PageOuts", new CIMValue(new UnsignedInt32(cv
            .getPageOuts())));
        cInstance.setProperty("PagesPagedOut", new CIMValue(new UnsignedInt32(cv
            .getPagesPagedOut())));
        cInstance.setProperty("SwapIns", new CIMValue(new UnsignedInt32(cv
            .getSwapIns())));
        cInstance.setProperty("PagesSwappedIn",
                              new CIMValue(new UnsignedInt32(cv
                                  .getPagesSwappedIn())));
        cInstance.setProperty("SwapOuts", new CIMValue(new UnsignedInt32(cv
            .getSwapOuts())));
        cInstance.setProperty("PagesSwappedOut",
                              new CIMValue(new UnsignedInt32(cv
                                  .getPagesSwappedOut())));
        cInstance.setProperty("PagesZfilledOd",
                              new CIMValue(new UnsignedInt32(cv
                                  .getPagesZfilledOd())));
        cInstance.setProperty("PagesDfreed", new CIMValue(new UnsignedInt32(cv
            .getPagesDfreed())));
        cInstance.setProperty("PageoutDscan", new CIMValue(new UnsignedInt32(cv
            .getPageoutDscan())));
        cInstance.setProperty("PageDaemonRevs",
                              new CIMValue(new UnsignedInt32(cv
                                  .getPageDaemonRevs())));
        cInstance.setProperty("HatPageFaults", new CIMValue(new UnsignedInt32(cv
            .getHatPageFaults())));
        cInstance.setProperty("AsPageFaults", new CIMValue(new UnsignedInt32(cv
            .getAsPageFaults())));
        cInstance.setProperty("MajPageFaults", new CIMValue(new UnsignedInt32(cv
            .getMajPageFaults())));
        cInstance.setProperty("CowFaults", new CIMValue(new UnsignedInt32(cv
            .getCowFaults())));
        cInstance.setProperty("ProtFaults", new CIMValue(new UnsignedInt32(cv
            .getProtFaults())));
        cInstance.setProperty("SoftLockFaults",
                              new CIMValue(new UnsignedInt32(cv
                                  .getSoftLockFaults())));
        cInstance.setProperty("KernelAsFaults",
                              new CIMValue(new UnsignedInt32(cv
                                  .getKernelAsFaults())));
        cInstance.setProperty("PagerRun", new CIMValue(new UnsignedInt32(cv
            .getPagerRun())));
        cInstance.setProperty("ExecPagein", new CIMValue(new UnsignedInt32(cv
            .getExecPagein())));
        cInstance.setProperty("ExecPageout", new CIMValue(new UnsignedInt32(cv
            .getExecPageout())));
        cInstance.setProperty("ExecFreePages",
                              new CIMValue(new UnsignedInt32(cv
                                  .getExecFreePages())));
        cInstance.setProperty("AnonPagein", new CIMValue(new UnsignedInt32(cv
            .getAnonPagein())));
        cInstance.setProperty("AnonPageout", new CIMValue(new UnsignedInt32(cv
            .getAnonPageout())));
        cInstance.setProperty("AnonPagesFreed",
                              new CIMValue(new UnsignedInt32(cv
                                  .getAnonPagesFreed())));
        cInstance.setProperty("FsPagein", new CIMValue(new UnsignedInt32(cv
            .getFsPagein())));
        cInstance.setProperty("FsPageout", new CIMValue(new UnsignedInt32(cv
            .getFsPageout())));
        cInstance.setProperty("FsPagesFree", new CIMValue(new UnsignedInt32(cv
            .getFsPagesFree())));
        
        cInstance.setProperty("Name", new CIMValue(
                              String.valueOf(cv.getCpuId())));
        cInstance.setProperty("DeviceID",
                              new CIMValue(String.valueOf(cv.getCpuId())));
                }
        // When properties is true, only the statistics, Name and DeviceID are set.
        if (properties == false) {
            cInstance.setProperty("CreationClassName",
                              new CIMValue("Solaris_CpuVminfo"));
            // set the system name
            try {
                cInstance.setProperty("SystemName",
                                      new CIMValue(InetAddress.
                                                   getLocalHost().
                                                   getHostName()));
            }
            catch (UnknownHostException ukhe) {}
            cInstance.setProperty("SystemCreationClassName",
                                  new CIMValue("Solaris_ComputerSystem"));
            cInstance.setProperty("DeviceCreationClassName",
                                  new CIMValue("Solaris_Processor"));
            // add properties
            cInstance.setProperty("Description",
                                  new CIMValue(PROVIDERNAME));
            // The CPU id is appended to CAPTION. CPU 2 gives "Solaris CPU virtual memory
            // Information: cpuID# 2".
            cInstance.setProperty("Caption",
                                  new CIMValue(CAPTION +
                                               cv.getCpuId()));
        }
        provInst.addElement(cInstance);
      }
 
      return provInst;
    }
    catch (Exception e) {
	    String strError = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", strError);
	}
    
  }

  /**
   * Runs a WQL query against the instances of this object
   *
   * @param path:CIMObjectPath on which to query
   * @param query:the WQL query text
   * @param queryLanguage:the query language
   * @param cc:CIMClass of this
   *
   * @return Vector:Vector of matching instances
   *
   * @exception  CIMException 
   */
  public Vector execQuery(CIMObjectPath path, String query, int queryLanguage,
      CIMClass cc) throws CIMException {
    try {
	    provUtil.checkAuthenticated();
    }
    catch (javax.wbem.cim.CIMException e) {
        // log the access denial
        String[] tokens = {"execQuery"};
        try {
        logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", tokens, null, false,
                             0, 2);
        } catch (javax.wbem.cim.CIMException le) {
            throw new CIMException(le.getID(), le.getParams());
        }
        throw new CIMException("CIM_ERR_ACCESS_DENIED");
    }

    // getBytes uses the platform default charset to turn the query text into the byte stream the
    // WQL parser reads.
    ByteArrayInputStream inputStream = new ByteArrayInputStream(query.getBytes());
    WQLParser parser = new WQLParser(inputStream);
    Vector result = new Vector();
    SelectExp selectExpr = null;

    try {
      // A query that does not parse as a select expression fails the cast or the parse. The catch
      // below then logs it under LM_9630 with the query text.
      selectExpr = parser.querySpecification();
      SelectList selectList = selectExpr.getSelectList();
      NonJoinExp fromClause = (NonJoinExp)(selectExpr.getFromClause());
      QueryExp whereClause =  selectExpr.getWhereClause();

      Vector wqlProps = new Vector();


      // get all of the instances for this query. i.e. get all of the
      // instances in this object space
      Vector queryResult = enumInstances(path, false, cc, false);
      for (int i = 0; i < queryResult.size(); i++) {
        // check to see if this instance matches the where clause of this
        // query.
        if (whereClause == null || whereClause.apply((CIMInstance)
                                                     queryResult.elementAt(i))) {
          // this instance matched, keep only the selected properties
          CIMInstance temp = selectList.apply((CIMInstance)queryResult.elementAt(i));
          result.addElement(temp);
        }
      }
      return result;
    }
    catch (Exception e) {
        String [] errorParms = { query} ;
        String strError = perfMon.writeLog(2, "LM_9630", errorParms, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", strError);
    }
    
    
  }

  /**
   * Adds the bulk CPU virtual memory data to the output arguments
   *
   * @param outputArgs:Vector receiving the data
   *
   * @return Integer:0 on success, -1 if no data is available
   *
   * @exception  CIMException 
   */
  public Integer getBulkData(Vector outputArgs) throws CIMException {
    try {
        // The bulk data arrives as one string and is appended to outputArgs as a single CIMValue.
        // The return value is 0 when data was added and -1 when the monitor had none; in that case
        // outputArgs is left untouched.
        String retval = perfMon.getBulkCpuVmInfo();
        if (retval == null)
           return new Integer(-1);
         else {
           CIMValue cv0 = new CIMValue(retval);
           outputArgs.addElement(cv0);
           return new Integer(0);
        }
    }
    catch (Exception e) {
	    String strError = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", strError);
	}
  }

  protected static CIMOMHandle getCimomHandle() {
     return cimomHandle;
  }

  /**
   * Gets instance of this object based on the object path
   * 
   * 
   * @param path:CIMObjectPath 
   * @param cc: CIMClass of this
   * @param keysOnly:whether to get keys only
   *
   * @return CIMInstance:instance of this
   *
   * @exception  CIMException 
   */
  public CIMInstance getInstance(CIMObjectPath path, CIMClass cc,
      boolean keysOnly) throws CIMException {
    // The instance is created from cc before the authentication check. Nothing is filled in until
    // the check passes.
    CIMInstance cInstance = cc.newInstance();
    try {
	    provUtil.checkAuthenticated();
    }
    catch (javax.wbem.cim.CIMException e) {
        // log the access denial
        String[] tokens = {"getInstance"};
        try {
        logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", tokens, null, false,
                             0, 2);
        } catch (javax.wbem.cim.CIMException le) {
            throw new CIMException(le.getID(), le.getParams());
        }
        throw new CIMException("CIM_ERR_ACCESS_DENIED");
    }
    try {
      String name = null;

      // get the keys of the object path
      Vector keyVec = path.getKeys();
      Enumeration pathKeys = keyVec.elements();
      CIMProperty key = null;
      while ((pathKeys != null) && pathKeys.hasMoreElements()) {
	      // look for the Name key
	      key = (CIMProperty) pathKeys.nextElement();
	      if (key.getName().equalsIgnoreCase("Name")) {
            name = (String)key.getValue().getValue();
        }
      }

      // If no Name key was found, or its value is not a decimal integer, parseInt throws. The
      // catch below turns that into a GENERAL_EXCEPTION.
      CPUVminfo cv = perfMon.getCpuVMObj(Integer.parseInt(name));
      // set the statistic properties in instance
      if (cv != null) {
          cInstance.setProperty("PageReclaims", new CIMValue(new UnsignedInt32(
              cv.getPageReclaims())));
          cInstance.setProperty("PgReclaimsFlst",
                                new CIMValue(new UnsignedInt32(cv.getPgReclaimsFlst())));
          cInstance.setProperty("PageIns", new CIMValue(new UnsignedInt32(cv
              .getPageIns())));
          cInstance.setProperty("PagesPagedIn", new CIMValue(new UnsignedInt32(cv
              .getPagesPagedIn())));
          cInstance.setProperty("PageOuts", new CIMValue(new UnsignedInt32(cv
              .getPageOuts())));
          cInstance.setProperty("PagesPagedOut",
                                new CIMValue(new UnsignedInt32(cv.getPagesPagedOut())));
          cInstance.setProperty("SwapIns", new CIMValue(new UnsignedInt32(cv
              .getSwapIns())));
          cInstance.setProperty("PagesSwappedIn",
                                new CIMValue(new UnsignedInt32(cv.getPagesSwappedIn())));
          cInstance.setProperty("SwapOuts", new CIMValue(new UnsignedInt32(cv
              .getSwapOuts())));
          cInstance.setProperty("PagesSwappedOut",
                                new CIMValue(new UnsignedInt32(cv.getPagesSwappedOut())));
          cInstance.setProperty("PagesZfilledOd",
                                new CIMValue(new UnsignedInt32(cv.getPagesZfilledOd())));
          cInstance.setProperty("PagesDfreed", new CIMValue(new UnsignedInt32(cv
              .getPagesDfreed())));
          cInstance.setProperty("PageoutDscan", new CIMValue(new UnsignedInt32(cv
              .getPageoutDscan())));
          cInstance.setProperty("PageDaemonRevs",
                                new CIMValue(new UnsignedInt32(cv.getPageDaemonRevs())));
          cInstance.setProperty("HatPageFaults",
                                new CIMValue(new UnsignedInt32(cv.getHatPageFaults())));
          cInstance.setProperty("AsPageFaults", new CIMValue(new UnsignedInt32(cv
              .getAsPageFaults())));
          cInstance.setProperty("MajPageFaults", new CIMValue(new UnsignedInt32(cv
              .getMajPageFaults())));
          cInstance.setProperty("CowFaults", new CIMValue(new UnsignedInt32(cv
              .getCowFaults())));
          cInstance.setProperty("ProtFaults", new CIMValue(new UnsignedInt32(cv
              .getProtFaults())));
          cInstance.setProperty("SoftLockFaults",
                                new CIMValue(new UnsignedInt32(cv.getSoftLockFaults())));
          cInstance.setProperty("KernelAsFaults",
                                new CIMValue(new UnsignedInt32(cv.getKernelAsFaults())));
          cInstance.setProperty("PagerRun", new CIMValue(new UnsignedInt32(cv
              .getPagerRun())));
          cInstance.setProperty("ExecPagein", new CIMValue(new UnsignedInt32(cv
              .getExecPagein())));
          cInstance.setProperty("ExecPageout", new CIMValue(new UnsignedInt32(cv
              .getExecPageout())));
          cInstance.setProperty("ExecFreePages",
                                new CIMValue(new UnsignedInt32(cv.getExecFreePages())));
          cInstance.setProperty("AnonPagein", new CIMValue(new UnsignedInt32(cv
              .getAnonPagein())));
          cInstance.setProperty("AnonPageout", new CIMValue(new UnsignedInt32(cv
              .getAnonPageout())));
          cInstance.setProperty("AnonPagesFreed",
                                new CIMValue(new UnsignedInt32(cv.getAnonPagesFreed())));
          cInstance.setProperty("FsPagein", new CIMValue(new UnsignedInt32(cv
              .getFsPagein())));
          cInstance.setProperty("FsPageout", new CIMValue(new UnsignedInt32(cv
              .getFsPageout())));
          cInstance.setProperty("FsPagesFree", new CIMValue(new UnsignedInt32(cv
              .getFsPagesFree())));
          
          cInstance.setProperty("Name", new CIMValue(
                              String.valueOf(cv.getCpuId())));
          cInstance.setProperty("DeviceID",
                              new CIMValue(String.valueOf(cv.getCpuId())));
      }
      // add caption and description and other properties
      // if not only getting keys
      if (!keysOnly) {
          // set the creation class name
          cInstance.setProperty("CreationClassName",
                                new CIMValue("Solaris_CpuVminfo"));

          // set the system name
          try {
              // As in enumeration, an unresolved host name leaves SystemName unset instead of
              // failing the call.
              cInstance.setProperty("SystemName",
                                    new CIMValue(InetAddress.
                                                getLocalHost().
                                                getHostName()));
          }
          catch (UnknownHostException ukhe) {}
          cInstance.setProperty("SystemCreationClassName",
                                new CIMValue("Solaris_ComputerSystem"));
          cInstance.setProperty("DeviceCreationClassName",
                                new CIMValue("Solaris_Processor"));
          // add properties
          cInstance.setProperty("Description",
                                new CIMValue(PROVIDERNAME));
          cInstance.setProperty("Caption",
                                new CIMValue(CAPTION + cv.getCpuId()));
      }
      return cInstance;
    }
    catch (Exception e) {
	    String strError = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", strError);
	}
    
  }

  
  
  /**
   * 
   * Get the value of the property of returned by the command based on the property.
   * 
   * @param path:CIMObjectPath on which to retrive the value
   * @param classname
   * @param propertyname
   * Returns: CIMValue
   * 
   */
   public synchronized CIMValue getPropertyValue(CIMObjectPath path,
      String className, String propertyName) throws CIMException {
    String name = null;
    CIMValue retVal = null;
    try {
	    provUtil.checkAuthenticated();
    }
    catch (javax.wbem.cim.CIMException e) {
        // log the access denial
        String[] tokens = {"getPropertyValue"};
        try {
        logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", tokens, null, false,
                             0, 2);
        } catch (javax.wbem.cim.CIMException le) {
            throw new CIMException(le.getID(), le.getParams());
        }
        throw new CIMException("CIM_ERR_ACCESS_DENIED");
    }
    try {
      // get the keys of the object path
      Vector keyVec = path.getKeys();
      Enumeration pathKeys = keyVec.elements();
      CIMProperty key = null;
      while ((pathKeys != null) && pathKeys.hasMoreElements()) {
	      // look for the Name key
	      key = (CIMProperty) pathKeys.nextElement();
	      if (key.getName().equalsIgnoreCase("Name")) {
            name = (String)key.getValue().getValue();
          }
      }
      // get the cpu info based on the cpu name (specified in the object path)
      CPUVminfo cv = perfMon.getCpuVMObj(Integer.parseInt(name));
      

      // Only the names tested below are served.
      if (propertyName.equalsIgnoreCase("PageReclaims")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPageReclaims()));
      } else
        if (propertyName.equalsIgnoreCase("PgReclaimsFlst")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPgReclaimsFlst()));
      } else
        if (propertyName.equalsIgnoreCase("PageIns")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPageIns()));
      } else
        if (propertyName.equalsIgnoreCase("PagesPagedIn")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPagesPagedIn()));
      } else
        if (propertyName.equalsIgnoreCase("PageOuts")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPageOuts()));
      } else
        if (propertyName.equalsIgnoreCase("PagesPagedOut")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPagesPagedOut()));
      } else
        if (propertyName.equalsIgnoreCase("SwapIns")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getSwapIns()));
      } else
        if (propertyName.equalsIgnoreCase("PagesSwappedIn")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPagesSwappedIn()));
      } else
        if (propertyName.equalsIgnoreCase("SwapOuts")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getSwapOuts()));
      } else
        if (propertyName.equalsIgnoreCase("PagesSwappedOut")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPagesSwappedOut()));
      } else
        if (propertyName.equalsIgnoreCase("PagesZfilledOd")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPagesZfilledOd()));
      } else
        if (propertyName.equalsIgnoreCase("PagesDfreed")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPagesDfreed()));
      } else
        if (propertyName.equalsIgnoreCase("PageoutDscan")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPageoutDscan()));
      } else
        if (propertyName.equalsIgnoreCase("PageDaemonRevs")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPageDaemonRevs()));
      } else
        if (propertyName.equalsIgnoreCase("HatPageFaults")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getHatPageFaults()));
      } else
        if (propertyName.equalsIgnoreCase("AsPageFaults")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getAsPageFaults()));
      } else
        if (propertyName.equalsIgnoreCase("MajPageFaults")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getMajPageFaults()));
      } else
        if (propertyName.equalsIgnoreCase("CowFaults")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getCowFaults()));
      } else
        if (propertyName.equalsIgnoreCase("ProtFaults")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getProtFaults()));
      } else
        if (propertyName.equalsIgnoreCase("SoftLockFaults")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getSoftLockFaults()));
      } else
        if (propertyName.equalsIgnoreCase("KernelAsFaults")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getKernelAsFaults()));
      } else
        if (propertyName.equalsIgnoreCase("PagerRun")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getPagerRun()));
      } else
        if (propertyName.equalsIgnoreCase("ExecPagein")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getExecPagein()));
      } else
        if (propertyName.equalsIgnoreCase("ExecPageout")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getExecPageout()));
      } else
        if (propertyName.equalsIgnoreCase("ExecFreePages")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getExecFreePages()));
      } else
        if (propertyName.equalsIgnoreCase("AnonPagein")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getAnonPagein()));
      } else
        if (propertyName.equalsIgnoreCase("AnonPageout")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getAnonPageout()));
      } else
        if (propertyName.equalsIgnoreCase("AnonPagesFreed")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getAnonPagesFreed()));
      } else
        if (propertyName.equalsIgnoreCase("FsPagein")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getFsPagein()));
      } else
        if (propertyName.equalsIgnoreCase("FsPageout")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getFsPageout()));
      } else
        if (propertyName.equalsIgnoreCase("FsPagesFree")) {
         retVal = new CIMValue(new UnsignedInt32(cv.getFsPagesFree()));
      } else
          if (propertyName.equalsIgnoreCase("Name")) {
          retVal = new CIMValue(String.valueOf(cv.getCpuId()));
      } else
        if (propertyName.equalsIgnoreCase("DeviceID")) {
         retVal = new CIMValue(String.valueOf(cv.getCpuId()));
      } else
        if (propertyName.equalsIgnoreCase("CreationClassName")) {
        retVal = new CIMValue("Solaris_CpuVminfo");
      } else
        if (propertyName.equalsIgnoreCase("SystemName")) {
        // Unlike the enumeration paths, a host name that cannot be resolved is not swallowed here.
        // It surfaces as a GENERAL_EXCEPTION.
        retVal = new CIMValue(InetAddress.getLocalHost().getHostName());
      } else
        if (propertyName.equalsIgnoreCase("SystemCreationClassName")) {
        retVal = new CIMValue("Solaris_ComputerSystem");
      } else
        if (propertyName.equalsIgnoreCase("DeviceCreationClassName")) {
        retVal = new CIMValue("Solaris_Processor");
      } else
        if (propertyName.equalsIgnoreCase("Description")) {
        retVal = new CIMValue(PROVIDERNAME);
      } else
        if (propertyName.equalsIgnoreCase("Caption")) {
        retVal = new CIMValue(CAPTION + cv.getCpuId());
      } else {
        // property not existent
        String errorParams[] = {propertyName};
	    
        // This exception is raised inside the try. The catch below therefore catches it and
        // replaces its LM_9601 message with the text returned by perfMon.writeLog.
        throw new CIMProviderException("GENERAL_EXCEPTION",logUtil.getLocalizedMessage("LM_9601",errorParams) );
      }
      return retVal;
    }
    catch (Exception e) {
	    String strError = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", strError);
	}
    
  }

  protected static ProviderUtility getProviderUtil() {
     return provUtil;
  }

  /**
   * Initializes the provider
   * 
   * @param cimomHandle
   * @exception  CIMException 
   */
  public void initialize(CIMOMHandle cimomHandle) throws CIMException {
    	// The handle is stored in the static field first, because ProviderUtility is built from
    	// that field. logUtil is created before perfMon because PerformanceMonitor takes it as an
    	// argument.
    	Solaris_CpuVminfo.cimomHandle = cimomHandle;
        logUtil = LogUtil.getInstance(cimomHandle);

        try {
            provUtil = new ProviderUtility(Solaris_CpuVminfo.cimomHandle, PROVIDERNAME);
        } catch (CIMException ce) {
            // If ProviderUtility cannot be built, the cause is replaced by CIM_ERR_FAILED and
            // perfMon is never created.
            throw new CIMException("CIM_ERR_FAILED");
        }
        // initialize the Performance Monitor class
        perfMon = new PerformanceMonitor(cimomHandle, logUtil, provUtil);        

  }

  /**
   * 
   *
   * @param path:CIMObjectPath on which to invoke the method
   *
   * @param MethodName:Name of the method to invoke
   *
   * @param inParams:Vector of input parameters
   *
   * @param outParams:Pointer Vector of output parameters
   *
   * Returns:CIMValue
   * 
   */
  public synchronized CIMValue invokeMethod(CIMObjectPath path,
      String methodName, Vector inParams, Vector outParams)
      throws CIMException {
	try{
    	provUtil.checkAuthenticated();
    }catch (javax.wbem.cim.CIMException e) {
    	 // log the access denial
        String[] tokens = {"invokeMethod"};
        try {
        logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", tokens, null, false,
                             0, 2);
        } catch (javax.wbem.cim.CIMException le) {
            throw new CIMException(le.getID(), le.getParams());
        }
           throw new CIMException("CIM_ERR_ACCESS_DENIED");
    }
    // Only getBulkData is recognised, in any letter case, and its Integer status becomes the
    // return value. Any other method name returns null without raising an error.
    if (methodName.equalsIgnoreCase("getBulkData")) {
       return new CIMValue(getBulkData(outParams));
    }
    return null;
  }

  
  /**
   * 
   * Modifies an instance of this object(not supported)
   * 
   * @param path:CIMObjectPath of instance to modify
   * @param inst:CIMInstance re-presentative of mod
   * @exception  CIMException 
   */
  public synchronized void setInstance(CIMObjectPath path, CIMInstance inst) throws CIMException {
    // Logging errors are ignored so that CIM_ERR_NOT_SUPPORTED is always the outcome.
    try {
      String[] tokens = { "Set Instance"};
      logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", tokens, null, false,
       0, 0);
    }
    catch (javax.wbem.cim.CIMException e) {}
    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    
  }

  
  
  /**
   * Modfies the specified property of this object(not supported)
   * 
   * @param path:CIMObjectPath of the instance
   * @param classname
   * @param propertyname
   * @param CIMValue:New value of the property
   * 
   * @exception  CIMException 
   */
  public synchronized void setPropertyValue(CIMObjectPath path,
      String classname, String propertyName, CIMValue value)
      throws CIMException {
    // Logging errors are ignored so that CIM_ERR_NOT_SUPPORTED is always the outcome, whatever
    // value or property is passed.
    try {
      String[] tokens = { "setPropertyValue"};
      logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", tokens, null, false,
       0, 0);
    }
    catch (javax.wbem.cim.CIMException e) {}
    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
  }

}
