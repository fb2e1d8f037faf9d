package com.sun.management.viper.console.gui.propsheet;

import com.sun.management.viper.console.gui.deck.VBaseCard;

import java.awt.Container;
import java.awt.Dimension;
import java.net.URL;

/** Class used to represent a card in a VPropertySheetEditor.
  *
  * Each of these instances represents a 'propery sheet editor card', and as
  * such declares the apply() method.
  */
public abstract class VPropertySheet extends VBaseCard {

    // Members 

    /** Reference to editor that holds this property sheet.
      */
    protected VPropertySheetEditor editor = null;

    /** Creates a new instance of VPropertySheet.
      */
    public VPropertySheet() {
        super();
    }

    /** Creates a new instance of VPropertySheet.
      */
    public VPropertySheet(String title, Container infoPane) {
        super(title, infoPane);
    }

    /** Creates a new instance of VPropertySheet.
      * @param title Name of the property sheet card.
      * @param htmlHelp String containing HTML to display as help.
      */
    public VPropertySheet(String title, String htmlHelp) {
        super(title, htmlHelp);
    }

    /** Creates a new instance of VPropertySheet.
      * @param title Name of the property sheet card.
      * @param htmlUrl URL to display as help.
      */
    public VPropertySheet(String title, URL htmlUrl) {
        super(title, htmlUrl);
    }

    /** Method that applies this property sheet card.
      * @return Boolean true if the apply was successful, false if not.
      */
    public abstract boolean apply();

    /** Method to get the editor that holds this card.
      * @return VPropertySheetEditor.
      */
    public VPropertySheetEditor getEditor() {
        // Null until the card is added to a VPropertySheetEditor, which sets it through
        // setEditor().
        return editor;
    }

    /** Method to get the preferred component size.
      * @return Dimension of this component.
      */
    public Dimension getPreferredSize() {
        // Fixed 300x300 preferred size, whatever the card contains.
        return new Dimension(300,300);
    }

    /** Method to set the editor that holds this card.
      * @param editor The VPropertySheetEditor to be set.
      */
    public void setEditor(VPropertySheetEditor editor) {
        this.editor = editor;
    }
}
