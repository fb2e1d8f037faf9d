package com.sun.wbem.solarisprovider.process;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
This class represents resource limit information for a given process. The ProcessResourceLimits class provides access to the current and maximum limits reported by the plimit command.
*/
public class ProcessResourceLimits implements Serializable
{
	private String MaxFileSizeLimit = null;
	private String CurrentFileSizeLimit  = null;
	private String MaxHeapSizeLimit = null;
	private String CurrHeapSizeLimit  = null;
	private String MaxStackSizeLimit = null;
	private String CurrStackSizeLimit  = null;
	private String MaxCPUTIMELimit = null;
	private String CurrentCPUTIMELimit  = null;
	private String MaxFileDescriptorLimit = null;
	private String CurrFileDescriptorLimit  = null;
	private String MaxCoreFileSizeLimit = null;
	private String CurrCoreFileSizeLimit  = null;
	private String MaxVirtualMemorySizeLimit = null;
	private String CurrVirtualMemorySizeLimit  = null;

	private static final String PLIMIT = "/usr/bin/plimit";
	/**
	 * Forces the C locale so plimit prints its fixed English labels and column layout. The row
	 * positions in the constructor and the three-token split in each setter depend on that layout.
	 */
	private static final String ENV_ARGS[] = {"LC_ALL=C","LC_MESSAGES=C","LANG=C"};
	/**
	 * Spaces and tabs both split columns, as the tab-separated nofiles row in the sample needs. A
	 * run of delimiters counts as a single break.
	 */
	private static final String delimiter = " \t\n\r\f";

    /**
	ProcessResourceLimits Constructor
	@param  pid	 Process ID
	 */
	public ProcessResourceLimits( String pid )
	{
		Vector vAttrList = null;

		// Runs plimit once, synchronously, during construction; the limits are not refreshed
		// later.
		vAttrList = getProcessResourceLimits(pid);
		if (vAttrList == null)
		{
			// When plimit fails, every limit stays null, so each getter can return null.
			return;
		}

		// Lines 0 and 1 of the plimit output are the process line and the column header
		for (int i = 0; i < vAttrList.size(); i++)
		{
			// Rows are matched by position, not by label. Row 2 is time, 3 file, 4 data (stored as
			// heap), 5 stack, 6 coredump, 7 nofiles and 8 vmemory. If plimit adds or reorders
			// rows, values land in the wrong fields. Rows past 8 are ignored, and shorter output
			// leaves the later fields null.
			if (i == 2)
				setCPUTIMELimits((String)vAttrList.elementAt(2));
			else if (i == 3)
				setFileSizeLimits((String)vAttrList.elementAt(3));
			else if (i == 4)
				setHeapSizeLimits((String)vAttrList.elementAt(4));
			else if (i == 5)
				setStackSizeLimits((String)vAttrList.elementAt(5));
			else if (i == 6)
				setCoreFileSizeLimits((String)vAttrList.elementAt(6));
			else if (i == 7)
				setFileDescriptorLimits((String)vAttrList.elementAt(7));
			else if (i == 8)
				setVirtualMemorySizeLimits((String)vAttrList.elementAt(8));
		}
	}

	/** getCurrCoreFileSizeLimit
	@return  String
	 */
	public String getCurrCoreFileSizeLimit()
	{
		return CurrCoreFileSizeLimit ;
	}

	/** getCurrFileDescriptorLimit
	@return  String
	 */
	public String getCurrFileDescriptorLimit()
	{
		return CurrFileDescriptorLimit;
	}


	/** getCurrHeapSizeLimit
	@return  String
	 */
	public String getCurrHeapSizeLimit()
	{
		return CurrHeapSizeLimit;
	}

	/** getCurrStackSizeLimit
	@return  String
	 */
	public String getCurrStackSizeLimit()
	{
		return CurrStackSizeLimit ;
	}

	/** getCurrVirtualMemorySizeLimit
	@return  String
	 */
	public String getCurrVirtualMemorySizeLimit()
	{
		return CurrVirtualMemorySizeLimit  ;
	}

	/** getCurrentCPUTIMELimit
	@return  String
	 */
	public String getCurrentCPUTIMELimit()
	{
		return CurrentCPUTIMELimit ;
	}

	/** getCurrentFileSizeLimit
	@return  String
	 */
	public String getCurrentFileSizeLimit()
	{
		return CurrentFileSizeLimit ;
	}

	/** getMaxCPUTIMELimit
	@return  String
	 */
	public String getMaxCPUTIMELimit()
	{
		return MaxCPUTIMELimit  ;
	}

	/** getMaxCoreFileSizeLimit
	@return  String
	 */
	public String getMaxCoreFileSizeLimit()
	{
		return MaxCoreFileSizeLimit  ;
	}

	/** getMaxFileDescriptorLimit
	@return  String
	 */
	public String getMaxFileDescriptorLimit()
	{
		return MaxFileDescriptorLimit;
	}


	/** getMaxFileSizeLimit
	@return  String
	 */
	public String getMaxFileSizeLimit()
	{
		return MaxFileSizeLimit;
	}

	/** getMaxHeapSizeLimit
	@return  String
	 */
	public String getMaxHeapSizeLimit()
	{
		return MaxHeapSizeLimit ;
	}

	/** getMaxStackSizeLimit
	@return  String
	 */
	public String getMaxStackSizeLimit()
	{
		return MaxStackSizeLimit ;
	}

	/** getMaxVirtualMemorySizeLimit
	@return  String
	 */
	public String getMaxVirtualMemorySizeLimit()
	{
		return MaxVirtualMemorySizeLimit  ;
	}


	/**
	Return the process information for given pid
	@return Vector Process information for given pid, or null if plimit failed
	@param pid   Process ID
	Output of plimit looks as follows:

	# plimit -k 978
	978:    -csh
 	 resource              current         maximum
  	time(seconds)        unlimited       unlimited
  	file(blocks)         unlimited       unlimited
  	data(kbytes)         unlimited       unlimited
  	stack(kbytes)        unlimited       unlimited
  	coredump(blocks)     unlimited       unlimited
  	nofiles(descriptors) 	64	       65536
  	vmemory(kbytes)      unlimited       unlimited
	*/
	private Vector  getProcessResourceLimits( String pid )
	{
		// Values are stored exactly as plimit prints them, including "unlimited", so the units
		// callers see follow this option.
		String option = "-k";
		Vector attributeToken = null;
		String[] limitCmd =  { PLIMIT , option, pid };
		ProcessManagerRunCmd plimitCmd = new ProcessManagerRunCmd(limitCmd, ENV_ARGS);

		// Any nonzero result throws the output away and returns null, which leaves every limit
		// unset.
		if (plimitCmd.getResult() != 0)
		{
			 plimitCmd.dispose();
		} else
		{
			// Output is fetched before dispose; each path calls dispose exactly once.
			attributeToken  = plimitCmd.getOutput();
			plimitCmd.dispose();
		}

		return attributeToken;
	}


	/** initProcessResourceLimits
	Resets all limits to null
	 */
	private void initProcessResourceLimits( )
	{
		// Gives the same state as the field initializers; null means a limit that was not parsed.
		MaxFileSizeLimit = null;
		CurrentFileSizeLimit  = null;
		MaxHeapSizeLimit = null;
		CurrHeapSizeLimit  = null;
		MaxStackSizeLimit = null;
		CurrStackSizeLimit  = null;
		MaxCPUTIMELimit = null;
		CurrentCPUTIMELimit  = null;
		MaxFileDescriptorLimit = null;
		CurrFileDescriptorLimit  = null;
		MaxCoreFileSizeLimit = null;
		CurrCoreFileSizeLimit  = null;
		MaxVirtualMemorySizeLimit = null;
		CurrVirtualMemorySizeLimit  = null;
	}

	/** printData
	Prints all limits to standard output
	 */
	public void printData()
	{
		// Prints each resource's maximum before its current value, one per line. An unset limit
		// prints as "null".
		System.out.println(MaxFileSizeLimit + "\t");
		System.out.println(CurrentFileSizeLimit + "\t");
		System.out.println(MaxHeapSizeLimit + "\t");
		System.out.println(CurrHeapSizeLimit + "\t");
		System.out.println(MaxStackSizeLimit + "\t");
		System.out.println(CurrStackSizeLimit + "\t");
		System.out.println(MaxCPUTIMELimit + "\t");
		System.out.println(CurrentCPUTIMELimit + "\t");
		System.out.println(MaxFileDescriptorLimit + "\t");
		System.out.println(CurrFileDescriptorLimit + "\t");
		System.out.println(MaxCoreFileSizeLimit + "\t");
		System.out.println(CurrCoreFileSizeLimit + "\t");
		System.out.println(MaxVirtualMemorySizeLimit + "\t");
		System.out.println(CurrVirtualMemorySizeLimit + "\n");
    }

	/** setCPUTIMELimits
	@param buffer	The buffer to set
	 */
	private void setCPUTIMELimits(String  buffer)
	{
	  buffer = buffer.trim();
	  String tempData = "";

	  StringTokenizer st = new StringTokenizer(buffer, delimiter);
	  int count = st.countTokens();
	  
	  try
	  {
	  	 // A row must have a label and two values. With fewer tokens both fields keep their
	  	 // earlier value, which is null when called from the constructor. Example:
	  	 // "nofiles(descriptors) 64 65536" gives current "64" and maximum "65536". The label must
	  	 // be one token, or the values shift.
	  	 if (count >= 3)
		 {
			 // Get the ProcessAttributeName  
			 tempData = st.nextToken();
		
			 // get the Process current resource limits
			 tempData = st.nextToken();
			 setCurrCPUTIMELimit(tempData);
	
			 // get the Process maximum resource limits
			 tempData = st.nextToken();
			 setMaxCPUTIMELimit(tempData);
		 }
	  } catch (NoSuchElementException e)
	  {
	     e.printStackTrace();
	  }
  	}

	/** setCoreFileSizeLimits
	@param buffer	The buffer to set
	 */
	private void setCoreFileSizeLimits(String  buffer)
	{
	  buffer = buffer.trim();
	  String tempData = "";

	  StringTokenizer st = new StringTokenizer(buffer, delimiter);
	  int count = st.countTokens();
	  
	  try
	  {
	  	 // Same three-token rule as setCPUTIMELimits: the label is skipped, then current, then
	  	 // maximum.
	  	 if (count >= 3)
		 {
			 // Get the ProcessAttributeName  
			 tempData = st.nextToken();
		
			 // get the Process current resource limits
			 tempData = st.nextToken();
			 setCurrCoreFileSizeLimit(tempData);
	
			 // get the Process maximum resource limits
			 tempData = st.nextToken();
			 setMaxCoreFileSizeLimit(tempData);
		 }
	  } catch (NoSuchElementException e)
	  {
	     e.printStackTrace();
	  }
  	}
	/** setCurrCPUTIMELimit
	@param CurrCPUTIMELimit	The CurrCPUTIMELimit to set
	 */
	private void setCurrCPUTIMELimit( String CurrCPUTIMELimit )
	{
		this.CurrentCPUTIMELimit	=	CurrCPUTIMELimit;
	}

	/** setCurrCoreFileSizeLimit
	@param CurrCoreFileSizeLimit	The CurrCoreFileSizeLimit to set
	 */
	private void setCurrCoreFileSizeLimit( String CurrCoreFileSizeLimit )
	{
		this.CurrCoreFileSizeLimit	=	CurrCoreFileSizeLimit;
	}


	/** setCurrFileDescriptorLimit
	@param CurrFileDescriptorLimit	The CurrFileDescriptorLimit to set
	 */
	private void setCurrFileDescriptorLimit( String CurrFileDescriptorLimit )
	{
		this.CurrFileDescriptorLimit	=	CurrFileDescriptorLimit;
	}


	/** setCurrFileSizeLimit
	@param CurrFileSizeLimit	The CurrFileSizeLimit to set
	 */
	private void setCurrFileSizeLimit( String CurrFileSizeLimit )
	{
		this.CurrentFileSizeLimit	=	CurrFileSizeLimit;
	}

	/** setCurrHeapSizeLimit
	@param CurrHeapSizeLimit	The CurrHeapSizeLimit to set
	 */
	private void setCurrHeapSizeLimit( String CurrHeapSizeLimit )
	{
		this.CurrHeapSizeLimit	=	CurrHeapSizeLimit;
	}

	/** setCurrStackSizeLimit
	@param CurrStackSizeLimit	The CurrStackSizeLimit to set
	 */
	private void setCurrStackSizeLimit( String CurrStackSizeLimit )
	{
		this.CurrStackSizeLimit	=	CurrStackSizeLimit;
	}

	/** setCurrVirtualMemorySizeLimit
	@param CurrVirtualMemorySizeLimit	The CurrVirtualMemorySizeLimit to set
	 */
	private void setCurrVirtualMemorySizeLimit( String CurrVirtualMemorySizeLimit )
	{
		this.CurrVirtualMemorySizeLimit	=	CurrVirtualMemorySizeLimit;
	}


	/** setFileDescriptorLimits
	@param buffer	The buffer to set
	 */
	private void setFileDescriptorLimits(String  buffer)
	{
	  // Fed row 7; the tab-separated numbers in the sample split the same way as space-separated
	  // ones.
	  buffer = buffer.trim();
	  String tempData = "";

	  StringTokenizer st = new StringTokenizer(buffer, delimiter);
	  int count = st.countTokens();
	  
	  try
	  {
	  	 if (count >= 3)
		 {
			 // Get the ProcessAttributeName  
			 tempData = st.nextToken();
		
			 // get the Process current resource limits
			 tempData = st.nextToken();
			 setCurrFileDescriptorLimit(tempData);
	
			 // get the Process maximum resource limits
			 tempData = st.nextToken();
			 setMaxFileDescriptorLimit(tempData);
		 }
	  } catch (NoSuchElementException e)
	  {
	     e.printStackTrace();
	  }
  	}

	/** setFileSizeLimits
	@param buffer	The buffer to set
	 */
	private void setFileSizeLimits(String  buffer)
	{
	  buffer = buffer.trim();
	  String tempData = "";

	  StringTokenizer st = new StringTokenizer(buffer, delimiter);
	  int count = st.countTokens();
	  
	  try
	  {
	  	 if (count >= 3)
		 {
			 // Get the ProcessAttributeName  
			 tempData = st.nextToken();
		
			 // get the Process current resource limits
			 tempData = st.nextToken();
			 setCurrFileSizeLimit(tempData);
	
			 // get the Process maximum resource limits
			 tempData = st.nextToken();
			 setMaxFileSizeLimit(tempData);
		 }
	  } catch (NoSuchElementException e)
	  {
	     e.printStackTrace();
	  }
  	}
	/** setHeapSizeLimits
	@param buffer	The buffer to set
	 */
	private void setHeapSizeLimits(String  buffer)
	{
	  // Fed the data(kbytes) row, whose values are stored as the heap limits.
	  buffer = buffer.trim();
	  String tempData = "";

	  StringTokenizer st = new StringTokenizer(buffer, delimiter);
	  int count = st.countTokens();
	  
	  try
	  {
	  	 if (count >= 3)
		 {
			 // Get the ProcessAttributeName  
			 tempData = st.nextToken();
		
			 // get the Process current resource limits
			 tempData = st.nextToken();
			 setCurrHeapSizeLimit(tempData);
	
			 // get the Process maximum resource limits
			 tempData = st.nextToken();
			 setMaxHeapSizeLimit(tempData);
		 }
	  } catch (NoSuchElementException e)
	  {
	     e.printStackTrace();
	  }
  	}
	/** setMaxCPUTIMELimit
	@param MaxCPUTIMELimit	The MaxCPUTIMELimit to set
	 */
	private void setMaxCPUTIMELimit( String MaxCPUTIMELimit )
	{
		this.MaxCPUTIMELimit	=	MaxCPUTIMELimit;
	}

	/** setMaxCoreFileSizeLimit
	@param MaxCoreFileSizeLimit	The MaxCoreFileSizeLimit to set
	 */
	private void setMaxCoreFileSizeLimit( String MaxCoreFileSizeLimit )
	{
		this.MaxCoreFileSizeLimit	=	MaxCoreFileSizeLimit;
	}


	/** setMaxFileDescriptorLimit
	@param MaxFileDescriptorLimit	The MaxFileDescriptorLimit to set
	 */
	private void setMaxFileDescriptorLimit( String MaxFileDescriptorLimit )
	{
		this.MaxFileDescriptorLimit	=	MaxFileDescriptorLimit;
	}


	/** setMaxFileSizeLimit
	@param MaxFileSizeLimit	The MaxFileSizeLimit to set
	 */
	private void setMaxFileSizeLimit( String MaxFileSizeLimit )
	{
		this.MaxFileSizeLimit	=	MaxFileSizeLimit;
	}

	/** setMaxHeapSizeLimit
	@param MaxHeapSizeLimit	The MaxHeapSizeLimit to set
	 */
	private void setMaxHeapSizeLimit( String MaxHeapSizeLimit )
	{
		this.MaxHeapSizeLimit	=	MaxHeapSizeLimit;
	}


	/** setMaxStackSizeLimit
	@param MaxStackSizeLimit	The MaxStackSizeLimit to set
	 */
	private void setMaxStackSizeLimit( String MaxStackSizeLimit )
	{
		this.MaxStackSizeLimit	=	MaxStackSizeLimit;
	}

	/** setMaxVirtualMemorySizeLimit
	@param MaxVirtualMemorySizeLimit	The MaxVirtualMemorySizeLimit to set
	 */
	private void setMaxVirtualMemorySizeLimit( String MaxVirtualMemorySizeLimit )
	{
		this.MaxVirtualMemorySizeLimit	=	MaxVirtualMemorySizeLimit;
	}

	/** setStackSizeLimits
	@param buffer	The buffer to set
	 */
	private void setStackSizeLimits(String  buffer)
	{
	  buffer = buffer.trim();
	  String tempData = "";

	  StringTokenizer st = new StringTokenizer(buffer, delimiter);
	  int count = st.countTokens();
	  
	  try
	  {
	  	 if (count >= 3)
		 {
			 // Get the ProcessAttributeName  
			 tempData = st.nextToken();
		
			 // get the Process current resource limits
			 tempData = st.nextToken();
			 setCurrStackSizeLimit(tempData);
	
			 // get the Process maximum resource limits
			 tempData = st.nextToken();
			 setMaxStackSizeLimit(tempData);
		 }
	  } catch (NoSuchElementException e)
	  {
	     e.printStackTrace();
	  }
  	}

	/** setVirtualMemorySizeLimits
	@param buffer	The buffer to set
	 */
	private void setVirtualMemorySizeLimits(String  buffer)
	{
	  // Fed row 8, the last row the constructor reads.
	  buffer = buffer.trim();
	  String tempData = "";

	  StringTokenizer st = new StringTokenizer(buffer, delimiter);
	  int count = st.countTokens();
	  
	  try
	  {
	  	 if (count >= 3)
		 {
			 // Get the ProcessAttributeName  
			 tempData = st.nextToken();
		
			 // get the Process current resource limits
			 tempData = st.nextToken();
			 setCurrVirtualMemorySizeLimit(tempData);
	
			 // get the Process maximum resource limits
			 tempData = st.nextToken();
			 setMaxVirtualMemorySizeLimit(tempData);
		 }
	  } catch (NoSuchElementException e)
	  {
	     e.printStackTrace();
	  }
  	}
}
