package com.sun.wbem.solarisprovider.printer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

public class PrtBuff {

  // Files and commands
  public static final String PRT_FILE = "/usr/sadm/mof/prt.out";
  public static final String JOB_FILETMP = "/usr/sadm/mof/tmp.out";
  public static final String JOB_FILE = "/usr/sadm/mof/job.out";
  public static final String PRT_LIST = "lpstat -v";
  public static final String JOB_LIST = "lpstat -o";

  public synchronized boolean addQ(String prtName, String prtServer,
				   String prtComment, boolean prtActive) 
  {
    try {
      // a string to add Printer/Queue to system...
      String[] tst = {"/usr/sbin/lpadmin", "-p", prtName, "-s",
		      new StringBuffer(String.valueOf(prtServer)).append("!")
		      .append(prtName).toString()};
      // a string to change default Printer/Queue...
      String[] def = {"lpadmin", "-p", "_default", "-s",
		      new StringBuffer(String.valueOf(prtServer)).append("!")
		      .append(prtName).toString()};

      String[] cmt = null; 
      Runtime r = null;
      Process pr = null;
      int exitValue = -1;	// initialize exitValue to an arbitrar value other than zero

      // runtime Environment...
      r = Runtime.getRuntime();
      if(r == null) {
	return false;
      }
      else {
	if(prtComment != null) {
	  // add printer/queue with specified comment...
	  cmt = new String[] {"/usr/sbin/lpadmin", "-p", prtName, "-s",
			      new StringBuffer(String.valueOf(prtServer)).append("!")
			      .append(prtName).toString(),
			      "-D", prtComment};
	  pr = r.exec(cmt);
	}
	else {
	  // add printer/queue to the system...
	  pr = r.exec(tst);
	}

	// wait until job is done (return code) to continue

	try {
	  // this is a blocking method till Process p is done.
	  pr.waitFor();
	} catch(Exception e) {System.err.println(e);}

	// get the return code indicating weather Printer/Queue
	// was succesfully added
	exitValue = pr.exitValue();
	closeStreams(pr);

	if(exitValue == 0)
	  {
	    // success in creating printer/queue

	    // check if the printer/queue just created is to
	    // be the systems default printer/queue

	    if(prtActive) {
	      // yes, make this printer/queue the default...

	      // run the process
	      pr = r.exec(def);

	      // wait until process is done (returns code)

	      try {
		// this is a blocking method
		pr.waitFor();
	      } catch(Exception e) {System.err.println(e);}

	      // get return code
	      exitValue = pr.exitValue();
	      closeStreams(pr);

	      if(exitValue == 0)
		{
		  // success!
		  return true;
		}
	      else
		{
		  // failed
		  return false;
		}
	    }
	    return true;
	  }
	else
	  {
	    //  printer/queue not added
	    return false;
	  }
      }
    } catch(IOException ioe) {
      System.err.println(ioe);
      return false;
    }
  }


  public synchronized void createJobFile() {

    Runtime rt = null;
    BufferedInputStream bis = null;
    BufferedWriter outfh = null,fh=null;
    int ch;
    BufferedReader input = null;

    // delete the job file and tmp.out

    int count = 0;
    File jFile = new File(JOB_FILE);
    File tFile = new File(JOB_FILETMP);
    if(jFile.exists())
      {
	jFile.delete();
      }
    if(tFile.exists())
      {
	tFile.delete();
      }

    try {
      rt = Runtime.getRuntime();
      // create somefile.out with current job data...
      bis = (BufferedInputStream) (rt.exec(JOB_LIST)).getInputStream();
      outfh = new BufferedWriter(new FileWriter(JOB_FILETMP, false));

      while((ch = bis.read()) != -1) {
	outfh.write((char) ch);
      }
      outfh.flush();
      outfh.close();
      bis.close();

    } catch(IOException ioe) {
      System.err.println(ioe);
    } finally {
      try { if(outfh != null) outfh.close(); } catch(IOException e) {}
      try { if(bis != null) bis.close(); } catch(IOException e) {}
    }

    // Get only system job data into JOB_FILE for further use...

    try
      {
	// temporary buffers...

	input = new BufferedReader(new FileReader(JOB_FILETMP));

	// Job file
	fh = new BufferedWriter(new FileWriter(JOB_FILE,false));

	String ln = null;

	while((ln = input.readLine()) != null) {
	  // is this a local job ??
	  // if so index of higher than zero
	  int sindx = ln.indexOf("!",0);
	  if(sindx > 0)
	    {
	      // System Job...
	      count ++;
	      fh.write(ln);
	      fh.write("\n");
	      fh.flush();
	    }
	}	
	input.close();
	fh.flush();
	fh.close();

    } // try
    catch (IOException ioex) {System.err.println(ioex);}
} // method

  public synchronized void createPrtFile() {

    File prt = new File(PRT_FILE);

    if(prt.exists()) {
      prt.delete();
    }

    InputStream bis = null;
    OutputStreamWriter fh = null;
    try {
      bis = Runtime.getRuntime().exec(PRT_LIST).getInputStream();
      fh = new FileWriter(PRT_FILE, false);
      int data = 0;
      
      while((data = bis.read()) != -1) {
	fh.write((char) data);
      }
      fh.flush();
      fh.close();
      bis.close();
    } catch(IOException ioe) {
      System.err.println(ioe);
    } finally {
      try { if(fh != null) fh.close(); } catch(IOException e) {}
      try { if(bis != null) bis.close(); } catch(IOException e) {}
    }
  } // end method

  // debug aid

  public static void debug(String m)
  {
    try {
      FileWriter fr = new FileWriter("/tmp/debug2", true);
      fr.write(new StringBuffer("\nDEBUG: = ").append(m).toString());
      fr.flush();
      fr.close();
    } catch(IOException ioe) {ioe.printStackTrace();}
  }

  // close the streams of a finished process
  private static void closeStreams(Process p) {
    try { p.getOutputStream().close(); } catch(IOException ioe) {}
    try { p.getInputStream().close(); } catch(IOException ioe) {}
    try { p.getErrorStream().close(); } catch(IOException ioe) {}
  }

  // delete printer/queue
  public synchronized boolean delPrinter(String prtName)
  {
    try 
      {
	Process pr = null;
	Runtime r = null;
	String[] rm = null;
	int e=-1;
	
	rm = new String[] {"lpadmin", "-x", prtName};
	
	// runtime Environment...
	r = Runtime.getRuntime();
	if(r == null) 
	  {
	    return false;
	  }
	else 
	  {
	    // run delete queue command...
	    pr = r.exec(rm);
	    
	    // blocking method
	    try
	      {
		pr.waitFor();
	      }catch(Exception ie){System.err.println(ie);}
	    e = pr.exitValue();
	    closeStreams(pr);
	    
	    // command executed successfully...
	    if(e == 0)
	      {
		return true;
	      }
	    return false;
	  }
      }catch(IOException ioe)
	{
	  System.err.println(ioe);
	  return false;
	}
  }// end method

  // check if the system default printer/queue
  // is the same as that of parameter passed to this method...
  public synchronized boolean getDefaultPrt(String prtName)
  {
    String temp = null;

    Runtime rt = null;
    BufferedInputStream bis = null;
    BufferedWriter dfh = null;

    BufferedReader ip = null;
    String data = null;

    // store default printer query in job_list
    String[] job_list = {"/usr/bin/lpstat", "-v", "_default"};

    try {
      temp = File.createTempFile("prt", ".out").getPath();
      rt = Runtime.getRuntime();
      bis = (BufferedInputStream) (rt.exec(job_list)).getInputStream();
      dfh = new BufferedWriter(new FileWriter(temp, false));

      int i = 0;
      while((i = bis.read()) != -1) {
	dfh.write((char) i);
      }
      dfh.flush();
      dfh.close();
      bis.close();

    } catch(IOException ioe) {
      System.err.println(ioe);
    } finally {
      try { if(dfh != null) dfh.close(); } catch(IOException e) {}
      try { if(bis != null) bis.close(); } catch(IOException e) {}
    }

    if(temp == null) {
      return false;
    }

    // open "temp" file
    try
      {
	boolean found = false;
	ip = new BufferedReader(new FileReader(temp));

	int c = 0;
	String ln = null;
	
	while(!found && (ln = ip.readLine()) != null) {
	      int sindx = ln.indexOf(prtName,0);
	      if(sindx > 0) {
		// found match, printer is default...
		found = true;
	      }
	      else {
		// no match, printer is not default
		found = false;
	      }
	    }
	
	ip.close();
	
	File f = new File(temp);
	if(f.exists()) {
	  f.delete();
	}
	return found;
	
      }catch(IOException ioe){System.err.println(ioe);}
    return false;
  }

  public synchronized String getJob(String jobAttr,int jobNumber)
  {
    String data = null;
    BufferedReader fh = null;
    String tmp = null;
    String temp = null;
    String tmp1 = null;

    // try and read in current job data from
    // JOB_FILE = "/usr/sadm/mof/job.out", depending on
    // jobNumber passed to this method...
    
    try
      {
	fh = new BufferedReader(new FileReader(JOB_FILE));

	data = null;
	int c=0;
	while(c < jobNumber) {
	  // read till desired count...
	  data = fh.readLine();
	  c++;
	}
	data = fh.readLine();
	fh.close();

      } catch(IOException ioe) {System.err.println(ioe);}

    // Break the integers into tokens to extract queue ID...

    StringBuffer sb = new StringBuffer(data);
    
    int i = data.indexOf(' ',0);
    sb.delete(0,i);

    temp = data.substring(0,i);

    if(jobAttr.equals("ID"))
      return temp;
    return "No Jobs";
  } //End Method

  // get the number of jobs...
  public synchronized int getNumJobs()
  {
    int count=0;
    BufferedReader fh = null;
    String tmp1 = null;

    try {
      fh = new BufferedReader(new FileReader(JOB_FILE));
      int sindx = -1;
      while((tmp1 = fh.readLine()) != null) {
	sindx = tmp1.indexOf("!",0);
	if(sindx > 0) {
	  count++;
	}
      }
      fh.close();
      return count;
    } catch (IOException ioe) {System.err.println(ioe);}
    return count;
  }

  // return the number of printers known by the system...
  public synchronized int getNumPrinters() {
    int count = 0;
    BufferedReader fh = null;
    
    String tmp1 = null;

    try {
      fh = new BufferedReader(new FileReader(PRT_FILE));
      while((tmp1 = fh.readLine()) != null) {
	count++;
      }
      fh.close();
      return count;
    } catch(IOException ioe) {System.err.println(ioe);}
    return count;
  }// end method

  // gets the printServer for a Printer...

  public synchronized String getPrintServer(String prtName)
  {
    String temp = null;

    Runtime rt = null;
    BufferedInputStream bis = null;
    BufferedWriter dfh = null;

    BufferedReader ip = null;
    String data = null;
    String ps=null;

    // store printer command in prt_list
    String[] prt_list = {"/usr/bin/lpstat", "-v", prtName};

    try {
      temp = File.createTempFile("prt", ".out").getPath();
      rt = Runtime.getRuntime();
      bis = (BufferedInputStream) (rt.exec(prt_list)).getInputStream();
      dfh = new BufferedWriter(new FileWriter(temp, false));

      int i = 0;
      while((i = bis.read()) != -1) {
	dfh.write((char) i);
      }
      dfh.flush();
      dfh.close();
      bis.close();

    } catch(IOException ioe) {
      System.err.println(ioe);
    } finally {
      try { if(dfh != null) dfh.close(); } catch(IOException e) {}
      try { if(bis != null) bis.close(); } catch(IOException e) {}
    }

    if(temp == null) {
      return null;
    }

    // open "temp" file
    try
      {
	ip = new BufferedReader(new FileReader(temp));

	int c = 0;
	String ln = null;
	String host=null;
	while((ln = ip.readLine()) != null) {
	  // lines with a ':' carry the device or server
	  int sindx = ln.indexOf(':',0);
	  if(sindx > 0)
	    {
	      // read out printer data from string
	      int ind = ln.indexOf('!',0);
	      int i1 = ln.indexOf(':',0);
	      
	      if((ind=ln.indexOf('(',0)) > 0) {
		// its a print server printer
		// server is...
		host = ln.substring(i1+2,ln.indexOf('(',0));
	      }
	      else {
		// a local printer...
		host = ln.substring(i1+2,ln.length());
	      }
	    }
	} // end while
	
	ip.close();
	
	File f = new File(temp);
	if(f.exists())
	  f.delete();
	return host == null ? null : host.trim();
	
      }catch(IOException ioe){System.err.println(ioe);}
    return null;
  }// end method

  // get the named Printer
  public synchronized String getPrinter(int prtNum)
  {
    String data = null;
    BufferedReader fh = null;

    // try and read in current job data from
    // file "/usr/sadm/mof/prt.out"...
    
    String tmp1=null;
    try
      {
	int c=0;
	fh = new BufferedReader(new FileReader(PRT_FILE));

	while(c < prtNum) {
	  // read till desired count...
	  data = fh.readLine();
	  c++;
	}
	data = fh.readLine();
	fh.close();

      }catch(IOException ioe){System.err.println(ioe); data = null;}
    // now read "data"...
    StringTokenizer a = null;
    int cnd = 0;
    
    data = data.replace(':',' ');
    a = new StringTokenizer(data, " ");
    String retval = null;
    
    while(a.hasMoreTokens()) {
      if(cnd > 1)
	{
	  // this is the printer...
	  retval = a.nextToken();
	  break;
	}
      String tmp = a.nextToken();
      cnd++;
    }
    return retval.trim();
  } // end method
} // end class
