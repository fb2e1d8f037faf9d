/*
 * Builds a labelled slider with a live numeric readout in the caller's panel. The constructor sets
 * the readout's width from the digit count of max. It places the caption and the readout on one
 * row with the slider below, inside an 80-pixel-high panel, and registers a change listener. Each
 * value change rewrites the readout, calls the plugin's sliderAction and then enableApplyButton,
 * whether the user or setValue made the change.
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
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PluginSlider
	{
	private JSlider sl = null;
	private JLabel lb = null;
	public JLabel tf = null;
	private PluginSlider psldr;
	private SmartCardPlugin pcb;
	private ScGuiCallback gcb;
	private Font dialogBold9 = new Font ("Dialog", Font.BOLD, 9);
	private Font dialogPlain9 = new Font ("Dialog", Font.PLAIN, 9);
	private Font dialogPlain11 = new Font ("Dialog", Font.PLAIN, 11);
	private Font dialogPlain8 = new Font ("Dialog", Font.PLAIN, 8);
	private int theMax = 0;

	public PluginSlider ( JPanel p, String label, int min, int max, SmartCardPlugin pluginCallBack, ScGuiCallback callback )
		{
		// theMax is fixed here from the constructor's max and is not updated by setMaximum. The
		// limits are inclusive: max 99 gives 2 and max 100 gives 3.
		psldr = this;
		pcb = pluginCallBack;
		gcb = callback;

		// Number of digits of the maximum, used to size the value label
		if ( max >= 100000 )
			theMax = 6;
		else if ( max >= 10000 )
			theMax = 5;
		else if ( max >= 1000 )
			theMax = 4;
		else if ( max >= 100 )
			theMax = 3;
		else if ( max >= 10 )
			theMax = 2;
		else
			theMax = 1;

		// Get Parent's container size
		int  width = (int ) p.getSize ().getWidth () - 80;

		// The width leaves an 80-pixel margin: a 400-pixel panel gives a width of 320, so the
		// panel and the slider are both 334 pixels wide.
		JPanel  tp = new JPanel ();	// Container to force JLabel over slider
		tp.setPreferredSize ( new Dimension( width + 14, 80 ) );
		tp.setMinimumSize ( new Dimension( width + 14, 80 ) );
		tp.setMaximumSize ( new Dimension( width + 14, 80) );
		tp.setLayout ( new GridBagLayout () );

		// Row 0 holds the caption in column 0 and the readout in column 1; the slider spans both
		// columns in row 1.
		GridBagConstraints c = new GridBagConstraints ();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets ( 8, 0, 5, 0 );	// label over slider
		c.anchor = GridBagConstraints.SOUTHWEST;

		lb = new JLabel ( label );
		lb.setForeground ( Color.black );
		lb.setFont ( dialogBold9 );
		tp.add ( lb, c );

		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets ( 8, 0, 0, 0 );	// float value label to right
		c.anchor = GridBagConstraints.SOUTHEAST;
		tf = new JLabel ( String.valueOf ( min ) );
		tf.setFont ( dialogPlain11 );
		tf.setHorizontalAlignment ( JLabel.RIGHT );
		tf.setBackground ( new Color ( 200, 200, 200 ) );
		tf.setForeground ( Color.black );
		sizeLabel ();
		tp.add ( tf, c );

		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets ( 3, 0, 0, 0 );
		c.anchor = GridBagConstraints.SOUTHWEST;

		// JSlider(min, max) starts at the midpoint of the range; major ticks are drawn every 10
		// units, with no tick labels turned on.
		sl = new JSlider ( min, max );
		sl.setPaintTicks ( true );
		sl.setPaintTrack ( true );
		sl.setMajorTickSpacing ( 10 );
		sl.setPreferredSize ( new Dimension ( width + 14, 40 ) );
		sl.setMinimumSize ( new Dimension ( width + 14, 40 ) );
		sl.setMaximumSize ( new Dimension ( width + 14, 40) );
		sl.setLayout ( new GridBagLayout () );
		sl.setFont ( dialogBold9 );
		tp.add ( sl, c );

		p.add ( tp );

		sl.addChangeListener ( new ChangeListener ()
			{
			public void stateChanged ( ChangeEvent  e )
				{
				// The readout text and size are updated before sliderAction runs, and
				// enableApplyButton comes last; this fires on every value change, including each
				// step of a drag.
				tf.setText ( String.valueOf ( sl.getValue() ) );
				sizeLabel ();
				pcb.sliderAction ( psldr );
				gcb.enableApplyButton ();
				}
			}
		);
		}

	public  int getValue()
		{
		return sl.getValue ();
		}

	public void setEnabled ( boolean  b )
		{
		sl.setEnabled ( b );
		}

	public void setMajorTickSpacing ( int  n )
		{
		sl.setMajorTickSpacing ( n );
		}

	/**
	 * Narrowing the range can pull the current value into it, which fires the change listener and
	 * reaches sliderAction; the readout width stays based on the constructor's max.
	 */
	public void setMaximum(int  max )
		{
		sl.setMaximum ( max );
		}

	public void setMinimum ( int  min )
		{
		sl.setMinimum ( min );
		}

	public void setMinorTickSpacing ( int  n )
		{
		sl.setMinorTickSpacing ( n );
		}

	public void setPaintTicks ( boolean  b )
		{
		sl.setPaintTicks ( b );
		}

	public void setPaintTrack ( boolean  b )
		{
		sl.setPaintTrack ( b );
		}

	public void setSnapToTicks(boolean  b )
		{
		sl.setSnapToTicks ( b );
		}

	public void setValue ( int  n )
		{
		// A value that differs from the current one fires the change listener, as a user move
		// would, and values outside the range are clamped by the model.
		sl.setValue ( n );
		}

	public void setVisible ( boolean  b )
		{
		sl.setVisible ( b );
		}

	/**
	 * Fixes the readout at 10 pixels per digit and 17 pixels high; for example, max 255 gives 3
	 * digits and a 30-pixel label.
	 */
	private void sizeLabel ()
		{
		tf.setMinimumSize ( new Dimension ( theMax * 10, 17 ) );
		tf.setMaximumSize ( new Dimension ( theMax * 10, 17 ) );
		tf.setPreferredSize ( new Dimension ( theMax * 10, 17 ) );
		}

	}
