package com.sun.wbem.solarisprovider.project;

/**
 * Project representation class
 * 
 * Name, ID and description default to empty strings; users, groups and
 * attributes default to null.
 *
 */
public class ProjectObj implements Cloneable {

  private String strName = "";
  private String strID = "";
  private String strDescription = "";
  private String[] strUsers;
  private String[] strGroups;
  private String[] strAttributes;

  /** Creates new Project */
  public ProjectObj() {
  }

    public ProjectObj(String name)
    {
	strName = name;
    }

    /**
     * uses cloning to do a shallow copy; the string arrays are shared
     * with the original object.
     * @return Object;
     */
  public Object clone() {
    // The object implements Cloneable, so the null branch is not reached in practice.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  /**
   * compares all data members with those of another project
   *
   * @param p ProjectObj
   * @return boolean
   */
  public boolean equals(ProjectObj p) {
    String name = p.getProjectName();
    // Null and "" are different here; a default object equals another only if both still hold "".
    if (strName != null) {
      if (name == null) {
	return false;
      }
      if (!strName.equals(name)) {
	return false;
      }
    } else if (name != null) {
      return false;
    }

    String id = p.getProjectID();
    if (strID != null) {
      if (id == null) {
	return false;
      }
      if (!strID.equals(id)) {
	return false;
      }
    } else if (id != null) {
      return false;
    }

    String desc = p.getProjectDescription();
    if (strDescription != null) {
      if (desc == null) {
	return false;
      }
      if (!strDescription.equals(desc)) {
	return false;
      }
    } else if (desc != null) {
      return false;
    }

    // Arrays must match in length and in order: {"a","b"} does not equal {"b","a"}. A null array
    // never equals an empty one.
    String[] name1 = p.getProjectUsers();
    if (strUsers != null) {
      if (name1 == null) {
	return false;
      }
      if (strUsers.length != name1.length) {
	return false;
      }
      for (int i = 0; i < strUsers.length; i++) {
	if (!strUsers[i].equals(name1[i])) {
	  return false;
	}
      }
    } else if (name1 != null) {
      return false;
    }

    String[] name2 = p.getProjectGroups();
    if (strGroups != null) {
      if (name2 == null) {
	return false;
      }
      if (strGroups.length != name2.length) {
	return false;
      }
      for (int i = 0; i < strGroups.length; i++) {
	if (!strGroups[i].equals(name2[i])) {
	  return false;
	}
      }
    } else if (name2 != null) {
      return false;
    }

    String[] name3 = p.getProjectAttributes();
    if (strAttributes != null) {
      if (name3 == null) {
	return false;
      }
      if (strAttributes.length != name3.length) {
	return false;
      }
      for (int i = 0; i < strAttributes.length; i++) {
	if (!strAttributes[i].equals(name3[i])) {
	  return false;
	}
      }
    } else if (name3 != null) {
      return false;
    }

    return true;
  }

  /**
   * returns the name as a String
   * 
   * @return name as a string
   */
  public String getProjectName() {
    return strName;
  }

    /**
     * sets the project name
     *
     * @param name the project name as a string
     */
    public void setProjectName(String name) {
	strName = name;
    }

  /**
   * returns the project ID as a String
   * 
   * @return ID as a string
   */
  public String getProjectID() {
    return strID;
  }

    /**
     * sets the project ID
     *
     * @param ID the project ID as a string to be set
     */
    public void setProjectID(String ID) {
	strID = ID;
    }
    /**
     * Returns the project description as a string.
     *
     * @return project description as a string
     */
  public String getProjectDescription() {
    return strDescription;
  }

    /**
     * sets the project description
     *
     * @param description the project description as a string
     */
    public void setProjectDescription(String description) {
	strDescription = description;
    }

    /**
     * sets the project users
     *
     * @param usr the arrays of project usernames as an array of strings to be set for the project
     */
    public void setProjectUsers(String[] usr) {
	// The caller's array is kept by reference, so later changes to it show through this object;
	// the same applies to groups and attributes.
	strUsers = usr;
    }

  /**
   * gets the project user string array
   * @return user String[]
   */
  public String[] getProjectUsers() {
    // Returns the internal array itself, not a copy.
    return strUsers;
  }

    /**
     * sets the project groups
     *
     * @param grp the array of project groups as an array of strings to set for this project
     */
    public void setProjectGroups(String[] grp) {
	strGroups = grp;
    }

  /**
   * gets the array of String objects that represent the groups assigned to
   * this project
   *
   * @return array of String objects that represent the groups assigned to this project
   */
  public String[] getProjectGroups() {
    return strGroups;
  }

    /**
     * sets the project attributes
     *
     * @param attributes the array of project strings to be set as project attributes
     */

    public void setProjectAttributes(String[] attributes) {
	strAttributes = attributes;
    }

  /**
   * Returns the array of String objects that represent the attributes
   * assigned to this project
   * @return array of String objects that represent the attributes assigned to this project
   */
  public String[] getProjectAttributes() {
    return strAttributes;
  }

  /**
   * message call for debugging purposes prints object data members in plain
   * text.
   */
  public void debugPrint() {
    System.out.println("--------------------------------");
    System.out.println("Project name is " + strName);
    System.out.println("Project ID is " + strID);
    System.out.println("Project Description is " + strDescription);
    if (strUsers != null) {
      System.out.println("Project Users: ");
      for (int i = 0; i < strUsers.length; i++) {
	System.out.println(" " + strUsers[i]);
      }
    }
    if (strGroups != null) {
      System.out.println("Project Groups: ");
      for (int i = 0; i < strGroups.length; i++) {
	System.out.println(" " + strGroups[i]);
      }
    }
    if (strAttributes != null) {
      System.out.println("Project Attributes: ");
      for (int i = 0; i < strAttributes.length; i++) {
	System.out.println(" " + strAttributes[i]);
      }
    }
    System.out.println("--------------------------------");
  }

}
