package com.sun.prodreg.awt;

import com.sun.prodreg.util.Localizer;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.StringTokenizer;

public class AboutDialog extends Dialog implements ActionListener {

  private Button ok = null;

  public AboutDialog(Frame owner) {
    // The dialog is modal, so showing it blocks the caller until OK disposes it.
    super(owner, Localizer.resolve("<L ProdRegResources.AboutTitle>"), true);
    createUI();
    pack();
  }


  public void actionPerformed(ActionEvent evt) {
    // OK is the only button wired to this listener; disposing the dialog also ends the modal wait.
    if (evt.getSource().equals(ok))
      dispose();

  }

  private void createUI() {
    // Each resource gets a single read into this 256-byte buffer, so at most 256 bytes are used,
    // and fewer if that one read returns less.
    byte[] buffer = new byte[256];
    int read = 0;
    InputStream in = null;
    String date = null;
    String copyRight = null;
    String version = null;

    // build date
    try {
      in = getClass().getResourceAsStream("/builddate");
      // A missing resource gives a null stream, and an empty one makes read return -1, so new
      // String(buffer, 0, -1) throws; in either case the catch supplies the default.
      read = in.read(buffer);
      in.close();
      date = new String(buffer, 0, read);
    } catch (Exception ex) {
      date = Localizer.resolve("<L ProdRegResources.Unknown>");
    }

    // Copyright
    try {
      in = getClass().getResourceAsStream("/copyright");
      read = in.read(buffer);
      in.close();
      copyRight = new String(buffer, 0, read);
    } catch (Exception ex) {
      copyRight = Localizer.resolve("<L ProdRegResources.DefaultCopyright>");
    }

    // Version
    try {
      in = getClass().getResourceAsStream("/Version");
      read = in.read(buffer);
      in.close();
      version = new String(buffer, 0, read);
    } catch (Exception ex) {
      version = "3.x";
    }

    Panel title = new Panel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;

    // The version text goes into the string passed to Localizer.resolve, after the title key.
    Label l = new Label(Localizer.resolve("<L ProdRegResources.AboutTitleLabel> " + version));
    l.setFont(new Font("Dialog", Font.PLAIN, 18));
    title.add(l, gbc);

    l = new Label("(prodreg)");
    l.setFont(new Font("Dialog", Font.PLAIN, 14));
    title.add(l, gbc);

    l = new Label(date);
    l.setFont(new Font("Dialog", Font.PLAIN, 9));
    title.add(l, gbc);

    StringTokenizer tokens = new StringTokenizer(copyRight, "\n");
    while(tokens.hasMoreTokens()) {
        String text = tokens.nextToken();
        title.add(new Label(text), gbc);
    }

    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridwidth =GridBagConstraints.REMAINDER;
    // The title panel takes all spare space, while the separator below it only stretches across.
    c.fill = c.BOTH;
    c.weightx = 1.0D;
    c.weighty = 1.0D;
    add(title, c);

    c.fill = c.HORIZONTAL;
    c.weightx = 0.0D;
    c.weighty = 0.0D;
    c.ipady = 2;
    add(new Separator(1), c);

    // bottom
    Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
    ok = new Button(Localizer.resolve("<L ProdRegResources.OK>"));
    ok.addActionListener(this);
    buttons.add(ok);
    c.ipady = 0;
    add(buttons);
  }
}
