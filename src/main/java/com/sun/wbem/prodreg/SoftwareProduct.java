package com.sun.wbem.prodreg;

/**
 * This class is used to represent a software product, which can have
 * children.  This class is used as input to the ProductRegistry class in
 * order to perform many production registry-related tasks.
 */
public class SoftwareProduct extends RegistryComponent {

    /**
     * Creates a new SoftwareProduct with the given display name.  All other
     * fields will be set to "" (the empty String) and may be set using the
     * set methods before registering this object as a SoftwareProduct.
     *
     * @param name the display name to assign to this product.
     */
    public SoftwareProduct(String name) {
        // The single name becomes the display name. RegistryComponent(String) uses it as the
        // unique name instead.
        this("", "", "", name, "", "");
    }

    /**
     * Creates a new SoftwareProduct with all of the given fields assigned to
     * it.  All fields may be set to "" (the empty String) and then be set
     * using the set methods before registering this object as a
     * SoftwareProduct.
     *
     * @param id the id to assign to this product.
     * @param ver the version to assign to this product.
     * @param uName the unique name to assign to this product.
     * @param dName the display name to assign to this product.
     * @param loc the location to assign to this product.
     * @param vendor the vendor to assign to this product.
     */
    public SoftwareProduct(String id, String ver, String uName, String dName,
      String loc, String vendor) {
        // The type is always PRODUCT, the same value that RegistryComponent(String) assigns.
        super(id, ver, uName, dName, loc, vendor, PRODUCT);
    }
}
