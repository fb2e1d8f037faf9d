package com.sun.wbem.prodreg;

/**
 * This class is used to represent a software element entity.  This class
 * is used as input to the ProductRegistry class in order to perform many
 * production registry-related tasks.
 */
public class SoftwareElement extends RegistryComponent {

    /**
     * Creates a new SoftwareElement with the given display name.  All other
     * fields will be set to "" (the empty String) and may be set using the
     * set methods before registering this object as a SoftwareElement.
     *
     * @param name the display name to assign to this element.
     */
    public SoftwareElement(String name) {
        // The single name becomes the display name. RegistryComponent(String) uses it as the
        // unique name instead.
        this("", "", "", name, "", "");
    }

    /**
     * Creates a new SoftwareElement with all of the given fields assigned to
     * it.  All fields may be set to "" (the empty String) and then be set
     * using the set methods before registering this object as a
     * SoftwareElement.
     *
     * @param id the id to assign to this element.
     * @param ver the version to assign to this element.
     * @param uName the unique name to assign to this element.
     * @param dName the display name to assign to this element.
     * @param loc the location to assign to this element.
     * @param vendor the vendor to assign to this element.
     */
    public SoftwareElement(String id, String ver, String uName, String dName,
      String loc, String vendor) {
        // The type is always ELEMENT. ProductRegistry's addChild overloads never accept an element
        // as a parent.
        super(id, ver, uName, dName, loc, vendor, ELEMENT);
    }
}
