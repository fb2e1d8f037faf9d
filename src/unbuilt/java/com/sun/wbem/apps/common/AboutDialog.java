/*
 * Builds and shows a modal about box entirely in its constructor: three read-only text areas in
 * the centre, an OK button at the bottom, and a logo on the left when a logo file name is given.
 * Because the dialog is modal and setVisible(true) runs last, the constructor returns only after
 * actionPerformed disposes the dialog on the OK command.
 */
package com.sun.wbem.apps.common;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AboutDialog extends JDialog implements ActionListener {

    public AboutDialog(Frame frame,
        String title,
        String ver,
        String copyright,
        String logofile) {
        super(frame, true);

        // The cast assumes the content pane is a JPanel, and the string constraints such as
        // "Center" below rely on the BorderLayout set here.
        Container panel = (JPanel) getContentPane();
        panel.setLayout(new BorderLayout());

        DlgTextArea lbltitle = new DlgTextArea(this, this, title);
        DlgTextArea lblver = new DlgTextArea(this, this, ver);
        DlgTextArea lblcopyright = new DlgTextArea(this, this, copyright);

        JButton okbtn = new JButton(I18N.loadString("LBL_OK",
            "com.sun.wbem.apps.common.common"));
        okbtn.setActionCommand("ok");
        okbtn.addActionListener(this);

        JPanel textPanel =
            new JPanel(new ColumnLayout(LAYOUT_ALIGNMENT.LEFT));
        textPanel.add(lbltitle);
        textPanel.add(lblcopyright);
        textPanel.add(lblver);

        JPanel okbtnPanel = new JPanel();
        okbtnPanel.add(okbtn);

        panel.add("Center", textPanel);
        panel.add("South", okbtnPanel);

        if (logofile != null) {
            ImageIcon image;
            // The logo path is the image location prefix followed directly by logofile, so the
            // prefix must already end with any separator it needs.
            StringBuffer locator =
                new StringBuffer(String.valueOf(DefaultProperties.imageLoc))
                    .append(logofile);

            image = new ImageIcon(locator.toString());
            JLabel imagelabel = new JLabel(image);
            panel.add("West", imagelabel);
        }

        // Pressing Enter anywhere in the dialog activates OK and closes it.
        getRootPane().setDefaultButton(okbtn);

        // Packing first gives the dialog its final size before it is positioned relative to the
        // frame.
        pack();
        Util.positionWindow(this, frame);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("ok")) {
            dispose();
        }
    }

    /**
     * Read-only text area that takes the dialog's background colour.
     */
    public static class DlgTextArea extends JTextArea {
        private final AboutDialog owner;

        public DlgTextArea(AboutDialog owner, JDialog dlg, String s) {
            super(s);
            this.owner = owner;

            setEditable(false);
            setBackground(dlg.getBackground());
        }

        /**
         * Overriding the insets gives 5 pixels of padding on every side, whatever border the area
         * has.
         */
        public Insets getInsets() {
            return new Insets(5, 5, 5, 5);
        }
    }
}
