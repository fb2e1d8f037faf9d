/*
 * Drives the smart card console in-process through one scenario named by the first argument. It
 * starts the console, sends the open event, takes the parent of the reader node as the tree root,
 * then steps through the windows by polling Window.getWindows, setting fields and lists on the
 * Swing event thread, clicking buttons and answering option dialogs, and prints lines a caller can
 * match. The helpers share the static root, so run must set it before open, children or the
 * readertwice listing use it. A daemon watchdog exits with 2 after 90 seconds, a thrown error
 * prints its stack trace on stdout and exits with 1, and success exits with 0.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.management.viper.console.VScopeNode;
import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.util.ScUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts the smart card console as its main does, opens its tool tree and runs one job by posting
 * the console events and pressing the buttons a user would; prints what the windows show.
 */
public class ScConsoleDriver {
    /**
     * Set once in run to the parent of the reader node; its children are the console's tools,
     * looked up by their text.
     */
    static VScopeNode root;

    public static void main(String[] args) throws Exception {
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(90000);
            } catch (InterruptedException e) {
            }
            System.out.println("timeout");
            System.exit(2);
        });
        // As a daemon, the watchdog does not keep the JVM alive on its own; the explicit exits
        // below end the process.
        watchdog.setDaemon(true);
        watchdog.start();
        try {
            run(args);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            System.exit(1);
        }
        // The exit is explicit, since the console's Swing windows would otherwise keep the JVM
        // running.
        System.exit(0);
    }

    static void run(String[] args) throws Exception {
        ScConsole.main(new String[0]);
        ScUtil.sendConsoleEvent(null, "vconsole.openconsole", null);
        // The tools are looked up under this node, so the console must be opened by the event
        // above first.
        root = (VScopeNode) ScConsole.getReaderExposedNode().getParent();
        // args[0] names the scenario; reader and readertwice use args[1] and args[2] as the two
        // field values, load and cards use args[1] as the card file's path.
        switch (args[0]) {
        case "tree":
            for (Enumeration e = root.children(); e.hasMoreElements(); )
                System.out.println("tool " + ((VScopeNode) e.nextElement()).getText());
            break;
        case "reader": {
            open("Card Readers", "Add Reader");
            CardReaderQuestionDialog q = (CardReaderQuestionDialog) window(CardReaderQuestionDialog.class);
            SwingUtilities.invokeAndWait(() -> q.ReadersList.setSelectedIndex(0));
            click(q, "OK");
            CardReadersWindow w = (CardReadersWindow) window(CardReadersWindow.class);
            // The first attempt fills only the second text field, so an error dialog is expected;
            // it is answered with OK and its message printed.
            SwingUtilities.invokeAndWait(() -> field(w, 1).setText(args[2]));
            click(w, "OK");
            System.out.println("error " + answer("OK"));
            gone(w);
            open("Card Readers", "Add Reader");
            CardReaderQuestionDialog q2 = (CardReaderQuestionDialog) window(CardReaderQuestionDialog.class);
            SwingUtilities.invokeAndWait(() -> q2.ReadersList.setSelectedIndex(0));
            click(q2, "OK");
            CardReadersWindow w2 = (CardReadersWindow) window(CardReadersWindow.class);
            // The second attempt fills both fields, and the question that follows is answered
            // "Don't Restart OCF".
            SwingUtilities.invokeAndWait(() -> { field(w2, 0).setText(args[1]); field(w2, 1).setText(args[2]); });
            click(w2, "OK");
            System.out.println("question " + answer("Don't Restart OCF"));
            gone(w2);
            // The new reader is reopened by its name from args[1], and both fields are printed to
            // show what was saved.
            open("Card Readers", args[1]);
            CardReadersWindow w3 = (CardReadersWindow) window(CardReadersWindow.class);
            System.out.println("reopened " + field(w3, 0).getText() + " " + field(w3, 1).getText());
            break;
        }
        case "readertwice": {
            open("Card Readers", "Add Reader");
            CardReaderQuestionDialog q = (CardReaderQuestionDialog) window(CardReaderQuestionDialog.class);
            SwingUtilities.invokeAndWait(() -> q.ReadersList.setSelectedIndex(0));
            click(q, "OK");
            CardReadersWindow w = (CardReadersWindow) window(CardReadersWindow.class);
            SwingUtilities.invokeAndWait(() -> { field(w, 0).setText(args[1]); field(w, 1).setText(args[2]); });
            // Apply leaves the window open, so the same window is changed again after the tool is
            // reselected.
            click(w, "Apply");
            answer("Don't Restart OCF");
            // selecting the tool again rebuilds its list from the server's terminals
            children("Card Readers");
            SwingUtilities.invokeAndWait(() -> w.DeactivateRadioButton.doClick());
            click(w, "Apply");
            answer("Don't Restart OCF");
            // listed as they stand, without selecting the tool again
            for (Enumeration e = root.children(); e.hasMoreElements(); ) {
                VScopeNode t = (VScopeNode) e.nextElement();
                if (t.getText().equals("Card Readers")) {
                    StringBuffer s = new StringBuffer("readers [");
                    for (Enumeration r = t.getInternalRoot().children(); r.hasMoreElements(); )
                        s.append(((VScopeNode) r.nextElement()).getText()).append(' ');
                    System.out.println(s.append(']'));
                }
            }
            break;
        }
        case "services": {
            VScopeNode n = open("Card Services", "Applet loader");
            Window w = window(CardServicesWindow.class);
            // Activate and then OK; the window must close before the same node is opened again.
            click(w, "Activate");
            click(w, "OK");
            gone(w);
            // opened again as a double-click on the same icon does
            ScUtil.sendConsoleEvent(null, "vconsole.scopechildopened", n);
            // Prints the label of the first showing button whose text starts with "Keep".
            System.out.println("reopened " + button(window(CardServicesWindow.class), "Keep").getText());
            break;
        }
        case "newservice": {
            // installed while the console runs, by a maker that ships no icon
            Files.writeString(Path.of("/usr/share/lib/smartcard/C/payflexservice.cfg"), "type=service\n"
                + "name=PayFlex services\ncardname=PayFlex\nfactory=com.sun.opencard.service.payflex.PayFlexCardServiceFactory\n");
            open("Card Services", "PayFlex services");
            System.out.println("opened " + ((CardServicesWindow) window(CardServicesWindow.class)).getTitle());
            break;
        }
        case "server": {
            open("OCF Server", null);
            Window w = window(OCFServerWindow.class);
            // The slider is set to 3, then the window is closed and reopened to print the value it
            // comes back with.
            SwingUtilities.invokeAndWait(() -> ((OCFServerWindow) w).DebugSlider.setValue(3));
            click(w, "OK");
            gone(w);
            open("OCF Server", null);
            System.out.println("reopened debug " + ((OCFServerWindow) window(OCFServerWindow.class)).DebugSlider.getValue());
            break;
        }
        case "client": {
            open("OCF Clients", "dtlogin");
            ClientApplicationsWindow w = (ClientApplicationsWindow) window(ClientApplicationsWindow.class);
            // Row 1 is pressed twice; the sleeps that follow give the window time to show the
            // dialog's combo box and text field.
            press(w.CardList, 1);
            press(w.CardList, 1);
            click(w, "Add..");
            Thread.sleep(500);
            // postActionEvent fires the text field's action listeners, as pressing Enter in it
            // would.
            SwingUtilities.invokeAndWait(() -> { w.comboBox.setSelectedItem("Password"); w.textField.postActionEvent(); });
            click(w, "OK");
            gone(w);
            open("OCF Clients", "dtlogin");
            ClientApplicationsWindow w2 = (ClientApplicationsWindow) window(ClientApplicationsWindow.class);
            press(w2.CardList, 1);
            Thread.sleep(500);
            System.out.println("reopened " + w2.cardHt + " " + w2.CardData.elementAt(1) + ": " + w2.AuthData);
            break;
        }
        case "clientdelete": {
            open("OCF Clients", "dtlogin");
            ClientApplicationsWindow w = (ClientApplicationsWindow) window(ClientApplicationsWindow.class);
            // The second entry of the default list is selected and deleted, then OK saves and
            // closes the window.
            SwingUtilities.invokeAndWait(() -> w.DefaultList.setSelectedIndex(1));
            SwingUtilities.invokeAndWait(() -> w.TaggedDeleteButton.doClick());
            click(w, "OK");
            gone(w);
            break;
        }
        case "load": {
            open("Load Applets", "authapplet");
            CardAppletLoader w = (CardAppletLoader) window(CardAppletLoader.class);
            SwingUtilities.invokeAndWait(() -> w.AppletList.setSelectedIndex(0));
            SwingUtilities.invokeAndWait(() -> w.ArrowButton.doClick());
            click(w, "Install");
            // Polls the card file up to 100 times at 100 ms until it contains "applet.", then
            // prints it with newlines turned into spaces.
            for (int i = 0; i < 100 && !Files.readString(Path.of(args[1])).contains("applet."); i++)
                Thread.sleep(100);
            System.out.println("card " + Files.readString(Path.of(args[1])).replace('\n', ' '));
            break;
        }
        case "cards": {
            Path card = Path.of(args[1]);
            System.out.println("inserted " + children("Configure Applets"));
            // Moving the card file to a sibling named card.out takes the card out of the reader;
            // the 4-second waits give the console time to notice the removal and the reinsertion.
            Files.move(card, card.resolveSibling("card.out"));
            Thread.sleep(4000);
            System.out.println("removed " + children("Configure Applets"));
            Files.move(card.resolveSibling("card.out"), card);
            Thread.sleep(4000);
            System.out.println("reinserted " + children("Configure Applets"));
            break;
        }
        }
    }

    /** Selects the tool's node, as clicking it in the tree does, then opens the named child (or the first). */
    static VScopeNode open(String tool, String child) throws Exception {
        // Finds the tool by its text; if two match, the last wins, and if none does, t stays null
        // and the call fails once t is dereferenced.
        VScopeNode t = null;
        for (Enumeration e = root.children(); e.hasMoreElements(); ) {
            VScopeNode n = (VScopeNode) e.nextElement();
            if (n.getText().equals(tool))
                t = n;
        }
        ScUtil.sendConsoleEvent(null, "vconsole.scopeselected", t);
        // A tool keeps its listed nodes under the internal root of the node it shows in the tree.
        VScopeNode r = t.getInternalRoot() != null ? t.getInternalRoot() : t;
        // Polls up to 100 times at 100 ms, since the tool's list may fill after the selection; a
        // null child takes the first node, and the node is returned after its open event is sent.
        for (int i = 0; i < 100; i++) {
            for (Enumeration e = r.children(); e.hasMoreElements(); ) {
                VScopeNode n = (VScopeNode) e.nextElement();
                if (child == null || n.getText().equals(child)) {
                    ScUtil.sendConsoleEvent(null, "vconsole.scopechildopened", n);
                    return n;
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no " + child + " under " + tool);
    }

    /**
     * Selects the tool and returns the texts of the nodes under its internal root at once, without
     * waiting, in the form "[a b ]" with a trailing space.
     */
    static String children(String tool) throws Exception {
        VScopeNode t = null;
        for (Enumeration e = root.children(); e.hasMoreElements(); ) {
            VScopeNode n = (VScopeNode) e.nextElement();
            if (n.getText().equals(tool))
                t = n;
        }
        ScUtil.sendConsoleEvent(null, "vconsole.scopeselected", t);
        StringBuffer s = new StringBuffer("[");
        for (Enumeration e = t.getInternalRoot().children(); e.hasMoreElements(); )
            s.append(((VScopeNode) e.nextElement()).getText()).append(' ');
        return s.append(']').toString();
    }

    /**
     * Returns the first showing window of the class, polling up to 200 times at 100 ms, about 20
     * seconds, before throwing.
     */
    static Window window(Class c) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (c.isInstance(w) && w.isShowing())
                    return w;
            Thread.sleep(100);
        }
        throw new IllegalStateException("no window " + c.getName());
    }

    /**
     * Waits up to 10 seconds for the window to hide and returns silently if it is still showing.
     */
    static void gone(Window w) throws Exception {
        for (int i = 0; i < 100 && w.isShowing(); i++)
            Thread.sleep(100);
    }

    /** The message of the option dialog that comes up, which is then answered with the button. */
    static String answer(String buttonText) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && w != null) {
                    JOptionPane p = optionPane(w);
                    if (p != null) {
                        String m = String.valueOf(p.getMessage());
                        click(w, buttonText);
                        gone(w);
                        return m;
                    }
                }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no option dialog");
    }

    /**
     * Searches depth-first through the container's components and returns the first JOptionPane
     * found, or null.
     */
    static JOptionPane optionPane(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane)
                return (JOptionPane) k;
            if (k instanceof Container) {
                JOptionPane p = optionPane((Container) k);
                if (p != null)
                    return p;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first showing button whose text starts with the given text, so
     * "Keep" also matches a longer label; returns null if there is none.
     */
    static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && ((AbstractButton) k).getText() != null
                && ((AbstractButton) k).getText().startsWith(text) && k.isShowing())
                return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /** The n-th showing text field of the window (the plug-in's fields come first). */
    static JTextField field(Container c, int n) {
        // The count sits in a one-element array so that every level of the recursion shares it;
        // only showing text fields decrement it, so n = 1 returns the second one found.
        int[] left = { n };
        return field(c, left);
    }

    static JTextField field(Container c, int[] left) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextField && k.isShowing() && left[0]-- == 0)
                return (JTextField) k;
            if (k instanceof Container) {
                JTextField f = field((Container) k, left);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /** Clicks later, so a modal dialog the click opens does not hold up the driver. */
    static void click(Container c, String text) throws Exception {
        AbstractButton b = button(c, text);
        if (b == null)
            throw new IllegalStateException("no button " + text);
        // The sleep gives the click and the window it opens time to show before the next step
        // looks for them.
        SwingUtilities.invokeLater(b::doClick);
        Thread.sleep(300);
    }

    /** A mouse press on the list's row, as the user's. */
    static void press(JList list, int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = list.getCellBounds(row, row);
            // Sends a single press, with click count 1 and no popup trigger, at 5 pixels in from
            // the row's left edge and its vertical middle; it is dispatched straight to the list,
            // with no release following.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                                              r.x + 5, r.y + r.height / 2, 1, false));
        });
        Thread.sleep(300);
    }
}
