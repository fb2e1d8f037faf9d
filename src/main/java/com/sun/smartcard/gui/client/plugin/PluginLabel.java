/*
 * Adds one caption row to the caller's panel: a bold black label anchored to the bottom left, 8
 * pixels in, inside a panel fixed at 30 pixels high. The row is the parent's width minus 36, the
 * same as the label rows of the other plugin widgets; for example, a 400-pixel panel gives a
 * 364-pixel row.
 */
package com.sun.smartcard.gui.client.plugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PluginLabel
	{
	private JLabel lbl = null;
	private PluginTextField ptf;
	private Font dialogBold9 = new Font ("Dialog", Font.BOLD, 9);
	private Font dialogBold10 = new Font ("Dialog", Font.BOLD, 10);
	private Font dialogPlain10 = new Font ("Dialog", Font.PLAIN, 10);

	public PluginLabel ( JPanel p, String label )
		{
		// Get Parent's container size
		int  width = (int ) p.getSize().getWidth () - 50;

		JPanel  tp = new JPanel ();	// Container holding the label
		tp.setPreferredSize ( new Dimension ( width + 14, 30 ) );
		tp.setMinimumSize ( new Dimension ( width + 14, 30 ) );
		tp.setMaximumSize ( new Dimension ( width + 14, 30 ) );
		tp.setLayout ( new GridBagLayout() );

		GridBagConstraints c = new GridBagConstraints();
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

		p.add ( tp );
		}
	}
