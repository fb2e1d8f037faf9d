package com.sun.wbem.solarisprovider.filesystem;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt64;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Solaris_FileSystem provider implementation.
 *
 */
public class Solaris_FileSystem implements InstanceProvider {

    /**
     * Rebuilt from native data on every enumeration and getInstance call, so it holds the mount
     * table as of the latest call.
     */
    private Hashtable hash = null;
    private CIMOMHandle cimomhandle = null;

    /**
     * Cleans up and prepares Provider.
     *
     * @exception com.sun.wbem.cim.CIMException If an error occurs
    */
    public void cleanup() throws CIMException {
    }

	/**
	 * ConvertIntToUnsignedInt32
     * Helper Method - the CIM specification does not have a primitive type that maps cleanly to type int,
     * so this method is called to convert an int to UnsignedInt32
	 * 
	 * @param An integer value
	 * 
	 * @return An instance of CIMUnsignedInt32
	 * 
	*/

    private UnsignedInt32 convertIntToCIMUnsignedInt(int i){
        UnsignedInt32 uint = null;

        try{
            // Goes through the decimal string. If UnsignedInt32 rejects the value, the result is 0
            // instead of an exception.
            uint = new UnsignedInt32(Integer.toString(i));
        }
        catch(Exception e){
            uint = new UnsignedInt32("0");
        }
        return uint;
    }

	/**
	 * convertLongToCIMUnsignedLong
     * Helper Method - the CIM specification does not have a primitive type that maps cleanly to type long,
     * so this method is called to convert a long to CIMUnsignedInt64
	 * 
	 * @param A long integer value
	 * 
	 * @return An instance of CIMUnsignedInt64
	 * 
	*/

    private UnsignedInt64 convertLongToCIMUnsignedLong(long l){
        UnsignedInt64 ulong = null;

        try{
            // Same fallback as above: a value UnsignedInt64 rejects becomes 0.
            ulong = new UnsignedInt64(new BigInteger(Long.toString(l)));
        }
        catch(Exception e){
            ulong = new UnsignedInt64(new BigInteger("0"));
        }
        return ulong;
    }

	/**
	 * Not Supported
	*/
    public CIMObjectPath createInstance(CIMObjectPath cimObjectPath,
	    CIMInstance cimInstance) throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

	/**
	 * createNewInstance
     * Helper Method
	 * 
	 * @param cimClass
     * @param data
	 * 
	 * @return An instance of CIMInstance
	 * 
	 * @exception Exception If an error occurs
	*/

    private CIMInstance createNewInstance(CIMClass cimClass, Solaris_FileSystem_Data data)throws Exception{
        // A failed host name lookup throws out of here, so the caller gets no instance for this
        // mount point.
        CIMInstance instance = cimClass.newInstance();

        //CSCreationClassName
        instance.setProperty("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));

        //CSName
        instance.setProperty("CSName", new CIMValue(InetAddress.getLocalHost().getHostName()));

        //CreationClassName
        instance.setProperty("CreationClassName", new CIMValue("Solaris_FileSystem"));

        //Name  --
        instance.setProperty("Name", new CIMValue(data.getMountPoint()));

        //Root
        instance.setProperty("Root", new CIMValue(data.getDevice()));

        //BlockSize
        UnsignedInt64 blockSizeValue = convertLongToCIMUnsignedLong(data.getBlockSize());
        instance.setProperty("BlockSize", new CIMValue(blockSizeValue));

        //FileSystemSize
        UnsignedInt64 fileSystemSizeValue = convertLongToCIMUnsignedLong(data.getFileSystemSize());
        instance.setProperty("FileSystemSize", new CIMValue(fileSystemSizeValue));

        //AvailableSpace
        UnsignedInt64 availableSpaceValue = convertLongToCIMUnsignedLong(data.getAvailableSpace());
        instance.setProperty("AvailableSpace", new CIMValue(availableSpaceValue));

        //ReadOnly
        boolean readOnlyState = data.getReadOnly();
        instance.setProperty("ReadOnly", new CIMValue(new Boolean(readOnlyState)));

        //encryptionMethod
        // TBD - get from flags
        instance.setProperty("EncryptionMethod", new CIMValue("Unknown"));

        //compressionMethod
        // TBD - get from flags
        instance.setProperty("CompressionMethod", new CIMValue("Unknown"));

        //caseSensitive
        // TBD - get from flags
        instance.setProperty("CaseSensitive", new CIMValue(new Boolean(true)));


        //casePreserved
        instance.setProperty("CasePreserved", new CIMValue(new Boolean(true)));

        //codeSet
        Vector previousCodeSetValue = new Vector();
        previousCodeSetValue.addElement(new UnsignedInt16(0));
        instance.setProperty("CodeSet", new CIMValue(previousCodeSetValue));

        //maxFileNameLength
        UnsignedInt32 maxFileNameLenValue = convertIntToCIMUnsignedInt(data.getMaxFileNameLength());
        instance.setProperty("MaxFileNameLength", new CIMValue(maxFileNameLenValue));


        //clusterSize
        UnsignedInt32 clusterSizeValue = convertIntToCIMUnsignedInt(data.getClusterSize());
        instance.setProperty("ClusterSize", new CIMValue(clusterSizeValue));

        //fileSystemType
        instance.setProperty("FileSystemType", new CIMValue(data.getFileSystemType()));

        //usedSpace
        UnsignedInt64 usedSpaceValue = convertLongToCIMUnsignedLong(data.getUsedSpace());
        instance.setProperty("UsedSpace", new CIMValue(usedSpaceValue));

        //mountOptions
        instance.setProperty("MountOptions", new CIMValue(data.getMountOptions()));

        return instance;

    }

	/**
	 * Not Supported
	*/
    public void deleteInstance(CIMObjectPath cimObjectPath) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

	/**
	 * Enumerates the object paths of all file system instances.
	 * 
	 * @param cop The object path holding the class name and namespace
	 * @param deep Whether subclasses should be included
	 * @param cc The class of the instances
	 * 
	 * @return The matching object paths
	 * 
	 * @exception com.sun.wbem.cim.CIMException If an error occurs
	 */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
	    throws CIMException {

        // Any failure while building the paths is reported as a CIMException.
        Vector v = null;

		try {

			hash = getFileSystemData();
            	v = new Vector();

			// Hashtable order is unspecified, so paths come back in no fixed order.
			for(Enumeration e = hash.elements(); e.hasMoreElements();){

				Solaris_FileSystem_Data sfsd = (Solaris_FileSystem_Data)e.nextElement();
			
				CIMObjectPath op  = new CIMObjectPath(cop.getObjectName(),
					cop.getNameSpace());

				op.addKey("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
				op.addKey("CSName", new CIMValue((InetAddress.getLocalHost()).getHostName()));
				op.addKey("CreationClassName",
					new CIMValue("Solaris_FileSystem"));
				op.addKey("Name", new CIMValue(sfsd.getMountPoint()));

				v.addElement(op);
			}

		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED");
		}

        return v;
    }
	
	/**
	 * Enumerates all Instances of the specified class and return all properties.
	 * 
	 * @param cop The CIMObjectPath containg the namespace on which the provider 
	 * can get the CIMOM services.
	 * @param cc The CIMClass representing the class for which to enumerate
	 *	 instances.
	 * @param deep if true, instances of subclasses of 'cc' should be returned 
	 * @param includeQualifiers if true, all qualifiers for this class should be
	 * 		included in the returned instances.
	 * @return The matching Instances
	 * 
	 * @exception com.sun.wbem.cim.CIMException If an error occurs
	 */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc,
	    boolean includeQualifiers)
	    throws CIMException {

        // As in the other enumInstances, a mid-loop failure is reported as a CIMException.
        Vector v = null;

		try {

			hash = getFileSystemData();
            	v = new Vector();

			for(Enumeration e = hash.elements(); e.hasMoreElements();){

				Solaris_FileSystem_Data sfsd = (Solaris_FileSystem_Data)e.nextElement();

				CIMInstance inst = createNewInstance(cc, sfsd);
				v.addElement(inst);
			}

		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED");
		}

        return v;
    }

	/**
	 * Not Supported
	*/
    public Vector execQuery(CIMObjectPath cop,
	    String query,
	    int querylanguage,
	    CIMClass resultClass) {

        return null;
    }

	/**
	 * getFileSystemData
     * Helper Method
	 * 
	 * @return A Hashtable of file system data keyed by mount point
	*/

    private Hashtable getFileSystemData() {

        Hashtable hash = new Hashtable();
        Solaris_FileSystem_Data sfsd = null;

        Vector data = Solaris_FileSystem_Native.getFileSystemData();

        // Null when the native library did not load. An empty table makes both enumerations return
        // an empty vector.
        if (data != null) {

            for (int i = 0; i < data.size(); i++) {

                sfsd = (Solaris_FileSystem_Data)data.elementAt(i);

                // A repeated mount point replaces the earlier entry, so only the last one is
                // reported.
                hash.put(sfsd.getMountPoint(), sfsd);
            }

        } else {

			return hash;
		}

        return hash;
    }


	/**
	 * Retrieves the specified Instance of the specified class.
	 * 
	 * @param cop The CIMObjectPath containg the instance to be retrieved
	 * 
	 * @return The matching Instance, or <CODE>null</CODE> if not present
	 */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean
	    localOnly) {

        // Called outside the try, so a failure here is not caught by this method.
        hash = getFileSystemData();

		try {

			String sInstanceName = "";

			Enumeration e = cop.getKeys().elements();

			while(e.hasMoreElements()){

				CIMProperty cp = (CIMProperty)e.nextElement();

				// Matched ignoring case. A missing key leaves "" as the lookup value, which finds
				// nothing, so the method returns null.
				if(cp.getName().equalsIgnoreCase("Name"))
					sInstanceName = (String)cp.getValue().getValue();
			}	

            Solaris_FileSystem_Data sfsd = (Solaris_FileSystem_Data)hash.get(sInstanceName);

            if (sfsd != null) {

                return (createNewInstance(cimClass, sfsd));
			} else {
                return null;
            }

		} catch (Exception e) {

			// Failures are printed to standard output and the method returns null.
			System.out.println("Exception: " + e);

		}

        return null;
    }


    /**
     * Initializes the provider.
     *
     * @param ch The CIMOMHandle to use
    */
    public void initialize(CIMOMHandle ch) {

        cimomhandle = ch;
    }

	/**
	 * Not Supported
	*/
    public void setInstance(CIMObjectPath ns,  CIMInstance inst)
	    throws CIMException {

		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

}
