package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * This class represents a dialog box used to display the current
 * status of the console, usuallly during its startup.
 */
public class VStatusDialog extends JDialog {
    /**
     * This is the VOptionPane used in the dialog to display status data.
     */
    protected VOptionPane vop = null;
    
    /**
     * This is the JLabel array used to show the various status icons.
     */
    protected JLabel[] labelArray = null;

    /**
     * This is the image icon for an in progress message.
     */
    protected ImageIcon stateInProg = null;

    /**
     * This is the image icon for a completed task message.
     */
    protected ImageIcon stateComp = null;
    
    /**
     * This is the image icon for a temporary (none) message.
     */
    protected ImageIcon stateTemp = null;
    
    /**
     * This is the thread used to update display items.
     */
    protected Thread runner = null;

    /**
     * This is the frame this dialog is centered to.
     */
    protected Frame parent = null;

    /**
     * This is the class used to load images (needs to be avail).
     */
    protected Class imageClass = null;
    
    // Some static methods for easy testing
    public static void main(String[] args) {
        JFrame j = new JFrame();
        final VStatusDialog vsd = new VStatusDialog(j);
        String[] messages = new String[4];
        messages[0] = "Authenticating User";
        messages[1] = "Retrieving Console Configuration";
        messages[2] = "Retrieving Configuration Toolset";
        messages[3] = "Configuring Console Display";
        vsd.setStatusMessages(messages);
        vsd.showCenter();

        class timerAction implements ActionListener {
            private int num = 0;
            private VStatusDialog vsd = null;

            public timerAction(VStatusDialog vsd) {
                this.vsd = vsd;
            }
            
            public void actionPerformed(ActionEvent e) {
                this.vsd.setStatus(num++);
            }
        }; // timerAction    
        // Fires every 2000 ms on the event thread. After the fifth tick, num is past the last
        // step, so calls only repaint.
        Timer newT = new Timer(2000, new timerAction(vsd));
        newT.start();
    }
    
    /**
     * Public constructor.
     */
    public VStatusDialog(Frame parent) {
        // Non-modal, so showCenter returns at once and the caller can go on working and calling
        // setStatus while the dialog stays up.
        super(parent, " ", false);
        this.parent = parent;
        try {
            // If the lookup fails, imageClass stays null and is passed as-is to the icon loader.
            imageClass = Class.forName(
                    "com.sun.management.viper.console.gui.lf.VLogViewer");
        } catch (Exception e) {
            // n/a
        }

        // Close the dialog event.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });

        // Load the icons.
        stateTemp = ConsoleUtility.loadImageIcon(
                "images/state-inprog-temp.gif", imageClass);
        stateInProg = ConsoleUtility.loadImageIcon(
                "images/state-inprog.gif", imageClass);
        stateComp = ConsoleUtility.loadImageIcon(
                "images/state-completed.gif", imageClass);
        
        // Build the GUI component.
        vop = new VOptionPane(ResourceManager.getString("Console Status"));
        vop.setHelpHTML(ResourceManager.getString(
            "<HTML><HEAD>" +
            "<TITLE></TITLE></HEAD>" +
            "<BODY BGCOLOR=\"#FFFFFF\">" +
            "<H3>Status Help</H3>" +
            "This dialog box will keep you informed about the current " +
            "console status. <BR><BR><A HREF=\"http://javaHelp\">" +
            "Click Here</A> to see more information in the online manual." +
            "</BODY>" +
            "</HTML>"));
        
        // Cancel button; it currently does nothing.
        JButton cancelButton = new JButton(ResourceManager.getString("Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                return;
            } // actionPerformed
        });        
        
        vop.getButtonPane().add(cancelButton);
        getContentPane().add(vop, BorderLayout.CENTER);
        setSize(new Dimension(475, 325));
    }

    /**
     * This method sets the current status to one of the special values.
     * @param status The status being set (0 based).
     */
    public void setStatus(int status) {
        // Step i shows as in progress and step i-1 as completed. Earlier steps keep their icons,
        // so steps must be reported in order. With 4 messages, setStatus(2) sets label 2 in
        // progress and label 1 completed, and setStatus(4) completes label 3. Any other value only
        // repaints. setStatusMessages must have been called first, or labelArray is null.
        if ((status >= 0) && (status < labelArray.length)) {
            labelArray[status].setIcon(stateInProg);
            if (status > 0) {
                labelArray[status-1].setIcon(stateComp);
            }
        } else if (status == labelArray.length) {
            labelArray[status-1].setIcon(stateComp);
        }
        
        // Paints now rather than queueing a repaint, so the icon change shows even while the
        // caller keeps the event thread busy.
        vop.paintImmediately(vop.getLocation().x, vop.getLocation().y, 
                vop.getSize().width, vop.getSize().height);
        return;
    }

    /**
     * Set up the status messages.
     * @param messages The messages that will be shown.
     */
    public void setStatusMessages(String[] messages) {
        // A null array keeps the current labels and layout.
        if (messages == null) {
            return;
        }
        
        // Replaces any earlier labels, so old indexes no longer refer to shown rows.
        labelArray = new JLabel[messages.length];
        
        // Setup the contentpane.
        Container c = vop.getContentPane();
        c.removeAll();
        JPanel p = new JPanel();
        // One row per message, one column.
        p.setLayout(new GridLayout(messages.length, 1));
        
        // Setup message font.
        Font labelFont = new Font("sanserif", Font.PLAIN, 12);

        // Add each message.
        for (int i = 0; i < messages.length; i++) {
            JLabel j = new JLabel(messages[i], stateTemp, SwingConstants.LEFT);
            
            labelArray[i] = j;
            j.setForeground(Color.black);
            j.setFont(labelFont);
            p.add(j);
        }
        
        c.setLayout(new BorderLayout());
        c.add(p, BorderLayout.CENTER);
        return;
    }
    
    /**
     * Show or hide this dialog; hiding resets the status icons.
     */
    public void setVisible(boolean visible) {
        // Mini-clean up
        if (visible == false && labelArray != null) {
            // Resets every step to the temporary icon so the next showing starts fresh. Closing
            // the window also comes through here.
            for (int i = 0; i < labelArray.length; i++) {
                labelArray[i].setIcon(stateTemp);
            }
        }
        
        super.setVisible(visible);
    }

    /**
     * Display this dialog box and center it on parent.
     */
    public void showCenter() {
        // Get size and location of the parent window.
        Dimension frameSize = parent.getSize();
        Point frameLoc = parent.getLocation();

        // And the same for ourself.
        Dimension mySize = getSize();

        // Compute the top left corner of the window.
        int x = frameLoc.x + frameSize.width / 2 - mySize.width / 2;
        int y = frameLoc.y + frameSize.height / 2 - mySize.height / 2;
        setLocation(x, y);

        // Now we are in the right place.
        super.setVisible(true);
        
        // Ensure update.
        vop.paintImmediately(vop.getLocation().x, vop.getLocation().y, 
                vop.getSize().width, vop.getSize().height);

        return;
    }

} // VStatusDialog.java
