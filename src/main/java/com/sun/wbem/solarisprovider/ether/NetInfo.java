package com.sun.wbem.solarisprovider.ether;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.StringTokenizer;

public class NetInfo
{
        int c,num = 0;
        
	private static boolean library_loaded = false;
    /**
     * Every method shares these fixed paths, so each createTmpFiles run replaces the files the
     * readers see.
     */
    public static String statTmp = "/usr/sadm/mof/stat.out";
    public static String configTmp = "/usr/sadm/mof/config.out";
    public static String netstat = "/usr/bin/netstat -p";
    public static String ifconfig = "/usr/sbin/ifconfig -a";
	
	static {
	 	try {
			System.loadLibrary("solprov");
			// The flag is left false if loading does not complete, and getKstat checks it before
			// any native call.
			library_loaded = true;
		 } catch (Throwable e) { } 
        }

    /**
     * Must run before the getters, which only read these two files. The files are overwritten, not
     * appended, and only the commands' standard output is kept.
     */
    public static void createTmpFiles()
        {
                try
                {
                        /**
                         *  First get rid of the old 'out' files used to
                         *  gather network info, if there.
                         */

                        deleteTmpFiles();

                        /**
                         *  Get InstanceOf a runtime Handler for the netstat
                         *  command to get the network mac addresses.
                         */
                        
                        Process qe = Runtime.getRuntime().exec(netstat);

                        /**
                         *  Get InstanceOf another runtime Handler for the ifconfig
                         *  command to get the network configuration info.
                         */
 
                        Process  rt = Runtime.getRuntime().exec(ifconfig);

                        BufferedInputStream instanceOf1 =
				(BufferedInputStream)qe.getInputStream();
			

                         BufferedWriter file1 = new BufferedWriter(
				new FileWriter(statTmp,false));

                        BufferedInputStream instanceOf2 = 
				(BufferedInputStream)rt.getInputStream();

                        BufferedWriter file2 = new BufferedWriter(
				new FileWriter(configTmp,false));
 
                        /**
                         *  Read all the output from the netstat command
                         *  into the file
                         */

                        int i;
                        // Output is copied one byte at a time, each byte written as a single char.
                        // netstat is drained completely before ifconfig is read.
                        while ((i = instanceOf1.read()) != -1)
			{
                                file1.write((char)i);
			}

                        file1.flush();
                        file1.close();
                        instanceOf1.close();
 
                        /**
                         *  Read all the output from the ifconfig command
                         *  into the file.
                         */

                        while ((i = instanceOf2.read()) != -1)
			{
                                file2.write((char)i);
			}

                        file2.flush();
                        file2.close();
			instanceOf2.close();
                }
 
                catch (IOException ise)
                {
                        // Only IOException is handled here, so the files may be left partial or
                        // missing. Other exceptions reach the caller.
                        System.err.println (ise);
                }
    }

    public static void deleteTmpFiles()
    {
        File f1 = new File(configTmp);
        File f2 = new File(statTmp);

        if (f1.exists())
        {
            f1.delete();
        }

        if (f2.exists())
        {
            f2.delete();
        }
    }
 
 
	/**
	 *  This method will get the device id info based upon
	 *  the device number specified in the passed in numDev.
	 *  If successful it returns this info, otherwise it returns
	 *  an empty string.
	 */

	public static String getDevID(int numDev)
	{
		// These single-space defaults trim to "", which is what is returned when no device name is
		// found.
		String temp = " ";
		String token = " ";
		String newtoken = " ";
		String dev = " ";
                int numInts = 0;
		
		try
		{
			/**
			 *  Load up the file for tokening.
			 */

			BufferedReader instanceOf1 = 
				new BufferedReader(
				new FileReader(configTmp));

			InetAddress addr = InetAddress.getLocalHost();

			/**
			 *  Read through the file until you get to the
			 *  proper device id , based upon the numDev passed
			 *  in + 1 to account for subnet.
			 */

			for (int i = 0; i <= numDev; i++)
			{
				temp = instanceOf1.readLine();

				if (i > 0 || temp.indexOf("ether", 0) > 0)
				{
					temp = instanceOf1.readLine();
				}
			}

				// The device name is the text before the first ':', trimmed, e.g. "hme0" from
				// "hme0: flags=...".
				if (temp.indexOf(':',0) > 0)
				{
					/**
					 *  Tokenize out the device name.
					 */

					StringTokenizer st = new StringTokenizer(temp,":");

					if (st.hasMoreTokens()) 
						{
						token = st.nextToken();
						newtoken = token.trim();
						dev = newtoken;
						}
				}

			instanceOf1.close();

		}

		catch (IOException ie)
		{
			System.err.println (ie);
		}
                /**
		*  Return the Device Info. 
		*/

		return dev.trim();
	}

	/**
	 *  This method will get the device info by name based upon
	 *  the device name specified in the passed in netDev.
	 *  If successful it returns this info, otherwise it returns
	 *  an empty string.
	 */

	public static String getDevInfo(String netDev, String objName)
	 {
		String temp = "";
                String newtoken;
		String tokan = "";
                int countLines = 0;
                int newcount = 0;
		
		try
		{
			/**
			 *  Load up the file for tokening.
			 */

			BufferedReader instanceOf1 = 
				new BufferedReader(
				new FileReader(configTmp));

			/**
			 *  Read through the file until you get to the
			 *  proper net device, based upon the 
			 *  the net dev passed in.
			 */

			while ((temp = instanceOf1.readLine()) != null )
			{

                        /**
			 *  Return info based upon whether the mtu, the
			 *  availability or the status line is asked for.
			 */

		       if (temp.startsWith(netDev))
			{
			 if (objName.equals("mtu"))
				{
                        // The line must contain "mtu" before "index". For "... mtu 1500 index 2"
                        // this yields "1500" after the trim.
                        tokan = temp.substring (temp.indexOf("mtu",0)+3,temp.indexOf("index",0));
				} 
			 else
			  if (objName.equalsIgnoreCase("Available"))
     			   {
				// "3" if "RUNNING" appears past the first character of the line, otherwise "4".
				if (temp.indexOf("RUNNING", 0) > 0)
					tokan = "3";
				else
					tokan = "4";
			   }
			  else
			   if (objName.equalsIgnoreCase("status"))
			    {
                        tokan = temp;
			    }
			    else
                   tokan = "Unknown";

                  break;
			 }
		        } 
			instanceOf1.close();
		}

		catch (IOException ie)
		{
			System.err.println (ie);
		}

                /**
	         *  Return the readout info. 
		 */
	  
		 return tokan.trim();
	}

        public static long getKstat(String adapter,String property)
        {
		// Returns 0 when the native library is not loaded, which cannot be told apart from a real
		// zero reading.
		if (library_loaded)
			return getKstatInfo(adapter,property);
		else		
                	return 0;
        }

        private static native long getKstatInfo(String adapter, String property);

        /**
	 *  This method will get the MAC address from the netstat
	 *  output line that names the local host.
	 *  If successful it returns this info, otherwise it returns
	 *  an empty string.
	 */

        public static String getMacAddr(String macAddr)
        {
                String temp = " ";
		String token = "";
                
                try
                {
                        /**
                         *  Load up the file for tokening.
                         */

                        BufferedReader instanceOf1 =
                                new BufferedReader(
                                new FileReader(statTmp));

		    InetAddress addr = InetAddress.getLocalHost();

		    while (((temp = instanceOf1.readLine()) != null))
			if (temp.indexOf(addr.getHostName(),0) > 0 )
				{
                                StringBuffer str = new StringBuffer(temp);
                                // Keeps everything from two characters before the first ':', so
                                // "hme0 host 08:00:20:aa:bb:cc" gives "08:00:20:aa:bb:cc".
                                str.delete(0,temp.indexOf(':',0)-2);
                                token = str.substring(0);
				break;
				}
                        instanceOf1.close();
		}

		 catch (IOException ie)
		           {
			      System.err.println(ie);
		           }
                return token;
		}

        /**
         *  This method will count the interfaces listed in the
         *  ifconfig output.
         *  If successful it returns the num ints, otherwise it returns
         *  0.
         */

	public static int getNumInterfaces()
	{
	    String temp = " ";
            int numDev = 0;
		 try
			{
                        
                        BufferedReader br = new BufferedReader(
					new FileReader(configTmp));

			// Counts lines with a ':' past position 0 and no "ether" past position 0, i.e.
			// interface header lines but not their address lines.
			while ((temp = br.readLine()) != null)
				if (temp.indexOf(':', 0) > 0 && 
				    temp.indexOf("ether", 0) <= 0)
			      	numDev++;
			br.close();
			}

		 catch (IOException ie)
			{
			System.err.println(ie);
			}
		 return numDev;
	}


}
