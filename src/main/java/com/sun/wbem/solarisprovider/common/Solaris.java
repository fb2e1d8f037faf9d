/*
 * Routes each CIM instance and method request to a Java provider class chosen from the request's
 * CIM class name. Every operation follows the same steps. parseClassName resolves the class name,
 * using the mapping properties first and a naming rule second. The class is then loaded, and the
 * single cached delegate in currentProvider is reused when it is an instance of that class.
 * Otherwise a new delegate is created, initialized and cached, and it then receives the original
 * arguments unchanged. initialize must run before any other call, because it loads the mapping
 * properties and stores the handle given to every new delegate.
 */
package com.sun.wbem.solarisprovider.common;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.utility.common.UException;
import com.sun.wbem.utility.common.UProps;

import java.util.Vector;

public class Solaris implements InstanceProvider, MethodProvider 
{

    /**
     * Both parseClassName and lookupPackageMapping prefix this root package, and a CIM name that
     * already starts with it plus a dot is used as it is.
     */
    public static final String PACKAGE_NAME = "com.sun.wbem.solarisprovider";
    /**
     * This field is static, so the handle from the latest initialize call on any Solaris object is
     * the one passed to every delegate created afterwards.
     */
    private static CIMOMHandle cimomhandle = null;
    /**
     * Only one delegate is held at a time, so alternating requests for two classes create and
     * initialize a fresh delegate on every call.
     */
    private Object currentProvider = null;
    /**
     * This field stays null until initialize loads it, and lookupPackageMapping dereferences it
     * without a null check.
     */
    private UProps spProps = null;

    public Solaris() 
    {
    }

    public void cleanup() throws CIMException 
    {
    }

    /**
     * The provider is resolved from the instance's own class name rather than from path, and the
     * delegate's result is returned unchanged.
     */
    public CIMObjectPath createInstance(CIMObjectPath path, 
	  CIMInstance instObj) throws CIMException 
    {

	String className = null;
	Class provClass = null;
	InstanceProvider lastProvider = null;
	CIMObjectPath rop = null;

	className = parseClassName(instObj.getClassName());

	//get the hclass for the provider
	try 
	{
	    // A name that does not resolve ends the request with CIM_ERR_FAILED carrying the exception
	    // text.
	    provClass = Class.forName(className);
	} 
	catch (ClassNotFoundException e) 
	{
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}

	//get the instance of that class
	if (currentProvider != null && provClass.isInstance(currentProvider)) 
	{
	    // isInstance also accepts subclasses of the resolved class, so a cached subclass delegate
	    // is reused without being initialized again.
	    lastProvider = (InstanceProvider)currentProvider;
	} 
	else 
	{
	    // create new provider
	    try 
	    {
		// The cache is replaced before the cast on the next line, so a class that does not
		// implement InstanceProvider still becomes currentProvider while this call reports
		// CIM_ERR_FAILED.
		currentProvider = provClass.newInstance();
		lastProvider = (InstanceProvider)currentProvider;
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }

	    //now call initialize
	    try 
	    {
		// Only a newly created delegate is initialized, and a reused one keeps the handle it
		// received when it was created.
		lastProvider.initialize(cimomhandle);
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }
	} //else - new provider

	//call the method
	rop = lastProvider.createInstance(path, instObj);
	return rop;
    }

    public void deleteInstance(CIMObjectPath path) throws CIMException 
    {

	String className = null;
	Class provClass = null;
	InstanceProvider lastProvider = null;
	// The path's object name serves as the CIM class name, and the lookup and caching match
	// createInstance.
	className = parseClassName(path.getObjectName());

	//get the hclass for the provider
	try 
	{
	    provClass = Class.forName(className);
	} 
	catch (ClassNotFoundException e) 
	{
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}

	//get the instance of that class
	if (currentProvider != null && provClass.isInstance(currentProvider)) 
	{
	    lastProvider = (InstanceProvider)currentProvider;
	} 
	else 
	{
	    // create new provider
	    try 
	    {
		currentProvider = provClass.newInstance();
		lastProvider = (InstanceProvider)currentProvider;
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }

	    //now call initialize
	    try 
	    {
		lastProvider.initialize(cimomhandle);
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }
	} //else - new provider

	//call the method
	lastProvider.deleteInstance(path);
    }

    public Vector enumInstances(CIMObjectPath cop, 
	  boolean deep, CIMClass hclass) throws CIMException 
    {

	String className = null;
	Class provClass = null;
	InstanceProvider lastProvider = null;
	Vector resultsVec = null;
	className = parseClassName(cop.getObjectName());

	//get the hclass for the provider
	try 
	{
	    provClass = Class.forName(className);
	} 
	catch (ClassNotFoundException e) 
	{
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}

	//get the instance of that class
	if (currentProvider != null && provClass.isInstance(currentProvider)) 
	{
	    lastProvider = (InstanceProvider)currentProvider;
	} 
	else 
	{
	    // create new provider
	    try 
	    {
		currentProvider = provClass.newInstance();
		lastProvider = (InstanceProvider)currentProvider;
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }

	    //now call initialize
	    try 
	    {
		lastProvider.initialize(cimomhandle);
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }
	} //else - new provider

	//call the method
	resultsVec = lastProvider.enumInstances(cop, deep, hclass);
	return resultsVec;
    }

    /**
     * This form forwards localOnly and shares the cached delegate with the three-argument form, so
     * switching between the two forms does not recreate the provider.
     */
    public Vector enumInstances(CIMObjectPath cop, 
	  boolean deep, CIMClass hclass, boolean localOnly) 
	  throws CIMException 
    {

	String className = null;
	Class provClass = null;
	InstanceProvider lastProvider = null;
	Vector resultsVec = null;
	className = parseClassName(cop.getObjectName());

	//get the hclass for the provider
	try 
	{
	    provClass = Class.forName(className);
	} 
	catch (ClassNotFoundException e) 
	{
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}

	//get the instance of that class
	if (currentProvider != null && provClass.isInstance(currentProvider)) 
	{
	    lastProvider = (InstanceProvider)currentProvider;
	} 
	else 
	{
	    // create new provider
	    try 
	    {
		currentProvider = provClass.newInstance();
		lastProvider = (InstanceProvider)currentProvider;
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }

	    //now call initialize
	    try 
	    {
		lastProvider.initialize(cimomhandle);
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }
	} //else - new provider

	//call the method
	resultsVec = 
	  lastProvider.enumInstances(cop, deep, hclass, localOnly);
	return resultsVec;
    }

    public Vector execQuery(CIMObjectPath cop, String query, 
	  int queryLang, CIMClass hclass) throws CIMException 
    {

	String className = null;
	Class provClass = null;
	InstanceProvider lastProvider = null;
	Vector resultsVec = null;
	// Only the path's object name selects the delegate, and the query text and language code pass
	// through untouched.
	className = parseClassName(cop.getObjectName());

	//get the hclass for the provider
	try 
	{
	    provClass = Class.forName(className);
	} 
	catch (ClassNotFoundException e) 
	{
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}

	//get the instance of that class
	if (currentProvider != null && provClass.isInstance(currentProvider)) 
	{
	    lastProvider = (InstanceProvider)currentProvider;
	} 
	else 
	{
	    // create new provider
	    try 
	    {
		currentProvider = provClass.newInstance();
		lastProvider = (InstanceProvider)currentProvider;
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }

	    //now call initialize
	    try 
	    {
		lastProvider.initialize(cimomhandle);
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }
	} //else - new provider

	//call the method
	resultsVec = 
	  lastProvider.execQuery(cop, query, queryLang, hclass);
	return resultsVec;
    }

    public CIMInstance getInstance(CIMObjectPath path, 
	  CIMClass hclass, boolean localOnly) throws CIMException 
    {

	String className = null;
	Class provClass = null;
	InstanceProvider lastProvider = null;
	CIMInstance rop = null;


	className = parseClassName(path.getObjectName());

	//get the hclass for the provider
	try 
	{
	    provClass = Class.forName(className);
	} 
	catch (ClassNotFoundException e) 
	{
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}

	//get the instance of that class
	if (currentProvider != null && provClass.isInstance(currentProvider)) 
	{
	    lastProvider = (InstanceProvider)currentProvider;
	} 
	else 
	{
	    // create new provider
	    try 
	    {
		currentProvider = provClass.newInstance();
		lastProvider = (InstanceProvider)currentProvider;
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }

	    //now call initialize
	    try 
	    {
		lastProvider.initialize(cimomhandle);
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }
	} //else - new provider

	//call the method
	rop = lastProvider.getInstance(path, hclass, localOnly);
	return rop;
    }

    public void initialize(CIMOMHandle cimomEnv) throws CIMException 
    {
	// If the mapping file cannot be loaded, the error is rethrown as CIM_ERR_FAILED before the
	// handle is stored, so cimomhandle keeps its previous value.
	try 
	{
	    spProps = new UProps("propdir", 
		  "SolarisProviderClassMapping.properties", 0);
	} 
	catch (UException ue) 
	{
	    throw new CIMException("CIM_ERR_FAILED", ue.toString());
	}
	cimomhandle = cimomEnv;
    }

    /**
     * The delegate is held as a plain Object because it is cast to InstanceProvider for initialize
     * and to MethodProvider for the call. The MethodProvider cast sits outside any try, so a
     * delegate without that interface raises ClassCastException instead of a CIMException.
     */
    public CIMValue invokeMethod(CIMObjectPath path, 
	  String methodName, Vector inParams, 
	  Vector outParams) throws CIMException 
    {

	String className = null;
	Class provClass = null;
	Object lastProvider = null;
	CIMValue rop = null;

	className = parseClassName(path.getObjectName());

	//get the hclass for the provider
	try 
	{
	    provClass = Class.forName(className);
	} 
	catch (ClassNotFoundException e) 
	{
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}

	//get the instance of that class
	if (currentProvider != null && provClass.isInstance(currentProvider)) 
	{
	    lastProvider = currentProvider;
	} 
	else 
	{
	    // create new provider
	    try 
	    {
		lastProvider = provClass.newInstance();
		currentProvider = lastProvider;
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }

	    //now call initialize
	    try 
	    {
		((InstanceProvider)lastProvider).initialize(cimomhandle);
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }
	} //else - new provider

	//call the method
	rop = ((MethodProvider) lastProvider).invokeMethod(
	    path, methodName, inParams, outParams);
	return rop;
    }

    /**
     * The result is PACKAGE_NAME, a dot and the mapped value, so a mapped value a.B gives
     * com.sun.wbem.solarisprovider.a.B. The method returns null when there is no entry or when
     * getProp throws UException, which lets parseClassName fall back to its naming rule.
     */
    private String lookupPackageMapping(String className) 
    {
	String c = null;

	try 
	{
	    String p = spProps.getProp(className);
	    if (p != null)
		c = new StringBuffer(PACKAGE_NAME).
		    append(".").append(p).toString();
	} 
	catch (UException ue) 
	{
	}

	return c;
    }

    /**
     * The properties mapping always wins, and only unmapped names go through the underscore-based
     * rule below.
     */
    private String parseClassName(String className) 
    {

	String tmp = null;
	String p = null;
	int ul;
	int lul;

	// is there a mapping?
	tmp = lookupPackageMapping(className);
	if (tmp != null) 
	{
	    return tmp;
	}

	//is it a full java class name?
	if (!className.startsWith(PACKAGE_NAME + ".")) 
	{
	    ul = className.indexOf('_');
	    lul = className.lastIndexOf('_');
	    if (ul > 0 && lul > 0) 
	    {
		// With exactly one underscore, Solaris_ComputerSystem (ul = lul = 7) becomes
		// com.sun.wbem.solarisprovider.Solaris_ComputerSystem.
		if (lul == ul)
		    tmp = new StringBuffer(PACKAGE_NAME).
			append(".").append(className).toString();
		else 
		{
		    // With two or more underscores, the text between the first and last underscore becomes
		    // a lower-case subpackage. For Solaris_Foo_Bar, ul = 7 and lul = 11, and substring(7,
		    // 12) is _Foo_, which turns into .foo. with its own leading dot, giving
		    // com.sun.wbem.solarisprovider.foo.Solaris_Foo_Bar.
		    tmp = className.substring(ul, lul + 1);
		    tmp = tmp.replace('_', '.');
		    tmp = tmp.toLowerCase();
		    tmp = 
			new StringBuffer(PACKAGE_NAME).append(tmp).
			    append(className).toString();
		}
	    } 
	    else 
	    {
		// When there is no underscore (ul = -1) or only one at index 0, the name is just prefixed,
		// so Foo gives com.sun.wbem.solarisprovider.Foo.
		tmp = new StringBuffer(PACKAGE_NAME).append(".").
		    append(className).toString();
	    }
	} 
	else 
	{
	    tmp = className;
	}
	return tmp;
    }

    public void setInstance(CIMObjectPath path, 
	  CIMInstance modInst) throws CIMException 
    {

	String className = null;
	Class provClass = null;
	InstanceProvider lastProvider = null;

	// As in createInstance, the class comes from the modified instance and not from path.
	className = parseClassName(modInst.getClassName());

	//get the hclass for the provider
	try 
	{
	    provClass = Class.forName(className);
	} 
	catch (ClassNotFoundException e) 
	{
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}

	//get the instance of that class
	if (currentProvider != null && provClass.isInstance(currentProvider)) 
	{
	    lastProvider = (InstanceProvider)currentProvider;
	} 
	else 
	{
	    // create new provider
	    try 
	    {
		currentProvider = provClass.newInstance();
		lastProvider = (InstanceProvider)currentProvider;
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }

	    //now call initialize
	    try 
	    {
		lastProvider.initialize(cimomhandle);
	    } 
	    catch (Exception e) 
	    {
		throw new CIMException("CIM_ERR_FAILED", e.toString());
	    }
	} //else - new provider

	//call the method
	lastProvider.setInstance(path, modInst);
    }
}
