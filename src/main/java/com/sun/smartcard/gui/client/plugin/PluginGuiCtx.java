/*
 * Gives a plugin its window services: new tabs, a busy cursor, modal message and input popups, and
 * open and save file choosers. Each popup is a modal dialog stored in optionDialog, so the calling
 * method blocks until the dialog is hidden, and killDialogs closes the most recent one. The file
 * choosers search the chooser's component tree for its text field, combo box, and approve and
 * Cancel buttons, then attach buttonListener to those buttons. They read chosenFile once the modal
 * dialog returns, and buttonListener builds that file from the stored field and combo box.
 */
package com.sun.smartcard.gui.client.plugin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class PluginGuiCtx
	{
	private JTabbedPane tp;
	private Vector      pv;
	/**
	 * addTab passes on whatever callback is set at call time, so setCallback must run before
	 * addTab for a tab to receive it.
	 */
	private SmartCardPlugin callback;
	private JFrame parentFrame;
	private ScGuiCallback sgc;
	/**
	 * Set by buttonListener before it hides a file dialog, and returned once the modal setVisible
	 * call returns; it is null after Cancel or after the window is closed.
	 */
	File chosenFile = null;
	JButton OpenButton = null;
	JButton CancelButton = null;
	/**
	 * Scratch list filled by getComponents; each find method replaces it before collecting.
	 */
	Vector v = null;
	JTextField textField = null;
	JComboBox comboBox = null;
	/**
	 * Most recent dialog from showOptionDialog or a file chooser; killDialogs acts only on this
	 * one.
	 */
	JDialog optionDialog = null;

	public PluginGuiCtx ( JTabbedPane  jtp, JFrame  f, ScGuiCallback guicallback )
		{
		tp = jtp;
		parentFrame = f;
		sgc = guicallback;
		}

	public PluginTab addTab ( String name )
		{
		JPanel p = new JPanel ();
		// The tab panel is fixed to the tabbed pane's current size, which is 0 by 0 if the pane
		// has not been laid out yet.
		int x = (int) tp.getSize ().getWidth();
		int y = (int) tp.getSize ().getHeight();
		p.setSize ( new Dimension ( x, y ) );
		p.setPreferredSize ( new Dimension ( x, y ) );
		p.setMaximumSize ( new Dimension ( x, y ) );
		p.setMinimumSize ( new Dimension ( x, y ) );
		tp.addTab ( name, p );

		// Set layout
		p.setLayout ( new BoxLayout ( p, BoxLayout.Y_AXIS ) );

		// Controls added through the returned tab stack top to bottom because of the Y_AXIS
		// BoxLayout set above.
		return new PluginTab ( p, callback, sgc );
		}

	public void disableBusyCursor ()
		{
		parentFrame.setCursor ( new Cursor ( Cursor.DEFAULT_CURSOR ) );
		}

	public void enableBusyCursor ()
		{
		parentFrame.setCursor ( new Cursor ( Cursor.WAIT_CURSOR ) );
		}

	/**
	 * Returns every JButton under ctr, with each parent before its children.
	 */
	Enumeration findButtons ( Container ctr )
		{
		v = new java.util.Vector ();
		java.util.Vector buttons = new java.util.Vector ();
		getComponents ( ctr );
		java.util.Enumeration e = v.elements();
		while ( e.hasMoreElements () )
			{
			Object o = e.nextElement ();
			if ( o instanceof JButton )
				buttons.addElement ( (JButton)o );
			}
		return ( buttons.elements () );
		}

	Enumeration findComboBoxes ( Container ctr )
		{
		v = new java.util.Vector ();
		java.util.Vector comboBoxes = new java.util.Vector ();
		getComponents ( ctr );
		java.util.Enumeration e = v.elements();
		while ( e.hasMoreElements () )
			{
			Object o = e.nextElement ();
			if ( o instanceof JComboBox )
				comboBoxes.addElement ( (JComboBox)o );
			}
		return ( comboBoxes.elements () );
		}

	/**
	 * JPasswordField and other JTextField subclasses also pass this instanceof filter.
	 */
	Enumeration findTextFields ( Container ctr )
		{
		v = new java.util.Vector ();
		java.util.Vector textFields = new java.util.Vector ();
		getComponents ( ctr );
		java.util.Enumeration e = v.elements();
		while ( e.hasMoreElements () )
			{
			Object o = e.nextElement ();
			if ( o instanceof JTextField )
				textFields.addElement ( (JTextField)o );
			}
		return ( textFields.elements () );
		}

		// Collects every component below ctr into v
		void getComponents ( Container ctr ) 
			{
			// Pre-order walk: each child is added, then its own children. Every Swing component is
			// a Container and is descended into, so only plain AWT components reach the else
			// branch. v must be set before the call.
			int cnt = ctr.getComponentCount();
			Component c = null;
			for (int i=0; i < cnt; i++) 
				{
				c = ctr.getComponent (i);
				if (c instanceof Container)
					{
					v.add (c);
					getComponents ((Container)c);
					}
				else 
					{
					v.add (c);
					}
				}
			}

		/**
		 * Hiding the dialog ends the modal setVisible or show call that is waiting on it; nothing
		 * happens if no dialog has been created yet.
		 */
		public void killDialogs ()
			{
			if ( optionDialog != null)
				{
				optionDialog.setVisible ( false);
				optionDialog.dispose ();
				}
			}

		public File loadFileChooser (
		    String  defaultForlder, String  dialogTitle, String  selectedFile )
			{
			int choice = 0;
			File f = null;
			JFileChooser chooser = new JFileChooser ();
			if ( defaultForlder != null )
				chooser.setCurrentDirectory ( new File ( defaultForlder ) );
			if ( selectedFile != null )
				chooser.setSelectedFile(new File ( selectedFile) );
			chooser.setDialogType ( JFileChooser.OPEN_DIALOG );
			// The first text field and the first combo box in tree order are kept for
			// buttonListener, which reads the file name and the folder from them.
			java.util.Enumeration e = findTextFields ( chooser );
			if ( e.hasMoreElements () )
				textField = (JTextField) e.nextElement();
			e = findComboBoxes ( chooser );
			if ( e.hasMoreElements () )
				comboBox = (JComboBox) e.nextElement();
			e = findButtons ( chooser );
			while ( e.hasMoreElements () )
				{
				JButton b = (JButton) e.nextElement ();
				// Buttons are matched by the look and feel's localized Open and Cancel captions.
				if ( UIManager.getString ( "FileChooser.openButtonText", chooser.getLocale () ).equals ( b.getText () ) )
					OpenButton = b;
				else
					{
					if ( UIManager.getString ( "FileChooser.cancelButtonText", chooser.getLocale () ).equals ( b.getText () ) )
						CancelButton = b;
					}
				}
			int i = 0;
			OpenButton.addActionListener( new buttonListener() );
			CancelButton.addActionListener( new buttonListener() );
			// The dialog is modal, so setVisible blocks until buttonListener or killDialogs hides
			// it; chosenFile is reset first so an earlier result cannot carry into this call.
			optionDialog = new JDialog ( parentFrame, dialogTitle, true );
			optionDialog.getContentPane ().add ( chooser );
			optionDialog.setSize ( 600, 300 );
			chosenFile = null;
			optionDialog.setVisible ( true );
			return chosenFile;
			}

		public void popupError ( String  title, String  message )
			{
			JOptionPane jop = new JOptionPane ( message, JOptionPane.ERROR_MESSAGE );
			showOptionDialog ( jop, title );
			}

		public void popupInfo ( String  title , String  message )
			{
			JOptionPane jop = new JOptionPane ( message, JOptionPane.INFORMATION_MESSAGE );
			showOptionDialog ( jop, title );
			}

		public String popupPasswordInput ( String  title )
			{
			JPasswordField tf = new JPasswordField ( 20 );
			tf.addActionListener ( new ActionListener ()
				{
				public void actionPerformed(final ActionEvent  event )
					{
					// Enter hides the dialog without setting an option value, so the Integer check
					// below fails and the typed password is returned.
					killDialogs ();
					}
				}
				);
			JOptionPane jop = new JOptionPane ( tf, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION );
			showOptionDialog ( jop, title );
			Object o = jop.getValue();
			// Only an explicit Cancel gives null; OK, Enter and closing the window all fall
			// through to the field's contents.
			if ( o instanceof Integer )
				{
				int   i = (Integer )o;
				if ( i == JOptionPane.CANCEL_OPTION )
					return null;
				}
			return new String (tf.getPassword ());
			}

		public String popupQuestion ( String  title, String  question )
			{
			int dialogReturn ;
			JOptionPane jop = new JOptionPane ( question , JOptionPane.QUESTION_MESSAGE , JOptionPane.YES_NO_CANCEL_OPTION );
			showOptionDialog ( jop , title );
			Object o = jop.getValue ();
			// Closing the window leaves the value null, and hiding the dialog through killDialogs
			// leaves JOptionPane's initial String value; both count as CANCEL. Example: YES_OPTION
			// (0) returns YES, while an Integer outside the three cases returns an empty string.
			if ( o == null || o instanceof String )
			return "CANCEL";
			dialogReturn = (Integer ) o;
			switch  ( dialogReturn )
				{
				case JOptionPane.YES_OPTION :
					return "YES";
				case JOptionPane.NO_OPTION :
					return "NO";
				case JOptionPane.CANCEL_OPTION :
					return "CANCEL";
				}
			return "";
			}

		public String popupTextInput ( String  title )
			{
			JTextField tf = new JTextField ( 20 );
			tf.addActionListener ( new ActionListener ()
				{
				public void actionPerformed(final ActionEvent  event )
					{
					killDialogs ();
					}
				}
				);
			JOptionPane jop = new JOptionPane ( tf, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION );
			showOptionDialog ( jop, title );
			Object o = jop.getValue();
			// As with the password popup, Enter hides the dialog with no option value, so the text
			// is returned as if OK had been pressed.
			if ( o instanceof Integer )
				{
				int   i = (Integer )o;
				if ( i == JOptionPane.CANCEL_OPTION )
					return null;
				}
			return tf.getText ();
			}

		public void popupWarning ( String  title, String  message )
			{
			JOptionPane jop = new JOptionPane ( message, JOptionPane.WARNING_MESSAGE );
			showOptionDialog ( jop, title );
			}

			/**
			 * Repaints every descendant of ctr, each parent before its children, using the same
			 * walk as getComponents.
			 */
			void repaintComponents ( Container ctr ) 
				{
				int cnt = ctr.getComponentCount();
				Component c = null;
				for (int i=0; i < cnt; i++) 
					{
					c = ctr.getComponent(i);
					if ( c instanceof Container )
						{ 
						c.repaint();
						repaintComponents((Container)c);
						} 
					else
						c.repaint();
					}
				}

		/**
		 * Same flow as loadFileChooser, but the approve button is found by the localized Save caption. It
		 * is stored in OpenButton so that buttonListener handles both dialogs.
		 */
		public File saveFileChooser ( String  defaultFolder,
		    String  dialogTitle, String  selectedFile )
			{
			int choice = 0;
			File f = null;
			JFileChooser chooser = new JFileChooser();
			if ( defaultFolder != null )
				chooser.setCurrentDirectory ( new File ( defaultFolder ) );
			if ( selectedFile != null )
				chooser.setSelectedFile(new File( selectedFile ) );
			chooser.setDialogType ( JFileChooser.SAVE_DIALOG );
			java.util.Enumeration e = findTextFields( chooser);
			if ( e.hasMoreElements () )
				textField = (JTextField) e.nextElement();
			e = findComboBoxes( chooser );
			if ( e.hasMoreElements () )
				comboBox = (JComboBox) e.nextElement();
			e = findButtons( chooser );
			while ( e.hasMoreElements () )
				{
				JButton b = (JButton) e.nextElement ();
				if ( UIManager.getString ( "FileChooser.saveButtonText", chooser.getLocale () ).equals ( b.getText () ) )
					OpenButton = b;
				else
					{
					if ( UIManager.getString ( "FileChooser.cancelButtonText", chooser.getLocale () ).equals ( b.getText () ) )
						CancelButton = b;
					}
				}
			int i = 0;
			OpenButton.addActionListener( new buttonListener () );
			CancelButton.addActionListener( new buttonListener() );
			optionDialog = new JDialog(parentFrame, dialogTitle, true);
			optionDialog.getContentPane ().add ( chooser );
			optionDialog.setSize ( 600, 300 );
			chosenFile = null;
			optionDialog.setVisible( true );
			return chosenFile;
			}

	public void setCallback ( SmartCardPlugin  plugincallback )
		{
		callback = plugincallback;
		}

			public void showOptionDialog ( JOptionPane  jop, String  title )
				{
				// createDialog returns a modal dialog, so show blocks until the pane is answered
				// or the dialog is hidden.
				optionDialog = jop.createDialog ( parentFrame , title );
				optionDialog.show ();
				}

			/**
			 * Used by both file choosers; it compares the event source with OpenButton and
			 * CancelButton, which hold the buttons of the chooser set up most recently.
			 */
			class buttonListener implements java.awt.event.ActionListener
				{
				public void actionPerformed(final ActionEvent  event )
					{
					Object o = event.getSource();
					if ( o == OpenButton )
						{
						// The folder is the last entry of the stored combo box, cast to File, and
						// the typed name is appended after a slash. Example: folder /tmp and name
						// card.cfg give /tmp/card.cfg.
						int pathIdx = comboBox.getItemCount() - 1;
						File path = ( File ) comboBox.getItemAt ( pathIdx );
						String fullPath = 
							new StringBuffer ( path.getPath() ).append ( "/" )
							.append ( textField.getText () ).toString();
						chosenFile = new File ( fullPath );
						killDialogs ();
						}
					else 
						if ( o == CancelButton)
							{
							chosenFile = null;
							killDialogs ();
							}
					}
				}

		}
