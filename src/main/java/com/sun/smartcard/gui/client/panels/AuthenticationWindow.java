/*
 * Builds a fixed-size Swing frame that lets the user switch one authentication service on or off,
 * using the service's name, description and package taken from a Properties object. The
 * constructor lays out three absolutely positioned panels and sets the initial state from the
 * tool's report of whether the service is active. It then collapses the optional middle panel, and
 * only after that wires the listeners and shows the frame. Inner listener classes route each event
 * by its source to a handler method. Apply, and OK through it, writes the choice through ScUtil
 * and the service handle, updates the scope node's icon and notifies the tool's listeners. Every
 * way of closing goes through one guarded handler, which clears the dialogActive entry in the
 * shared properties and disposes the frame.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScAuthTool;
import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements Taggable through getTag and setTag, which only hold a caller-chosen string, and
 * Runnable through run, which reapplies the look and feel to the outermost root pane.
 */
public class AuthenticationWindow extends JFrame implements Taggable, Runnable {
    protected Font dialogPlain12      = new Font( "Dialog",     Font.PLAIN, 12 );
    protected Font dialogPlain11      = new Font( "Dialog",     Font.PLAIN, 11 );
    protected Font dialogPlain10      = new Font( "Dialog",     Font.PLAIN, 10 );
    protected Font dialogBold14       = new Font( "Dialog",     Font.BOLD,  14 );
    protected Font dialogBold12       = new Font( "Dialog",     Font.BOLD,  12 );
    protected Font dialogBold10       = new Font( "Dialog",     Font.BOLD,  10 );
    protected Font dialogBold9        = new Font( "Dialog",     Font.BOLD,  9 );
    protected Font sanSerif10         = new Font( "SansSerif",  Font.PLAIN, 10 );
    protected Font sanSerif9          = new Font( "SansSerif",  Font.PLAIN, 9 );
    protected Font monospaced12       = new Font( "MonoSpaced", Font.PLAIN, 12 );
    protected Font monospaced9        = new Font( "MonoSpaced", Font.PLAIN, 9 );

    /**
     * This is the same Properties object the caller passed in, not a copy, so the caller sees the
     * removal of dialogActive when this window closes.
     */
    Properties          serviceProps    = null;
    String              serviceName                     = null;
    String              serviceDescription              = null;
    String              pkg                             = null;

    /**
     * Set on the first pass through the close handler, so the windowClosed event that dispose
     * raises, or a later Cancel or OK, does nothing more.
     */
    boolean             windowShuttingDown              = false;
    SmartCardService    svc                             = null;
    VScopeNode          node                            = null;

    /**
     * Icons for the scope node: activeIcon is set on the node after activation, and inactiveIcon
     * after deactivation.
     */
    ImageIcon           activeIcon                      = null;
    ImageIcon           inactiveIcon                    = null;
    public ScAuthTool		tool                            = null;
    ScUtil				util				= null;

    /**
     * Guards addNotify so the insets and menu bar allowance is added to the frame size only once,
     * even if the peer is created again.
     */
    boolean             frameSizeAdjusted       = false;

    JPanel              BackgroundPanel                 = new JPanel();
    JPanel              BottomPanel                             = new JPanel();

    JLabel              StatusLabel                             = new JLabel();
    JLabel              JLabel4                                 = new JLabel();

    JRadioButton        ActivateRadioButton             = new JRadioButton();
    JRadioButton        DeactivateRadioButton   = new JRadioButton();
    JButton             OKButton                                = new JButton();
    JButton             ApplyButton                             = new JButton();
    JButton             CancelButton                    = new JButton();
    JButton             HelpButton                              = new JButton();
    JLabel              Line5                                   = new JLabel();
    JLabel              Line4                                   = new JLabel();
    JPanel              MiddlePanel                             = new JPanel();
    JLabel              AuthServiceViewNewLabel         = new JLabel();
    JButton             AuthServiceViewNewButton        = new JButton();
    JLabel              JLabel5                                 = new JLabel();
    JLabel              Line1                                   = new JLabel();
    JPanel              TopPanel                                = new JPanel();
    JLabel              AuthTitle                               = new JLabel();
    JLabel              JLabel51                                = new JLabel();

    /**
     * LineBorder is the etched border shared by Line1, Line4 and Line5, which are 2-pixel-tall
     * labels used as horizontal rules.
     */
    EtchedBorder        ButtonBorder                    = new EtchedBorder();
    EtchedBorder        LineBorder                              = new EtchedBorder();

    /**
     * Looked up by name through ScConsole.getIcon when the window is built. ObjectIcon sits beside
     * the title, and the check mark and red X mark the status label.
     */
    ImageIcon           ObjectIcon                              = ScConsole.getIcon( "ConfigureAuth32" );
    ImageIcon           activeLabelIcon         = ScConsole.getIcon( "CheckMark" );
    ImageIcon           inactiveLabelIcon               = ScConsole.getIcon( "RedX" );

    boolean             AuthReaderInstalled             = false;
    boolean             smartcardInstalled              = false;

    // Toggled by the new/old configuration button; true while it offers the new configuration.
    boolean             LoadOldConfiguration    = true;

    /**
     * Tag for the Taggable interface; it stays null until setTag is called.
     */
    String              theTag = null;

/**
 * Reads name, description and package from props and trims them, so all three keys must hold
 * strings; a missing key makes trim throw NullPointerException. node.getTool() must return an
 * ScAuthTool, or the cast fails. The window shows itself before the constructor returns.
 */
public
AuthenticationWindow( VScopeNode thisNode,
                    SmartCardService svcHandle,
                    ImageIcon aIcon,
                    ImageIcon iIcon,
                    Properties props ) {
    node = thisNode;
    activeIcon = aIcon;
    inactiveIcon = iIcon;
    svc = svcHandle;

    util = new ScUtil(svc);
    tool = (ScAuthTool)node.getTool();

    serviceProps = props;
    serviceName = ((String)props.get("name")).trim();
    serviceDescription = ((String)props.get("description")).trim();
    pkg = ((String)props.get("package")).trim();

    setTitle( l10n("AuthenticationWindowTitle") + serviceName );

    // Fixed at 360 by 329 with resizing off because every child below uses absolute bounds. The
    // height is worked out again later by setFormType and addNotify.
    setResizable( false );
    setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
    getContentPane().setLayout( new GridLayout( 1, 1, 0, 0 ) );
    getContentPane().setFont( dialogPlain12 );
    setSize( 360, 329 );
    // Goes through the overridden setVisible, which only hides the frame when passed false.
    setVisible( false );
    // With a null layout, BackgroundPanel, MiddlePanel and BottomPanel place their children by
    // setBounds. The content pane's 1x1 grid stretches BackgroundPanel to fill the frame.
    BackgroundPanel.setLayout( null );
    BackgroundPanel.setBounds( 0, 0, 360, 329 );
    BottomPanel.setLayout( null );
    BackgroundPanel.add( BottomPanel );
    // These are starting offsets only; setFormType moves BottomPanel and MiddlePanel to suit the
    // chosen mode.
    BottomPanel.setLocation( 0, 183 );
    BottomPanel.setSize( 360, 140 );
    // Placeholder status; initializeComponents replaces the text and icon from the tool's current
    // state.
    StatusLabel.setText( l10n("AuthenticationWindowStatusLabelInactive") );
    StatusLabel.setOpaque( true );
    BottomPanel.add( StatusLabel );
    StatusLabel.setBackground( new Color (204, 204, 204) );
    StatusLabel.setForeground( Color.black );
    StatusLabel.setFont( dialogBold10 );
    StatusLabel.setBounds( 200, 6, 70, 18 );
    JLabel4.setHorizontalTextPosition( SwingConstants.CENTER );
    JLabel4.setHorizontalAlignment( SwingConstants.CENTER );
    JLabel4.setText( l10n("AuthenticationWindowActivationStatus") );
    JLabel4.setOpaque( true );
    BottomPanel.add( JLabel4 );
    JLabel4.setBackground( new Color (204, 204, 204) );
    JLabel4.setForeground( Color.black );
    JLabel4.setFont( dialogBold10 );
    JLabel4.setBounds( 77, 6, 125, 18 );
    ActivateRadioButton.setText( l10n("AuthenticationWindowActivate") + serviceName + l10n("AuthenticationWindowAuthenticationMechanisms"));
    ActivateRadioButton.setActionCommand(l10n("AuthenticationWindowActivateTheseServices"));
    BottomPanel.add( ActivateRadioButton );
    ActivateRadioButton.setFont( dialogPlain12 );
    ActivateRadioButton.setBounds( 20, 23, 350, 24 );
    DeactivateRadioButton.setText( l10n("AuthenticationWindowDoNotActivate") + serviceName + l10n("AuthenticationWindowAuthenticationMechanisms"));
    DeactivateRadioButton.setActionCommand(l10n("AuthenticationWindowDontActivate"));
    BottomPanel.add( DeactivateRadioButton );
    DeactivateRadioButton.setFont( dialogPlain12 );
    DeactivateRadioButton.setBounds( 20, 41, 350, 24 );
    // The group keeps the two radios mutually exclusive; the stateChanged handlers also clear the
    // other button explicitly.
    ButtonGroup bg = new ButtonGroup();
    bg.add( ActivateRadioButton );
    bg.add( DeactivateRadioButton );
    OKButton.setText( l10n("AuthenticationWindowOKButton") );
    // Action commands play no part in routing, because SymAction dispatches on the event's source
    // object, so buttons that share the "Delete" string are still told apart.
    OKButton.setActionCommand( "Delete" );
    OKButton.setOpaque( true );
    BottomPanel.add( OKButton );
    OKButton.setFont( dialogBold9 );
    OKButton.setBounds( 20, 94, 74, 26 );
    ApplyButton.setText( l10n("AuthenticationWindowApplyButton") );
    ApplyButton.setActionCommand( "Install New" );
    ApplyButton.setOpaque( true );
    // Apply starts disabled and is enabled only by a radio button's stateChanged handler, and that
    // handler is attached after the initial selection is made.
    ApplyButton.setEnabled( false );
    BottomPanel.add( ApplyButton );
    ApplyButton.setFont( dialogBold9 );
    ApplyButton.setBounds( 102, 94, 74, 26 );
    CancelButton.setText( l10n("AuthenticationWindowCancelButton") );
    CancelButton.setActionCommand( "Delete" );
    CancelButton.setOpaque( true );
    BottomPanel.add( CancelButton );
    CancelButton.setFont( dialogBold9 );
    CancelButton.setBounds( 184, 94, 74, 26 );
    HelpButton.setText( l10n("AuthenticationWindowHelpButton") );
    HelpButton.setActionCommand( "Delete" );
    HelpButton.setOpaque( true );
    BottomPanel.add( HelpButton );
    HelpButton.setFont( dialogBold9 );
    HelpButton.setBounds( 266, 94, 74, 26 );
    // Line5 and Line4 are empty labels that become separator rules once attachComponentBorders
    // gives them the etched border.
    BottomPanel.add( Line5 );
    Line5.setBounds( 20, 72, 320, 2 );
    BottomPanel.add( Line4 );
    Line4.setBounds( 20, 14, 320, 2 );
    MiddlePanel.setLayout( null );
    BackgroundPanel.add( MiddlePanel );
    MiddlePanel.setLocation( 0, 84 );
    MiddlePanel.setSize( 360, 77 );
    AuthServiceViewNewLabel.setHorizontalTextPosition( SwingConstants.LEFT );
    AuthServiceViewNewLabel.setText( l10n("AuthenticationWindowNewLabel") + serviceName + l10n("AuthenticationWindowAuthConfiguration"));
    MiddlePanel.add( AuthServiceViewNewLabel );
    AuthServiceViewNewLabel.setForeground( Color.blue );
    AuthServiceViewNewLabel.setFont( dialogBold10 );
    AuthServiceViewNewLabel.setBounds( 20, 17, 340, 22 );
    AuthServiceViewNewButton.setText( l10n("AuthenticationWindowUseNewButton") );
    AuthServiceViewNewButton.setActionCommand( "Delete" );
    AuthServiceViewNewButton.setOpaque( true );
    MiddlePanel.add( AuthServiceViewNewButton );
    AuthServiceViewNewButton.setForeground( Color.blue );
    AuthServiceViewNewButton.setFont( dialogBold10 );
    AuthServiceViewNewButton.setBounds( 20, 37, 84, 28 );
    JLabel5.setHorizontalTextPosition( SwingConstants.CENTER );
    JLabel5.setHorizontalAlignment( SwingConstants.CENTER );
    JLabel5.setText( l10n("AuthenticationWindowNoticeLabel") );
    JLabel5.setOpaque( true );
    MiddlePanel.add( JLabel5 );
    JLabel5.setBackground( new Color (204, 204, 204) );
    JLabel5.setForeground( Color.blue );
    JLabel5.setFont( dialogBold10 );
    // JLabel5 is opaque in the panel's grey and sits over Line1, which is at y 7, so the notice
    // text breaks the rule.
    JLabel5.setBounds( 155, 0, 49, 15 );
    MiddlePanel.add( Line1 );
    Line1.setBounds( 0, 7, 480, 2 );
    // In a two-row grid, the bounds set on AuthTitle and JLabel51 below are replaced when the
    // panel is laid out, and each label gets half of the 72-pixel height.
    TopPanel.setLayout( new GridLayout( 2, 1, 0, 0 ) );
    BackgroundPanel.add( TopPanel );
    TopPanel.setBounds( 0, 15, 360, 72 );
    AuthTitle.setHorizontalAlignment( SwingConstants.CENTER );
    AuthTitle.setText( "  " + serviceName + l10n("AuthenticationWindowAuthentication") );
    AuthTitle.setAlignmentY( (float)1.0 );
    AuthTitle.setOpaque( true );
    TopPanel.add( AuthTitle );
    AuthTitle.setForeground( Color.black );
    AuthTitle.setFont( dialogBold12 );
    AuthTitle.setBounds( 0, 0, 360, 36 );
    JLabel51.setHorizontalTextPosition( SwingConstants.CENTER );
    JLabel51.setHorizontalAlignment( SwingConstants.CENTER );
    JLabel51.setText( serviceDescription );
    TopPanel.add( JLabel51 );
    JLabel51.setBackground( new Color (204, 204, 204) );
    JLabel51.setForeground( Color.black );
    JLabel51.setFont( dialogPlain12 );
    JLabel51.setBounds( 0, 36, 360, 36 );
    getContentPane().add( BackgroundPanel );

    // Order matters here. initializeComponents makes the starting selection before any
    // ChangeListener exists, so that selection does not enable Apply. setFormType(false) collapses
    // the middle panel before the frame is first shown.
    attachComponentBorders();
    initializeComponents();
    setFormType(false);

    // Register event listeners:
    SymWindow aSymWindow = new SymWindow( this );
    this.addWindowListener( aSymWindow );
    SymListSelection lSymListSelection = new SymListSelection();
    SymAction lSymAction = new SymAction();
    SymChange lSymChange = new SymChange();
    SymMouse aSymMouse = new SymMouse( this );
    SymKey aSymKey = new SymKey( this );

    AuthServiceViewNewButton.addActionListener(lSymAction);
    AuthServiceViewNewLabel.addMouseListener(aSymMouse);
    OKButton.addActionListener(lSymAction);
    CancelButton.addActionListener(lSymAction);
    HelpButton.addActionListener(lSymAction);
    ApplyButton.addActionListener(lSymAction);
    ActivateRadioButton.addActionListener(lSymAction);
    // ChangeListener fires on every button model change, such as arming, pressing or rollover, as
    // well as on selection; the handlers act only while their own button is selected.
    ActivateRadioButton.addChangeListener(lSymChange);
    DeactivateRadioButton.addChangeListener(lSymChange);
    SymComponent aSymComponent = new SymComponent( this );
    this.addComponentListener( aSymComponent );
    MiddlePanel.addMouseListener( aSymMouse );
    SymFocus aSymFocus = new SymFocus( this );
    ApplyButton.addFocusListener( aSymFocus );
    // Showing the frame runs addNotify, which grows the frame by its insets, and the overridden
    // setVisible places it at (50, 50).
    setVisible( true );
}

/**
 * SymAction calls this for clicks on the Activate radio; selection itself is handled by the change
 * listener.
 */
void
ActivateRadioButton_actionPerformed( ActionEvent event ) {
}


/**
* Deselects the deactivate option and enables the Apply button
* when the ActivateRadioButton is selected.
*
*/
void
ActivateRadioButton_stateChanged( ChangeEvent event ) {
    // Change events also arrive for rollover and pressing, so this selected test is what limits
    // the handler to the chosen button. Apply is re-enabled even when the selection matches the
    // state already applied.
    if ( ActivateRadioButton.isSelected() ) {
        DeactivateRadioButton.setSelected(false);
        ApplyButton.setEnabled(true);
    }
}


/**
* Activates or deactivates the authentication mechanism according to
* the selected option.
*
*/
void
ApplyButton_actionPerformed( ActionEvent event ) {
    // Disabling first leaves Apply off until a radio's state changes again.
    ApplyButton.setEnabled(false);
    // Each branch sets the same texts, icon and status as the matching branch of
    // initializeComponents, so the window looks as it would if reopened on the new state. For
    // example, a serviceName of "SmartCard" appears as "smartcard" inside the radio texts but
    // unchanged in the title.
    if ( ActivateRadioButton.isSelected() ) {
        activateAuthMechanism();
        ActivateRadioButton.setText( l10n("AuthenticationWindowActivateRadio") + serviceName.toLowerCase() + l10n("AuthenticationWindowServicesActivated") );
        DeactivateRadioButton.setText( l10n("AuthenticationWindowDeactivate") + serviceName.toLowerCase() + l10n("AuthenticationWindowServices") );
        StatusLabel.setIcon( activeLabelIcon );
        // The button is already selected in this branch, so DefaultButtonModel sees no change and
        // no change event re-enables Apply.
        ActivateRadioButton.setSelected( true );
        StatusLabel.setText( l10n("AuthenticationWindowStatusLabelActive") );
    } else {
        deactivateAuthMechanism();
        ActivateRadioButton.setText( l10n("AuthenticationWindowActivate") + serviceName.toLowerCase() + l10n("AuthenticationWindowServices") );
        DeactivateRadioButton.setText( l10n("AuthenticationWindowDoNotActivate") + serviceName.toLowerCase() + l10n("AuthenticationWindowServices") );
        StatusLabel.setIcon( inactiveLabelIcon );
        StatusLabel.setText( l10n("AuthenticationWindowStatusLabelInactive") );
        DeactivateRadioButton.setSelected( true );
    }
}


void
ApplyButton_focusLost( FocusEvent event ) {
}


/**
* Toggles the button between the new and the old configuration.
*/
void AuthServiceViewNewButton_actionPerformed( ActionEvent event )
{
    // Toggle "New/Old Configuration" button
    if ( LoadOldConfiguration ) {
        AuthServiceViewNewButton.setText( l10n( "AuthenticationWindowUseOld" ) );

        // Toggled to "new configuration" state:
        LoadOldConfiguration = false;
    }
    else {
        AuthServiceViewNewButton.setText( l10n( "AuthenticationWindowUseNewButton" ) );

        // Toggled to "old configuration" state:
        LoadOldConfiguration = true;
    }
    repaint();
}


/**
* Hides the new configuration label and button.
*/
void AuthServiceViewNewLabel_mouseClicked( MouseEvent event )
{
  // Only the label and button are hidden; MiddlePanel keeps its place and its space because
  // setFormType is not called.
  AuthServiceViewNewLabel.setVisible(false);
  AuthServiceViewNewButton.setVisible(false);
}


void
AuthServicesWindow_windowActivated( WindowEvent event ) {
}

/**
 * This is the single exit path for Cancel, OK and the window's own closed event. dispose raises
 * another windowClosed event that SymWindow forwards here, so the windowShuttingDown flag makes
 * every call after the first return without doing anything.
 */
void
AuthServicesWindow_windowClosed( WindowEvent event ) {
    if ( ! windowShuttingDown ) {
	windowShuttingDown = true;

	serviceProps.remove( "dialogActive" );
	setVisible( false );
	dispose();
    }
}

void
AuthenticationWindow_componentMoved( ComponentEvent event ) {
}

void
AuthenticationWindow_windowActivated( WindowEvent event ) {
}


/**
* Closes the window.
*
*/
void
CancelButton_actionPerformed( ActionEvent event ) {
    // Reuses the close handler with a made-up event whose id is 0. The handler never reads the
    // event, so any id works.
    AuthServicesWindow_windowClosed( new WindowEvent( this, 0 ) );
}


void
DeactivateRadioButton_stateChanged( ChangeEvent event ) {
    // Mirrors ActivateRadioButton_stateChanged for the other option: it acts only when this button
    // is selected.
    if ( DeactivateRadioButton.isSelected() ) {
        ActivateRadioButton.setSelected(false);
        ApplyButton.setEnabled(true);
    }
}


/**
 * Display Help.
 */
void HelpButton_actionPerformed( ActionEvent event )
{
    // The same help page is shown for every service this window handles.
    ScUtil.displayHelp( "activate.html" );
}


void
MiddlePanel_mouseClicked( MouseEvent event ) {
    // Clicking the middle panel puts the form back into its collapsed, configured mode.
    setFormType(false);
}


/**
* Commit changes to the authentication set up and close the window.
*
*/
void
OKButton_actionPerformed( ActionEvent event ) {
    // Runs the Apply logic even when Apply is disabled, so the current radio choice is written
    // again before the window closes.
    ApplyButton_actionPerformed( event );
    AuthServicesWindow_windowClosed( new WindowEvent( this, 0 ) );
}




void
activateAuthMechanism() {
    String authPkg = pkg;

    // Record the mechanism and the location of its package:
    ScUtil.addToPropIfAbsent( "authmechanism", serviceName, false, svc );
    // The mechanism name and the package location go into two separate properties.
    // deactivateAuthMechanism removes only the name, so the location stays recorded.
    ScUtil.addToPropIfAbsent( "authservicelocations", authPkg, false, svc );
    
    // After the icon changes, an event of type vconsole.updatescope naming this node is sent to
    // the tool's listeners.
    node.setLargeIcon( activeIcon );
    tool.notifyListeners( new VConsoleEvent( tool, "vconsole.updatescope", node ) );
}

/**
 * Adds required height to size of frame to account for JMenuBar.
 */
public void 
addNotify() { 
    // The size is read before super.addNotify creates the peer, so it is the content size set
    // earlier. The insets are taken afterwards. For example, a stored 360 x 227 with insets of
    // left 4, right 4, top 24 and bottom 4, and no menu bar, becomes 368 x 255.
    Dimension size = getSize(); 

    super.addNotify();

    if ( frameSizeAdjusted ) {
	return;
    }

    frameSizeAdjusted = true;

    Insets insets = getInsets(); 
    // menuBarHeight stays 0 when the root pane has no menu bar.
    JMenuBar menuBar = getRootPane().getJMenuBar(); 
    int menuBarHeight = 0;

    if ( menuBar != null ) {
	menuBarHeight = menuBar.getPreferredSize().height; 
    }
    setSize( insets.left + insets.right + size.width,  
	     insets.top  + insets.bottom  + size.height + menuBarHeight); 
}


public void
attachComponentBorders() {
    // One EtchedBorder instance serves all three rules.
    Line1.setBorder( LineBorder );
    Line4.setBorder( LineBorder );
    Line5.setBorder( LineBorder );
}




void
deactivateAuthMechanism() {
    // Only the mechanism name is removed; the package location added by activateAuthMechanism
    // remains.
    ScUtil.removeFromProp( "authmechanism", serviceName, false, svc );
    node.setLargeIcon( inactiveIcon );

    tool.notifyListeners( new VConsoleEvent( tool, "vconsole.updatescope", node ) );
}


public String
getTag() {
    return theTag;
}


public void
initializeComponents() {
    // The starting state comes from tool.serviceIsActive. Only the selection and texts are set
    // here, and Apply keeps the disabled state it was created with.
    AuthTitle.setIcon( ObjectIcon );

    if ( tool.serviceIsActive( serviceName ) ) {
	StatusLabel.setIcon( activeLabelIcon );
	StatusLabel.setText( l10n("AuthenticationWindowStatusLabelActive") );
	ActivateRadioButton.setText( l10n("AuthenticationWindowActivateRadio") + serviceName.toLowerCase() + l10n("AuthenticationWindowServicesActivated") );
	DeactivateRadioButton.setText( l10n("AuthenticationWindowDeactivate") + serviceName.toLowerCase() + l10n("AuthenticationWindowServices") );
	ActivateRadioButton.setSelected( true );

    } else {
	StatusLabel.setIcon( inactiveLabelIcon );
	StatusLabel.setText( l10n("AuthenticationWindowStatusLabelInactive") );
	ActivateRadioButton.setText( l10n("AuthenticationWindowActivate") + serviceName.toLowerCase() + l10n("AuthenticationWindowServices") );
	DeactivateRadioButton.setText( l10n("AuthenticationWindowDoNotActivate") + serviceName.toLowerCase() + l10n("AuthenticationWindowServices") );
	StatusLabel.setIcon( inactiveLabelIcon );
	DeactivateRadioButton.setSelected( true );
    }
}


String
l10n( String resourceName ) {
    // All localized text in this window is looked up here by resource key, and the visible strings
    // are built by joining several keys around serviceName.
    return ScConsole.getResource( resourceName );
}


public void
run() {
    // Climbs from this frame's root pane through each enclosing root pane, stopping when there is
    // no parent or when the parent's root pane is the same one. It then reapplies the current look
    // and feel to that outermost tree. For a top-level JFrame, the root pane's parent is the
    // frame, whose root pane is the same one, so the loop ends after one step.
    JRootPane root = SwingUtilities.getRootPane( this );
    Container rootParent = null;
    JRootPane newRoot = null;

    if ( root != null ) {
	for ( ;; ) {
	    rootParent = root.getParent();

	    if ( rootParent == null ) {
		break;
	    } else {
		newRoot = SwingUtilities.getRootPane( rootParent );

		if (( newRoot == null ) || ( newRoot == root ) ) {
		    break;
		} else {
		    root = newRoot;
		}
	    }
	}

	SwingUtilities.updateComponentTreeUI( root );
    }
}


/**
 * Shows or hides the middle panel and moves the bottom panel and the
 * window size accordingly.
 *
 * @param NewConfiguration true to show the middle panel; false to hide it
 */
public void setFormType( boolean NewConfiguration )
{
    int BottomPanelTop = 0;
    int MiddlePanelTop   = 0;
    // slop is the top inset plus the bottom inset, so the frame height covers the panel stack plus
    // the decorations.
    int slop = getInsets().top + getInsets().bottom;

    // Take TopPanel at y 15 and 72 high, MiddlePanel 77 high and BottomPanel 140 high. New mode
    // puts MiddlePanel at 72 and BottomPanel at 72 + 77 = 149, for a height of 289 + slop.
    // Configured mode puts BottomPanel at 15 + 72 = 87, for a height of 227 + slop.
    if ( NewConfiguration )
    {
        // The 'NewConfiguration' section brings up the form in 'new configuration mode'.
        BottomPanelTop = TopPanel.getHeight() + MiddlePanel.getHeight();
        MiddlePanelTop = TopPanel.getHeight();
        MiddlePanel.setVisible( true );     
    }
    else
    {
        // The 'else' section brings up the form in 'configured mode'.
        BottomPanelTop = TopPanel.getY() + TopPanel.getHeight();
        MiddlePanel.setVisible( false );            
    }

    // In configured mode MiddlePanelTop stays 0, so the hidden panel is moved to the top.
    MiddlePanel.setLocation(0,MiddlePanelTop);
    BottomPanel.setLocation(0,BottomPanelTop);
    // The height is read back from BottomPanel's new position after setLocation.
    setSize (getSize().width, (BottomPanel.getY() + BottomPanel.getHeight() + slop ));
    repaint();
}


public void
setTag( String x ) {
    theTag = x;
}

/** Make window visible to the user
 * @param visibility true for visibility; false otherwise
 */
public void setVisible(boolean visibility)
{
    // Each time the window is shown it is placed at (50, 50), replacing any earlier position;
    // hiding leaves the location alone.
    if (visibility)
    {
        setLocation(50,50);
    }
    super.setVisible(visibility);
}


    /**
     * Forwards activation and closing to the window's handlers; the source check limits this to
     * events from that window.
     */
    static class SymWindow
	extends WindowAdapter {
	private final AuthenticationWindow window;

	SymWindow( AuthenticationWindow window ) {
	    this.window = window;
	}

	public void
	windowActivated( WindowEvent event ) {
	    Object object = event.getSource();

	    if ( object == window )
		window.AuthServicesWindow_windowActivated( event );
	}

	public void
	windowClosed( WindowEvent event ) {
	    Object object = event.getSource();

	    if ( object == window )
		window.AuthServicesWindow_windowClosed( event );
	}
    }


    class SymListSelection implements ListSelectionListener {
	public void
	valueChanged( ListSelectionEvent event ) {
	}
    }

    /**
     * Routes actions by comparing the source with each button field; the first match wins and
     * unknown sources are ignored. As an inner class it reads the enclosing window's fields
     * directly, while the static listeners hold an explicit window reference.
     */
    class SymAction implements ActionListener {
	public void
	actionPerformed( ActionEvent event ) {
	    Object object = event.getSource();
	
	    if ( object == AuthServiceViewNewButton ) {
		AuthServiceViewNewButton_actionPerformed( event );

	    } else if ( object == ApplyButton ) {
		ApplyButton_actionPerformed( event );

	    } else if ( object == OKButton ) {
		OKButton_actionPerformed( event );

	    } else if ( object == CancelButton ) {
		CancelButton_actionPerformed( event );

	    } else if ( object == HelpButton ) {
		HelpButton_actionPerformed( event );

	    } else if ( object == ActivateRadioButton ) {
		ActivateRadioButton_actionPerformed( event );
	    }
	}
    }

    /**
     * Routes radio ChangeEvents, which arrive for every model change; the handlers decide whether
     * to act.
     */
    class SymChange implements ChangeListener {
	public void
	stateChanged( ChangeEvent event ) {
	    Object object = event.getSource();

	    if ( object == ActivateRadioButton ) {
		ActivateRadioButton_stateChanged( event );

	    } else if ( object == DeactivateRadioButton ) {
		DeactivateRadioButton_stateChanged( event );
	    }
	}
    }


/**
 * Uses two separate checks rather than else-if. A source cannot be both objects, so at most one
 * handler runs per click.
 */
static class SymMouse
extends MouseAdapter {
private final AuthenticationWindow window;

SymMouse( AuthenticationWindow window )
{
    this.window = window;
}

public void
mouseClicked( MouseEvent event ) {
    Object object = event.getSource();

	if ( object == window.AuthServiceViewNewLabel )
		window.AuthServiceViewNewLabel_mouseClicked(event);
    if ( object == window.MiddlePanel )
    window.MiddlePanel_mouseClicked( event );

}

public void
mousePressed( MouseEvent event ) {
}
}

static class SymKey
extends KeyAdapter
{
private final AuthenticationWindow window;

SymKey( AuthenticationWindow window )
{
    this.window = window;
}

public void
keyPressed( KeyEvent event ) {
}

public void
keyTyped(KeyEvent event) {
}
}

/**
 * Forwards move events from the window to AuthenticationWindow_componentMoved.
 */
static class SymComponent
extends ComponentAdapter {
private final AuthenticationWindow window;

SymComponent( AuthenticationWindow window )
{
    this.window = window;
}

public void
componentMoved(ComponentEvent event) {
    Object object = event.getSource();

    if ( object == window )
	window.AuthenticationWindow_componentMoved( event );
}
}


/**
 * Forwards focus loss on the Apply button to ApplyButton_focusLost.
 */
static	class SymFocus
	extends FocusAdapter
	{
	private final AuthenticationWindow window;

	SymFocus( AuthenticationWindow window )
	{
		this.window = window;
	}

	public void
	focusLost( FocusEvent event )
	{
		Object object = event.getSource();

		if ( object == window.ApplyButton )
			window.ApplyButton_focusLost( event );
	}
}

}
