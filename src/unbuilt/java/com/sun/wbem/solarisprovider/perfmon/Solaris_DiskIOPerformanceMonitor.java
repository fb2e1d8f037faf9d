/*
 * Serves a CIM association that links each local disk's I/O statistics object to its disk drive.
 * initialize must run first: it stores the CIMOM handle and builds the logger, the ProviderUtility
 * and the PerformanceMonitor that the other methods read. Both enumerate methods take
 * DiskIOInformation objects from the monitor and build two references per disk, keyed by device
 * name and local host name. One method returns these as object paths, the other as instances with
 * Stats and Element properties. getInstance copies the two references from a given path, and
 * create, delete, set and query are logged and rejected with CIM_ERR_NOT_SUPPORTED.
 */
package com.sun.wbem.solarisprovider.perfmon;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_DiskIOPerformanceMonitor implements InstanceProvider {

   public static final String PROVIDERNAME = "Solaris Cpu Performance Monitor";
   public static final String CAPTION      = "Solaris Disk IO Statistical Information : DeviceName ";

   /**
    * Static, so every provider object shares the handle from the latest initialize call;
    * getCimomHandle exposes it to the package.
    */
   private static  CIMOMHandle   cimomHandle = null;

   /**
    * Static like cimomHandle, so each initialize call replaces it for all provider objects.
    */
   private static ProviderUtility provUtil = null;

   private LogUtil        logUtil = null;

   /**
    * Set only by initialize; the enumerate methods and getInstance read disk data and report
    * errors through it.
    */
   private PerformanceMonitor perfMon = null;

   public void cleanup() throws CIMException {
   }

   public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance cimi) throws CIMException {

      try { 
         String[] parms = {"Create Instance"};
         // A CIMException from logging is swallowed so the caller still receives
         // CIM_ERR_NOT_SUPPORTED rather than a logging error.
         logUtil.writeLog(PROVIDERNAME,"LM_9600","LM_9603",parms, null,
                          false, 0, 0);
      } catch (CIMException ce) {
         // logging failed
      }
      throw new CIMException("CIM_ERR_NOT_SUPPORTED");
   }

   public void deleteInstance(CIMObjectPath name) throws CIMException {
      try { 
         String[] parms = {"Delete Instance"};
         logUtil.writeLog(PROVIDERNAME,"LM_9600","LM_9603",parms, null,
                          false, 0, 0);
      } catch (CIMException ce) {
         // logging failed
      }
      throw new CIMException("CIM_ERR_NOT_SUPPORTED");
   }

   /**
    * Returns names only, one object path per disk; null when the monitor has no list, and an empty
    * Vector when the list is empty.
    */
   public Vector enumInstances(CIMObjectPath name, boolean deep, CIMClass cc)
          throws CIMException {

      Vector cimobjectpathVector = new Vector();
      Vector DiskIOInfoVector = null;

      try {
         // Authentication comes before any disk data is read; a failure is logged under LM_9602
         // and reported as CIM_ERR_ACCESS_DENIED, and the original exception is dropped.
         provUtil.checkAuthenticated();
      } catch(CIMException ce) {
         String[] params = {new String("enumInstances")};
         logUtil.writeLog(PROVIDERNAME,"LM_9600","LM_9602",params,null,false,0,2);
         throw new CIMException("CIM_ERR_ACCESS_DENIED");
      }

      try {
         DiskIOInfoVector = perfMon.getAllDiskIOInfoObjs();
         if(DiskIOInfoVector==null)
            return null;
         for(int i=0; i< DiskIOInfoVector.size(); i++) {
             CIMObjectPath cimObjectPath = null;
             // Each path takes its class name and namespace from the requested path, so the names
             // match what the caller asked for.
             cimObjectPath = new CIMObjectPath(name.getObjectName(),
                                               name.getNameSpace());

             // create referenced objects.
             CIMObjectPath cimop_prs = new CIMObjectPath("Solaris_DiskIOInformation");
             CIMObjectPath cimop_prs1 = new CIMObjectPath(cimop_prs.getObjectName(), cimop_prs.getNameSpace());
             // The same device name is the Name key of the statistics reference and the DeviceID
             // key of the drive reference, so for a device "sd0" both references carry "sd0".
             cimop_prs1.addKey("Name", 
                new CIMValue(((DiskIOInformation)DiskIOInfoVector.elementAt(i)).getDeviceName())); 
             cimop_prs1.addKey("CreationClassName",new CIMValue("Solaris_DiskIOInformation"));
             // The host name is looked up again for each reference; if the lookup throws, the
             // catch below turns it into GENERAL_EXCEPTION.
             cimop_prs1.addKey("SystemName",
                new CIMValue(InetAddress.getLocalHost().getHostName()));
              cimop_prs1.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
    
              CIMObjectPath cop_ele1 = new CIMObjectPath("Solaris_DiskDrive");
              CIMObjectPath cop_ele2 = new CIMObjectPath(cop_ele1.getObjectName(), cop_ele1.getNameSpace());
              cop_ele2.addKey("DeviceID", 
                 new CIMValue(((DiskIOInformation)DiskIOInfoVector.elementAt(i)).getDeviceName()));
              cop_ele2.addKey("CreationClassName", new CIMValue("Solaris_DiskDrive"));
              cop_ele2.addKey("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
              cop_ele2.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));

             // set reference keys in the object path
             cimObjectPath.addKey("Stats",
                             new CIMValue(cimop_prs1));
             // Stats and Element together form the association key, pairing one statistics object
             // with one drive.
             cimObjectPath.addKey("Element",
                             new CIMValue(cop_ele2));

             cimobjectpathVector.addElement(cimObjectPath);

          } /* End for loop*/
          return cimobjectpathVector;
       } catch(Exception e) {
                // Any exception here, including a ClassCastException when a list element is not
                // DiskIOInformation, is logged through perfMon at level 2, and the returned text
                // becomes the provider exception message.
                String errString = perfMon.writeLog(2,
                                                    null,null,e);
                throw new CIMProviderException("GENERAL_EXCEPTION",errString);
      }
   }

   /**
    * Performs an enumerate instances operation, creating one instance
    * per disk.
    * @param name The object path of the class for which instances should be enumerated.
    * @param deep If true, then this will enumerate instances of subclasses.
    * Otherwise, this will enumerate only instances of the specified class.
    * @param cc The class which the returned instances will be an instance
    * of.
    * @param enumerateNamesOnly Not used.
    * @return A Vector of instances, or null if no disk IO information is available.
    * @exception CIMException CIMException
    */

   public Vector enumInstances(CIMObjectPath name, boolean deep, 
				CIMClass cc, boolean enumerateNamesOnly) 
          throws CIMException {

	 // A null list gives null and an empty list gives an empty Vector, the same as the names-only
	 // variant.
	 Vector DiskIOInfoVector = null;
         Vector cimiVector = new Vector();

         try {
            provUtil.checkAuthenticated();
         } catch(CIMException ce) {
            String[] params = {new String("enumInstances")};
            logUtil.writeLog(PROVIDERNAME,"LM_9600","LM_9602",params,null,false,0,2);
            throw new CIMException("CIM_ERR_ACCESS_DENIED");
         }
         try {
            DiskIOInfoVector = perfMon.getAllDiskIOInfoObjs();
            if(DiskIOInfoVector==null)
                return null; 
            for(int i=0; i< DiskIOInfoVector.size(); i++) {

	         // Each disk gets a fresh instance of the requested class, and only the Stats and
	         // Element properties are filled in.
	         CIMInstance cimInstance = cc.newInstance();

                 CIMObjectPath cimop_prs = new CIMObjectPath("Solaris_DiskIOInformation");
                 CIMObjectPath cimop_prs1 = new CIMObjectPath(cimop_prs.getObjectName(), cimop_prs.getNameSpace());
                 cimop_prs1.addKey("Name", 
                            new CIMValue(((DiskIOInformation)DiskIOInfoVector.elementAt(i)).getDeviceName()));
                 cimop_prs1.addKey("CreationClassName",new CIMValue("Solaris_DiskIOInformation"));
                 cimop_prs1.addKey("SystemName",
                            new CIMValue(InetAddress.getLocalHost().getHostName()));
                  cimop_prs1.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));

                  CIMObjectPath cop_ele1 = new CIMObjectPath("Solaris_DiskDrive");
                  CIMObjectPath cop_ele2 = new CIMObjectPath(cop_ele1.getObjectName(), cop_ele1.getNameSpace());
                  cop_ele2.addKey("DeviceID", 
                            new CIMValue(((DiskIOInformation)DiskIOInfoVector.elementAt(i)).getDeviceName()));
                  cop_ele2.addKey("CreationClassName", new CIMValue("Solaris_DiskDrive"));
                  cop_ele2.addKey("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
                  cop_ele2.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));

                 // These references are built exactly as in the names-only enumerate, so paths
                 // from one method match instances from the other.
                 cimInstance.setProperty("Stats",
                            new CIMValue(cimop_prs1));
                 cimInstance.setProperty("Element",
                            new CIMValue(cop_ele2)); 

                 cimiVector.addElement(cimInstance); 
             } /* End for loop*/
            return cimiVector; 
       } catch(Exception e) {
             String errString = perfMon.writeLog(2,
                                                    null,null,e);
             throw new CIMProviderException("GENERAL_EXCEPTION",errString);
       }
}

   /**
    * Queries are rejected in the same way as create and delete.
    */
   public Vector execQuery(CIMObjectPath name, String s, int i, CIMClass cc)
          throws CIMException {
      try { 
         String[] parms = {"execQuery"};
         logUtil.writeLog(PROVIDERNAME,"LM_9600","LM_9603",parms,null,
                          false, 0, 0);
      } catch (CIMException ce) {
         //logging failed
      }
      throw new CIMException("CIM_ERR_NOT_SUPPORTED");
   }

   /**
    * Gives other classes in the package the handle stored by initialize, or null before it runs.
    */
   protected static CIMOMHandle getCimomHandle() {
      return cimomHandle;
   }

   /**
    * Builds the instance only from the keys of the given path; the monitor is not asked whether
    * that disk exists.
    */
   public CIMInstance getInstance(CIMObjectPath name, CIMClass cc, boolean isLocalOnly)
          throws CIMException {

      CIMObjectPath prs = null;
      CIMObjectPath re = null;
      try {
         provUtil.checkAuthenticated();
      } catch(CIMException ce) {
         String[] params = {new String("getInstance")};
         logUtil.writeLog(PROVIDERNAME,"LM_9600","LM_9602",params,null,false,0,2);
         throw new CIMException("CIM_ERR_ACCESS_DENIED");
      }
      CIMInstance cimi = cc.newInstance();
      try {
         // Keys are matched without regard to case, and a repeated key keeps its last value; a
         // missing key leaves its reference null, and that null is still set as the property.
         Enumeration e = name.getKeys().elements();
         while(e.hasMoreElements()) {
            CIMProperty cp = (CIMProperty)e.nextElement();
            if(cp.getName().equalsIgnoreCase("Stats")) {
               // A key value that is not an object path raises ClassCastException, which the catch
               // below reports as GENERAL_EXCEPTION.
               prs = (CIMObjectPath)cp.getValue().getValue();
            }
            if(cp.getName().equalsIgnoreCase("Element")) {
               re = (CIMObjectPath)cp.getValue().getValue();
            }
         }
         cimi.setProperty("Stats", new CIMValue(prs));
         cimi.setProperty("Element", new CIMValue(re));
         return cimi;
      } catch(Exception e) {
           String errString = perfMon.writeLog(2,
                                               null,null,e);
          throw new CIMProviderException("GENERAL_EXCEPTION",errString);
      }
   }

   /**
    * Returns the shared ProviderUtility, which stays null until initialize runs.
    */
   protected static ProviderUtility getProviderUtil() {
      return provUtil;
   }

   /**
    * The steps run in order: the handle is stored first because LogUtil and ProviderUtility are
    * built from it, and the monitor is built last because it takes all three.
    */
   public void initialize(CIMOMHandle handle) throws CIMException {

      Solaris_DiskIOPerformanceMonitor.cimomHandle = handle;
      logUtil = LogUtil.getInstance(cimomHandle);
      try {
         provUtil = new ProviderUtility(
                         Solaris_DiskIOPerformanceMonitor.cimomHandle,
                         "Solaris Disk IO Performance Monitor");
      } catch(CIMException p) {
         // The ProviderUtility error is replaced by a bare CIM_ERR_FAILED, so its own message is
         // not passed on.
         throw new CIMException("CIM_ERR_FAILED");
      }

      perfMon = new PerformanceMonitor(cimomHandle, logUtil, provUtil);
   }

    /**
    * Setting instances is not supported; the request is logged and
    * rejected.
    * @param name The object path of the instance to set.
    * @param cimi The instance to set.
    * @exception CIMException always, with CIM_ERR_NOT_SUPPORTED
    */
   public synchronized void setInstance(CIMObjectPath name, CIMInstance cimi)
          throws CIMException {
      try { 
         String[] parms = {"Set Instance"};
         logUtil.writeLog(PROVIDERNAME,"LM_9600","LM_9603",parms,null,
                          false, 0, 0);
      } catch (CIMException ce) {
         //logging failed
      }
      throw new CIMException("CIM_ERR_NOT_SUPPORTED");
   }
}
