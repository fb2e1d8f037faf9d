package com.sun.management.viper.console.gui.lf;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ViewsMenuMouseAdapter extends MouseAdapter {

    private final VToolBar toolBar;

    ViewsMenuMouseAdapter(VToolBar toolBar){
	this.toolBar = toolBar;
    }

    public void mousePressed(MouseEvent e) {
	Point p = toolBar.viewsButton.getLocation();
	Dimension d = toolBar.viewsButton.getSize();
	// Coordinates are relative to the button. With height 22, the menu opens 22 pixels
	// below its top, at the press x.
	toolBar.viewsMenu.show(toolBar.viewsButton, e.getX(), d.height);
    }
};
