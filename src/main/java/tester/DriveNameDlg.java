/*
 * Asks the user for the name of a drive class in a small dialog prefilled with "I2CDrive". Ok
 * copies the text field into the stored name and sets the exit status to true. Cancel sets the
 * name to null and the status to false, and closing the window only hides the dialog. Callers show
 * the dialog, then read getExitStatus and getDriveName once it is hidden; when it is modal,
 * showing it blocks until then.
 */
package tester;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DriveNameDlg extends Dialog implements ActionListener
{

    public DriveNameDlg(Frame parent, String title, boolean modal)
    {
        this(parent, modal);
        setTitle(title);
    }

    public DriveNameDlg(Frame parent, boolean modal)
    {
        super(parent, modal);
        m_sDriveName = "I2CDrive";
        setLayout(null);
        setVisible(false);
        // Before the peer exists the insets are zero, so these sizes and the bounds below are the
        // plain layout; addNotify adds the real insets later.
        setSize(getInsets().left + getInsets().right + 248, getInsets().top + getInsets().bottom + 120);
        setBackground(new Color(12632256));

        m_butOk = new Button();
        // Both buttons share this action command, so actionPerformed tells them apart by event
        // source.
        m_butOk.setActionCommand("button");
        m_butOk.setLabel("Ok");
        m_butOk.setBounds(getInsets().left + 108, getInsets().top + 84, 59, 24);
        m_butOk.setBackground(new Color(12632256));
        add(m_butOk);
        label1 = new Label("Set the name of the Drive class to use :");
        label1.setBounds(getInsets().left + 24, getInsets().top + 12, 240, 24);
        add(label1);
        m_tfClassName = new TextField();
        m_tfClassName.setBounds(getInsets().left + 24, getInsets().top + 36, 216, 35);
        add(m_tfClassName);
        m_butCancel = new Button();
        m_butCancel.setActionCommand("button");
        m_butCancel.setLabel("Cancel");
        m_butCancel.setBounds(getInsets().left + 180, getInsets().top + 84, 59, 24);
        m_butCancel.setBackground(new Color(12632256));
        add(m_butCancel);
        setTitle("Drive Name");
        m_tfClassName.setText(m_sDriveName);
        m_butOk.addActionListener(this);
        m_butCancel.addActionListener(this);
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
    }

    /**
     * Hiding leaves m_bOk unchanged, so closing the window reads as Cancel only if Ok was not
     * pressed earlier.
     */
    void Dialog1_WindowClosing(WindowEvent windowEvent)
    {
        // Set the Visible property
        setVisible(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == m_butOk)
        {
            m_bOk = true;
            m_sDriveName = m_tfClassName.getText();
            setVisible(false);
            return;
        }
        if (e.getSource() == m_butCancel)
        {
            m_bOk = false;
            m_sDriveName = null;
            setVisible(false);
            return;
        }
    }

    /**
     * Once the peer exists, grows the dialog by its insets and shifts every component by the
     * top-left inset so that the null layout clears the border. The flag keeps a later addNotify
     * from shifting them a second time.
     */
    public void addNotify()
    {
        // Record the size of the window prior to calling parents addNotify.
        Dimension size = getSize();

        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        setSize(getInsets().left + getInsets().right + size.width, getInsets().top + getInsets().bottom + size.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    boolean fComponentsAdjusted;
    Button m_butOk;
    Label label1;
    TextField m_tfClassName;
    Button m_butCancel;

    static class SymWindow extends WindowAdapter
    {

        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == dialog)
            {
                dialog.Dialog1_WindowClosing(event);
            }
        }

        private final DriveNameDlg dialog;


        SymWindow(DriveNameDlg dialog)
        {
            this.dialog = dialog;
        }
    }

    /**
     * Returns the default name until Ok or Cancel is pressed, the field text after Ok, and null
     * after Cancel.
     */
    public String getDriveName()
    {
        return m_sDriveName;
    }

    public boolean getExitStatus()
    {
        return m_bOk;
    }

    private String m_sDriveName;
    private boolean m_bOk;
}
