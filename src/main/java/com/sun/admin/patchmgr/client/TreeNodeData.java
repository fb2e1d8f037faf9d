/*
 * Holds the data for one navigation tree node: a display name, a Content object, a help name and
 * an optional preferred size, each of which can be read and replaced through its getter and
 * setter.
 */
package com.sun.admin.patchmgr.client;

import java.awt.Dimension;

public class TreeNodeData {

    private Content content;
    private String name;
    private String helpName;
    private Dimension preferredSize;

    public TreeNodeData(String name, Content content, Object p, String helpName) {
        this.name = name;
        this.content = content;
        this.helpName = helpName;
        // Preferred size stays null until setPreferredSize supplies one, so callers of
        // getPreferredSize must cope with null.
        this.preferredSize = null;
    }

    public Content getContent()
    {
        return content;
    }

    public void setContent(Content c)
    {
        content = c ;
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        name = s;
    }

    public void setHelpName(String s){
        helpName = s;
    }

    public String getHelpName(){
        return helpName;
    }

     public void setPreferredSize(Dimension d){
        preferredSize = d;
    }

    public Dimension getPreferredSize(){
        return preferredSize;
    }

   public String toString() {
        return name;
    }
}
