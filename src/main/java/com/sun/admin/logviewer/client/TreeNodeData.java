/*
 * Mutable payload stored on each scope node. It holds the node's display name, which toString also
 * returns, its Content, an optional LogRecord, small and large icons, a help name and a preferred
 * size. The tree and menu code cast node payloads to this type to reach the node's Content.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.logviewer.common.LogRecord;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public class TreeNodeData {
    private LogRecord logRecord;
    private Content content;
    private ImageIcon smallImageIcon;
    private ImageIcon largeImageIcon;
    private String name;
    private String helpName;
    private Dimension preferredSize;

    
    public TreeNodeData(String s, 
      Content content, 
      Object payload, 
      ImageIcon smallIcon, 
      ImageIcon largeIcon,
      String helpName) {

        this.name = s;
        this.content = content;
	    // The Object payload must be a LogRecord or null; any other type throws
	    // ClassCastException.
	    this.logRecord = (LogRecord) payload;
	    smallImageIcon = smallIcon;
	    largeImageIcon = largeIcon;
        this.helpName = helpName;
	    // Stays null until setPreferredSize is called.
	    preferredSize = null;
    }

    public Content getContent() {return content;}
    public String getHelpName() {return helpName;}
    public ImageIcon getLargeImageIcon() {return largeImageIcon;}
    public LogRecord getLogRecord() {return logRecord;}
    public String getName() {return name;}
    public Dimension getPreferredSize() {return preferredSize;}
    public ImageIcon getSmallImageIcon() {return smallImageIcon;}
    /**
     * removeAllChildren passes null here after the old content has died.
     */
    public void setContent(Content c) {content = c;}
    public void setHelpName(String s) {helpName = s;}
    public void setImageIcons(ImageIcon small, ImageIcon large) {
        smallImageIcon = small;
        largeImageIcon = large;
    }
    public void setLogRecord(LogRecord r) {logRecord = r;}
    public void setName(String s) {name = s;}
    public void setPreferredSize(Dimension d) {preferredSize = d;}
    /**
     * Returns the name, so anything that renders the payload as text shows the node's name.
     */
    public String toString() {return name;}
}
