package com.sun.management.viper.console.gui.propsheet;

import com.sun.management.viper.console.gui.deck.VBaseCard;
import com.sun.management.viper.console.gui.deck.VBaseDeck;
import com.sun.management.viper.console.gui.deck.VCard;
import com.sun.management.viper.console.gui.deck.VDeckManager;
import com.sun.management.viper.console.gui.deck.VDeckProperties;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Property sheet editor.
  * 
  * This class is used to actually load property sheet cards. Each sheet is
  * assumed to be derived from VPropertySheet, so that it contains an apply()
  * method for saving its property changes.
  * 
  * Implements ChangeListener interface, in order to be able to be notified when
  * focus between tabs is changed.
  */
public class VPropertySheetEditor extends VBaseDeck
    implements ChangeListener {

    // Members 

    /** Tabbed pane displayed within the deck.
      */
    protected JTabbedPane tabPane = null;

    /** OK button.
      */
    protected JButton okButton = null;

    /** Apply button.
      */
    protected JButton applyButton = null;

    /** Cancel button.
      */
    protected JButton cancelButton = null;

    /** Creates a new instance of VPropertySheetEditor.
      */
    public VPropertySheetEditor() {
        this(null);
    }

    /** Creates a new instance of VPropertySheetEditor.
      */
    public VPropertySheetEditor(String title) {
        super(title);

        // doApply() calls manager.apply(), so the manager must be a VPropertySheetManager.
        manager = new VPropertySheetManager();

        okButton = new JButton(ResourceManager.getString("OK"));
        okButton.setFont(ResourceManager.menuFont);
        okButton.setMargin(new Insets(1, 4, 1, 4));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doOK();
            }
        });

        applyButton = new JButton(ResourceManager.getString("Apply"));
        applyButton.setFont(ResourceManager.menuFont);
        applyButton.setMargin(new Insets(1, 4, 1, 4));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doApply();
            }
        });

        cancelButton = new JButton(ResourceManager.getString("Cancel"));
        cancelButton.setFont(ResourceManager.menuFont);
        cancelButton.setMargin(new Insets(1, 4, 1, 4));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doCancel();
            }
        });

        // Leading glue pushes the buttons to the right, with 5 px between OK and Apply and 10 px
        // before Cancel.
        JComponent bp = super.getButtonPane();
        bp.setBorder(new EmptyBorder(6, 4, 4, 6));

        bp.setLayout(new BoxLayout(bp, BoxLayout.X_AXIS));
        bp.add(Box.createHorizontalGlue());
        bp.add(okButton);
        bp.add(Box.createHorizontalStrut(5));
        bp.add(applyButton);
        bp.add(Box.createHorizontalStrut(10));
        bp.add(cancelButton);

        // tabPane must exist before reset(), which reads its tab count.
        tabPane = new JTabbedPane();
        tabPane.addChangeListener(this);
        super.getContentPane().add(tabPane);
        reset();
    }

    /** Adds a new card to the property sheet editor.
      * @param name Card's name.
      * @param card Card in/for this property sheet.
      */
    public void addCard(String name, VCard card) {
        // The card is registered with the deck before its tab is added. The cast requires every
        // card to be a VBaseCard.
        super.addCard(name, card);
        tabPane.addTab(card.getTitle(), (VBaseCard) card);
        ((VBaseCard) card).setBorder(new EmptyBorder(10, 10, 10, 10));

        // Only VPropertySheet cards get a link back to this editor.
        if ((card != null) && (card instanceof VPropertySheet)) {
            ((VPropertySheet) card).setEditor(this);
        }
    }

    /** Method to be implemented for apply button.
      * @return Boolean true if apply was successful, false if not.
      */
    public boolean doApply() {
        // The current card must accept stop() before any card is applied. On a failure in either
        // step, the manager's current card is shown. After a failed apply, that is the card that
        // failed.
        if (manager.getCurrentCard().stop()) {
            if (manager.apply()) {
                return true;
            }
        }
        updateCard(manager.getCurrentCard());
        return false;
    }

    /** Method to be implemented for cancel button.
      */
    public void doCancel() {
        try {
            // Any failure to hide the container is ignored, and this panel is hidden anyway.
            this.getContainer().setVisible(false);
        } catch (Exception e) { }
        this.setVisible(false);
        reset();
    }

    /** Method to be implemented for OK button.
      */
    public void doOK() {
        // The editor closes only when every card applied.
        if (doApply()) {
            doCancel();
        }
    }

    /** Method to get a new VDeckManager associated with the class.
      * @return Default manager type is VPropertySheetManager, since this should
      * be overwritten by inheriting classes.
      */
    protected VDeckManager getNewManager() {
        return new VPropertySheetManager();
    }

    /** Method to get a new VDeckProperties associated with the class.
      * @return Default properties type is VPropertySheetProperties, since this
      * should be overwritten by inheriting classes.
      */
    protected VDeckProperties getNewProperties() {
        return new VPropertySheetProperties();
    }

    /** Method to override on container closings.
      * Currently, the default behaviour is to consider the mechanism as a
      * 'cancel'.
      */
    public void paneClosed() {
        // Closing the window is treated as a cancel.
        doCancel();
    }

    /** Method to reset card states.
      */
    public void reset() {
        super.reset();
        // After a reset, the first tab is selected if there are any tabs.
        if (tabPane.getTabCount() > 0) {
            tabPane.setSelectedIndex(0);
        }
    }

    /** Using this function, stateChanged events can force the card to start.
      */
    public void start() {
        updateCard(manager.getCurrentCard());
    }

    /** Used to notify when focus for the tabbed panes has changed.
      * @param evt ChangeEvent event generated by the focus change.
      */
    public void stateChanged(ChangeEvent evt) {
        // The result of stop() is ignored here, so leaving a tab is never blocked. Reselecting the
        // tab that is already selected fires no change event, so updateCardContent does not loop
        // back here.
        manager.getCurrentCard().stop();
        VCard card = (VCard) tabPane.getSelectedComponent();
        manager.setCurrentCard(card);
        updateCard(card);
    }

    /** Accessory function used to both update card focus and card content.
      */
    protected void updateCardContent(VCard card) {
        tabPane.setSelectedComponent((Component) card);
        tabPane.validate();
        tabPane.repaint();
    }
}
