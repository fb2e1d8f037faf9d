/*
 * Handles mouse, keyboard and focus input for a row of selectable buttons standing for a node's
 * children, and turns clicks, hovering and keys into selection changes and console events. Plain,
 * control and shift clicks go through shouldSelect, which rewrites the selected state across
 * resultComps and then sends a child-selected event to the registered VConsoleActionListeners.
 * Double clicks, the web click style and the enter key send a child-opened event carrying the
 * button's action command as an Integer. The range anchor firstIndex and the space and enter
 * keystrokes are static, so every listener instance shares them.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class VButtonListener implements 
    MouseListener, MouseMotionListener, FocusListener, PropertyChangeListener {

    /**
     * Reused rectangle for drag hit tests.
     */
    private Rectangle tmpRect = new Rectangle();

    /**
     * Keyboard support: a focused button reacts to the space bar, and to the
     * enter key if it is not a JToggleButton.  If the button has a mnemonic,
     * Alt plus the mnemonic key triggers the same action as the enter key.
     */
    private KeyStroke altPressedKeyStroke = null;
    /**
     * The Alt keystrokes depend on one button's mnemonic, so they belong to each instance and are
     * set back to null on uninstall. The space and enter keystrokes below are built by the first
     * constructor call and then shared.
     */
    private KeyStroke altReleasedKeyStroke = null;
    private KeyStroke nonAltReleasedKeyStroke = null;
    private static KeyStroke spacePressedKeyStroke = null;
    private static KeyStroke spaceReleasedKeyStroke = null;
    private static KeyStroke enterPressedKeyStroke = null;
    private static KeyStroke enterReleasedKeyStroke = null;

    // Emulate web style mouseclicking with enter timer
    private Timer enterTimer;
    /**
     * The button under the pointer, set on mouse entry and cleared on exit; the hover timer
     * selects this button.
     */
    private AbstractButton insideButton;
    /**
     * Modifier code captured on mouse entry for the hover timer: shift adds 1 and control adds 2,
     * and mouseExited resets it to 0.
     */
    private int modifiers = 0;

    // Index of the last plainly selected button, the anchor for range selections
    private static int firstIndex = -1;

    /**
     * Console properties, used for the click style and the current selection.
     */
    protected VConsoleProperties properties = null;

    /**
     * Buttons in display order. Range selection walks them by array position, and shouldSelect
     * reads a button's action command as its index among them.
     */
    protected VStyledButton[] resultComps = null;
    /**
     * Console listeners; the Vector is created on the first add.
     */
    protected Vector listeners = null;
    /**
     * Value written to vconsole.currentselection when a button gains focus. By default it is the
     * literal four-letter text, not a null reference.
     */
    protected String selectedFlag = "null";


    /**
     * Keeps the properties and the button array, and creates the shared space and enter keystrokes
     * if no earlier instance has.
     */
    public VButtonListener(AbstractButton b, 
                           VConsoleProperties p, VStyledButton[] rc) {
        properties = p;
        resultComps = rc;

        if (spacePressedKeyStroke == null) {
            spacePressedKeyStroke = KeyStroke.getKeyStroke(
                            KeyEvent.VK_SPACE, 0, false);
            spaceReleasedKeyStroke = KeyStroke.getKeyStroke(
                            KeyEvent.VK_SPACE, 0, true);
        }

        if (enterPressedKeyStroke == null) {
            enterPressedKeyStroke = KeyStroke.getKeyStroke(
                            KeyEvent.VK_ENTER, 0, false);
            enterReleasedKeyStroke = KeyStroke.getKeyStroke(
                            KeyEvent.VK_ENTER, 0, true);
        }

        // One-shot 750 ms timer. It starts on mouse entry and stops on exit, so it fires only when
        // the pointer stays on one button that long.
        enterTimer = new Timer(750, new insideTimerAction());
        enterTimer.setRepeats(false);
    }

    /**
     * Add console action listener
     */
    public void addConsoleActionListener(VConsoleActionListener l) {
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.addElement(l);
    }

    /**
     * Check button opacity, match with contentAreaFilled
     */
    protected void checkOpacity(AbstractButton b) {
        b.setOpaque(b.isContentAreaFilled());
    }

    protected int countNumSelected(Container c) {
        int numSel = 0;
        try {
            Component[] comps = c.getComponents();
            for (int x = 0; x < comps.length; x++) {
                // A child that is not an AbstractButton makes this cast throw, and the count
                // reached so far is returned.
                AbstractButton b = (AbstractButton)comps[x];
                if (b.isSelected()) {
                    numSel++;
                }
            }
            return numSel;
        } catch (Exception e) {
        }
        return numSel;
    }

    /**
     * Publish this listener's selected flag as the current selection.
     */
    public void focusGained(FocusEvent e) {
        // The property must already hold a value, because equals is called on it. It is written
        // only when it differs from this listener's flag.
        if (!properties.getProperty("vconsole.currentselection").equals(selectedFlag)) {
            properties.setProperty("vconsole.currentselection", selectedFlag);
        }
    }

    public void focusLost(FocusEvent e) {}

    public void installKeyboardActions(JComponent c) {
        AbstractButton b = (AbstractButton)c;

        // Space selects or toggles only while fewer than two buttons in the parent are selected;
        // with a multi-selection it just presses the button. A selected button hit with no
        // modifiers is deselected and a child-selected event with no data is sent, while every
        // other case goes through shouldSelect. The event source here is this action, not the
        // listener.
        PressedAction spacePressedAction = new PressedAction(b) {
            public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);
                JButton jb = (JButton)e.getSource();
                int modifiers = e.getModifiers();
                if (countNumSelected(jb.getParent()) < 2) {
                    if (jb.isSelected() && modifiers == 0) {
                        jb.setSelected(false);
                        VConsoleEvent vce = new VConsoleEvent(
                                    this, "vconsole.scopechildselected", 
                                    null);
                        notifyListeners(vce);
                    } else {
                        shouldSelect(jb, modifiers);
                    }
                }
            }
        };

        // Enter opens the child named by the action command, again only when fewer than two
        // siblings are selected. A command that is not an integer is swallowed, and no event is
        // sent.
        PressedAction enterPressedAction = new PressedAction(b) {
            public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);
                JButton pb = (JButton)e.getSource();
                if (countNumSelected(pb.getParent()) < 2) {
                    try {
                        Integer i = new Integer(pb.getActionCommand());
                        VConsoleEvent vce = new VConsoleEvent(this, 
                                                "vconsole.scopechildopened", i);
                        notifyListeners(vce);
                    } catch (Exception e1) {
                        // do nothing
                    }
                }
            }
        };

        // One released action serves every binding below and only clears the pressed state.
        ReleasedAction releasedAction = new ReleasedAction(b);

        // Bind the space bar to pressed and released actions
        b.registerKeyboardAction(spacePressedAction, 
                                 spacePressedKeyStroke, 
                                 JComponent.WHEN_FOCUSED);
        b.registerKeyboardAction(releasedAction, 
                                 spaceReleasedKeyStroke, 
                                 JComponent.WHEN_FOCUSED);

        // Toggle buttons get no enter binding, and uninstallKeyboardActions skips the enter
        // strokes for them as well.
        if (!(b instanceof JToggleButton)) {

            // Bind enter key to pressed and released actions
            b.registerKeyboardAction(enterPressedAction, 
                                     enterPressedKeyStroke, 
                                     JComponent.WHEN_FOCUSED);
            b.registerKeyboardAction(releasedAction, 
                                     enterReleasedKeyStroke, 
                                     JComponent.WHEN_FOCUSED);
        }

        int m = b.getMnemonic();

        // A mnemonic of 0 means none, so no Alt bindings are made. These bindings use
        // WHEN_IN_FOCUSED_WINDOW, so Alt plus the key works without focus. The release of the bare
        // key also clears the pressed state, which covers Alt being let go before the key.
        if (m != 0) {
            altPressedKeyStroke = KeyStroke.getKeyStroke(m, 
                                                Event.ALT_MASK, 
                                                false);
            altReleasedKeyStroke = KeyStroke.getKeyStroke(m, 
                                                Event.ALT_MASK, 
                                                true);
            nonAltReleasedKeyStroke = KeyStroke.getKeyStroke(m, 0, true);

            // Bind Alt+mnemonic key to pressed and released actions
            b.registerKeyboardAction(enterPressedAction, 
                                     altPressedKeyStroke, 
                                     JComponent.WHEN_IN_FOCUSED_WINDOW);
            b.registerKeyboardAction(releasedAction, 
                                     altReleasedKeyStroke, 
                                     JComponent.WHEN_IN_FOCUSED_WINDOW);

            // Bind non-Alt+mnemonic to release action
            b.registerKeyboardAction(releasedAction, 
                                     nonAltReleasedKeyStroke, 
                                     JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }

    public void maybeShowPopup(MouseEvent e) {
        // Platforms differ on whether press or release is the popup trigger, so both handlers call
        // this method. The source must be a VStyledButton whose node has a popup menu, and any
        // failure is swallowed.
        if (e.isPopupTrigger()) {
            try {
                VStyledButton b = (VStyledButton)e.getSource();
                VScopeNode node = b.getNode();
                if (node != null && node.getPopupMenu() != null) {
                    JPopupMenu jp = node.getPopupMenu();
                    jp.show(b, e.getX(), e.getY());
                }
            } catch (Exception e1) {
                // do nothing
            }
        }
    }

    public void mouseClicked(MouseEvent e)  {
        if (SwingUtilities.isLeftMouseButton(e)) {
            String sp = properties.getProperty("vconsole.clickstyle");
            // In web style a single click opens the child, and in any style a double click does.
            // The button is marked selected, and its action command must parse as an integer
            // because that exception is not caught here.
            if ((sp != null && sp.equals("web")) || e.getClickCount() == 2) {
                JButton b = (JButton)e.getSource();
                b.setSelected(true);
                VConsoleEvent vce = new VConsoleEvent(this, 
                                    "vconsole.scopechildopened", 
                                    new Integer(b.getActionCommand()));
                notifyListeners(vce);
            } else {
                // Modifiers are coded as shift 1, control 2 and both 3, the codes shouldSelect
                // expects.
                int modifiers = 0;
                if (e.isControlDown()) {
                    modifiers += 2;
                }
                if (e.isShiftDown()) {
                    modifiers++;
                }
                shouldSelect((AbstractButton)e.getSource(), modifiers);
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
        AbstractButton b = (AbstractButton)e.getSource();
        ButtonModel model = b.getModel();

        if (model.isPressed()) {
            // tmpRect keeps x and y at 0, so it covers the button in the button's own coordinates,
            // the same space as the event point. The button therefore stays armed only while it is
            // dragged over itself.
            tmpRect.width = b.getWidth();
            tmpRect.height = b.getHeight();
            if (tmpRect.contains(e.getPoint())) {
                model.setArmed(true);
            } else {
                model.setArmed(false);
            }
        }
    }

    public void mouseEntered(MouseEvent e)  {
        AbstractButton b = (AbstractButton)e.getSource();
        // The codes add onto the value that mouseExited reset to 0.
        if (e.isControlDown()) {
            modifiers += 2;
        }
        if (e.isShiftDown()) {
            modifiers++;
        }
        insideButton = b;
        enterTimer.start();

        if (b.isRolloverEnabled()) {
            b.getModel().setRollover(true);
        }
    }
        
    public void mouseExited(MouseEvent e)  {
        AbstractButton b = (AbstractButton)e.getSource();
        modifiers = 0;
        insideButton = null;
        enterTimer.stop();

        if (b.isRolloverEnabled()) {
            b.getModel().setRollover(false);
        }
    }

    public void mouseMoved(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            AbstractButton b = (AbstractButton)e.getSource();
            ButtonModel model = b.getModel();
            // A disabled button returns before maybeShowPopup, so a press on it shows no popup.
            if (!model.isEnabled()) {
                // disabled buttons ignore mouse presses
                return;
            }
            model.setArmed(true);
            model.setPressed(true);
            if (!b.hasFocus()) {
                b.requestFocus();
            }
        }
        maybeShowPopup(e);
    }

    /**
     * Release clears the model and may show the popup. Selection happens in mouseClicked.
     */
    public void mouseReleased(MouseEvent e) {
        AbstractButton b = (AbstractButton)e.getSource();
        ButtonModel model = b.getModel();
        model.setPressed(false);
        model.setArmed(false);
        maybeShowPopup(e);
    }

    /**
     * Notify listeners of the specified console event
     */
    protected void notifyListeners(VConsoleEvent e) {

        if (listeners == null) {
            return;
        }
        // Listeners are called one after another, on this thread, in the order they were added.
        for (int x = 0; x < listeners.size(); x++) {
            VConsoleActionListener l = (VConsoleActionListener)listeners.elementAt(x);
            l.consoleAction(e);
        }
    }

    /**
     * Handle mnemonic and contentAreaFilled changes on the button.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        // A new mnemonic needs the old Alt bindings removed and new ones built, so the keyboard
        // actions are reinstalled.
        if (prop.equals("mnemonic")) {
            uninstallKeyboardActions((AbstractButton)e.getSource());
            installKeyboardActions((AbstractButton)e.getSource());
        }
        if (prop.equals("contentAreaFilled")) {
            checkOpacity((AbstractButton)e.getSource());
        }
    }

    /**
     * Set the selected flag.  The flag indicates who last had focus.
     */
    public void setSelectedFlag(String flag) {
        if (flag != null) {
            selectedFlag = flag;
        }
    }

    /**
     * Figure out if we should select or not...shift click means select of children
     * range, control click means toggle selection, and normal means select only 
     * the one button
     */
    final void shouldSelect(AbstractButton b, int modifiers) {
        // A null button returns without changing the selection or sending an event.
        if (b == null) {
            return;
        }
        if (!b.hasFocus()) {
            b.requestFocus();
        }
        // Shift alone selects a contiguous range between the existing selection and b. When the
        // existing run spans more than one button, firstIndex serves as the anchor.
        if (modifiers == 1) {
            // select range
            try {
                // Example with six buttons, 2 to 4 selected and firstIndex 2: shift on 5 gives max
                // 4 and min 2. Only the right-of case applies, and firstIndex is not above min, so
                // max becomes 5 and buttons 2 to 5 end up selected. With nothing selected, max is
                // -1 and min is 6. Shift on 3 then sets min to 3 in the left-of case and max to 3
                // in the right-of case, so only button 3 is selected.
                int maxSelection = -1;
                int bIndex = -1;

                // Find right-most selection.  For ex, if 2-4 are selected, set to 4
                for (int x = resultComps.length - 1; x >= 0; x--) {
                    if (resultComps[x].isSelected()) {
                        if (x > maxSelection) {
                            maxSelection = x;
                        }
                    }
                    if (resultComps[x] == b) {
                        bIndex = x;
                    }
                }
                // The search starts past the end, so with no selection min stays above max.
                int minSelection = resultComps.length;
                // Find left-most selection up to maxSelection
                for (int x = 0; x <= maxSelection; x++) {
                    if (resultComps[x].isSelected()) {
                        if (x < minSelection) {
                            minSelection = x;
                        }
                    }
                }

                // bIndex is the right-most selection and the last button
                if (bIndex == maxSelection && bIndex == (resultComps.length - 1)) {
                    minSelection = bIndex;
                }

                // bIndex is left of a single selection
                if (minSelection == maxSelection && bIndex < minSelection) {
                    minSelection = bIndex;
                }
        
                // bIndex is inside the range
                if (minSelection < bIndex && bIndex < maxSelection) {
                    // Shift inside a run trims it to run from b to its right end: with 2 to 4
                    // selected, shift on 3 leaves 3 and 4 selected.
                    minSelection = bIndex;
                }

                // bIndex is left of selections
                if (bIndex < minSelection) {
                    // When the range extends left from a longer run, its right end moves back to
                    // the anchor if the anchor lies before max.
                    if (minSelection != maxSelection && firstIndex < maxSelection) {
                        maxSelection = firstIndex;
                    }
                    minSelection = bIndex;
                }

                // bIndex is right of selections
                if (bIndex > maxSelection) {
                    // When the range extends right from a longer run, its left end moves to the
                    // anchor if the anchor lies past min.
                    if (maxSelection != minSelection && firstIndex > minSelection) {
                        minSelection = firstIndex;
                    }
                    maxSelection = bIndex;
                }

                // Now, the range is set correctly, select accordingly
                for (int x = 0; x < minSelection; x++) {
                    resultComps[x].setSelected(false);
                }

                // With the loops before and after it, this sets every button's state so that only
                // min through max stay selected.
                for (int x = minSelection; x <= maxSelection; x++) {
                    resultComps[x].setSelected(true);
                }

                for (int x = maxSelection+1; x < resultComps.length; x++) {
                    resultComps[x].setSelected(false);
                }
                
            } catch (Exception e) {
                // do nothing
            }
        } else {
            // Control alone (2) keeps the other selections. Plain (0) and control with shift (3)
            // clear every button and make b the new anchor, so both act as a plain click.
            if (modifiers != 2) {
                // set firstIndex so we can use it in range selections
                firstIndex = new Integer(b.getActionCommand()).intValue();
                try {
                    for (int x = 0; x < resultComps.length; x++) {
                        resultComps[x].setSelected(false);
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        // Only a control click on a button that is already selected deselects it. Every other
        // path, including a shift range, ends with b selected.
        if (modifiers == 2 && b.isSelected()) {
            // control click toggles the selection off
            b.setSelected(false);
        } else {
            b.setSelected(true);
        }

        // The event carries no data and is sent on every path, including a control deselect.
        VConsoleEvent e = new VConsoleEvent(this, "vconsole.scopechildselected", null);
        notifyListeners(e);
    }

    public void uninstallKeyboardActions(JComponent c) {
        AbstractButton b = (AbstractButton)c;
        // Keystrokes that were never created are skipped. The shared space and enter strokes stay
        // as they are, while the Alt ones are set to null so the next install builds them from the
        // current mnemonic.
        if (spacePressedKeyStroke != null) {
            b.unregisterKeyboardAction(spacePressedKeyStroke);
        }
        if (spaceReleasedKeyStroke != null) {
            b.unregisterKeyboardAction(spaceReleasedKeyStroke);
        }

        if (enterPressedKeyStroke != null && !(b instanceof JToggleButton)) { 
            b.unregisterKeyboardAction(enterPressedKeyStroke);
        }
        if (enterReleasedKeyStroke != null && !(b instanceof JToggleButton)) {  
            b.unregisterKeyboardAction(enterReleasedKeyStroke);
        }
        if (altPressedKeyStroke != null) {
            b.unregisterKeyboardAction(altPressedKeyStroke);
            altPressedKeyStroke = null;
        }
        if (altReleasedKeyStroke != null) {
            b.unregisterKeyboardAction(altReleasedKeyStroke);
            altReleasedKeyStroke = null;
        }
        if (nonAltReleasedKeyStroke != null) {
            b.unregisterKeyboardAction(nonAltReleasedKeyStroke);
            nonAltReleasedKeyStroke = null;
        }
    }

    /**
     * Runs once the pointer has rested on a button for the timer delay. Only the web click style
     * selects on hover, using the modifiers captured at entry; in other styles the timer simply
     * lapses.
     */
    protected class insideTimerAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                String sp = properties.getProperty("vconsole.clickstyle");
                if (sp != null && sp.equals("web")) {
                    shouldSelect(insideButton, modifiers);
                    enterTimer.stop();
                }
            } catch (Exception e1) {
                // do nothing
            }
        }
    }

    /**
     * Press half of a key binding: it arms, presses and focuses the button, and the anonymous
     * subclasses add selecting or opening.
     */
    static class PressedAction extends AbstractAction {
        AbstractButton b = null;
        
        PressedAction(AbstractButton b){
            super("pressedAction");
            this.b = b;
        }
        
        public void actionPerformed(ActionEvent e) {
            ButtonModel model = b.getModel();
            model.setArmed(true);
            model.setPressed(true);
            if(!b.hasFocus())
                b.requestFocus();
        }
        
        /**
         * Mirrors the button model's enabled state, so a binding on a disabled button is not
         * performed.
         */
        public boolean isEnabled() {
            if(!b.getModel().isEnabled()) {
                return false;
            }
            return true;
        }
    }
    
    /**
     * Release half of a key binding: it only clears the pressed state and leaves the armed state
     * as it was.
     */
    static class ReleasedAction extends AbstractAction {
        AbstractButton b = null;
        
        ReleasedAction(AbstractButton b){
            super("releasedAction");
            this.b = b;
        }
        
        public void actionPerformed(ActionEvent e) {
            b.getModel().setPressed(false);
        }
        
        public boolean isEnabled() {
            if(!b.getModel().isEnabled()) {
                return false;
            }
            return true;
        }
    }
}
