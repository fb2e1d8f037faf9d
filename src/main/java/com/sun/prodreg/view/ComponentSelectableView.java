package com.sun.prodreg.view;

//:
//: Component Selectable View Defines the "selectability" of components within
//:                             a view.
//:
public interface ComponentSelectableView {
    //:
    //: method: Add Component Selectable View Listener
    //: 
    public void addComponentSelectableViewListener(ComponentSelectableViewListener listener);

    //:
    //: method: Remove Component Selectable View Listener
    //: 
    public void removeComponentSelectableViewListener(ComponentSelectableViewListener listener);
}
