/*
 * Serves CIM instances for the Ethernet interfaces of the local host. It answers the read calls of
 * InstanceProvider and refuses create, set and delete with CIM_ERR_NOT_SUPPORTED. The first
 * enumInstances returns only object paths, keyed by device ID, host name and two fixed class
 * names. The second enumInstances and getInstance build full instances, filling each property from
 * NetInfo lookups (MAC address, MTU, kstat counters, availability) for one device ID. initialize
 * must run before any read call, because every failure path logs through the logUtil it creates.
 * The device ID and loop counters live in instance fields, so each call overwrites what the
 * previous call left there.
 */
package com.sun.wbem.solarisprovider.ether;

import com.sun.wbem.cim.CIMElement;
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
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Solaris_EthernetAdapter implements InstanceProvider {
	
	/**
	 * Handle passed to initialize; it is used there to build the logger and the utility object.
	 */
	private CIMOMHandle cimomhandle = null;
    	/**
    	 * Device ID of the adapter being handled. getInstance sets it from the path key, and both
    	 * enumerations set it for each interface before the NetInfo lookups read it.
    	 */
    	private String DevID=null;
        /**
         * Loop index over interfaces, held in a field rather than a local, so any call into either
         * enumeration resets it to zero.
         */
        private int lines=0;
	private int num_lines=0;
	/**
	 * Created in initialize and null until then, so a read call made before initialize fails when
	 * it tries to log.
	 */
	private LogUtil logUtil = null;
	private ProviderUtility prov_util = null;
	private String PROVIDER_NAME = "EthernetAdapter";
	/**
	 * One-element parameter array passed with every log message; the constructor fills it with the
	 * provider name.
	 */
	String msg[] = new String[1];
	String errmsg[]=new String[1];
	
	public Solaris_EthernetAdapter() { 
		errmsg[0]=new String("Not Supported");
		msg[0] = PROVIDER_NAME;
	}
	
	/**
	 * Holds nothing to release, so shutdown does no work.
	 */
	public void cleanup()
		throws com.sun.wbem.cim.CIMException { }
	
	public com.sun.wbem.cim.CIMObjectPath createInstance(
			com.sun.wbem.cim.CIMObjectPath cop,
			com.sun.wbem.cim.CIMInstance inst) 
		throws com.sun.wbem.cim.CIMException { 
		// Creating an adapter is refused with the standard CIM not-supported error id;
		// deleteInstance and setInstance refuse in the same way.
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
	
	public void deleteInstance(com.sun.wbem.cim.CIMObjectPath cop)
		throws com.sun.wbem.cim.CIMException { 
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
	
	/**
	 * Returns names only: one object path for each interface index from 0 to getNumInterfaces()-1.
	 * Each path carries the same four key properties that getInstance and the full enumeration
	 * set. With zero interfaces the vector comes back empty.
	 */
	public Vector enumInstances(com.sun.wbem.cim.CIMObjectPath cop,
			boolean deep,
			com.sun.wbem.cim.CIMClass cc)
		throws com.sun.wbem.cim.CIMException {
		
		Vector myVector = new Vector();
		try{
		CIMObjectPath cop2;
		// Runs before the interface count and the per-index device IDs are read, in both
		// enumerations. getInstance goes straight to the per-device lookups without it.
		NetInfo.createTmpFiles();
						
		num_lines = NetInfo.getNumInterfaces();
		
		for (lines=0; lines < num_lines; lines++) {
			// A fresh path for each interface copies only the class name and namespace from the
			// request, so keys from one adapter never carry over to the next.
			cop2 = new CIMObjectPath(cop.getObjectName(),cop.getNameSpace());
		
			try {
				DevID=NetInfo.getDevID(lines);
				cop2.addKey("DeviceID", new CIMValue(DevID));
			} catch (Exception failed) {
				// This CIMException is itself caught by the outer catch below, so the caller sees
				// the generic enumeration failure, not this cause.
				throw new CIMException("CIM_ERR_FAILED", failed);
			}
		
		cop2.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                try{
                        // The host name is looked up again for every adapter in the loop.
                        cop2.addKey("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName())); 
                  } catch (Exception failed) {
                        throw new CIMException("CIM_ERR_FAILED", "enumInstance of Ethernet Adapter Failed");
                }
                cop2.addKey("CreationClassName", new CIMValue("Solaris_EthernetAdapter"));
		
		myVector.addElement(cop2);
		}
		return myVector;
		} catch (Exception failed) {
			try {
			logUtil.writeLog(PROVIDER_NAME, "LM_10206", "LM_10207", msg, 
                                       "FAILURE", false, 0, 2);
			} catch (javax.wbem.cim.CIMException e) {
				// Any javax.wbem.cim.CIMException from writeLog is rethrown as the com.sun.wbem
				// type this method declares, keeping its id and parameters. In that case the
				// generic failure below is not reached.
				throw new CIMException(e.getID(), e.getParams());
			}
			throw new CIMException(
				"CIM_ERR_FAILED", "enumInstance of Ethernet Adpater Failed");
		}
	}
	
	/**
	 * Full enumeration: builds one complete instance per interface, with the same properties
	 * getInstance produces for that device ID. The deep and localonly flags are not consulted.
	 */
	public Vector enumInstances(com.sun.wbem.cim.CIMObjectPath cop,
			boolean localonly,
			com.sun.wbem.cim.CIMClass cc,
			boolean deep)
		throws com.sun.wbem.cim.CIMException {
		
		try {
			Vector v = new Vector();
			
			NetInfo.createTmpFiles();
					
			num_lines = NetInfo.getNumInterfaces();
	
			

			for (lines=0; lines < num_lines; lines++) {
				
				DevID=NetInfo.getDevID(lines);
			// Each pass takes a new instance from the supplied class, so properties set for one
			// adapter never leak into the next.
			CIMInstance ci = cc.newInstance();
			String macAddr=NetInfo.getMacAddr(DevID);
			// For a MAC of "8:0:20:a1:b2:c3" this yields the six strings "8", "0", "20", "a1",
			// "b2" and "c3", which become NetworkAddresses in that order.
			String[]parsedMac=parseMac(macAddr);
			String maxdata=NetInfo.getDevInfo(DevID,"mtu");
			String[] otherInfo={" "," "," "," "};
			Vector networkAddresses=new Vector();
                	Vector capabilities = new Vector();
                	Vector capabilitiesDescriptions=new Vector();
			Vector enabledCapabilities = new Vector();
			Vector otherIdentifiers=new Vector();

			// Capabilities and CapabilityDescriptions are parallel lists: code 0 pairs with
			// "Unknown", code 3 with "WakeOnLan" and code 5 with "LoadBalancing".
			// EnabledCapabilities repeats all six codes.
			capabilities.addElement((Object)new UnsignedInt16(0));
			capabilities.addElement((Object)new UnsignedInt16(1));
			capabilities.addElement((Object)new UnsignedInt16(2));
			capabilities.addElement((Object)new UnsignedInt16(3));
                	capabilities.addElement((Object)new UnsignedInt16(4));
        		capabilities.addElement((Object)new UnsignedInt16(5));
			capabilitiesDescriptions.addElement(new String("Unknown"));
			capabilitiesDescriptions.addElement(new String("Other"));
			capabilitiesDescriptions.addElement(new String("AlertOnLan"));
			capabilitiesDescriptions.addElement(new String("WakeOnLan"));
			capabilitiesDescriptions.addElement(new String("FailOver"));
			capabilitiesDescriptions.addElement(new String("LoadBalancing"));			
	
			// The MTU arrives as text. A non-numeric value throws NumberFormatException here,
			// which the outer catch turns into CIM_ERR_FAILED for the whole enumeration.
			int x = Integer.parseInt(maxdata);
			
			networkAddresses.addElement(new String(parsedMac[0]));
			networkAddresses.addElement(new String(parsedMac[1]));
			networkAddresses.addElement(new String(parsedMac[2]));
			networkAddresses.addElement(new String(parsedMac[3]));
			networkAddresses.addElement(new String(parsedMac[4]));
                	networkAddresses.addElement(new String(parsedMac[5]));
			enabledCapabilities.addElement((Object)new UnsignedInt16(0));
	        	enabledCapabilities.addElement((Object)new UnsignedInt16(1));
		        enabledCapabilities.addElement((Object)new UnsignedInt16(2));
        		enabledCapabilities.addElement((Object)new UnsignedInt16(3));
			enabledCapabilities.addElement((Object)new UnsignedInt16(4));
                	enabledCapabilities.addElement((Object)new UnsignedInt16(5));
			otherInfo[0]=DevID;
			otherIdentifiers.addElement(new String(otherInfo[0]));
			ci.setProperty("NetworkAddresses",new CIMValue(new Vector(networkAddresses)));
			ci.setProperty("MaxDataSize",new CIMValue(new UnsignedInt32(x)));
			ci.setProperty("Capabilities",new CIMValue(new Vector(capabilities))); 
			ci.setProperty("CapabilityDescriptions",new CIMValue(new Vector(capabilitiesDescriptions)));
			ci.setProperty("EnabledCapabilities",new CIMValue(new Vector(enabledCapabilities)));
			// 64-bit counters pass through their decimal string to build a BigInteger: for 1500
			// packets, "1500" gives UnsignedInt64 1500. The 32-bit counters below are built
			// directly from the long.
			long outPack=NetInfo.getKstat(DevID,"outPack");
			String outPack2=Long.toString(outPack);
			ci.setProperty("TotalPacketsTransmitted",new CIMValue(new UnsignedInt64(new BigInteger(outPack2))));
			long inPack=NetInfo.getKstat(DevID,"inPack");
			String inPack2=Long.toString(inPack);
			ci.setProperty("TotalPacketsReceived",new CIMValue(new UnsignedInt64(new BigInteger(inPack2))));
			long alignErr=NetInfo.getKstat(DevID,"alignErr");
			UnsignedInt32 alignErr2=new UnsignedInt32(alignErr);
		        ci.setProperty("AlignmentErrors",new CIMValue(alignErr2));
			long fcsErr=NetInfo.getKstat(DevID,"fcsErr");
        	        UnsignedInt32 fcsErr2=new UnsignedInt32(fcsErr);
			ci.setProperty("FCSErrors",new CIMValue(fcsErr2));
                        long collisions=NetInfo.getKstat(DevID,"collisions");
                        UnsignedInt32 collisions2=new UnsignedInt32(collisions);
			ci.setProperty("SingleCollisionFrames",new CIMValue(collisions2));
			long sqe=NetInfo.getKstat(DevID,"sqeErr");
                        UnsignedInt32 sqeErr2=new UnsignedInt32(sqe);
			ci.setProperty("SQETestErrors",new CIMValue(sqeErr2));	
			long lateColl=NetInfo.getKstat(DevID,"rxlateCol");
                        UnsignedInt32 collisions3=new UnsignedInt32(lateColl);
			ci.setProperty("LateCollisions",new CIMValue(collisions3));
                        long errServic=NetInfo.getKstat(DevID,"outErr"); 
                        UnsignedInt32 errServic2=new UnsignedInt32(errServic);	
			ci.setProperty("InternalMACTransmitErrors",new CIMValue(errServic2));
			long errR=NetInfo.getKstat(DevID,"inErr");
                        UnsignedInt32 errR2=new UnsignedInt32(errR);
			ci.setProperty("InternalMACReceiveErrors",new CIMValue(errR2));
			ci.setProperty("PermanentAddress",new CIMValue(macAddr));
			long speed=NetInfo.getKstat(DevID,"speed");
			String speed2=Long.toString(speed);
			ci.setProperty("Speed",new CIMValue(new UnsignedInt64(new BigInteger(speed2))));

			// MaxSpeed reuses the current speed kstat, so both properties report the same number.
			ci.setProperty("MaxSpeed",new CIMValue(new UnsignedInt64(new BigInteger(speed2))));	
			long out=NetInfo.getKstat(DevID,"outOctets");
			String out2=Long.toString(out);
			ci.setProperty("OctetsTransmitted",new CIMValue(new UnsignedInt64(new BigInteger(out2))));
			long inOct=NetInfo.getKstat(DevID,"inOctets");
			String inOct2=Long.toString(inOct);
			ci.setProperty("OctetsReceived",new CIMValue(new UnsignedInt64(new BigInteger(inOct2))));
			long defTX=NetInfo.getKstat(DevID,"deferTX");
                        UnsignedInt32 defTX2=new UnsignedInt32(defTX);
			ci.setProperty("DeferredTransmissions",new CIMValue(defTX2));
	                
			// Both identifying properties hold the same one-element list, which contains only the
			// device ID.
			ci.setProperty("OtherIdentifyingInfo",new CIMValue(new Vector(otherIdentifiers)));
 			ci.setProperty("IdentifyingDescriptions",new CIMValue(new Vector(otherIdentifiers)));
			// no power management support
			ci.setProperty("PowerManagementSupported",new CIMValue(new Boolean("false")));
			Vector temp12 = new Vector();
			temp12.addElement(new UnsignedInt16(1));
			// The power capabilities list holds the single code 1.
			ci.setProperty("PowerManagementCapabilities",new CIMValue(new Vector(temp12)));
			// One availability code fills Availability and StatusInfo and also picks Status below.
			// A device reporting "3" gets Availability 3, StatusInfo 3 and Status "Running"; any
			// other code, such as "7", gets "Down".
			String avail= NetInfo.getDevInfo(DevID,"Available");
                	int avail2 = Integer.parseInt(avail);
		
			ci.setProperty("Availability",new CIMValue(new UnsignedInt16(avail2)));
                        ci.setProperty("StatusInfo",new CIMValue(new UnsignedInt16(avail2)));

			ci.setProperty("Description",new CIMValue(NetInfo.getDevInfo(DevID,"status")));	
			ci.setProperty("Name",new CIMValue(DevID));


		       
			if(avail.equalsIgnoreCase("3")) {
				ci.setProperty("Status",new CIMValue("Running"));
			} else {
				ci.setProperty("Status",new CIMValue("Down"));
			}
	
			ci.setProperty("DeviceID", new CIMValue(DevID));
 			ci.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
			// Unlike the name enumeration, a host-name failure here is not wrapped separately; it
			// falls to the outer catch like any other error.
			ci.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName())); 
			ci.setProperty("CreationClassName", new CIMValue("Solaris_EthernetAdapter"));
				
			v.addElement(ci);
			}
			return v;
		} catch (Exception failed) {
			try {
			logUtil.writeLog(PROVIDER_NAME, "LM_10206", "LM_10207", msg, 
                                       "FAILURE", false, 0, 2);
			} catch (javax.wbem.cim.CIMException e) {
				throw new CIMException(e.getID(), e.getParams());
			}
			throw new CIMException(
				"CIM_ERR_FAILED", "enumInstance of EthernetAdapter Failed");
		}
	}
	
	/**
	 * Queries are not evaluated by this provider; the call returns null instead of a vector.
	 */
	public Vector execQuery(com.sun.wbem.cim.CIMObjectPath cop,
			java.lang.String query, int a,
			com.sun.wbem.cim.CIMClass cc) { return null; }
	
	/**
	 * Looks up the adapter named by the path's DeviceID key and builds the same instance the full
	 * enumeration builds for that device. The localOnly flag is not consulted.
	 */
	public com.sun.wbem.cim.CIMInstance
		getInstance(com.sun.wbem.cim.CIMObjectPath cop,
			com.sun.wbem.cim.CIMClass cc, boolean localOnly) 
		throws com.sun.wbem.cim.CIMException {
		
		try {
			Enumeration e = cop.getKeys().elements();
			
	
			// Scans every key and keeps the last one named DeviceID, matched case-insensitively.
			// Its value goes into the shared DevID field that all lookups below read. With no such
			// key, DevID keeps the value an earlier call stored.
			while (e.hasMoreElements()) {
			CIMProperty cpd = (CIMProperty)e.nextElement();
			if (((CIMElement)cpd).getName().equalsIgnoreCase("DeviceID")) {
				// The cast expects the key value to be a String; any other type throws
				// ClassCastException, which the outer catch reports as CIM_ERR_FAILED.
				DevID = (String)cpd.getValue().getValue();
			}
			}
			
		
		CIMInstance ci = cc.newInstance();
		String macAddr=NetInfo.getMacAddr(DevID);
		String[]parsedMac=parseMac(macAddr);
		String maxdata=NetInfo.getDevInfo(DevID,"mtu");
		String[] otherInfo={" "," "," "," "};
		Vector networkAddresses=new Vector();
	        Vector capabilities = new Vector();
             	Vector capabilitiesDescriptions=new Vector();
		Vector enabledCapabilities = new Vector();
		Vector otherIdentifiers=new Vector();
 			capabilities.addElement((Object)new UnsignedInt16(0));
                	capabilities.addElement((Object)new UnsignedInt16(1));
                	capabilities.addElement((Object)new UnsignedInt16(2));
                	capabilities.addElement((Object)new UnsignedInt16(3));
                	capabilities.addElement((Object)new UnsignedInt16(4));
                	capabilities.addElement((Object)new UnsignedInt16(5));

			capabilitiesDescriptions.addElement(new String("Unknown"));
			capabilitiesDescriptions.addElement(new String("Other"));
			capabilitiesDescriptions.addElement(new String("AlertOnLan"));
			capabilitiesDescriptions.addElement(new String("WakeOnLan"));
			capabilitiesDescriptions.addElement(new String("FailOver"));
			capabilitiesDescriptions.addElement(new String("LoadBalancing"));			
		// The MTU is parsed as in the full enumeration, so non-numeric text fails the whole
		// lookup.
		int x = Integer.parseInt(maxdata);
		
                                networkAddresses.addElement(new String(parsedMac[0]));
                	networkAddresses.addElement(new String(parsedMac[1]));
                	networkAddresses.addElement(new String(parsedMac[2]));
			networkAddresses.addElement(new String(parsedMac[3]));
        	        networkAddresses.addElement(new String(parsedMac[4]));
	                networkAddresses.addElement(new String(parsedMac[5]));
			enabledCapabilities.addElement((Object)new UnsignedInt16(0));
        		enabledCapabilities.addElement((Object)new UnsignedInt16(1));
         		enabledCapabilities.addElement((Object)new UnsignedInt16(2));
                	enabledCapabilities.addElement((Object)new UnsignedInt16(3));
                	enabledCapabilities.addElement((Object)new UnsignedInt16(4));
                	enabledCapabilities.addElement((Object)new UnsignedInt16(5));


			otherInfo[0]=DevID;

			otherIdentifiers.addElement(new String(otherInfo[0]));
			ci.setProperty("NetworkAddresses",new CIMValue(new Vector(networkAddresses)));
			ci.setProperty("MaxDataSize",new CIMValue(new UnsignedInt32(x)));
			ci.setProperty("Capabilities",new CIMValue(new Vector(capabilities))); 
			ci.setProperty("CapabilityDescriptions",new CIMValue(new Vector(capabilitiesDescriptions)));
			ci.setProperty("EnabledCapabilities",new CIMValue(new Vector(enabledCapabilities)));
			long outPack=NetInfo.getKstat(DevID,"outPack");
			String outPack2=Long.toString(outPack);
			ci.setProperty("TotalPacketsTransmitted",new CIMValue(new UnsignedInt64(new BigInteger(outPack2))));
			long inPack=NetInfo.getKstat(DevID,"inPack");
			String inPack2=Long.toString(inPack);
			ci.setProperty("TotalPacketsReceived",new CIMValue(new UnsignedInt64(new BigInteger(inPack2))));
			long alignErr=NetInfo.getKstat(DevID,"alignErr");
			UnsignedInt32 alignErr2=new UnsignedInt32(alignErr);
		        ci.setProperty("AlignmentErrors",new CIMValue(alignErr2));
			long fcsErr=NetInfo.getKstat(DevID,"fcsErr");
        	        UnsignedInt32 fcsErr2=new UnsignedInt32(fcsErr);
			ci.setProperty("FCSErrors",new CIMValue(fcsErr2));
                        long collisions=NetInfo.getKstat(DevID,"collisions");
                        UnsignedInt32 collisions2=new UnsignedInt32(collisions);
			ci.setProperty("SingleCollisionFrames",new CIMValue(collisions2));
			long sqe=NetInfo.getKstat(DevID,"sqeErr");
                        UnsignedInt32 sqeErr2=new UnsignedInt32(sqe);
			ci.setProperty("SQETestErrors",new CIMValue(sqeErr2));	
			long lateColl=NetInfo.getKstat(DevID,"rxlateCol");
                        UnsignedInt32 collisions3=new UnsignedInt32(lateColl);
			ci.setProperty("LateCollisions",new CIMValue(collisions3));
                        long errServic=NetInfo.getKstat(DevID,"outErr"); 
                        UnsignedInt32 errServic2=new UnsignedInt32(errServic);	
			ci.setProperty("InternalMACTransmitErrors",new CIMValue(errServic2));
			long errR=NetInfo.getKstat(DevID,"inErr");
                        UnsignedInt32 errR2=new UnsignedInt32(errR);
			ci.setProperty("InternalMACReceiveErrors",new CIMValue(errR2));
			ci.setProperty("PermanentAddress",new CIMValue(macAddr));
			long speed=NetInfo.getKstat(DevID,"speed");
			String speed2=Long.toString(speed);
			ci.setProperty("Speed",new CIMValue(new UnsignedInt64(new BigInteger(speed2))));

			ci.setProperty("MaxSpeed",new CIMValue(new UnsignedInt64(new BigInteger(speed2))));	
			long out=NetInfo.getKstat(DevID,"outOctets");
			String out2=Long.toString(out);
			ci.setProperty("OctetsTransmitted",new CIMValue(new UnsignedInt64(new BigInteger(out2))));
			long inOct=NetInfo.getKstat(DevID,"inOctets");
			String inOct2=Long.toString(inOct);
			ci.setProperty("OctetsReceived",new CIMValue(new UnsignedInt64(new BigInteger(inOct2))));
			long defTX=NetInfo.getKstat(DevID,"deferTX");
                        UnsignedInt32 defTX2=new UnsignedInt32(defTX);
			ci.setProperty("DeferredTransmissions",new CIMValue(defTX2));
	                
			ci.setProperty("OtherIdentifyingInfo",new CIMValue(new Vector(otherIdentifiers)));
 			ci.setProperty("IdentifyingDescriptions",new CIMValue(new Vector(otherIdentifiers)));
			// no power management support
			ci.setProperty("PowerManagementSupported",new CIMValue(new Boolean("false")));
			Vector temp12 = new Vector();
			temp12.addElement(new UnsignedInt16(1));
			ci.setProperty("PowerManagementCapabilities",new CIMValue(new Vector(temp12)));
			String avail= NetInfo.getDevInfo(DevID,"Available");
		        int avail2 = Integer.parseInt(avail);
	
			ci.setProperty("Availability",new CIMValue(new UnsignedInt16(avail2)));
                        ci.setProperty("StatusInfo",new CIMValue(new UnsignedInt16(avail2)));

			ci.setProperty("Description",new CIMValue(NetInfo.getDevInfo(DevID,"status")));	
			ci.setProperty("Name",new CIMValue(DevID));


	                if(avail.equalsIgnoreCase("3")) {
				ci.setProperty("Status",new CIMValue("Running"));
			} else {
				ci.setProperty("Status",new CIMValue("Down"));
			}
		
			ci.setProperty("DeviceID", new CIMValue(DevID));
 			ci.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
			// As in both enumerations, a host-name failure fails the whole call.
			try {
			ci.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
			} catch (Exception failed) {
				throw new CIMException("CIM_ERR_FAILED", failed);
			}
			ci.setProperty("CreationClassName", new CIMValue("Solaris_EthernetAdapter"));
		
		// The success entry is logged only after every property is set. If this writeLog throws,
		// the outer catch logs a failure and the caller gets CIM_ERR_FAILED instead of the built
		// instance.
		logUtil.writeLog(PROVIDER_NAME, "LM_10204", "LM_10205", msg, 
                                       "Success", false, 0, 0);
			return ci;
		} catch (Exception failed) {
			try {
			logUtil.writeLog(PROVIDER_NAME, "LM_10206", "LM_10207", msg, 
                                       "FAILURE", false, 0, 2);
			} catch (javax.wbem.cim.CIMException e) {
				throw new CIMException(e.getID(), e.getParams());
			}
			throw new CIMException(
				"CIM_ERR_FAILED", "getInstance of EthernetAdapter Failed");
		}
	}
	
	/**
	 * Must run before any read call: it stores the handle and creates the logger and the utility
	 * object used later.
	 */
	public void initialize(com.sun.wbem.client.CIMOMHandle cimomhandle)
		throws com.sun.wbem.cim.CIMException {

		this.cimomhandle = cimomhandle;
		logUtil = LogUtil.getInstance(this.cimomhandle);
		prov_util = new ProviderUtility(this.cimomhandle, PROVIDER_NAME);

	}
	
        // this takes string MAC address and parses out the
	// byte values, returning a six element string array
	
	
        public String[] parseMac(String in){
        
		String temp=null;
		// Defaults of "00" fill any position the input does not reach. "8:0:20" gives "8", "0",
		// "20", "00", "00", "00", and an empty string gives six "00". Tokens are copied as
		// written, without padding to two digits.
		String result[]={"00","00","00","00","00","00"};
        	// StringTokenizer skips empty fields, so "8::20" gives two tokens, "8" and "20", with
        	// no empty one between them. The input must hold at most six fields, since each token
        	// goes into the next slot of the six-slot array.
        	StringTokenizer st=new StringTokenizer(in,":");
		int i=0;
		String temp2 = in.replace(':',' ');
		while(st.hasMoreTokens()) {	
			result[i] = st.nextToken();
			i++;
			}
	      
	
        return result;	
 
		}
	public void setInstance(com.sun.wbem.cim.CIMObjectPath cop,
			com.sun.wbem.cim.CIMInstance inst) 
		throws com.sun.wbem.cim.CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
		
	}
	
}
