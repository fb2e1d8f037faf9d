/*
 * Lets an object carry a string tag that can be read and replaced.
 */
package com.sun.smartcard.gui.client.util;

//*************************** Taggable ************************************
public interface Taggable
{
    public String getTag();
    public void setTag(String newTag);
}
