package com.sun.prodreg.core;

import com.sun.prodreg.view.ComponentView;
import com.sun.prodreg.view.ProgressView;
import com.sun.prodreg.view.TreeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

/**
 * The widgets of one user interface toolkit (AWT or Swing) that the registry browser is built
 * from.
 */
public interface UIProvider {
    public Component getButton(String label, ActionListener listener);

    public Container getContainer(LayoutManager layout);

    public Frame getFrame(String title, Component comp);

    public Component getLabel(String label, int size);

    public ComponentView getMoreView();

    public ProgressBar getProgressBar();

    public ComponentView getSummaryView();

    public TreeView getTreeView(ProdRegTreeNode root);

    public ProgressView getWaitView(String prompt);
}
