package com.sun.admin.usermgr.common;

import java.util.Vector;

/**
 * Holds a mail alias: its name, its comment, its members as one comma-separated string, and
 * optionally those members as an array.
 */
public class EmailAliasObj implements Cloneable {

    private String strAliasName;

    private String strAliasComment;

    private String strAliasExpansion;

    private String [] strAliasMembers;

    /**
     * Expansion and members stay null until they are set, so getAliasExpansionArray needs
     * setAliasExpansion or setAliasMembers to have been called.
     */
    public EmailAliasObj () {
	super();
    	strAliasName = "";
      	strAliasComment = "";
    }

    public EmailAliasObj(String name) {
    	strAliasName = name;
      	strAliasComment = "";
    }

    /**
     * A shallow copy: the clone shares the same strAliasMembers array as the original.
     */
    public Object clone()
    {
        // shallow copy the object to return
        try {
            return super.clone();
        } catch(CloneNotSupportedException e) {
            return null;    // will never happen, since we are Cloneable
        }
    }

   /**
    * A display method for debugging purposes.
    */
    public void debugPrint() {

        System.out.println("\nstrAliasName is:\t" + strAliasName);
        System.out.println("\nstrAliasComment is:  " + strAliasComment);
        System.out.println("\nstrAliasExpansion is:  " + strAliasExpansion);
    }

    public String getAliasComment() {
      return strAliasComment;
    }

    public String getAliasExpansion() {
	return strAliasExpansion;
    }

     /**
      * Get the AliasExpansion Info. The AliasExpansion is held in the AliasObj as a string of comma separated members
      *
      * @return String[] containing the AliasExpansion Members
      */
    public String[] getAliasExpansionArray() {
	// Splits on commas and trims each piece. Empty pieces are kept: " a, ,b" gives {"a","","b"},
	// and "" gives {""}.
	String str = strAliasExpansion;
    	Vector vect = new Vector();
	int begin;
    	str = str.trim();
    	begin = str.indexOf(',');

    	while (begin != -1) {
		vect.addElement(str.substring(0,begin).trim());
		str = (str.substring(begin + 1)).trim();
		begin = str.indexOf(',');
    	}
    	if (begin == -1) {
		str = str.trim();
		vect.addElement(str);
    	}

    	String[] strArray = new String[vect.size()];
    	vect.copyInto(strArray);
	return strArray;
    }


     /**
      * Get the AliasMembers. The AliasMembers are the members exploded as an array of strings
      *
      * @return String[] containing the AliasMembers
      */
    public String[] getAliasMembers() {
	// Returns the array passed to setAliasMembers itself. setAliasExpansion does not update it, so
	// it can disagree with the expansion.
	return strAliasMembers;
    }

    public String getAliasName() {
	return strAliasName;
    }

    public void setAliasComment(String strComment) {
      strAliasComment = strComment;
    }
	
    public void setAliasExpansion(String strExp) {
	strAliasExpansion = strExp;
    }

     /**
      * Set the strAliasMembers. The AliasMembers are the members exploded as an array of strings
      *
      * @param membersArray the list of members for the alias 
      */
    public void setAliasMembers(String [] membersArray) {

	// Stores the caller's array, not a copy.
	strAliasMembers = membersArray;
	strAliasExpansion = "";
	for (int i = 0 ; i < membersArray.length  ; i++) {
		// Null and empty entries are skipped. Kept entries are separated by commas, so
		// {"a","b",""} gives "a,b".
		if (membersArray[i] != null && !membersArray[i].equals("")) {
			if (!strAliasExpansion.equals("")) {
				strAliasExpansion = strAliasExpansion + ",";
			}
			strAliasExpansion = strAliasExpansion + membersArray[i];
		}
	}	
    }

    public void setAliasName(String strName) {
	strAliasName = strName;
    }
}
