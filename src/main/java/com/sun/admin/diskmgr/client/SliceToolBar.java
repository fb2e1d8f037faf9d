package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Toolbar with a single create-file-system button. The button follows the current selection and
 * the user's write authorization.
 */
public class SliceToolBar extends JToolBar {

    private ToolBarButton tbNewFS;

    private ContentListener contentListener;
    /**
     * The content being listened to, kept so the listener can be removed when navigation moves on.
     */
    private Content content;
    private int newButtonPosition;
    private VDiskMgr theApp;

    DiskActionsListener buttonClickListener;

    public SliceToolBar(VDiskMgr app) {
        theApp = app;
        GridBagConstraints gbc = new GridBagConstraints();

        // create the listeners for all the tool bar buttons.
        buttonClickListener = new DiskActionsListener(app);

        setLayout(new GridBagLayout());

        //  We normally also have an icon image.  If there is not one, or if we cant find it,
        //  we will use the supplied string.
        tbNewFS = new ToolBarButton("TBNewFS", "createFs", "CreateFS" );

        // constrain the button.
        Constraints.constrain(this, tbNewFS, GridBagConstraints.RELATIVE, 0,
            1, 1, 0, 5, 0, 0);

        // The 'filler' colapses the free space to the right of the buttons.
        Dimension filler = new Dimension(1,1);
        // The button stays disabled until a selection is reported.
        tbNewFS.setEnabled(false);

        // The filler takes the spare width, which keeps the button on the left.
        Constraints.constrain(this, new Box.Filler(filler, filler, filler),
            GridBagConstraints.RELATIVE, 0, 0, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 0, 0, 0, 0);

        // One listener instance, so the same object can be removed from the old content.
        contentListener = new ContentListener() {
            public void itemPressed(ContentEvent contentEvent) {
                Content changedContent = contentEvent.getSource();
                notifySelectionChange(changedContent.getNumSelections());
            }
        };

        app.addNavigationSelectionListener(new NavigationSelectionListener() {
            public void valueChanged(VScopeNode currentSelection) {
                // Detaching first stops the previous content from still updating this toolbar.
                if (content != null)
                    content.removeContentListener(contentListener);
                // The payload must be a TreeNodeData, or this cast throws.
                TreeNodeData nodeData = (TreeNodeData) currentSelection.getPayload();
                content = nodeData.getContent();
                content.addContentListener(contentListener);
               
                configureForContent();
                notifySelectionChange(content.getNumSelections());
            }
        });
    } // end of SliceToolBar constructor

    /**
     * ToolBarButton focuses on the task of displaying a button with an icon
     * or, failing that, a text label.
     */
    class ToolBarButton extends JButton {
        private ImageIcon enabledIcon;
        private Border defaultBorder;

        public ToolBarButton(String key) {
            // Key-only form: the icon lookup uses "???" and the action command is "undefined".
            this(key, "???", "undefined");
        }

        public ToolBarButton(String key, String iconRsrcName, String actinCmmd) {
            ResourceBundle bundle = theApp.getResourceBundle();

            // An icon height of -1 means the image did not load, so the key's text is shown
            // instead.
            enabledIcon = theApp.loadImageIcon( iconRsrcName + ".gif" );
            // In case an icon didnt load.
            if(enabledIcon==null || enabledIcon.getIconHeight()== -1 ) {

                setText(ResourceStrings.getString(bundle, key));
            } else {

                setIcon(enabledIcon);
            }
            setBorderPainted(true);
            // Saved so that showAsEnabled can undo showAsDepressed.
            defaultBorder = getBorder();
            setFocusPainted(false);
            setActionCommand(actinCmmd);

            setToolTipText(ResourceStrings.getString(bundle, key + "Tooltip"));
            setMargin(null);

            // register with the buttonClickListener......
            addActionListener(buttonClickListener);
        }

        public void showAsDepressed() {
            setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }
        public void showAsEnabled() {
            setBorder(defaultBorder);
            setEnabled(true);
        }
    } // end of class ToolBarButton


    private void configureForContent() {
        VConsoleProperties vcp = theApp.getProperties();
        // Only the properties action is available for this content.
        vcp.setProperty("vconsole.deleteenabled", "false");
        vcp.setProperty("vconsole.findenabled", "false");
        vcp.setProperty("vconsole.filterenabled", "false");
        vcp.setProperty("vconsole.propertiesenabled", "true");
    }
    
    /** The number of selections changed, so we need to enable/disable buttons appropriately. */
    private void notifySelectionChange(int numSelections) {
        boolean isEnabled;

        boolean haveAuth = theApp.getDiskMgr().hasWriteAuthorization();
        VScopeNode node = theApp.getTree().getCurrentContent().getSelectedNode();
        
        if (node != null && (theApp.getTree().getCurrentContent() instanceof DiskContent)) {
            int cylSize = 0;
            boolean slicePresent = true;
            SliceData sliceData = (SliceData) node.getPayload();
            cylSize = sliceData.getEndCylinder() -
                sliceData.getStartCylinder();
            // Empty slices and the backup slice (tag 5) get no file system.
            if (cylSize <= 0 || sliceData.getTag() == SliceData.BACKUP) {
                slicePresent = false;
            }
            // && binds before ?:, so this is simply auth, nonzero extent, not the backup tag, and
            // no file system yet. For example, start 0 and end 0 disable the button.
            isEnabled = haveAuth == true && slicePresent == true &&
                        !sliceData.getFS() ? true : false;	            
            tbNewFS.setEnabled(isEnabled);
        } else {
            tbNewFS.setEnabled(false);
        }
    } // end of notifySelectionChange
} // end of class SliceToolBar
