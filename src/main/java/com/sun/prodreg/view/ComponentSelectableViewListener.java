package com.sun.prodreg.view;

import com.sun.prodreg.core.ComponentDescription;

//:
//: Component Selectable View Listener Defines the interface required to listen
//:                                    for notification of selection change
//:                                    events.
//:
public interface ComponentSelectableViewListener {
    //:
    //: method: Component Selected
    //:         Notifies listener that a component has been selected.
    //: param:  View            - component selectable view where the selection
    //:                           occurred.
    //: param:  Component       - component that was selected.
    //:
    public void componentSelected(ComponentSelectableView view,
                                  ComponentDescription component);
}
