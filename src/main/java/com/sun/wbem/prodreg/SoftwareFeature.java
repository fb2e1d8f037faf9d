package com.sun.wbem.prodreg;

/**
 * This class is used to represent a software feature entity, which can have
 * children and can be a child to a software product or another feature.
 * This class itself is used as input to the ProductRegistry class in order
 * to perform many production registry-related tasks.
 */
public class SoftwareFeature extends RegistryComponent {

    /**
     * Creates a new SoftwareFeature with the given display name.  All other
     * fields will be set to "" (the empty String) and may be set using the
     * set methods before registering this object as a SoftwareFeature.
     *
     * @param name the display name to assign to this feature.
     */
    public SoftwareFeature(String name) {
        // The single name becomes the display name. RegistryComponent(String) uses it as the
        // unique name instead.
        this("", "", "", name, "", "");
    }

    /**
     * Creates a new SoftwareFeature with all of the given fields assigned to
     * it.  All fields may be set to "" (the empty String) and then be set
     * using the set methods before registering this object as a
     * SoftwareFeature.
     *
     * @param id the id to assign to this feature.
     * @param ver the version to assign to this feature.
     * @param uName the unique name to assign to this feature.
     * @param dName the display name to assign to this feature.
     * @param loc the location to assign to this feature.
     * @param vendor the vendor to assign to this feature.
     */
    public SoftwareFeature(String id, String ver, String uName, String dName,
      String loc, String vendor) {
        // The type is always FEATURE. A feature may be a parent or a child in
        // ProductRegistry.addChild.
        super(id, ver, uName, dName, loc, vendor, FEATURE);
    }

    /**
     * Returns true if this feature is a parent to another component.
     * @return true if this feature is a parent to another component.
     */
    public boolean hasChildren() {
        // Gives exactly RegistryComponent's result. It is true only when the stored children
        // Vector is non-empty.
        return super.hasChildren();
    }
}
