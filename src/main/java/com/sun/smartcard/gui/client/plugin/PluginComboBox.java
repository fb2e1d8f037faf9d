/*
 * Builds a labelled drop-down list inside a caller's panel and passes the user's choices on to a
 * plugin. The constructor sizes a label row and the JComboBox from the panel's current width and
 * adds both to the panel. The item listener calls enableApplyButton on the GUI callback for every
 * event, and calls the plugin's comboAction for a selection. addEntry and the remove methods raise
 * a flag first, so the event their change fires is consumed instead of reported.
 */
package com.sun.smartcard.gui.client.plugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PluginComboBox
	{
	private JComboBox cb = null;
	private JLabel lb = null;
	private PluginComboBox pcbx;
	private ScGuiCallback gcb;
	private SmartCardPlugin pcb;
	private boolean itemAdded = false;
	private boolean itemRemoved = false;
	private boolean checkItem = false;
	private Font dialogBold10 = new Font ("Dialog", Font.BOLD, 10);
	private Font dialogBold9 = new Font ("Dialog", Font.BOLD, 9);

	public PluginComboBox ( boolean editable, JPanel p, String label,
	    SmartCardPlugin pluginCallBack, ScGuiCallback callback )
		{
		// The anonymous item listener reaches this instance's flags and callbacks through pcbx.
		pcbx = this;
		pcb = pluginCallBack;
		gcb = callback;

		// Get Parent's container size
		int  width = (int ) p.getSize ().getWidth () - 50;

		JPanel  tp = new JPanel ();	// Container to force JLabel over combobox
		// Both rows leave a 50-pixel margin: a 400-pixel panel gives a 350-pixel combo box under a
		// 364 by 30 label row.
		tp.setPreferredSize ( new Dimension( width + 14, 30 ) );
		tp.setMinimumSize ( new Dimension( width + 14, 30 ) );
		tp.setMaximumSize ( new Dimension( width + 14, 30 ) );
		tp.setLayout ( new GridBagLayout () );

		GridBagConstraints c = new GridBagConstraints ();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets ( 0, 8, 0, 0 );	// label over combobox
		c.anchor = GridBagConstraints.SOUTHWEST;

		JLabel lbl = new JLabel ( label, JLabel.LEFT );
		lbl.setFont ( dialogBold10 );
		lbl.setForeground ( Color.black );
		tp.add ( lbl, c );

		cb = new JComboBox ();
		cb.setEditable ( editable );
		cb.setFont ( dialogBold9 );
		cb.setPreferredSize ( new Dimension ( width, 25 ) );
		cb.setMinimumSize ( new Dimension ( width, 25 ) );
		cb.setMaximumSize ( new Dimension ( width, 25 ) );

		p.add ( tp );
		p.add ( cb );

		cb.addItemListener ( new ItemListener ()
			{
			public void itemStateChanged ( ItemEvent  e )
				{
				// enableApplyButton runs before the flag checks, so consumed programmatic events
				// still trigger it. Only events whose state change is 1 (ItemEvent.SELECTED) and
				// that pass all three flags reach comboAction.
				pcbx.gcb.enableApplyButton ();

				// Programmatic changes swallow one event instead of notifying the plugin
				if ( pcbx.itemAdded == true )
					pcbx.itemAdded = false;
				else if ( pcbx.itemRemoved == true )
					pcbx.itemRemoved = false;
				else if ( pcbx.checkItem == true )
					pcbx.checkItem = false;
				else if ( e.getStateChange () == 1 )
					pcbx.pcb.comboAction ( pcbx );
				}
			}
		);
		}

	public void addEntry ( String  s )
		{
		itemAdded = true;
		cb.addItem ( s );
		}

	public  String  getSelectedEntry ()
		{
		checkItem = false;
		// Returns null when nothing is selected; in an editable box, the typed text is the
		// selected item.
		return (String ) cb.getSelectedItem ();
		}

	public void  removeAllEntries ()
		{
		itemRemoved = true;
		cb.removeAllItems ();
		}

	public void  removeEntry ( String  s )
		{
		itemRemoved = true;
		cb.removeItem ( s );
		}

	public void setEnabled ( boolean  b )
		{
		cb.setEnabled ( b );
		}

	public void  setSelectedIndex ( int selection )
		{
		// No flag is set here, so the selection event this causes reaches comboAction like a
		// user's choice.
		cb.setSelectedIndex ( selection );
		}

	public void  setSelectedItem ( Object anObject )
		{
		cb.setSelectedItem ( anObject );
		}

	}
