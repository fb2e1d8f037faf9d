/*
 * Builds a labelled password entry in the caller's panel and reports edits through the callbacks.
 * Pressing Enter calls the plugin's passwordAction and then enableApplyButton. Any other change to
 * the text calls enableApplyButton, except the insertion made by setText, which a flag hides from
 * the document listener.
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
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PluginPassword
	{
	private JPasswordField txt = null;
	private JLabel lbl = null;
	private PluginPassword ptf;
	private SmartCardPlugin pcb;
	private ScGuiCallback gcb;
	private Font dialogBold9 = new Font ("Dialog", Font.BOLD, 9);
	private Font dialogBold10 = new Font ("Dialog", Font.BOLD, 10);
	private Font dialogPlain10 = new Font ("Dialog", Font.PLAIN, 10);
	boolean settingTextProgrammatically = false;

	public PluginPassword ( JPanel p, String label, SmartCardPlugin pluginCallBack, ScGuiCallback callback )
		{
		ptf = this;
		pcb = pluginCallBack;
		gcb = callback;

		// Get Parent's container size
		int  width = (int ) p.getSize().getWidth () - 50;

		JPanel  tp = new JPanel ();	// Container to force JLabel over textfield
		// The layout matches the other plugin widgets: a 400-pixel panel gives a 350 by 25 field
		// under a 364 by 30 label row.
		tp.setPreferredSize ( new Dimension ( width + 14, 30 ) );
		tp.setMinimumSize ( new Dimension ( width + 14, 30 ) );
		tp.setMaximumSize ( new Dimension ( width + 14, 30 ) );
		tp.setLayout ( new GridBagLayout () );

		GridBagConstraints c = new GridBagConstraints ();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets ( 0, 8, 0, 0 );
		c.anchor = GridBagConstraints.SOUTHWEST;

		JLabel lbl = new JLabel ( label, JLabel.LEFT );
		lbl.setFont ( dialogBold10 );
		lbl.setForeground ( Color.black );
		tp.add ( lbl, c );

		txt = new JPasswordField ();
		txt.setFont ( dialogPlain10 );
		txt.setPreferredSize ( new Dimension ( width, 25 ) );
		txt.setMinimumSize ( new Dimension ( width, 25 ) );
		txt.setMaximumSize ( new Dimension ( width, 25 ) );

		p.add ( tp );
		p.add ( txt );

		txt.addActionListener ( new ActionListener ()
			{
			public void actionPerformed ( final ActionEvent e )
				{
				// The plugin hears only about Enter; keystrokes reach enableApplyButton through
				// the document listener below.
				pcb.passwordAction ( ptf );
				gcb.enableApplyButton ();
				}
			}
		);

		txt.getDocument ().addDocumentListener ( new DocumentListener ()
			{
			public void changedUpdate ( DocumentEvent  e )
			    {
			    gcb.enableApplyButton ();
			    }

			public void insertUpdate(DocumentEvent  e )
			    {
			    // Inserts are not reported while the flag is true. The flag starts false and
			    // is only true while setText runs.
			    if ( settingTextProgrammatically == true )
					return;	// text set programmatically need not enable apply
			    gcb.enableApplyButton ();
			    }

			public void removeUpdate(DocumentEvent  e )
			    {
				gcb.enableApplyButton ();
			    }
			} );
		}

	public String getPassword ()
		{
		// Copies the field's char array into a new String on each call.
		return new String ( txt.getPassword () );
		}

	public void setEchoChar ( char  c )
		{
		// A zero char shows the text in the clear, as defined by JPasswordField.
		txt.setEchoChar ( c );
		}

	public void setEnabled ( boolean  b )
		{
		txt.setEnabled ( b );
		}

	public void setText ( String  text )
		{
		// Document events fire synchronously inside txt.setText, so the listener sees the flag as
		// true for this call's insertion.
		settingTextProgrammatically = true;
		txt.setText ( text );
		settingTextProgrammatically = false;
		}
	}
