/*
 * Serves CIM instance requests for environment variables through native calls in the solprov
 * library. Both enumInstances overloads split the string from GetEnv on whitespace and treat each
 * token as a variable name. The first overload returns object paths keyed by Name; the second
 * overload and getInstance build full instances whose Value comes from GetVarValue. Create, delete
 * and set requests are refused with CIM_ERR_NOT_SUPPORTED, and enumeration failures are wrapped in
 * CIM_ERR_FAILED.
 */
package com.sun.wbem.solarisprovider.environment;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Solaris_Environment implements InstanceProvider
{
 private CIMOMHandle cimomhandle = null;
 static
    {
       // The two native methods below need this library loaded before any call; if loading fails,
       // class initialization fails.
       System.loadLibrary("solprov");
    }

   native String GetEnv();
   native String GetVarValue(String str);
   public void cleanup() throws CIMException
    {
    }

   public CIMObjectPath createInstance(CIMObjectPath cop,CIMInstance inst) throws CIMException 
   {
     throw new CIMException("CIM_ERR_NOT_SUPPORTED");
   }

   public void deleteInstance(CIMObjectPath cop) throws CIMException 
   {
      throw new CIMException("CIM_ERR_NOT_SUPPORTED");
   }

   public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc) throws CIMException 
   {

   try
    {
          String token;
          Vector v = new Vector();
          // Default delimiters split on spaces, tabs and newlines, so a result such as "HOME PATH"
          // yields two names, and a name containing whitespace would be split apart.
          StringTokenizer st = new StringTokenizer(GetEnv()); 
                while(st.hasMoreTokens())
		{
		  token = st.nextToken();
		  // A new path is made for each token so each path carries only its own Name key.
		  CIMObjectPath co = new CIMObjectPath(cop.getObjectName(),cop.getNameSpace());
 		  co.addKey("Name",new CIMValue(token));
                  v.addElement(co);
		}

                  return v;
        }
    catch (Exception e)
        {
          throw new CIMException("CIM_ERR_FAILED",e); 
        }
   }

   public Vector enumInstances(CIMObjectPath cop, boolean includeQualifiers, CIMClass cc, boolean deepInheritance) throws CIMException 
   {

   try
    {
          String token;
          Vector v = new Vector();
          StringTokenizer st = new StringTokenizer(GetEnv()); 
                while(st.hasMoreTokens())
		{
		  token = st.nextToken();
                  // A null cc throws here, and the exception is reported as CIM_ERR_FAILED.
                  CIMInstance inst = cc.newInstance();
                  inst.setProperty("Name",new CIMValue(token));
                  // GetVarValue is called once per variable, so enumeration cost grows with the
                  // number of variables.
                  inst.setProperty("Value",new CIMValue(GetVarValue(token)));
		  inst.setProperty("Caption",new CIMValue(token+" environment variable"));
                  inst.setProperty("Description",new CIMValue(token+" environment variable"));
		  inst.setProperty("Status",new CIMValue("0"));
                  v.addElement(inst);
		}
                  return v;
        }
    catch (Exception e)
        {
           throw new CIMException("CIM_ERR_FAILED",e); 
          
        }
   }


   public Vector execQuery(CIMObjectPath co, String s1, int i, CIMClass cc) 
   {
      return null;
    }

   public CIMInstance getInstance(CIMObjectPath co,CIMClass cc,boolean includeQualifiers)
    {
      try
        {
          // If no Name key is present, the instance is built with an empty name.
          String instName = "";
          Vector v = co.getKeys();
          for (Enumeration e = v.elements(); e.hasMoreElements();)
           {
                CIMProperty p = (CIMProperty)e.nextElement();
		// Key names match regardless of case, and the last matching key wins.
		if (p.getName().equalsIgnoreCase("Name"))
                        instName = (String)p.getValue().getValue();
           }
                  CIMInstance inst = cc.newInstance();
                  inst.setProperty("Name",new CIMValue(instName));
                  inst.setProperty("Value",new CIMValue(GetVarValue(instName)));
		  inst.setProperty("Caption",new CIMValue(instName+" environment variable"));
                  inst.setProperty("Description",new CIMValue(instName+" environment variable"));
		  inst.setProperty("Status",new CIMValue("0"));
          return inst;
        }
      catch (Exception e)
        {
          // Any exception here, including a Name key whose value is not a String, makes the method
          // return null instead of throwing.
          return null;
        }
    }
  
    public void initialize(CIMOMHandle cIMOMHandle)
    {
      cimomhandle = cIMOMHandle;
      
    }


   public void setInstance(CIMObjectPath cop, CIMInstance inst)throws CIMException 
   {
     throw new CIMException("CIM_ERR_NOT_SUPPORTED");
   }

}
