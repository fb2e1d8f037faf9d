/*
 * Patch selection step of the multi-system add wizard. The in list offers the patches the wizard
 * holds as available, the out list holds the chosen ones, and moving forward is allowed only when
 * at least one patch is chosen. While firstLoad is set, each display starts a background thread
 * that fetches the installed patches, the spooled-patch and package tables, the architecture and
 * the OS release; a wait cursor shows until that thread ends. On finish, stop refuses to proceed
 * while the fetch is running, then orders the chosen patches with PatchInstallOrder against the
 * spooled table and stores the result in the wizard.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.patchmgr.common.PatchInstallOrder;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class MultiSysPatchListStep extends CommonListCard {

	MultiSysPatchAddWiz wiz;

	private GenInfoPanel infoPanel;
	private PatchContextHelpListener overviewHelpListener;
	/**
	 * Latest fetch thread; stop checks it, so ordering never uses tables that are still being
	 * filled.
	 */
	private Thread fetchThread = null;

	/**
	 * Initial capacity of the help cache that the three listeners in loadHelp share.
	 */
	public static final int HELP_CACHE_SIZE = 3;

	//CLASS CONSTRUCTORS **************************************************************
	public MultiSysPatchListStep(VPatchMgr theApp, MultiSysPatchAddWiz theWiz)
	{
		super(theApp, theWiz);
		this.theApp = theApp;
		this.wiz = theWiz;
		bundle = theApp.getResourceBundle();
		super.setTitle(ResourceStrings.getString(bundle, "mm_wiz_patch_list_step"));

		String filePath = wiz.getMMWPatchDir();
		// The directory is read once here, at construction.
		viewBtn.addActionListener(new ViewBtnListener(filePath));

	}


	protected void updateStatus() {
		if(patchSelect.getOutList().getModel().getSize() > 0)
			setProperty("vwp.canmoveforward", "vwp.true");
		else
			setProperty("vwp.canmoveforward", "vwp.false");
        }


	public void loadHelp(){


		// One cache shared by the overview, available-list and to-add-list listeners;
		// ContextHelpListener.loadHelp fills it at the end.
		Vector vHelpCache = new Vector(HELP_CACHE_SIZE);

		// Help
		infoPanel = wiz.getInfoPanel();
		overviewHelpListener = new PatchContextHelpListener(
			this.theApp, vHelpCache, infoPanel, "add_multi_wiz_s4_overview");


		PatchContextHelpListener patchAvailList =
			new PatchContextHelpListener(this.theApp, vHelpCache,
			infoPanel, "add_multi_wiz_s4_patch_avail");
		patchSelect.getInList().addFocusListener(patchAvailList);

		PatchContextHelpListener patchToAddList =
			new PatchContextHelpListener(
			this.theApp, vHelpCache, infoPanel, "add_multi_wiz_s4_patch_to_add");
		patchSelect.getOutList().addFocusListener(patchToAddList);

		ContextHelpListener.loadHelp(vHelpCache);
	}


	//CLASS METHODS *******************************************************************
	//start(), stop()
	public void start()
	{
		super.start();
		setProperty("vwp.canmovebackward", "vwp.true");
		setProperty("vwp.finishstate", "vwp.false");
		availPatches = wiz.getAvailablePatches();
		if(availPatches != null)
		{
			// Sorted before the copy is made, so the in list shows patches in sorted order.
			com.sun.admin.cis.common.sort.Sort.sort(availPatches);
			// Patches already selected are not offered again.
			Vector in = new Vector(availPatches);
			// Removing from a copy leaves availPatches unchanged. If getOutItems returns null,
			// nothing is removed and an empty out list is set.
			if(patchSelect.getOutItems() != null)
				in.removeAll(patchSelect.getOutItems());
			patchSelect.setInItems(in);
			if(patchSelect.getOutItems() == null)
				patchSelect.setOutItems(new Vector());
		}
		else
		{
			// With no available patches, both lists are cleared and any earlier selection is
			// dropped.
			patchSelect.setInItems(new Vector());
			patchSelect.setOutItems(new Vector());
		}

		// Same rule as updateStatus: forward is allowed only with at least one chosen patch.
		int numItems = patchSelect.getOutList().getModel().getSize();
		if(numItems > 0){
			setProperty("vwp.canmoveforward", "vwp.true");
		}
		else{
			setProperty("vwp.canmoveforward", "vwp.false");

		}
		// The fetch repeats on every visit until stop(true) clears firstLoad.
		if(firstLoad == true)
		{
			Thread thread = new Thread()
                        {
                                public void run()
                                {
					// Get Spooled Patches, pkgHashTable, System Arch and System OS
					// release
					patchMgrObjVec = new Vector();
					patchMgrObjVec = theApp.getInstalledPatches();
					try
					{
						// Each fetch is tried separately, so one failure does not skip the rest.
						// Errors are shown on the event thread through invokeAndWait, with the
						// cursor reset first, and this thread waits for that before the next
						// fetch.
						spooledPatchHashT = theApp.getpatchM().getSpooledPatchHashTable(null);
					}
					catch(Exception e)
					{
						try
						{
							SwingUtilities.invokeAndWait(
								new Runnable()
							{
								public void run()
								{
									wiz.setCursor(
										Cursor.getPredefinedCursor(
										Cursor.DEFAULT_CURSOR));
									theApp.reportErrorException(e);
								}
							});
						}
						catch(Exception target)
						{
						}
					}
					try
					{
						pkgHashT = theApp.getpatchM().getPkgHashTable();
					}
					catch(Exception e)
					{
						try
						{
							SwingUtilities.invokeAndWait (new Runnable()
							{
								public void run()
								{
									wiz.setCursor(
										Cursor.getPredefinedCursor(
										Cursor.DEFAULT_CURSOR));
									theApp.reportErrorException(e);
								}
							});
						}
						catch(Exception targ)
						{
						}
					}
					try
					{
						systArch = theApp.getpatchM().getArch();
					}
					catch(Exception e)
					{
						try
						{
							SwingUtilities.invokeAndWait(new Runnable()
							{
								public void run()
								{
									wiz.setCursor(
										Cursor.getPredefinedCursor(
										Cursor.DEFAULT_CURSOR));
									theApp.reportErrorException(e);
								}
							});
						}
						catch(Exception target)
						{
						}
					}
					try
					{
						systOS =
							theApp.getpatchM().getOS().getSunOSRelease();
					}
					catch(Exception e)
					{
						try
						{
							SwingUtilities.invokeAndWait(new Runnable()
							{
								public void run()
								{
									wiz.setCursor(
										Cursor.getPredefinedCursor(
										Cursor.DEFAULT_CURSOR));
									theApp.reportErrorException(e);
								}
							});
						}
						catch(Exception target)
						{
						}
					}
					// Restoring the cursor is queued whether or not any fetch failed.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					});
                                 }
                        };
                        // The wait cursor stays until the fetch thread queues the default cursor
                        // back.
                        wiz.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        fetchThread = thread;
                        thread.start();
		}

		// Shows the overview help in the shared panel each time the step is displayed.
		infoPanel.setFocusListener(overviewHelpListener, true);

	}

	public boolean stop(boolean finishing)
	{
		// When not finishing, leaving this step is always allowed.
		if(finishing == false)
		{
			return true;
		}
		else
		{
			// The tables must be fully fetched before the patches can be ordered.
			if(fetchThread != null && fetchThread.isAlive())
				return false;
			// Clearing firstLoad means later visits reuse the fetched tables instead of fetching
			// them again.
			firstLoad = false;
			Vector patchesInstall = patchSelect.getOutItems(); // Selected Install patches
			// Get the Install order patches
			PatchInstallOrder patchInstallOrder = new PatchInstallOrder(patchesInstall,
				spooledPatchHashT);
			// If ordering fails, the error is reported and the wizard receives this empty list.
			Vector installOrderPatches = new Vector();	// Contains Install order vector
			try
			{
				installOrderPatches = patchInstallOrder.getInstallOrder();
			}
			catch(AdminException e)
			{
				theApp.reportErrorException(e);
			}

			wiz.setMMWPatchList(installOrderPatches);
			int numItems = patchesInstall.size();
			String patchName = "";
			// The stored name is the first patch in selection order, not install order; it is an
			// empty string when nothing is selected.
			if(numItems > 0)
				patchName = (String)patchesInstall.firstElement();
			wiz.setMMWPatchName(patchName);


			return true;
		}

	}

	public void reset()
	{

	}

	public boolean isSubStep()
	{
		return false;
	}



}
