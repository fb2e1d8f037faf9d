/*
 * Builds one labelled text input for a plugin tab and reports edits on it. The constructor adds a
 * fixed-height label row and a text field to the given panel, and sizes both from the panel's
 * current width. Pressing Enter in the field calls the plugin's textAction with this wrapper and
 * then enables the gui's Apply button. Document changes also enable Apply, except insertions made
 * while setText is running.
 */
package com.sun.smartcard.gui.client.plugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PluginTextField 
{
    private JTextField txt = null;
    private JLabel     lbl = null;

    /**
     * Set to this in the constructor so the anonymous listeners can pass the wrapper, not the
     * JTextField, to the plugin.
     */
    private PluginTextField ptf;
    private SmartCardPlugin pcb;
    private ScGuiCallback gcb;

    private Font dialogBold9  = new Font("Dialog",Font.BOLD, 9);
    private Font dialogBold10 = new Font("Dialog",Font.BOLD, 10);
    private Font dialogPlain10 = new Font("Dialog",Font.PLAIN, 10);

    /**
     * This starts false and is only true while setText runs, so typed insertions enable Apply.
     */
    boolean settingTextProgrammatically = false;

    public PluginTextField(JPanel p,
                           String label,
                           SmartCardPlugin pluginCallBack,
                           ScGuiCallback callback)
    {
        ptf = this;
        pcb = pluginCallBack;
        gcb = callback;
        // Width comes from the panel's size at construction time; for a 400-pixel panel the field
        // is 350 wide and the label row is 364.
        int width = (int)p.getSize().getWidth() - 50;

        JPanel tp = new JPanel();
        tp.setPreferredSize(new Dimension(width+14,30));
        tp.setMinimumSize(new Dimension(width+14,30));
        tp.setMaximumSize(new Dimension(width+14,30));
        tp.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.gridx = 0;
        c.gridy = 0;
        // An 8-pixel left inset and a south-west anchor place the label at the bottom left of its
        // 30-pixel row, just above the field.
        c.insets = new Insets(0,8,0,0);
        c.anchor = GridBagConstraints.SOUTHWEST;

        JLabel lbl = new JLabel(label,SwingConstants.LEFT);
        lbl.setFont(dialogBold10);
        lbl.setForeground(Color.black);
        tp.add(lbl,c);

        txt = new JTextField();
        txt.setFont(dialogPlain10);
        txt.setPreferredSize(new Dimension(width,25));
        txt.setMinimumSize(new Dimension(width,25));
        txt.setMaximumSize(new Dimension(width,25));
        
        p.add(tp);
        p.add(txt);

        // set up a listener for the input
        txt.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The plugin is told before Apply is enabled, and getText on the wrapper it
                    // receives returns the entered text.
                    pcb.textAction(ptf);
                    gcb.enableApplyButton();
                }
            });
        
        txt.getDocument().addDocumentListener(new DocumentListener()
            {
                public void changedUpdate(DocumentEvent e)
                {
                    gcb.enableApplyButton();
                }
                
                // only call the apply button for user events
                public void insertUpdate(DocumentEvent e)
                {
                    if(!settingTextProgrammatically) {
                        gcb.enableApplyButton();
                    }
                }
                
                // Unlike insertUpdate, removals and attribute changes ignore
                // settingTextProgrammatically and always enable Apply.
                public void removeUpdate(DocumentEvent e)
                {
                    gcb.enableApplyButton();
                }
            });
    }
        
    //------------ operations
    
    public String getText() 
    {
        return txt.getText();
    }

    public void setEditable(boolean b)
    {
        txt.setEditable(b);
    }
    
    public void setEnabled(boolean b)
    {
        txt.setEnabled(b);
    }

    public void setText(String text) 
    {
        // Swing notifies document listeners on the calling thread inside txt.setText, so
        // insertUpdate sees the flag as true and skips enabling Apply.
        settingTextProgrammatically = true;
        txt.setText(text);
        settingTextProgrammatically = false;
    }
}
