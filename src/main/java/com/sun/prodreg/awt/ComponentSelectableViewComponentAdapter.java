/*
 * Places a component in the center of a panel and passes listener registration to a separately
 * given selectable view, so what is shown and what raises selections can differ.
 */
package com.sun.prodreg.awt;

import com.sun.prodreg.view.ComponentSelectableView;
import com.sun.prodreg.view.ComponentSelectableViewListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;

public class ComponentSelectableViewComponentAdapter extends Panel
    implements ComponentSelectableView
{
    private ComponentSelectableView csv = null;

    public ComponentSelectableViewComponentAdapter(Component C, ComponentSelectableView csv) {
        setLayout(new BorderLayout());
        add(C, BorderLayout.CENTER);
        this.csv = csv;
    }

    public void addComponentSelectableViewListener(ComponentSelectableViewListener csvl) {
        // With a null view, adding and removing listeners does nothing.
        if (csv != null)
            csv.addComponentSelectableViewListener(csvl);
    }

    public void removeComponentSelectableViewListener(ComponentSelectableViewListener csvl) {
        if (csv != null)
            csv.removeComponentSelectableViewListener(csvl);
    }

}
