package com.sun.prodreg.view;

import com.sun.prodreg.core.ComponentDescription;
import com.sun.prodreg.util.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.List;
import java.awt.Panel;
import java.util.Vector;

/**
 * Lists the description strings of one component, one entry per row, and rebuilds that list
 * whenever the component changes.
 */
public class
MoreView
    extends Panel
    implements ComponentView {
    
    //:
    //: member:  desc            - component to show view for.
    //:
    private ComponentDescription desc;

    private List list = null;
    
    //:
    //: method:  get Description
    //:          Gets the component for this view.
    //:
    public ComponentDescription
        getDescription() {
        return desc;
    } 

    //:
    //: method: refreshUI
    //:.........................................................................
    //: Refreshes the UI display.
    //:
    private void
        refreshUI() {
        
        setLayout(new BorderLayout());
        list = new List(1);
        list.setBackground(Color.white);
        list.setForeground(Color.black);

        // With no component the new list is never added, so the panel stays empty.
        if(desc == null) return;

        Vector v = Utils.getDescriptionStrings(desc);
        for(int i = 0; i < v.size(); i++) {
            list.add((String) v.elementAt(i));
        }
        add(list, BorderLayout.CENTER);
    }

    //:
    //: method:  set Description
    //: param:   d              - component to show view for.
    //: return:  ( none )
    //:
    public void
        setDescription(ComponentDescription d) {
        // Compared by reference, so passing the same object with changed contents does not rebuild
        // the list.
        if(desc != d) {
            desc = d;
            updateView();
        }
    }

    //:
    //: interface: Component View Implementation
    //: method:    show Component
    //: param:     d            - component to show view for.
    //:
    public void
        showComponent(ComponentDescription d) {
        setDescription(d);
        // The children were replaced, so the panel must be laid out again.
        validate();
    }
    //:
    //: method: update View
    //:         Updates the view to reflect the new component.
    //: param:  ( none )
    //: return: ( none )
    //:
    private void
        updateView() {
        // Drops the old list so only one list is ever in the panel.
        removeAll();
        refreshUI();
    }

    public
        MoreView() {
        super();
        updateView();
    }
}
