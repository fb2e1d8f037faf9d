package com.sun.prodreg.view;

import com.sun.prodreg.event.ExpansionListener;

import java.util.Vector;

//:
//: Tree View    Implements tree view on the product registry.
//:
public
    interface TreeView
    extends ComponentSelectableView
{
    //:
    //: method:  Refresh
    //:          Refreshes the display based on the new component tree.
    //: param:   Products       - products to display tree for.
    //:          Flag           - flag that indicates whether to boldface 
    //:                           nodes with Custom condition or not.
    //: return:  ( none )
    //:
    public void refresh(Vector products, boolean flag);

    //:
    //: method:  add Expansion Listener
    //:          Adds the specified expansion listener receive expansion 
    //:          change events.
    //: param:   l              - expansion listener to add.
    //: return:  ( none )
    //:
    public void addExpansionListener(ExpansionListener l);
    
    //:
    //: method:  remove Expansion Listener
    //:          Removes the specified expansion listener so that it no longer
    //:          receives expansion change events.
    //: param:   l              - expansion listener to remove.
    //: return:  ( none )
    //:
    public void removeExpansionListener(ExpansionListener l);

    /**
     * This has the same signature as java.awt.Component.setEnabled, so an AWT component
     * implementing this interface satisfies it with no extra code. Holders of the interface type
     * can still turn the tree's input on or off.
     */
    public void setEnabled(boolean flag);

}
