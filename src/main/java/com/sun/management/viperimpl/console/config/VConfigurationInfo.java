package com.sun.management.viperimpl.console.config;

import java.io.Serializable;
import java.net.URL;

/**
 * Serializable holder for one configuration entry: its ID, URL, locale, display name, description,
 * type and two icon URLs. After the no-arg constructor every field is null.
 */
public class VConfigurationInfo implements Serializable {
	protected String id;
	protected String name;
	protected String description;
	protected String type;
	protected java.util.Locale locale;
	protected URL smallIcon;
	protected URL largeIcon;
	protected URL url;

	/**
	 * Leaves all fields null. Only the ID and the URL can be set afterwards.
	 */
	public VConfigurationInfo()
	{}

/**
 * Create a new instance with configuration information.
 */
public VConfigurationInfo(String id, URL url,
	java.util.Locale locale, String name, String description,
	String type, URL smallIcon, URL largeIcon )
{
	// Assign values.
	this.id = id;

	this.url = url;
	this.locale = locale;
	this.name = name;
	this.description = description;
	this.type = type;
	this.smallIcon = smallIcon;
	this.largeIcon = largeIcon;
}
/**
 * Get the description.
 */
public String getDescription() {
	return description;
}
/**
 * Get the ID.
 */
public String getId() {
	return id;
}
/**
 * Get the large icon.
 */
public URL getLargeIcon() {
	return largeIcon;
}
/**
 * Get the locale.
 */
public java.util.Locale getLocale() {
	return locale;
}
/**
 * Get the name.
 */
public String getName() {
	return name;
}
/**
 * Get the small icon.
 */
public URL getSmallIcon() {
	return smallIcon;
}
/**
 * Get the type.
 */
public String getType() {
	return type;
}
/**
 * Get the URL.
 */
public URL getURL() {
	return url;
}
/**
 * Set the ID.
 */
public void setId(String id) {
	this.id = id;
}
/**
 * Set the URL.
 */
public void setURL(URL url) {
	this.url = url;
}
}
