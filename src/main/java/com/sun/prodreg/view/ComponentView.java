package com.sun.prodreg.view;

import com.sun.prodreg.core.ComponentDescription;

//:
//: Component View    Defines the methods required to support viewing components
//:                    by using the "show component" command.
//:
public interface ComponentView {
    
    //:
    //: method: Show Component
    //: param:  Component       - component that is viewed.
    //:
    public void showComponent(ComponentDescription component);
}
