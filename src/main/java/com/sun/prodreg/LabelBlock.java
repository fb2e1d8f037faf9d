/*
 * Builds and drives the main window of the registry viewer: a tree of registries and their
 * top-level products on the left, a grid of detail labels and an attribute list on the right, and
 * a row of buttons below. Every widget is created in either Swing or AWT form, chosen by
 * ProdReg.Swing. Selecting a node calls itemStateChanged(true, node), which lets the node fill the
 * labels through setView(this) and loads its attributes; deselecting stops any pending file count
 * and blanks everything with clearProduct. treeviewRefresh reopens the registries, carries
 * collapsed state and scroll position across, and rebuilds the left side.
 */
package com.sun.prodreg;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;

public class LabelBlock
{
/**
 * Static and reassigned by each constructor call; set before setupLeft and setupRight run because
 * both apply these fonts to the widgets they create.
 */
static Font smallfont;
static Font mediumfont;
static Font largefont;

Container treepanel;
Container infopanel;
Container installpanel;
Container toppanel;
Container rbuttonpanel;
Container uninstallpanel;
OutlineView outlinebox;
JTree treebox;
Component whateverbox;
ScrollPane scrollpane;
JScrollPane jscrollpane;
Container whateverscrollpane;
VLabel title;
VLabel version;
VLabel source;
VLabel installationDate;
VLabel installlocation;
VLabel currentMegs;
VLabel installMegs;
VLabel damageReport;
Icon damageIcon;
Component otherAttrs;
Component installButton;
Component uninstallButton;
Component exitButton;
Component aboutButton;

/**
 * Loaded from the classpath resource in the constructor; prepareImage starts the load early so the
 * damage icon can be drawn without a delay.
 */
static Image damageImage;
/**
 * Written by saveScroll and read by restoreScroll; treeviewRefresh calls them in that order around
 * rebuilding the tree.
 */
static Point savedScroll;

/**
 * Shared layout cursor for the info panel: setupRight creates both, and labfield moves gbc.gridy
 * down one row on each call, so labfield only works after setupRight has set them.
 */
private static GridBagLayout gbl;
private static GridBagConstraints gbc;

/**
 * Filled once by loadHelpBlurb and shown in the attribute list until a product is selected.
 */
private static String helpblurb[] = null;



/**
 * Node whose details are on screen, or null when the fields are blank; uninstall acts on it.
 */
ViewableNode selected = null;


/**
 * On deselection, a running thread here is stopped and both references are cleared.
 */
Thread selectedThread;
FileCount selectedFileCount;

static final String wideString = "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM";



/**
 * Added as the first entry of the AWT attribute list and removed again in setOtherAttrs.
 */
static final String widerString =
"MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM";



/**
 * Lays out toppanel as a grid: row 0 holds the tree panel (column 0) and the info panel (columns 1
 * to 5), row 1 a separator spanning all six columns, and row 2 the install button panel and the
 * right-hand button panel.
 */
public LabelBlock(Container toppanel, Registry [] R)
{
	if (ProdReg.Swing)
	{
		treepanel = new JPanel();
		infopanel = new JPanel();
		installpanel = new JPanel();
		rbuttonpanel = new JPanel();
		uninstallpanel = new JPanel();
	}
	else
	{
		treepanel = new java.awt.Panel();
		infopanel = new java.awt.Panel();
		installpanel = new java.awt.Panel();
		rbuttonpanel = new java.awt.Panel();
		uninstallpanel = new java.awt.Panel();
	}


	this.toppanel = toppanel;

	GridBagLayout topbag = new GridBagLayout();
	toppanel.setLayout(topbag);
	// One constraints object is reused for every child; GridBagLayout.setConstraints stores a
	// copy, so changing it afterwards does not disturb components already placed.
	GridBagConstraints toppanelconstraints = new GridBagConstraints();

	toppanelconstraints.fill = GridBagConstraints.BOTH;
	toppanelconstraints.weightx = 1.0;
	toppanelconstraints.weighty = 1.0;
	toppanelconstraints.gridx = 0;
	toppanelconstraints.gridy = 0;

	toppanel.add(treepanel);
	topbag.setConstraints(treepanel,toppanelconstraints);

	toppanelconstraints.gridx = 1;
	toppanelconstraints.gridy = 0;
	toppanelconstraints.gridwidth = 5;

	toppanel.add(infopanel);
	topbag.setConstraints(infopanel,toppanelconstraints);

	toppanelconstraints.gridx = 0;
	toppanelconstraints.gridy = 1;
	toppanelconstraints.gridwidth = 6;
	// With weighty 0 for rows 1 and 2 as well, all extra height goes to row 0, so the tree and
	// details grow while the separator and buttons keep their height.
	toppanelconstraints.weighty = 0;

	Separator separator = new Separator();
	toppanel.add(separator);
	topbag.setConstraints(separator,toppanelconstraints);

	toppanelconstraints.gridx = 0;
	toppanelconstraints.gridy = 2;
	toppanelconstraints.gridwidth = 1;

	toppanel.add(installpanel);
	topbag.setConstraints(installpanel,toppanelconstraints);

	toppanelconstraints.gridx = 1;
	toppanelconstraints.gridy = 2;
	toppanelconstraints.gridwidth = 5;

	toppanel.add(rbuttonpanel);
	topbag.setConstraints(rbuttonpanel,toppanelconstraints);



	smallfont = new Font("Dialog",Font.PLAIN,10);
	mediumfont = new Font("Dialog",Font.PLAIN,12);
	largefont = new Font("Dialog",Font.PLAIN,14);

	Toolkit tk = Toolkit.getDefaultToolkit();
        damageImage = tk.getImage(getClass().getResource("/damage.gif"));
        tk.prepareImage(damageImage,-1,-1,null);

	System.err.println(__.__("settingUp2"));
	setupLeft(R);

	System.err.println(__.__("settingUp3"));
	setupRight();

	setupInstall();
}




/**
 * Blanks each detail field with a single space, empties the attribute list and drops the
 * selection. Removing the uninstall button does nothing if it is not in the panel, so repeated
 * calls are harmless.
 */
public void clearProduct()
{

    title.setText(" ");
    installationDate.setText(" ");
    version.setText(" ");
    source.setText(" ");
    installlocation.setText(" ");
    currentMegs.setText(" ");
    installMegs.setText(" ");
    damageReport.setText(" ");
    damageIcon.setImage(null);
    selected = null;


    if (ProdReg.Swing)
    {
	JList rl = (JList) otherAttrs;
	Object zop[] = { };
	rl.setListData(zop);
    }
    else
    {
	    List rl = (List) otherAttrs;
	    if (rl.getItemCount() > 0)
		rl.clear();
    }

	uninstallpanel.remove(uninstallButton);
	// Invalidate and repaint so the panel lays out again without the removed button.
	uninstallpanel.invalidate();
	uninstallpanel.repaint();
}



/**
 * Case-insensitive ordering: characters up to the shorter length are lowercased and compared, and
 * the first difference decides; if one string is a prefix of the other, the shorter sorts first.
 * Example: "abc" against "ABD" gives 'c' - 'd' = -1, and "ab" against "abc" gives 2 - 3 = -1.
 */
private static int compareFolded(String a, String b)
{
    int alen = a.length();
    int blen = b.length();

    int quicklen = (alen > blen) ? blen : alen;

    for (int i = 0; i < quicklen; i++)
    {
	int c1 = Character.toLowerCase(a.charAt(i));
	int c2 = Character.toLowerCase(b.charAt(i));

	if (c1 - c2 != 0)
	{
	    return c1-c2;
	}
    }
    return alen-blen;
}




/**
 * Used only in Swing mode by treeviewRefresh, before the old registries are replaced, so that each
 * registry's node records the JTree's current expanded or collapsed state.
 */
private void copyOverCollapsedBits()
{
    // make the swing tree be right

    for (int i = 0; i < ProdReg.allRegistries.length; i++)
    {
	ProdReg.allRegistries[i].equivalent.copyOverCollapsedBits(treebox);
    }
}



/**
 * Shows the about box. Its old-style handleEvent closes and disposes the dialog on a window close,
 * iconify, mouse release, key press or action event, so the Close button needs no listener of its
 * own.
 */
void doAbout()
{

    Dialog stilldlg = new Dialog(ProdReg.frame, __.__("aboutTheRegistry"))
    {
	public boolean handleEvent(Event e)
	{
		if(
		    (e.id == Event.WINDOW_DESTROY)
		    ||
		    (e.id == Event.WINDOW_ICONIFY)
		    ||
		    (e.id == Event.MOUSE_UP)
		    ||
		    (e.id == Event.ACTION_EVENT)
		    ||
		    (e.id == Event.KEY_PRESS)
		)
		{
		    setVisible(false);
		    dispose();
		    return(true);
		}
		return(super.handleEvent(e));
	}
    };

    stilldlg.setLayout(new BorderLayout(16,16));

    Label squooshy = new Label(" ");
    stilldlg.add("North", squooshy);

    Label l_prodReg = new Label(__.__("prodReg")+"   "+ProdReg.versionRes, Label.CENTER);
    l_prodReg.setFont(new Font("Dialog",Font.PLAIN,18));

    Label l_Prodreg = new Label("(prodreg)", Label.CENTER);
    l_Prodreg.setFont(new Font("Dialog",Font.PLAIN,14));

    Label l_whenBuilt = new Label(ProdReg.buildDateRes, Label.CENTER);
    l_whenBuilt.setFont(new Font("Dialog",Font.PLAIN,9));

    Panel lblock = new Panel();
    lblock.setEnabled(true);
    lblock.setLayout(new GridLayout(6,1));


    lblock.add(l_prodReg);
    lblock.add(l_Prodreg);
    lblock.add(l_whenBuilt);

// if there's a capital A in the copyright text then
// break the line just before it

    int breakPos = ProdReg.copyrightRes.indexOf('A');
    if (breakPos == -1)
    {
	lblock.add(new Label(ProdReg.copyrightRes, Label.CENTER));
    }
    else
    {
	lblock.add(new Label(ProdReg.copyrightRes.substring(0,breakPos), Label.CENTER));
	lblock.add(new Label(ProdReg.copyrightRes.substring(breakPos), Label.CENTER));
    }


    stilldlg.add("Center", lblock);
    stilldlg.add("East", new Label(" "));
    stilldlg.add("West", new Label(" "));

    Panel p = new Panel();
    p.add(new Button(__.__("close")));
    stilldlg.add("South", p);
    stilldlg.pack();

    // Placed at a fixed screen position instead of relative to the main frame.
    stilldlg.setLocation(300,350);
    stilldlg.show();
    stilldlg.toFront();

}



/**
 * Called by Lumberjack in Swing mode and, as the OutlineView's item listener, in AWT mode.
 * Deselection must come before the new selection, since clearProduct resets selected.
 */
public void itemStateChanged(boolean select, ViewableNode obj)
{
	if (select)
	{
		obj.setView(this);
		setOtherAttrs(obj.getAttrs());
		selected = obj;
	}
	else
	{
		if (selectedThread != null)
		{
			try
			{
				// A SecurityException is ignored so the clearing below still runs.
				selectedThread.stop();
			}
			catch (SecurityException k)
			{
			// ignored
			}

			selectedFileCount.toUpdate = null;
			selectedThread = null;
		}
		clearProduct();
	}
}



/**
 * Adds one row to the info panel: a small caption right-aligned in column 0 and a value label in
 * column 1, which is returned for later setText calls. setupRight leaves gridy at 1, so the first
 * call (title) lands on row 2 and the seventh (source) on row 8.
 */
private VLabel labfield(String str)
{

    gbc.gridy++;

    Component labby;

    gbc.gridx = 0;
    gbc.anchor = gbc.EAST;
    gbc.fill = gbc.NONE;

    labby = new java.awt.Label(str);

    labby.setFont(smallfont);
    infopanel.add(labby);
    gbl.setConstraints(labby, gbc);


    gbc.gridx = 1;
    gbc.anchor = gbc.WEST;
    gbc.fill = gbc.BOTH;

    VLabel valby = ALabel.newLabel(" ");
    valby.setFont(mediumfont);
    infopanel.add((Component) valby);
    gbl.setConstraints((Component)valby, gbc);

    return(valby);
}



/**
 * Built only once; because the array is static, the Swing or AWT variant chosen on the first call
 * is kept.
 */
private void loadHelpBlurb()
{
    if (helpblurb == null)
    {
	helpblurb = new String[] {

	__.__("helpBlurb1"),
	__.__(ProdReg.Swing ? "helpBlurb4" : "helpBlurb3"),
	__.__("helpBlurb6"),
	__.__("helpBlurb7"),
	__.__("helpBlurb8"),
	__.__("helpBlurb9")
	};
    }
}



/**
 * Only articles with no "parent" attribute are listed. Each one has its damage assessed, then all
 * are stored in R.visibleProducts and sorted by title, ignoring case.
 */
public void makeProductList(Registry R)
{
    Vector topchoices = new Vector();

    for (int i = 0; i < R.articles.size(); i++)
    {
	Article p = (Article) R.articles.elementAt(i);
	Object parentThing = p.getAttribute("parent");

	if (parentThing == null)
	{
		p.assessDamage();
		topchoices.addElement(p);
	}
    }

    R.visibleProducts = new Article[topchoices.size()];
    topchoices.copyInto(R.visibleProducts);

    sortsome(R.visibleProducts, 0, R.visibleProducts.length);
}




/**
 * Rr holds the registries from before the reload; entry ri is matched by position with
 * ProdReg.allRegistries[ri], so the new array must have at least as many entries. Articles are
 * matched by mnemonic and id, and any that no longer exist are skipped.
 */
private void refreshCollapseBits(Registry Rr[]) {


    for (int ri = 0; ri < Rr.length; ri++)
    {
	Registry R = Rr[ri];

	// set value for registry itself

	ProdReg.allRegistries[ri].setCollapsed(R.isCollapsed());

	// go through all the product records to see what gets to stay collapsed

	Vector articles = R.articles;

	for (int ai = 0; ai < articles.size(); ai++)
	{
		Article oldart = (Article) articles.elementAt(ai);

		Article newart = Article.lookup(oldart.mnemonic, oldart.id);
		if (newart != null)
			newart.setCollapsed(oldart.isCollapsed());
	}
    }
}



/**
 * Needs saveScroll to have run first. In Swing mode each scrollbar is set only if it exists.
 */
private void restoreScroll()
{
    if (!ProdReg.Swing)
	scrollpane.setScrollPosition(savedScroll);
    else
    {
	JScrollBar jsb = jscrollpane.getVerticalScrollBar();
	if (jsb != null)
		jsb.setValue(savedScroll.y);
	jsb = jscrollpane.getHorizontalScrollBar();
	if (jsb != null)
		jsb.setValue(savedScroll.x);
    }
}



private void saveScroll()
{
    if (!ProdReg.Swing)
	savedScroll = scrollpane.getScrollPosition();
    else
    {
	// A fresh point starting at (0, 0) means a missing scrollbar restores to 0.
	savedScroll = new Point(0, 0);
	JScrollBar jsb = jscrollpane.getVerticalScrollBar();
	if(jsb != null)
		savedScroll.y = jsb.getValue();
	jsb = jscrollpane.getHorizontalScrollBar();
	if (jsb != null)
		savedScroll.x = jsb.getValue();
    }
}




/**
 * Fills the attribute list with one "LEGEND: value" line per property, sorted. The list is hidden
 * while it changes; a null argument leaves it hidden.
 */
private void setOtherAttrs(Properties moreattrs)
{
	otherAttrs.setVisible(false);

	if (moreattrs == null)
		return;

	int l;

	Vector lv = new Vector();

	// first just get the thing into a vector

	Enumeration k = moreattrs.keys();

	while (k.hasMoreElements())
	{
		String key = ((String) k.nextElement());

		String val = translate(key) + ": "+ moreattrs.getProperty(key);

		lv.addElement(val);

	}

	String[] satt = new String[lv.size()];
	lv.copyInto(satt);

	// now alphabetize it
	l = satt.length;

	// Bubble sort: passes repeat until one makes no swap. It uses case-sensitive String.compareTo,
	// unlike the title sort.
	boolean priceless = true;

	while (priceless) {
		priceless = false;
		for (int i = 1; i < l; i++)
			if (satt[i-1].compareTo(satt[i]) > 0) {
				String thang = satt[i-1];
				satt[i-1] = satt[i];
				satt[i] = thang;
				priceless = true;
			}
	}


	if (!ProdReg.Swing)
	{
		// now perform the conversion back into the list view
		List rl = (List) otherAttrs;

		if (rl.getItemCount() > 0)
			rl.clear();


		// to work around the List sizing algorithm use a very wide
		// string as the geometry-setting entry

		rl.add(LabelBlock.widerString);

		for (int i = 0; i < l; i++)
		{
			rl.addItem(satt[i]);
		}

		// Index 0 is the wide entry added before the items.
		rl.remove(0);		// don't show it
	}
	else
	{
		JList rl = (JList) otherAttrs;
		rl.setListData(satt);
	}

	otherAttrs.setVisible(true);
}






/**
 * The uninstall button is only created here, with a blank label, and is not placed; clearProduct
 * removes it from uninstallpanel.
 */
private void setupInstall()
{
    if (ProdReg.Swing)
    {
	installButton   = new javax.swing.JButton(__.__("newInstall"));
	uninstallButton = new javax.swing.JButton("\u00A0\u00A0\u00A0\u00A0\u00A0");
	exitButton      = new javax.swing.JButton(__.__("exit"));
    }
    else
    {
	installButton   = new java.awt.Button(__.__("newInstall"));
	uninstallButton = new java.awt.Button("\u00A0\u00A0\u00A0\u00A0\u00A0");
	exitButton      = new java.awt.Button(__.__("exit"));
    }

    installButton.setFont(mediumfont);
    uninstallButton.setFont(mediumfont);
    exitButton.setFont(mediumfont);


    installpanel.add(installButton);

    rbuttonpanel.setLayout(new BorderLayout());

    rbuttonpanel.add("Center", uninstallpanel);

    // Wrapping the exit button in its own panel keeps it at its preferred size instead of being
    // stretched to the height of the East region.
    Panel ep = new Panel();
    ep.add(exitButton);

    rbuttonpanel.add("East", ep);
}



/**
 * Fills the tree panel with a spacer, a heading and the scrolling tree. Each registry's product
 * list is built first, because both tree views are created from those registries. It runs again
 * from treeviewRefresh after removeAll, so every call creates new view objects.
 */
private void setupLeft(Registry [] RR)
{

    GridBagLayout lbl = new GridBagLayout();
    treepanel.setLayout(lbl);

    GridBagConstraints gc = new GridBagConstraints();

    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1.0;
    gc.gridwidth = 1;
    gc.insets = new Insets(0,0,0,0);
    gc.gridx = 0;
    // RELATIVE places each added component in the row below the previous one.
    gc.gridy = GridBagConstraints.RELATIVE;
    gc.gridheight = 1;
    gc.weighty = 0;
    gc.weightx = 1.0;		// for the blank line

    Component hohum = (Component) (ALabel.newLabel("  "));

    hohum.setFont(smallfont);

    treepanel.add(hohum);
    lbl.setConstraints(hohum, gc);

    Component hohumtoo = (Component) (ALabel.newLabel(__.__("softwareInstalled")));

    hohumtoo.setFont(largefont);

    treepanel.add(hohumtoo);
    lbl.setConstraints(hohumtoo, gc);


    for (int ri = 0; ri < RR.length; ri++)
    {
	makeProductList(RR[ri]);
    }


    if (!ProdReg.Swing)
    {
	outlinebox = new OutlineView(RR);
	outlinebox.labelblock = this;

	scrollpane = new ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);
	// Each scroll arrow step moves the view by 16 pixels.
	scrollpane.getVAdjustable().setUnitIncrement(16);
	scrollpane.add(outlinebox);

	whateverscrollpane = scrollpane;

	outlinebox.addItemListener(this);
	whateverbox = outlinebox;
    }
    else
    {
	SwingTreeNode newroot = new SwingTreeNode(RR);
	treebox = new JTree(newroot);
	// With the root hidden and root handles shown, each registry appears as a top-level entry with
	// its own expander.
	treebox.setRootVisible(false);
	treebox.setShowsRootHandles(true);

	jscrollpane = new JScrollPane(treebox, 
	    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
	    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);


	Lumberjack thomy = new Lumberjack(this);
	treebox.addTreeExpansionListener(thomy);
	treebox.addTreeSelectionListener(thomy);

	whateverbox = treebox;
	whateverscrollpane = jscrollpane;
    }

    whateverbox.setFont(mediumfont);

    // The scroll pane takes the remaining rows, and weighty 1 gives it all the spare height.
    gc.gridheight = GridBagConstraints.REMAINDER;
    gc.gridwidth = 1;
    gc.weighty = 1.0;
    gc.insets = new Insets(0,4,4,4);

    treepanel.add(whateverscrollpane);
    lbl.setConstraints(whateverscrollpane, gc);
}



/**
 * Lays out the info panel: the about button at the right of row 0, label rows from labfield, a
 * damage icon and red damage text, a caption across both columns, and finally the attribute list
 * filling the rest. The list first shows the help text.
 */
private void setupRight()
{
    gbl = new GridBagLayout();
    infopanel.setLayout(gbl);

    gbc = new GridBagConstraints();

    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;

    if (ProdReg.Swing)
	aboutButton = (Component) new JButton(__.__("about"));
    else
	aboutButton = (Component) new java.awt.Button(__.__("about"));

    aboutButton.setFont(mediumfont);

    infopanel.add(aboutButton);

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.EAST;
    gbc.fill = gbc.NONE;
    gbc.insets = new Insets(4,4,4,4);

    gbl.setConstraints(aboutButton, gbc);



// -----
    gbc.fill = gbc.BOTH;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;


    title = labfield(__.__("title"));
    ((Component)title).setFont(largefont);
    version = labfield(__.__("version"));
    installlocation = labfield(__.__("location"));
    currentMegs = labfield(__.__("currentSize"));
    installMegs = labfield(__.__("installSize"));
    installationDate = labfield(__.__("installedOn"));
    source = labfield(__.__("installedFrom"));

    gbc.gridwidth = 1;
    // From here on each component goes in the row after the last one placed.
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridx = 0;

    damageIcon = new Icon();

    infopanel.add(damageIcon);

    gbc.anchor = gbc.EAST;
    gbc.fill = gbc.NONE;
    gbl.setConstraints(damageIcon, gbc);

    gbc.anchor = gbc.WEST;
    gbc.fill = gbc.BOTH;

    gbc.gridx = 1;

    damageReport = ALabel.newLabel(" ");

    damageReport.setFont(mediumfont);
    damageReport.setForeground(java.awt.Color.red);

    infopanel.add((Component) damageReport);
    gbl.setConstraints((Component) damageReport, gbc);

    loadHelpBlurb();

    Component lizzy = (Component) ALabel.newLabel(__.__("moreInfo"));

    lizzy.setFont(smallfont);

    gbc.gridx = 0;
    gbc.gridwidth=2;

    infopanel.add(lizzy);
    gbl.setConstraints(lizzy, gbc);

    gbc.gridheight=GridBagConstraints.REMAINDER;

    gbc.weighty = 1;
    gbc.insets = new Insets(4,4,4,4);

    if (!ProdReg.Swing)
    {
	List rl = new List();
	otherAttrs = rl;
	for (int i = 0; i < helpblurb.length; i++)
	{
		rl.addItem(helpblurb[i]);
	}
	infopanel.add(rl);
	gbl.setConstraints(rl, gbc);
    }
    else
    {
	JList rl = new JList();
	otherAttrs = rl;

	// In Swing mode the JList sits inside an AWT ScrollPane, not a JScrollPane.
	ScrollPane jpan = new ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);

	jpan.add(rl);

	rl.setListData(helpblurb);
	infopanel.add(jpan);
	gbl.setConstraints(jpan, gbc);
    }

    otherAttrs.setFont(mediumfont);
}



// sorts a range of articles by title, ignoring case



static void sortsome(Article L[], int s0, int s1)
{

    // Sorts the half-open range [s0, s1); a range of zero or one element is already in order.
    if ((s1 - s0) <= 1)
    {
	return;
    }

    int i = s0;
    int j = s1 - 1;

    // Quicksort with a hole: the middle element becomes the pivot and the last element fills its
    // slot. hlp holds the element being placed, which goes left if its title sorts below the pivot
    // and right otherwise; equal titles go right. When i meets j, the pivot fills that slot.
    // Example with titles c, a, b: pivot a, c and b both go right, and a lands at index 0, giving
    // a, b, c after recursion.
    int mid = (s0 + s1) / 2;
    Article mids = L[mid];
    L[mid] = L[j];

    // Articles without a title sort as the empty string.
    String midtext = mids.getAttribute("title", "");
    Article hlp = L[i];

    while (i < j)
    {
	String local = hlp.getAttribute("title", "");

	if (compareFolded(local, midtext) < 0)
	{
	    L[i++] = hlp;
	    hlp = L[i];
	}
	else
	{
	    L[j--] = hlp;
	    hlp = L[j];
	}
    }

    L[i] = mids;




    sortsome(L, s0, i);
    sortsome(L, i+1, s1);
}



    

/**
 * Lazily built map from attribute key to its localized legend; only translate uses it.
 */
private static Hashtable translator = null;

private static String	translatorItems[] = 	
	{ 
		"mnemonic", "id", "articles", "articleids", "parent", "parentid",
		"pkgs", "title", "description",
		"tsurl", "tsemail", "tsphone", 
		"vendor", "vendorurl", "vendoremail", "vendorphone", 
		"dist", "disturl", "distemail", "distphone", 
		"source", "installlocation", "diskspace", "installdiskspace",
		"uninstall", "uninstallprogram", "keyfile", "locationflags" 
	};

/**
 * Unknown keys come back unchanged; known ones return the localized "legend-" text upper-cased.
 * Example: "title" returns the upper-cased text for "legend-title", while "foo" returns "foo".
 */
private static String translate(String nerpy)
{
	if (translator == null)
	{
		translator = new Hashtable(47);


		for (int i = 0; i < translatorItems.length; i++)
		{
			translator.put(
				translatorItems[i], 
				__.__("legend-"+translatorItems[i]));
		}



	}

	String q = (String) translator.get(nerpy);

	if (q == null) 		// unknown keys are shown as they are
		return(nerpy);
	else
		return(q.toUpperCase());
}





/**
 * Reloads all registries and rebuilds the tree while keeping the view steady. The order matters:
 * the scroll position and the Swing tree's collapsed state are captured before the old registries
 * are dropped, and collapsed state is copied onto the reloaded articles before setupLeft builds
 * new views from them.
 */
void treeviewRefresh()  throws IOException
{
    Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    toppanel.setCursor(waitCursor);

    Registry originalRegs[] = ProdReg.allRegistries;

    saveScroll();

    if (ProdReg.Swing)
	copyOverCollapsedBits();

    ProdReg.allRegistries = null;
    Registry.openAllRegistries(false);

	ClusterArticle.readClusterInfo();

    // originalRegs still holds the registries from before the reload, so their collapsed flags can
    // be copied onto the new ones.
    refreshCollapseBits(originalRegs);

    clearProduct();
    
    treepanel.removeAll();
    setupLeft(ProdReg.allRegistries);

    treepanel.doLayout();
    whateverscrollpane.doLayout();
    installButton.setEnabled(true);

    // Restored after the layout passes so the scroll range is already recomputed.
    restoreScroll();

    Cursor normalCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    toppanel.setCursor(normalCursor);
    ProdReg.frame.setVisible(true);
}

























/**
 * With nothing selected this does nothing. A registry node is refused with an error dialog, an
 * Article starts its interactive uninstall, and any Throwable from that is reported instead of
 * propagating. Any other node type throws an Error.
 */
public void uninstall(Component parental, boolean checknow)
{
	if (selected == null)
		return;

	if (selected instanceof Registry)
	{
	    // the registry entry itself cannot be uninstalled
	    ErrorDialog.report(parental, __.__("cantUninstallRegEr"));
	    return;
	}
	else if (selected instanceof Article)
	{
		try
		{
			((Article)selected).interactiveUninstall(parental, this, checknow);
		}

		catch(Throwable t)
		{
		    ErrorDialog.report(parental, t);
		}
	}
	else
		throw new Error("unknown thing selected");

}

}
