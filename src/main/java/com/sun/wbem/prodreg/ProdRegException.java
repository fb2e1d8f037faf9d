package com.sun.wbem.prodreg;

/**
 * <b>ProdRegException</b> handles all General Api failures.  
 */


public class ProdRegException extends java.lang.Exception {

    /**
     * Never null after construction: a null or empty id falls back to DEFAULT.
     */
    private String        ID=null;
    private Object[]      params=null;
    
    /** 
     * The xmlnames caries the XML names for the errors. NOTE:please change
     * the xmlnames too if you are adding any new error ID. The string 
     * corresponding to the new error should be inserted at the correct position. 
     * 
     * xmlnames carries the corresponding xml reperesentation
     */
    
    private String[] xmlnames = {
        "PR_ERR_FAILED",
            "PR_ERR_LOAD_LIBRARIES",
            "PR_ERR_CONNECT_CIMOM",
    };

    /**
     * <tt>DEFAULT</tt> is the ID used when no other ID is given.
     */
    
    public static final String DEFAULT                          = "DEFAULT";

    /**
     * Constants for <tt>ProdRegException</tt>.
     */
    
    public static final String PR_ERR_LOAD_LIBRARIES                 = "PR_ERR_LOAD_LIBRARIES";
    public static final String PR_ERR_CONNECT_CIMOM              = "PR_ERR_CONNECT_CIMOM";
    
    /**
     * Construct a ProdRegException object
     */
    
    public ProdRegException() {
        super(DEFAULT);
        ID=DEFAULT;
    }
    
    /**
     * Construct a ProdRegException with the specified string
     *
     * @param id a String representing the Error ID of the exception.
     */
    
    public ProdRegException(String id) {
        super(id);
        // super receives the raw id, so getMessage() can be null or empty while getID() returns
        // DEFAULT.
        if ((id == null) || (id.length() == 0)) {
            ID=this.DEFAULT;
        } else {
            ID=id;
        }
    }
    
    /**
     * Construct a ProdRegException with the specified string and parameters
     *
     * @param id a String representing the Error ID of the exception.
     * @param p1 first parameter
     */
    
    public ProdRegException(String id,Object p1) {
        this(id);
        params= new Object[1];
        params[0]=p1;
    }
    
    /**
     * Construct a ProdRegException with the specified string and parameters
     *
     * @param id a String representing the Error ID of the exception.
     * @param p1 first parameter
     * @param p2 second parameter
     */
    
    public ProdRegException(String id,Object p1,Object p2) {
        this(id);
        params = new Object[2];
        params[0] = p1;
        params[1] = p2;
    }    
    
    /**
     * Construct a ProdRegException with the specified string and parameters
     *
     * @param id a String representing the Error ID of the exception.
     * @param p1 first parameter
     * @param p2 second parameter
     * @param p3 third parameter
     */
    
    
    public ProdRegException(String id,Object p1,Object p2,Object p3) {
        this(id);
        params= new Object[3];
        params[0] = p1;
        params[1] = p2;
        params[2] = p3;
    }
    /**
     * Construct a ProdRegException with the string and the arguments.
     *
     * @param id a String representing the Error ID of the exception.
     * @param v a <tt>arguments</tt> is an arrayarguments.
     */
    
    public ProdRegException(String id, Object v[]) {
        this(id);
        // A null array throws NullPointerException. The array clone is shallow, so the parameter
        // objects themselves are shared with the caller.
        params = v.clone();
    }
    
    /**
     * Returns the ID of the ProdRegException.
     *
     * @return A String representing the Exception ID.
     */
    
    public String getID() {
        return ID;
    }
    
    /**
     * Returns the parameters of the ProdRegException. Used to specify
     * additional information, such as a server ID, an if XML this
     * translates to the IDREF.
     *
     * @return An arrayarguments Parameters of the ProdRegException.
     */
    
    public Object[] getParams()
    {
        // Returns the internal array, not a copy. It is null when no parameters were given.
        return params;
    }
    
    /**
     * Returns the XML error name associated with the error code. 
     *
     * @return An string associated with the XML code.
     */
    
    public String getXmlCode(int code) {
        // Codes are 1-based and match the positions in xmlnames. Anything out of range falls back
        // to 1, so code 0 or code 4 both give "PR_ERR_FAILED".
        if (code < 1 || code > xmlnames.length) {
            code = 1;
        }
        return xmlnames[code-1];
    }
    
    /**
     * Returns the XML code associated with the error name. 
     *
     * @return The integer associated with the error name.
     */
    
    public int getXmlCode(String name) {
        for (int i=0; i < xmlnames.length; i++) {
            if (xmlnames[i].equals(name)) {
                // Position plus one, so getXmlCode(getXmlCode(n)) gives back n. For example,
                // "PR_ERR_CONNECT_CIMOM" gives 3. A null or unknown name gives -1.
                return i+1;
            }
        }
        return -1;
    }
    
    public boolean isXmlCode(String name) {
        // True only for names listed in xmlnames; DEFAULT is not one of them.
        return getXmlCode(name) > 0;
    }
    
    /**
     * Allow the params to be reset.
     */
    
    public void setParams(Object v[]) {
        // A null array leaves the current parameters in place rather than clearing them.
        if (v != null) {
            params = v.clone();
        }
    }
    
    /**
     * Returns the ID of the ProdRegException followed by its parameters.
     */
    
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(String.valueOf(ID));
        // Without parameters the result is the bare ID, with no colon.
        if (params == null) {
            return b.toString();
        }
        // For example, ID "X" with parameters {a, null} gives "X:\na,null"; a null parameter
        // prints as "null".
        b.append(":\n");
        for (int i=0; i < params.length; i++) {
            b.append(String.valueOf(String.valueOf(params[i])));
            if (i != params.length-1) {
                b.append(",");
            }
        }
        
        return b.toString();
    }    
}
