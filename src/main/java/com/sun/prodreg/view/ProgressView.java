package com.sun.prodreg.view;

import com.sun.prodreg.event.ProgressListener;

//:
//: Progress View    Implements a progress view.
//:
public
    interface ProgressView
    extends ComponentSelectableView,
            ProgressListener
{
}
