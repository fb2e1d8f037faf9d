/*
 * Holds descriptive data for a configuration: an id, name, description, type and two icons, set
 * together by the six-argument constructor and read back through plain getters.
 */
package com.sun.management.viper;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Serializing this also serializes the two ImageIcon fields.
 */
public class VConfigurationInfo implements Serializable {

	/**
	 * The id is the only field with a setter, so it may change after construction while the others
	 * keep the values they were given.
	 */
	protected String id = null;
	protected String name = null;
	protected String description = null;
	protected String type = null;
	protected ImageIcon smallIcon = null;
	protected ImageIcon largeIcon = null;

	/**
	 * Leaves every field null. Only the id can be set afterwards, through setId.
	 */
	public VConfigurationInfo() {
		// Null Constructor
	}

	/**
	 * Stores each argument as given, nulls included, with no checks.
	 */
	public VConfigurationInfo(
	    String id,
	    String name,
	    String description,
	    String type,
	    ImageIcon smallIcon,
	    ImageIcon largeIcon) {

		this.id = id;
		this.name = name;
		this.description = description;
		this.type = type;
		this.smallIcon = smallIcon;
		this.largeIcon = largeIcon;
	}

	public String getDescription() {
		return this.description;
	}

	public String getId() {
		return this.id;
	}

	public ImageIcon getLargeIcon() {
		return this.largeIcon;
	}

	public String getName() {
		return this.name;
	}

	public ImageIcon getSmallIcon() {
		return this.smallIcon;
	}

	public String getType() {
		return this.type;
	}

	public void setId(String id) {
	    this.id = id;
	}
}
