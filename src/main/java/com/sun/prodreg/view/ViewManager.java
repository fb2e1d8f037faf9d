package com.sun.prodreg.view;

/**
 * This is the central view contract. As a ComponentView it shows a component itself, and it also
 * sends log output and user queries to whichever view is active. The tree view is typed only as
 * ComponentSelectableView, so any selectable view can fill that role. Options travel as a single
 * int.
 */
public interface ViewManager extends ComponentView {

    //:
    //: method:  Set Tree View
    //:          Sets the tree view.
    //: param:   View           - tree view to set.
    //: return:  ( none )
    //:
    public void setTreeView(ComponentSelectableView view);

    //:
    //: method:  Get Tree View
    //:          Gets the tree view.
    //: return:  ?              - tree view being displayed.
    //:
    public ComponentSelectableView getTreeView();
    
    //:
    //: method:  Log Message
    //:          Logs the specified message to the currently active view.
    //: param:   Message        - message to log.
    //:
    public void logMessage(String message);
    
    //:
    //: method:  Log Warning
    //:          Logs the specified warning to the currently active view.
    //: param:   Warning        - warning to log.
    //: return:  ( none )
    //:
    public void logWarning(String warning);
    
    //:
    //: method:  Log Error
    //:          Logs the specified error to the currently active view.
    //: param:   Error          - error to log.
    //:
    public void logError(String error);
    
    //:
    //: method:  Query
    //:          Queries the user for a decision to proceed.
    //: param:   Title          - title of the dialog.
    //: param:   Text           - question to ask in the dialog.
    //: param:   Help URL       - help file to use when help is requested.
    //: param:   Buttons        - array of button labels.
    //: return:  ?              - index of the button that was selected.
    //: 
    public int query(String title,
                     String text,
                     String helpURL,
                     String[] buttons);
    
    //:
    //: method:    Set Options
    //: param:     Options      - options being set.
    //:
    public void setOptions(int options);
    
    //:
    //: method:    Get Options
    //: return:    ?            - options.
    //:
    public int getOptions();
}
