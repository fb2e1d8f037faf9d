package com.sun.prodreg.awt;

import com.sun.prodreg.core.ProdRegTreeNode;
import com.sun.prodreg.core.ProgressBar;
import com.sun.prodreg.core.UIProvider;
import com.sun.prodreg.view.ComponentView;
import com.sun.prodreg.view.MoreView;
import com.sun.prodreg.view.ProgressView;
import com.sun.prodreg.view.SummaryView;
import com.sun.prodreg.view.TreeView;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ActionListener;

/**
 * The AWTUIProvider implements the UIProvider interface for the AWT user
 * interface technology set.
 *
 * @see com.sun.prodreg.core.UIProvider
 */
public class AWTUIProvider implements UIProvider {

    /**
     * Fonts shared by every label from getLabel.
     */
    Font smallFont;

    Font medFont;

    Font largeFont;

    public AWTUIProvider() {

            smallFont = new Font("Dialog", Font.PLAIN, 10);
            medFont = new Font("Dialog", Font.PLAIN, 12);
            largeFont = new Font("Dialog", Font.BOLD, 14);

    }

    /**
     * Gets a new button with an associated listener.
     *
     * @return A new button.
     */
    public Component getButton(String label, ActionListener listener) {
        Button button = new Button(label);

        button.addActionListener(listener);

        return button;
    }

    /**
     * Gets a new container with the given layout.
     *
     * @return A new container.
     */
    public Container getContainer(LayoutManager layout) {
        return new Panel(layout);
    }

    /**
     * Gets a new frame with a title.
     *
     * @return A new frame.
     */
    public Frame getFrame(String title, Component comp) {
        // The frame is returned unsized and hidden; the caller packs and shows it.
        Frame frame = new Frame(title);

        frame.setLayout(new BorderLayout());
        // comp takes the centre region, so it gets all the frame's space.
        frame.add(comp, BorderLayout.CENTER);

        return frame;
    }

    /**
     * Gets a new label with the given text and size.
     *
     * @return A new label.
     */
    public Component getLabel(String label, int size) {
        Component comp = new Label(label);

        // Size codes: 0 is plain 10 point, 1 is plain 12 point, 2 is bold 14 point, and 3 is bold
        // 14 point in red for errors. Any other value throws.
        switch (size) {
        case 0:
            comp.setFont(smallFont);
            break;

        case 1:
            comp.setFont(medFont);
            break;

        case 2:
            comp.setFont(largeFont);
            break;

        case 3:
            // error label
            comp.setFont(largeFont);
            comp.setForeground(Color.red);
            break;

        default:
            throw new IllegalArgumentException("getLabel: invalid size:" + size);
        }

        return comp;
    }

    /**
     * @return a new MoreView.
     *
     * @see com.sun.prodreg.view.ComponentView
     */
    public ComponentView getMoreView() {
        return new MoreView();
    }

    /**
     * Gets an AWT ProgressBar.
     *
     * @return The ProgressBar.
     * @see com.sun.prodreg.core.ProgressBar
     */
    public ProgressBar getProgressBar() {
        // Light grey background, red fill, an empty message and no percentage, so the bar shows no
        // text until setMessage is called.
        return new AWTProgressBar(java.awt.Color.lightGray, java.awt.Color.red, "", false);
    }

    /**
     * @return a new SummaryView.
     *
     * @see com.sun.prodreg.view.ComponentView
     */
    public ComponentView getSummaryView() {
        return new SummaryView();
    }

    /**
     * Gets a view that is used to view a product tree.
     *
     * @return A TreeView.
     * @see com.sun.prodreg.view.TreeView
     */
    public TreeView getTreeView(ProdRegTreeNode root) {
        return new AWTTreeView(root);
    }

    /**
     * Gets a wait view with the given prompt.
     *
     * @param prompt Prompt text (optional).
     *
     * @see com.sun.prodreg.view.ProgressView
     */
    public ProgressView getWaitView(String prompt) {
        // prompt may be null.
        return new PleaseWaitView(prompt);
    }
}
