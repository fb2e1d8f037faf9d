package com.sun.management.viper;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Sun Microelectronics Viper 2.0
 *
 * This class holds localized (internationalized) info.
 *
 */
public class VLocalizedInfo  implements Serializable
{
    // Each attribute is separately serializable
    /**
     * @serial Name of this info.
     */
    private String name = null;
    /**
     * @serial Description of this info.
     */
    private String description = null;
    /**
     * @serial Vendor who created this info.
     */
    private String vendor = null;
    /**
     * @serial Version information.
     */
    private String version = null;
    /**
     * @serial A small image representing the icon of this Service.
     */
    private ImageIcon small_icon = null;
    /**
     * @serial A large image representing the icon of this Service.
     */
    private ImageIcon large_icon = null;
    /**
     * Constructor for this class
     * @param name Internationalized name of this info.
     * @param description Internationalized description of this object.
     * @param vendor Who created this object.
     * @param version String holding this object's release information.
     * @param large reference to an icon
     * @param small reference to an icon
     */
    public VLocalizedInfo(String name,
        String description, String vendor, String version,
        ImageIcon large, ImageIcon small)
    {
        // Every value is stored as given and may be null; the matching getter then returns null.
        this.name = name;
        this.description = description;
        this.vendor = vendor;
        this.version = version;
        // The constructor takes the large icon before the small one. Swapping those arguments
        // swaps what getLargeIcon and getSmallIcon return.
        small_icon = small;
        large_icon = large;
    }
    // EndOfMethod VLocalizedInfo()
    /**
     * Method to return the description of this object.
     * @return The object's description
     */
    public String getDescription()
    {
        return description;
    }
    // EndOfMethod getDescription()
    /**
     * Method to return an icon representing this object.
     * @return The large icon if any defined
     */
    public ImageIcon getLargeIcon()
    {
        return large_icon;
    }
    // EndOfMethod getLargeIcon()
    /**
     * Method to return the name of this object.
     * @return The object's name
     */
    public String getName()
    {
        return name;
    }
    // EndOfMethod getName()
    /**
     * Method to return an icon representing this object.
     * @return The small icon if any defined
     */
    public ImageIcon getSmallIcon()
    {
        return small_icon;
    }
    // EndOfMethod getSmallIcon()
    /**
     * Method to return the vendor name.
     * @return The vendor's name
     */
    public String getVendor()
    {
        return vendor;
    }
    // EndOfMethod getVendor()
    /**
     * Method to return the version.
     * @return The object's version
     */
    public String getVersion()
    {
        return version;
    }
    // EndOfMethod getVersion()
} // EndOfClass Class VLocalizedInfo
