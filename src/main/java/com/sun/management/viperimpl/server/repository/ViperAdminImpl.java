package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.VCaller;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VService;
import com.sun.management.viperimpl.ConnectionInfo;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.SMCVersion;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.VCallerImpl;
import com.sun.management.viperimpl.server.ViperServer;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Builds display tables as Vectors of row Vectors; the order of entries in a row is the column
 * order clients read. Each list method replaces its cached field only when the registry or server
 * returns entries. When none come back, it returns whatever the field last held, which is null
 * before the first non-empty read.
 */
public class ViperAdminImpl
extends VService
implements ViperAdminInterface
{


    private Vector serviceInfoList = null;
    private Vector toolInfoList = null;
    private Vector libraryInfoList = null;
    private Vector userInfoList = null;
    private Vector serverStatusInfo = null;

     
    /**  <CODE>getConnectionListSize</CODE> gets the number of entries in the
     *   Connection List.
     *   
     *  @exception RemoteException occurs when Java Runtime fails.
     */
      public int getConnectionListSize()
      throws RemoteException, VException 
      {    
          // Counts the server's current connections.
          return ViperServer.getUsageInfo().length;
      }

  


     /**  <CODE>getLibraryList</CODE> provides the information needed in the
      *   Library List. This include the jar name, the name of the bean, the register
      *   date and the requested .so file.
      *   
      *  @exception RemoteException occurs when Java Runtime fails.
      */
      public Vector getLibraryList()
      throws RemoteException
      {
          return getViperLibraryList();
      }

     

     /**  <CODE>getLibraryListSize</CODE> gets the size of the library list.
      *  @exception RemoteException occurs when Java Runtime fails.
      */
      public int getLibraryListSize()
      throws RemoteException 
      {
          Vector libraries = getViperLibraryList();
          return (libraries == null) ? 0 : libraries.size();
      }
      

     /**  <CODE>getServerStatus</CODE> provides the information needed in the
      *   Server status. This include the current version of SMC, the default port number,
      *   the current OS version, the last time the server was restarted and the number of 
      *   active users.
      *   
      *  @exception RemoteException occurs when Java Runtime fails.		        
      */
      public Vector getServerStatus()
      throws RemoteException, VException 
      {
          // Always five strings, in this order: SMC version, servlet port, OS version, server
          // start time and active connection count. A missing value becomes "".
          Vector serverStatusInfo = new Vector();

          // SMC version
          String smcVersion = SMCVersion.getFullVersion();
               serverStatusInfo.addElement((smcVersion == null) ? "" : smcVersion);

          // Default port

         String defaultport = System.getProperty("viper.servlet.port");
             serverStatusInfo.addElement((defaultport == null)? "" : defaultport);

          // OS Version
          
         String osversion =  System.getProperty("os.version");
             serverStatusInfo.addElement((osversion == null)? "" : osversion);
             
          // Server start time

         String serverstarttime = ViperServer.getServerStartDate().toString();
             serverStatusInfo.addElement((serverstarttime == null) ? "" : serverstarttime);

          // Active clients
         int activeconnection = getConnectionListSize();
             // The count is stored as a decimal string, so every entry in this row is a String.
             serverStatusInfo.addElement((new Integer(activeconnection)).toString());
 
          return serverStatusInfo;
     }  
 
 


     /**  <CODE>getServiceList</CODE> provides the information needed in the
      *   Service List. This include the class name, the version number, the register
      *   date, the resource base name, the load dependencies, daemon and singleton
      *   information, required .so file and the jar files.
      * 	
      *  @exception RemoteException occurs when Java Runtime fails.
      */
      public Vector getServiceList() 
      throws RemoteException
      {
          return getViperServiceList();
       }
 
 


     /**  <CODE>getServiceListSize</CODE> gets the size of the service list.
      *  @exception RemoteException occurs when Java Runtime fails.
      */
      public int getServiceListSize()
      throws RemoteException 
      {
          Vector services = getViperServiceList();
          return (services == null) ? 0 : services.size();
      }


     

     /**  <CODE>getToolList</CODE> provides the information needed in the
      *   Tool List. This include the class name, the version number, the register
      *   date, the resource base name, required .so file and the jar files.
      *   
      *  @exception RemoteException occurs when Java Runtime fails.
      */
      public Vector getToolList()
      throws RemoteException
      {
          return getViperToolList();
      }

   

     /**  <CODE>getToolListSize</CODE> gets the size of the tools list.
      *  @exception RemoteException occurs when Java Runtime fails.
      */
      public int getToolListSize()
      throws RemoteException 
      {
          Vector tools = getViperToolList();
          return (tools == null) ? 0 : tools.size();
      }
 
 


     /**  <CODE>getUsageInformation</CODE> provides the information needed in the
      *   Connection List. This include the user name, authenticated host, the login time,
      *   loaded services and loaded tools by a given client. 
      *   
      *  @exception RemoteException occurs when Java Runtime fails.
      */
      public Vector getUsageInformation()
      throws RemoteException, VException 
      { 
          // Each row holds five entries: "primaryName (uid)", or "" with no user; the
          // authenticating host, or "Unknown"; the logon time; loaded services; and loaded tools.
          // The two lists are joined with ", ", so ["A","B"] becomes "A, B".
          ConnectionInfo[] usageInformation = ViperServer.getUsageInfo();
          if (usageInformation.length > 0)
          {
              userInfoList = new Vector(usageInformation.length);

              for( int conInfo = 0; conInfo < usageInformation.length; conInfo++)
              {
                  Vector userinfo = new Vector(5);
                  VCallerImpl userTemp = usageInformation[conInfo].getUserId();
                  String userid = "";
                  if(userTemp != null)
                      userid = ((VIdentity)userTemp).getPrimaryName() + " (" + ((VCaller)userTemp).getUid() + ")";
                  userinfo.addElement(userid);


                  if (userTemp != null)
                      userinfo.addElement(((VIdentity)userTemp).getAuthenHost());
                  else
                      userinfo.addElement("Unknown");


                  userinfo.addElement(usageInformation[conInfo].getUserLogonTime());

                  //if I don't do this, there will a extra ',' in the end.
                  String serviceLoadedTemp = "";
                  Vector loadedServicesTemp = usageInformation[conInfo].getLoadedServices();

                  // The separator goes only between elements. One element gives just that name,
                  // and none gives "".
                  for (int i = 0 ; i < loadedServicesTemp.size() ; i++) {
                      if (i == loadedServicesTemp.size()-1)
                          serviceLoadedTemp += ((String) loadedServicesTemp.elementAt(i));
                      else
                          serviceLoadedTemp += ((String) loadedServicesTemp.elementAt(i) + ", ");
                  }
 
                  userinfo.addElement(serviceLoadedTemp.trim());


                  //if I don't do this, there will a extra ',' in the end.
                  String toolLoadedTemp = "";
                  Vector loadedToolsTemp = usageInformation[conInfo].getLoadedTools();

                  for (int i = 0 ; i < loadedToolsTemp.size() ; i++) {
                      if (i == loadedToolsTemp.size()-1)
                          toolLoadedTemp += ((String) loadedToolsTemp.elementAt(i));
                      else
                          toolLoadedTemp += ((String) loadedToolsTemp.elementAt(i) + ", ");
                  }

                  userinfo.addElement(toolLoadedTemp.trim());

                  userInfoList.addElement(userinfo);
              }
          }
          return userInfoList;
      }

    
 

      
     /**
      *  <code>getViperLibraryList</code> returns a vector with one entry per
      *  registered library, each a vector of the library's details.
      *
      *  @return Vector of library entries.
      */
      public Vector getViperLibraryList()
      {
          // Each row holds four entries: the jar name after its '@', the pseudo bean name, the
          // registrar date, and the native library names after baseName joined with ",". There is
          // no space after the comma, unlike the connection list.
          LibInfoImpl[] librariesReadFromFile = VRegistry.readAllLibJars();

          if (librariesReadFromFile != null && librariesReadFromFile != null && librariesReadFromFile.length > 0)
          {
              libraryInfoList = new Vector(librariesReadFromFile.length);


              for( int jarfile = 0; jarfile < librariesReadFromFile.length; jarfile++)
              {

                  Vector libInfo = new Vector(4);
                  libInfo.addElement(baseName(librariesReadFromFile[jarfile].getJarName()));
                  libInfo.addElement(pseudoBeanName(librariesReadFromFile[jarfile].getJarName()));
                  libInfo.addElement(librariesReadFromFile[jarfile].getRegistrarDate());


                  String nativeLibsTemp = "";
                  String[] nativeLibs = librariesReadFromFile[jarfile].getNativeLibs();

                  for( int soName = 0; soName < nativeLibs.length; soName++)
                  {
                      if (soName == nativeLibs.length -1 )
                          nativeLibsTemp += baseName(nativeLibs[soName]);
                      else
                          nativeLibsTemp += baseName(nativeLibs[soName]) + "," ;
                  }

                  libInfo.addElement(nativeLibsTemp);
                  libraryInfoList.addElement(libInfo);

              }

          }

          return libraryInfoList;

      }

  /**
   *  <code>getViperServiceList</code> returns a vector with one entry per
   *  registered service, each a vector of the service's details.
   *
   *  @return Vector of service entries.
   */
      private Vector getViperServiceList()
      {
         // Each row holds nine entries: class name, version, registrar date, resource base name,
         // load dependencies joined with ",", daemon flag, singleton flag, native libraries and
         // attachment jar names. The Vector size given is only its starting capacity.
         ServiceInfoImpl[] retrievedServices = VRegistry.readServices();

          if (retrievedServices != null  && retrievedServices.length > 0)
          {
              serviceInfoList = new Vector(retrievedServices.length);

              for(int numServices = 0; numServices < retrievedServices.length; numServices++)
              {
                 Vector listofServices = new Vector(8);
                  listofServices.addElement(retrievedServices[numServices].getClassName());
                  listofServices.addElement(((LibInfoImpl)retrievedServices[numServices]).getVersion());
                  listofServices.addElement(((LibInfoImpl)retrievedServices[numServices]).getRegistrarDate());
                  listofServices.addElement(((LibInfoImpl)retrievedServices[numServices]).getResourceBaseName());


                  String beansAndServices = ""; 
                  String[] servicesInBundle = retrievedServices[numServices].getLoadDependencies();
                 
                  // With no dependency array the column stays "".
                  if(servicesInBundle != null)
                      for(int service = 0; service < servicesInBundle.length; service++)
                      {
                          if(service == servicesInBundle.length - 1)
                              beansAndServices += servicesInBundle[service];
                          else
                              beansAndServices += servicesInBundle[service] + ",";
                      }
                  listofServices.addElement(beansAndServices);


                  // The flags are stored as Boolean objects, not strings, so clients must not
                  // treat the whole row as text.
                  if (retrievedServices[numServices].isDaemon())
                      listofServices.addElement(new Boolean(true));
                  else
                      listofServices.addElement(new Boolean(false));
                  
                  if (retrievedServices[numServices].isSingleton())
                      listofServices.addElement(new Boolean(true));
                  else
                      listofServices.addElement(new Boolean(false));

                   String serviceNative = "";
                  String[] nativeLibraries = ((LibInfoImpl)retrievedServices[numServices]).getNativeLibs();

                  if(nativeLibraries != null)
                      for( int soName = 0; soName < nativeLibraries.length; soName++)
                      {
                        if (soName == nativeLibraries.length -1 )
                          serviceNative += baseName(nativeLibraries[soName]);
                        else
                          serviceNative += baseName(nativeLibraries[soName]) + "," ;
                      }

                  listofServices.addElement(serviceNative);

                  LibInfoImpl[] getAttachments = retrievedServices[numServices].getAttachments();

                  String jarNames = "";

                  // Each attachment contributes its jar name shortened by baseName, joined with
                  // ",".
                  for( int cnt = 0; cnt < getAttachments.length; cnt++)
                  {
                      if (cnt == getAttachments.length - 1)
                          jarNames += baseName(getAttachments[cnt].getJarName());
                      else
                          jarNames +=  baseName(getAttachments[cnt].getJarName()) + "," ;
                  }

                  listofServices.addElement(jarNames);


                  serviceInfoList.addElement(listofServices);

              }
    
          }

      return serviceInfoList;
      }

  /**
   *  <code>getViperToolList</code> returns a vector with one entry per
   *  registered tool, each a vector of the tool's details.
   *
   *  @return Vector of tool entries.
   */

      private Vector getViperToolList()
      {
         // Each row holds six entries: class name, version, registrar date, resource base name,
         // native libraries and attachment jar names. Both lists are joined with "," and shortened
         // by baseName.
         ToolInfoImpl[] retrievedTools = VRegistry.readTools();

          if (retrievedTools != null && retrievedTools.length > 0 )
          {
              toolInfoList = new Vector(retrievedTools.length);

              for(int numTools = 0; numTools < retrievedTools.length; numTools++)
              {
                  Vector listofTools = new Vector(5);
                  listofTools.addElement(retrievedTools[numTools].getClassName());
                  listofTools.addElement(((LibInfoImpl)retrievedTools[numTools]).getVersion());
                  listofTools.addElement(((LibInfoImpl)retrievedTools[numTools]).getRegistrarDate());
                  listofTools.addElement(((LibInfoImpl)retrievedTools[numTools]).getResourceBaseName());

                  String[] toolNative = ((LibInfoImpl)retrievedTools[numTools]).getNativeLibs();
                  String toolnative = "";

                  // With no native library array the column stays "".
                  if(toolNative != null)
                      for( int soName = 0; soName < toolNative.length; soName++)
                      {
                        if (soName == toolNative.length -1 )
                          toolnative += baseName(toolNative[soName]);
                        else
                          toolnative += baseName(toolNative[soName]) + "," ;
                      }

                  listofTools.addElement(toolnative);

                  LibInfoImpl[] toolAttach = retrievedTools[numTools].getAttachments();

                  String jarnames = "";

                  for( int jar = 0; jar < toolAttach.length; jar++)
                  {
                      if (jar == toolAttach.length - 1)
                          jarnames += baseName(toolAttach[jar].getJarName());
                      else
                          jarnames += baseName(toolAttach[jar].getJarName()) + "," ;
                  }

                  listofTools.addElement(jarnames);

                  toolInfoList.addElement(listofTools);
              }

          }
   
      return toolInfoList;
      }

   /**
   *  Returns bean name.
   */
    static private String pseudoBeanName(String jarName)
    {
      int indexAt = jarName.indexOf('@');
      if (indexAt > 0)
      {
          String basePart = jarName.substring(0, indexAt);
          int subIndexSlash = basePart.indexOf('/');
          return subIndexSlash < 0 ? basePart : basePart.substring(subIndexSlash+1);
      }
      else
          return jarName;
    }

    static private String baseName(String fileName)
    {
        int pos = fileName.indexOf('@');
        return pos >= 0 ? fileName.substring(pos+1) : fileName;
    }      

}
