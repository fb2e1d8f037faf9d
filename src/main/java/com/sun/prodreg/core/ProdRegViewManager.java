/*
 * Builds and shows the main registry window as soon as it is constructed. showGUI stacks an About
 * row, a body that puts the installed-software tree beside the summary and more-info panels, and a
 * control row with install, uninstall, a progress bar and exit. Button clicks come back to
 * actionPerformed, which hands install, uninstall and exit to the InstallManager. The tree,
 * summary and more-info views are each guarded by their own lock object and can be swapped later,
 * which replaces the content of a container that was placed in the layout once. query shows a
 * dialog centred on the frame and returns the pressed button's index; errors logged before the
 * frame is visible are cached and replayed once it is shown.
 */
package com.sun.prodreg.core;

import com.sun.prodreg.awt.AboutDialog;
import com.sun.prodreg.awt.ComponentSelectableViewComponentAdapter;
import com.sun.prodreg.awt.ExpandableDialog;
import com.sun.prodreg.awt.FlowLabel;
import com.sun.prodreg.awt.ImagePanel;
import com.sun.prodreg.awt.QueryDialog;
import com.sun.prodreg.awt.RelativeLayout;
import com.sun.prodreg.awt.Separator;
import com.sun.prodreg.awt.TitleBox;
import com.sun.prodreg.util.Localizer;
import com.sun.prodreg.view.ComponentSelectableView;
import com.sun.prodreg.view.ComponentView;
import com.sun.prodreg.view.ViewManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * View manager for the main components of the product registry GUI.
 *
 * <BR>INTERNAL USE ONLY
 */
public class ProdRegViewManager implements ViewManager, ActionListener {

    private UIProvider provider = null;
    private Frame regFrame = null;
    public static final int FRAME_WIDTH = 800;
    public static final int FRAME_HEIGHT = 600;

    private InstallManager installManager = null;
    private ComponentView summaryView = null;
    private ComponentView moreView = null;
    private ComponentSelectableView treeView = null;
    private Object summaryViewLock = new Object();
    private Object moreViewLock = new Object();
    private Object treeViewLock = new Object();
    private Container summaryContainer = null;
    private Container moreContainer = null;
    private Container treeContainer = null;
    /**
     * Static, so the last directory chosen in the file dialog is shared by every instance; it
     * starts at /cdrom.
     */
    private static String recentDir = "/cdrom";
    private Component aboutButton = null;
    private Component newInstallButton = null;
    private Component uninstallButton = null;
    private Component exitButton = null;

    /**
     * Holds error messages logged while the frame was missing or hidden, until showGUI replays
     * them.
     */
    private Vector errorCache = new Vector();

    /**
     * Bit flags combined in the mask passed to setOptions.
     */
    public static final int OPTION_UNINSTALL = 1;
    public static final int OPTION_INSTALL = 2;

    private ProgressBar pbar = null;
    private int options = 0;

    public ProdRegViewManager(UIProvider prov, InstallManager installManager,
        ComponentView summary, ComponentView more, ComponentSelectableView
	tree) {

	treeView = tree;
	this.installManager = installManager;
	provider = prov;
	summaryView = summary;
	moreView = more;
	// The three holder containers and the progress bar must exist before showGUI runs, because the
	// panel builders add them into the layout and the view setters later refill them.
	treeContainer = provider.getContainer(new BorderLayout());
	moreContainer = provider.getContainer(new BorderLayout());
	summaryContainer = provider.getContainer(new BorderLayout());
	pbar = provider.getProgressBar();
	showGUI();
    }

    /**
     * Handle button actions.
     */
    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();

	if (source.equals(aboutButton)) {
	    // The About button stays disabled while doAbout runs and is enabled again when it returns.
	    aboutButton.setEnabled(false);
	    doAbout();
	    aboutButton.setEnabled(true);
	} else if (source.equals(newInstallButton)) {
	    FileDialog fd = new FileDialog(regFrame, Localizer.resolve(
		"<L ProdRegResources.NewInstallTitle>..."),
		FileDialog.LOAD);
	    fd.setDirectory(recentDir);
	    fd.show();
	    // Both the directory and the file must be set, so a cancelled dialog leaves recentDir
	    // unchanged and starts no install.
	    if (fd.getDirectory() != null && fd.getFile() != null) {
		recentDir = fd.getDirectory();
		installManager.newInstall(recentDir, fd.getFile());
	    }
	} else if (source.equals(uninstallButton)) {
	    boolean suppressConfirm = false;

	    // check if shift was held
	    if ((e.getModifiers() & ActionEvent.SHIFT_MASK)  != 0) {
		suppressConfirm = true;
	    }

	    installManager.newUninstall(suppressConfirm);
	} else if (source.equals(exitButton)) {
	    // The frame is hidden and disposed before the InstallManager is closed with status 0; the
	    // window adapter below does the same on a close request.
	    close();
	    installManager.close(0);
	}
    }

    /** Close the main registry window **/
    public void close() {
	regFrame.setVisible(false);
	regFrame.dispose();
    }

    private void doAbout() {
	AboutDialog dialog = new AboutDialog(regFrame);
	regFrame.getSize();
	Point ppp = regFrame.getLocationOnScreen();
	// Places the About dialog at the frame's top-left corner on screen, not centred.
	dialog.setLocation(ppp.x, ppp.y);
	dialog.setForeground(Color.black);
	dialog.setBackground(Color.lightGray);
	dialog.show();
    }

    private Component getAboutComponent() {
	FlowLayout fl = new FlowLayout(FlowLayout.RIGHT);
	Container c = provider.getContainer(fl);
	aboutButton = provider.getButton(
	    Localizer.resolve("<L ProdRegResources.About>"), this);
	c.add(aboutButton);
	return c;
    }

    private Component getControlComponent() {
	// The three cells get the weights 0.4, 0.4 and 0.2 in the order they are added: buttons,
	// progress bar, exit.
	double[] weights = { 0.4, 0.4, 0.2 };
	RelativeLayout rl = new RelativeLayout(weights, 0);
	Container c = provider.getContainer(rl);

	Container c1 = provider.getContainer(new FlowLayout(FlowLayout.CENTER));
	Container c2 = provider.getContainer(new GridBagLayout());
	FlowLayout fl = new FlowLayout(FlowLayout.RIGHT);
	Container c3 = provider.getContainer(fl);

	newInstallButton = provider.getButton(Localizer.resolve(
	    "<L ProdRegResources.NewInstall>..."), this);
	uninstallButton = provider.getButton(Localizer.resolve(
	    "<L ProdRegResources.Uninstall>..."), this);
	// Uninstall starts disabled; setOptions enables it once the mask has the OPTION_UNINSTALL bit.
	uninstallButton.setEnabled(false);
	exitButton = provider.getButton(
	    Localizer.resolve("<L ProdRegResources.Exit>"), this);
	c1.add(newInstallButton);
	c1.add(uninstallButton);

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 1;
	gbc.insets = new Insets(0, 7, 0, 0);
	// The provider's progress bar is cast to an AWT Component here and in show/hideProgress, so it
	// must be one or a ClassCastException follows.
	c2.add((Component)pbar, gbc);
	// Called only after the bar is added, because hideProgress repaints the bar's parent and that
	// parent would be null before.
	hideProgress();

	c3.add(exitButton);

	c.add(c1);
	c.add(c2);
	c.add(c3);
	return c;
    }

    private Component getInfoPanel() {
	double[] rows = { 0.5, 0.5 };
	Container ci = provider.getContainer(
	    new RelativeLayout(rows, 1));
	TitleBox ti1 = new TitleBox(Localizer.resolve(
	    "<L ProdRegResources.Summary>"));
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.insets = new Insets(13, 10, 10, 10);

	synchronized (summaryViewLock) {
	    // A null or non-Component view leaves the holder empty until a setter supplies a
	    // displayable view.
	    if (summaryView != null && summaryView instanceof Component) {
		summaryContainer.add((Component)summaryView,
		    BorderLayout.CENTER);
	    }
	}
	// The same constraints are reused for both title boxes, giving each the same insets and fill.
	ti1.add(summaryContainer, gbc);
	ci.add(ti1);

	TitleBox ti2 = new TitleBox(Localizer.resolve(
	    "<L ProdRegResources.MoreInfo>"));
	synchronized (moreViewLock) {
	    if (moreView != null && moreView instanceof Component) {
		moreContainer.add((Component)moreView, BorderLayout.CENTER);
	    }
	}
	ti2.add(moreContainer, gbc);
	ci.add(ti2);
	return ci;
    }

    /** Get the currently display more info ComponentView **/
    public ComponentView getMoreiew() {
	synchronized (moreViewLock) {
	    return moreView;
	}
    }

    /** Get the current options menu bits **/
    public int getOptions() {
	// Returns the mask last passed to setOptions, or 0 if it was never called.
	return options;
    }

    /** Get the currently displayed summary view **/

    public ComponentView getSummaryView() {
	synchronized (summaryViewLock) {
	    return summaryView;
	}
    }

    private Component getTreePanel() {
	Container treePanel = provider.getContainer(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = new Insets(3, 2, 5, 2);
	// The label takes the first row; the tree holder is then pinned to column 0, row 1 and given
	// all extra space.
	gbc.gridwidth = GridBagConstraints.RELATIVE;
	Component label = provider.getLabel(Localizer.resolve(
	    "<L ProdRegResources.InstalledSoftware>"), Label.RIGHT);
	treePanel.add(label, gbc);
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.gridx = 0;
	gbc.gridy = 1;

	synchronized (treeViewLock) {
	    if (treeView != null && treeView instanceof Component) {
		treeContainer.add((Component)treeView, BorderLayout.CENTER);
	    }
	}
	treePanel.add(treeContainer, gbc);
	return treePanel;
    }

    /** Get ComponentView to handle interacting with the tree view **/

    public ComponentSelectableView getTreeView() {
	synchronized (treeViewLock) {
	    return treeView;
	}
    }

    /** Hide the progress bar **/

    public void hideProgress() {
	((Component)pbar).setVisible(false);
	((Component)pbar).getParent().repaint();
    }

    /** Log an error and display it, potentially at a later date **/

    public void logError(String msg) {
	String title = Localizer.resolve("<L ProdRegResources.Error>");
	String s = Localizer.resolve("<L ProdRegResources.OK>");
	// Messages show at once only while the frame is visible; otherwise they wait in errorCache.
	if (regFrame != null && regFrame.isVisible()) {
	    new QueryDialog(
		null, regFrame, title,
			msg, new String[] { s }, null);
	} else {
	    errorCache.addElement(msg);
	}
    }

    /* Not implemented */
    public void logMessage(String msg) {
    }

    /* Not implemented */
    public void logWarning(String msg) {
    }

    /** Display a query to the user **/

    public int query(String title, String msg, String details, String[]
	choices) {

	// Labels for the expand and collapse toggles, for example "More >>>" and "<<< Less" in
	// English.
	String s = Localizer.resolve("<L ProdRegResources.More>") + " >>>";
	String s1 = "<<< " + Localizer.resolve("<L ProdRegResources.Less>");

	// A null message is replaced by the localized Error text, so the dialog never shows an empty
	// label.
	if (msg == null) {
	    msg = Localizer.resolve("<L ProdRegResources.Error>");
	}
	ExpandableDialog dialog = new ExpandableDialog(regFrame, title, true);
	dialog.setExpandLabels(s, s1);
	dialog.setButtons(choices);

	FlowLabel label = new FlowLabel(msg);
	Container container = new Panel(new BorderLayout());
	container.add(label, BorderLayout.CENTER);

	dialog.setTopComponent(container);

	// add details textarea
	if (details != null) {
	    TextArea area = new TextArea();
	    Container textContainer = new Panel(new BorderLayout());
	    String txt = Localizer.resolve(
		"<L ProdRegResources.ProgramOutput>:");
	    textContainer.add(provider.getLabel(txt, Label.LEFT),
		BorderLayout.NORTH);
	    textContainer.add(area, BorderLayout.CENTER);
	    area.setEditable(false);
	    area.append(details);
	    dialog.setBottomComponent(textContainer);
	}

	// Packing first gives the dialog its real size, which the centring below needs.
	dialog.pack();

	// set location relative to window
	Point ppp = regFrame.getLocationOnScreen();
	// Centres the dialog over the frame: a frame of 800 by 600 at (100, 50) and a dialog of 300 by
	// 200 give (100 + 400 - 150, 50 + 300 - 100) = (350, 250).
	dialog.setLocation(ppp.x +
	    (regFrame.getSize().width / 2 - dialog.getSize().width / 2),
		ppp.y +
		    (regFrame.getSize().height / 2 - dialog.getSize().height / 2));
	dialog.show();
	// The pressed button's index is read after show returns; callers compare it with positions in
	// choices.
	return dialog.getButtonPressed();
    }

    /** Set the "more info" view **/

    public void setMoreView(ComponentView view) {
	synchronized (moreViewLock) {
	    moreView = view;
	    // The field is updated even for a null or non-Component view, but the holder then keeps
	    // showing the previous view.
	    if (view != null && view instanceof Component) {
		moreContainer.removeAll();
		moreContainer.add((Component)view, BorderLayout.CENTER);
		moreContainer.validate();
		moreContainer.invalidate();
	    }
	}
    }

    /** Set the bits in the options menu **/
    public void setOptions(int menu) {
	// Each button follows its own bit: a mask of 3 enables both, 1 only uninstall, 0 neither.
	uninstallButton.setEnabled((menu & OPTION_UNINSTALL) != 0);
	newInstallButton.setEnabled((menu & OPTION_INSTALL) != 0);
	options = menu;
    }

    /** Show the progress bar at a particular value **/

    public void setProgress(int prog) {
	pbar.setProgress(prog);
    }

    /** Set the current text of a progress bar **/

    public void setProgressMessage(String msg) {
	pbar.setMessage(msg);
    }

    /** Set the summary view **/

    public void setSummaryView(ComponentView view) {
	synchronized (summaryViewLock) {
	    summaryView = view;
	    if (view != null && view instanceof Component) {
		summaryContainer.removeAll();
		summaryContainer.add((Component)view, BorderLayout.CENTER);
		summaryContainer.validate();
		summaryContainer.invalidate();
	    }
	}
    }

    /** Set the tree view **/

    public void setTreeView(ComponentSelectableView view) {
	synchronized (treeViewLock) {
	    // A null or non-Component tree view is replaced by an adapter around a panel showing the
	    // damage image, so the holder always gets something to display.
	    if (view == null || !(view instanceof Component)) {
		Image damaged =
		    Toolkit.getDefaultToolkit().getImage(getClass().getResource(
			"/images/damage.gif"));
		ImagePanel panel = new ImagePanel();
		panel.setImage(damaged);
		view = new ComponentSelectableViewComponentAdapter(panel, null);
	    }
	    treeView = view;
	    treeContainer.removeAll();
	    treeContainer.add((Component)view, BorderLayout.CENTER);
	    treeContainer.validate();
	    treeContainer.invalidate();
	}
    }

    /** Display information about a particular component **/
    public void showComponent(ComponentDescription desc) {
	synchronized (summaryViewLock) {
	    // Both the summary and the more-info view must be set here, and each lock is taken
	    // separately, so the two views are not updated atomically.
	    summaryView.showComponent(desc);
	}
	synchronized (moreViewLock) {
	    moreView.showComponent(desc);
	}
    }

    private void showGUI() {
	Container p = provider.getContainer(new GridBagLayout());
	regFrame = provider.getFrame(Localizer.resolve(
	    "<L ProdRegResources.WindowTitle>"), p);
 	// The size is set before positioning because the screen-centring below reads it back from
 	// getSize.
 	regFrame.setSize(FRAME_WIDTH, FRAME_HEIGHT);
 	regFrame.setForeground(Color.black);
 	regFrame.setBackground(Color.lightGray);
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.insets = new Insets(2, 3, 2, 3);
	p.add(getAboutComponent(), gbc);
	p.add(new Separator(1), gbc);
	double[] weights = { 0.4, 0.6 };
	Container body = provider.getContainer(
	    new RelativeLayout(weights, 0));
	body.add(getTreePanel());
	body.add(getInfoPanel());
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.fill = GridBagConstraints.BOTH;
	p.add(body, gbc);
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 0;
	gbc.weighty = 0;
	p.add(new Separator(1), gbc);
	p.add(getControlComponent(), gbc);

 	regFrame.addWindowListener(new ProdRegWindowAdapter(this));

	Toolkit toolkit = regFrame.getToolkit();
	Dimension screenDimension = toolkit.getScreenSize();
	Dimension frameDimension = regFrame.getSize();
	// Centres the frame on screen: on a 1280 by 1024 screen, an 800 by 600 frame goes to (240,
	// 212).
	regFrame.setLocation(
	    screenDimension.width / 2 - frameDimension.width / 2,
	     screenDimension.height / 2 - frameDimension.height / 2);

	Image i = toolkit.getImage(getClass().getResource(
	    "/images/winicon.gif"));
	// Starts loading the icon image before it is set on the frame.
	toolkit.prepareImage(i, -1, -1, null);
	regFrame.setIconImage(i);
	regFrame.show();

	// Runs after show, so each cached error goes through logError again and now appears as a
	// dialog over the frame.
	for (int i1 = 0; i1 < errorCache.size(); i1++) {
	    logError((String)errorCache.elementAt(i1));
	}
    }

    /** Show the progress bar **/

    public void showProgress() {
	((Component)pbar).setVisible(true);
	((Component)pbar).getParent().repaint();
    }

    /**
     * Static nested adapter holding a reference to its manager; a window close request runs the
     * same shutdown as the Exit button.
     */
    static class ProdRegWindowAdapter extends WindowAdapter {
	private final ProdRegViewManager aThis;

	ProdRegWindowAdapter(ProdRegViewManager p) {
	    aThis = p;
	}
	/** Close down the frame **/
	public void windowClosing(WindowEvent e) {
	    aThis.close();
	    aThis.installManager.close(0);
	}
    }
}
