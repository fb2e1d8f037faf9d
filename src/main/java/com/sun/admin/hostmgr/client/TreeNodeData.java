/*
 * Holds the extra data attached to a Host Manager tree node: its display name, owning Content,
 * small and large icons, help name, preferred size, and one data object. The constructor sorts
 * that data object by its runtime type into just one of three typed fields and leaves the other
 * two null. toString returns the name, so a tree renders the node by that name.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.admin.hostmgr.common.TemplateData;
import com.sun.admin.hostmgr.common.TnzonecfgData;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * This is a class for representing the additional tree node data associated
 * with some of the nodes in the Host Manager tree-view component.
 */

public class TreeNodeData {

    private Content content;
    private NetworkData networkData;
    private ImageIcon smallImageIcon;
    private ImageIcon largeImageIcon;
    private String name;
    private String helpName;
    private Dimension preferredSize;
    private TemplateData templateData;
    private TnzonecfgData zonecfgData;

    public TreeNodeData(String name, Content content, Object data,
                        ImageIcon smallImageIcon, ImageIcon largeImageIcon, String helpName) {
        this.name = name;
        this.content = content;
        this.smallImageIcon = smallImageIcon;
        this.largeImageIcon = largeImageIcon;
        this.helpName = helpName;
        // Stays null until setPreferredSize is called.
        this.preferredSize = null;

        // Anything that is neither TemplateData nor TnzonecfgData is cast to NetworkData; null is
        // stored as a null networkData, while any other type throws ClassCastException.
        if (data instanceof TemplateData) {
            this.templateData = (TemplateData) data;
        } else if (data instanceof TnzonecfgData) {
            this.zonecfgData = (TnzonecfgData) data;
        } else {
            this.networkData = (NetworkData) data;
        }
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public NetworkData getNetworkData() {
        return networkData;
    }

    public void setNetworkData(NetworkData net) {
        networkData = net;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageIcon getSmallImageIcon() {
        return smallImageIcon;
    }

    public ImageIcon getLargeImageIcon() {
        return largeImageIcon;
    }

    public void setImageIcons(ImageIcon smallIcon, ImageIcon largeIcon) {
        this.smallImageIcon = smallIcon;
        this.largeImageIcon = largeIcon;
    }

    public void setHelpName(String helpName) {
        this.helpName = helpName;
    }

    public String getHelpName() {
        return helpName;
    }

    public void setPreferredSize(Dimension preferredSize) {
        this.preferredSize = preferredSize;
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }

    public String toString() {
        return name;
    }

    /**
     * Template and zone data have no setters, so they can only be set through the constructor.
     */
    public TemplateData getTemplateData() {
        return templateData;
    }

    public TnzonecfgData getZonecfgData() {
        return zonecfgData;
    }

}
