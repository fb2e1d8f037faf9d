/*
 * Supplies the English text for the console's dialogs, menus, toolbars, login screens,
 * preferences, wizards, status lines, error dialogs and command-line option help, as a Java
 * resource bundle. Callers obtain it through ResourceBundle.getBundle with this class's fully
 * qualified name; the bundle instance calls getContents once, and getString or getObject then
 * answer from the resulting map, throwing MissingResourceException for an absent key. Many base
 * keys have companion keys formed by adding suffixes such as "_mnemonic", "_tooltip",
 * "_access_name", "_access_desc" or "_accel", so one control's label, mnemonic letter, tooltip and
 * accessibility text are fetched as separate lookups. Values containing {0} or {1} are patterns in
 * the form used by java.text.MessageFormat, keys ending in "Help" map to HTML file names, and many
 * keys are simply their own English text. A locale-specific bundle for this base name that lacks a
 * key falls back to the entry defined here.
 */
package com.sun.management.viperimpl.resources;

import java.util.ListResourceBundle;

/**
 * ViperResources include all strings used by the Viper console, including
 * strings that are part of the toolbox implementation in this directory tree.
 * 
 */
public class ViperResources extends ListResourceBundle {

    /**
     * Each inner array is one pair: element 0 is the lookup key and must be a String, and element
     * 1 is the value returned for it. ListResourceBundle reads this table the first time any key
     * is looked up and copies the pairs into a hash map. The order of pairs therefore has no
     * effect on lookup, except that when a key appears twice the later pair replaces the earlier
     * one. A null key or a null value makes that first lookup throw NullPointerException, which
     * takes down every lookup in this bundle, not just the broken entry.
     */
    static final Object[][] contents = {
	{ "Instantiating console...", "Instantiating console..." },
	{ "Initializing console...", "Initializing console..." },

	{ "Instantiating editor...", "Instantiating editor..." },
	{ "Initializing editor...", "Initializing editor..." },

	{ "Setting look & feel...", "Setting look & feel..." },

	{ "Setting console manager...", "Setting console manager..." },

	{ "Setting options...", "Setting options..." },

	{ "Starting Console...", "Starting Console..." },



	{ "InitialToolboxLoadFailure", "The toolbox specified at startup ({0}) could not be loaded.\nThe server may be unavailable or the toolbox may no longer exist." },
	{ "Error Loading Toolbox", "Error Loading Toolbox" },

	// File Access dialog info
	{ "GRANT_BUTTON", "Grant" }, // button labels
	{ "GRANT_BUTTON_mnemonic", "G" },
	{ "GRANT_BUTTON_tooltip", "Grant this security privilege" },
	{ "GRANT_BUTTON_access_name", "" },
	{ "GRANT_BUTTON_access_desc", "" },
	{ "DENY_BUTTON", "Deny" },
	{ "DENY_BUTTON_mnemonic", "D" },
	{ "DENY_BUTTON_tooltip", "Deny this security privilege" },
	{ "DENY_BUTTON_access_name", "" },
	{ "DENY_BUTTON_access_desc", "" },

	{ "The current toolbox has been edited, do you wish to save it?",
          "The current toolbox has been edited,  do you wish to save it?" },
	{ "Save Current Toolbox?", "Save Current Toolbox" },

	{ "Could not save toolbox to the specified location.",
          "Could not save toolbox to the specified location." },
        { "Save As Failed", "Save As Failed" },


	//***** Security related manager strings *****//
	{ "Security Manager Alert", "Security Manager Alert" },
	{ "Security Check:", "Security Check:" },

	{ "Read Access", "Read Access" },
	{ "Write Access", "Write Access" },
	{ "Delete Access", "Delete Access" },
	{ "Exec Access", "Exec Access" },

        { "ReadPrivilegeHelp", "ReadAccess.html" },
        { "WritePrivilegeHelp", "WriteAccess.html" },
        { "DeletePrivilegeHelp", "DeleteAccess.html" },
        { "ExecPrivilegeHelp", "ExecAccess.html" },
        { "LinkPrivilegeHelp", "LinkAccess.html" },

	{ "an unkown location", "an unknown location" },

	{ "ReadDescription", "A Tool loaded from {0} wishes to read from the file located at {1}." },
	{ "ReadFDDescription", "A Tool loaded from {0} wishes to read from an unknown location, possibly a network connection." },

	{ "WriteDescription", "A Tool loaded from {0} wishes to write to the file located at {1}." },
	{ "WriteFDDescription", "A Tool loaded from {0} wishes to write to an unknown location, possibly a network connection." },

	{ "DeleteDescription", "A Tool loaded from {0} wishes to delete the file located at {1}." },

	{ "ExecDescription", "A Tool loaded from {0} wishes to execute the command, {1}, on the local machine." },

	{ "LinkDescription", "A Tool loaded from {0} wishes to link to the local library, {1}." },

	{ "Don't ask me again about tools from this location.", "Don't ask me again about tools from this location." },

	{ "WishToAllow", "Do you wish to allow this action?" },

	{ "RememberDecision", "Do you wish to trust all actions by tools from this location?" },

	{ "GrantString", "Y" },  // first capital letter is mnemonic
	{ "DenyString", "n" },


	//***** Menu item labels for the ConsoleSupport and the EditorSupport menu items *****//
	{ "New Window", "New Window" },
	{ "New Window_mnemonic", "W" },
	{ "New Window_access_name", "" },
	{ "New Window_access_desc", "" },
	{ "New Window_accel", "" },

	{ "New", "New..." },
	{ "New_mnemonic", "N" },
	{ "New_access_name", "" },
	{ "New_access_desc", "" },
	{ "New_accel", "" },

	{ "Toolbox", "Toolbox" },
	{ "Toolbox_mnemonic", "T" },
	{ "Toolbox_access_name", "Toolbox" },
	{ "Toolbox_access_desc", "Toolbox" },


	{ "Add Legacy Application", "Add Legacy Application..." },
	{ "Add Legacy Application_mnemonic", "L" },
	{ "Add Legacy Application_access_name", "" },
	{ "Add Legacy Application_access_desc", "" },

	{ "Add Toolbox", "Add Toolbox URL..." },
	{ "Add Toolbox_mnemonic", "b" },
	{ "Add Toolbox_access_name", "" },
	{ "Add Toolbox_access_desc", "" },

	{ "Add Tool", "Add Tool..." },
	{ "Add Tool_mnemonic", "T" },
	{ "Add Tool_access_name", "" },
	{ "Add Tool_access_desc", "" },

	{ "Add Folder", "Add Folder..." },
	{ "Add Folder_mnemonic", "F" },
	{ "Add Folder_access_name", "" },
	{ "Add Folder_access_desc", "" },

	{ "Move Up", "Move Up" },
	{ "Move Up_mnemonic", "U" },
	{ "Move Up_access_name", "" },
	{ "Move Up_access_desc", "" },

	{ "Move Down", "Move Down" },
	{ "Move Down_mnemonic", "D" },
	{ "Move Down_access_name", "" },
	{ "Move Down_access_desc", "" },
	

        //***** ToolBar Actions Labels - Names, Mnemonics and Descriptions *****//
	{ "Toolbar_New Node", "New Node" },
	{ "Toolbar_New Node_tooltip", "New Node" },
	{ "Toolbar_New Node_access_name", "New Node" },
	{ "Toolbar_New Node_access_desc", "New Node" },
	{ "Toolbar_Move Up", "Move Up" },
	{ "Toolbar_Move Up_tooltip", "Move Up" },
	{ "Toolbar_Move Up_access_name", "Move Up" },
	{ "Toolbar_Move Up_access_desc", "Move Up" },
	{ "Toolbar_Move Down", "Move Down" },
	{ "Toolbar_Move Down_tooltip", "Move Down" },
	{ "Toolbar_Move Down_access_name", "Move Down" },
	{ "Toolbar_Move Down_access_desc", "Move Down" },

		
	//***** ToolBox Info Labels for the File Open File Dialogue
	{ "Open Toolbox", "Open Toolbox" },
	{ "Select a server from list or enter server name and click Load button.",
          "Select a server from list or enter server name and click Load button." },
        { "Select a toolbox from the list below and click Open button.",
          "Select a toolbox from the list below and click Open button." },
	{ "Local Toolbox", "Local Toolbox" },
	{ "Local Toolbox:_mnemonic", "L" },
	{ "Local Toolbox_access_name", "" },
	{ "Local Toolbox_access_desc", "" },
	{ "Server Toolbox", "Server Toolbox" },
	{ "Server Toolbox:_mnemonic", "S" },
	{ "Server Toolbox_access_name", "" },
	{ "Server Toolbox_access_desc", "" },
	{ "Toolbox:", "Toolbox:" },
	{ "Toolbox:_mnemonic", "b" },
	{ "Toolbox:_access_name", "" },
	{ "Toolbox:_access_desc", "" },
	{ "Description:", "Description:" },
	{ "Description:_mnemonic", "D" },
	{ "Description:_access_name", "" },
	{ "Description:_access_desc", "" },
	{ "Server:", "Server:" },
	{ "Server:_mnemonic", "S" },
	{ "Server:_access_name", "" },
	{ "Server:_access_desc", "" },
	{ "Toolboxes:", "Toolboxes:" },
	{ "Toolboxes:_mnemonic", "T" },
	{ "Toolboxes:_access_name", "" },
	{ "Toolboxes:_access_desc", "" },
	{ "Load", "Load" },
	{ "Load_mnemonic", "L" },
	{ "Load_access_name", "" },
	{ "Load_access_desc", "" },
	{ "Load_tooltip", "Display toolboxes on this server" },
	{ "URL:", "URL:" },
	{ "URL:_mnemonic", "U" },
	{ "URL:_access_name", "" },
	{ "URL:_access_desc", "" },

	{ "OPEN_BUTTON", "Open" },
	{ "OPEN_BUTTON_mnemonic", "O" },
	{ "OPEN_BUTTON_tooltip", "Open the selected toolbox" },
	{ "OPEN_BUTTON_access_name", "" },
	{ "OPEN_BUTTON_access_desc", "" },
	{ "SAVE_BUTTON", "Save" },
	{ "SAVE_BUTTON_mnemonic", "S" },
	{ "SAVE_BUTTON_tooltip", "Save the selected toolbox" },
	{ "SAVE_BUTTON_access_name", "" },
	{ "SAVE_BUTTON_access_desc", "" },
	{ "CANCEL_BUTTON", "Cancel" },
	{ "CANCEL_BUTTON_mnemonic", "C" },
	{ "CANCEL_BUTTON_tooltip", "Do not open any toolbox" },
	{ "CANCEL_BUTTON_access_name", "" },
	{ "CANCEL_BUTTON_access_desc", "" },
	{ "Look in:", "Look in:" },
	{ "Look in:_mnemonic", "i" },
	{ "Look in:_access_name", "" },
	{ "Look in:_access_desc", "" },
	{ "UP_BUTTON_tooltip", "Open parent folder" },
	{ "UP_BUTTON_access_name", "" },
	{ "UP_BUTTON_access_desc", "" },
	{ "HOME_BUTTON_tooltip", "Go to home folder" },
	{ "HOME_BUTTON_access_name", "" },
	{ "HOME_BUTTON_access_desc", "" },
	{ "FOLDER_BUTTON_tooltip", "New Folder" },
	{ "FOLDER_BUTTON_access_name", "" },
	{ "FOLDER_BUTTON_access_desc", "" },
	{ "Filename:", "Filename:" },
	{ "Filename:_mnemonic", "n" },
	{ "Filename:_access_name", "" },
	{ "Filename:_access_desc", "" },
	{ "Files of type:", "Files of type:" },
	{ "Files of type:_mnemonic", "t" },
	{ "Files of type:_access_name", "" },
	{ "Files of type:_access_desc", "" },
	{ "Open...", "Open..." },
	{ "Open...:_mnemonic", "O" },
	{ "Open...:_access_name", "" },
	{ "Open...:_access_desc", "" },
	{ "Open...:_accel", "control O" },
	{ "TOOLBOX_DESCRIPTION", "Toolbox file" },

        // the help file for opening a local toolbox
        { "OPENLOCALTOOLBOXHELP", "OpenLocalToolBoxHelp.html" },

        // the help file for saving a local toolbox
        { "SAVELOCALTOOLBOXHELP", "SaveLocalToolBoxHelp.html" },

        // the help file for opening a remote toolbox
        { "OPENREMOTETOOLBOXHELP", "OpenRemoteToolBoxHelp.html" },

	//******** FONT CHOOSER INFO
	{ "Choose Font", "Choose Font" },
	{ "Available Fonts", "Available Fonts:" },
	{ "Available Fonts_mnemonic", "F" },
	{ "Preview", "Preview:" },
	{ "Preview_mnemonic", "P" },
	{ "Size", "Size:" },
	{ "Size_mnemonic", "S" },
	{ "Color", "Color:" },
	{ "Color_mnemonic", "C" },
        { "FontChooserHelp", "FontsBodyDialog.html" },
        { "FontChooserLabelHelp", "FontsLabelDialog.html" },
        { "FontChooserMenuHelp", "FontsMenuDialog.html" },
        
        //******** Color Chooser
        { "Choose Color", "Choose Color" },
	
        /////***** Login Labels ****************************************
	{ "Log In:", "Log In:" },
	{ "Login Failed", "Login Failed" },
	{ "Authentication Failure", "Authentication Failure" },

	{ "User Name", "User Name" },
	{ "SMC Server:", "SMC Server:" },
	{ "SMC Server:_mnemonic", "S" },
	{ "SMC Server:_access_name", "SMC Server" },
	{ "User Name:", "User Name:" },
	{ "User Name:_mnemonic", "U" },
	{ "User Name:_access_name", "User Name" },
	{ "Password:", "Password:" },
	{ "Password:_mnemonic", "P" },
	{ "Password:_access_name", "Password" },

	{ "Please Wait", "Please Wait" },
	
        { "Loading {0} Tool...", "Loading {0} Tool..." },
        { "Loading", "Loading" },
        { "Loading Tools...", "Loading Tools..." },
        { "Loading Tool", "Loading Tool" },        
        { "Loading ToolBox...", "Loading ToolBox..." },
        { "Starting Editor...", "Starting Editor..." },		


	{ "Authenticating User...", "Authenticating User..." },

	{ "LoginChooserHelp", "Login.html" },
        { "LoginFailedChooserHelp", "LoginUserFail.html" },

	// FOR ADVANCED LOGIN
	{ "View Assigned Roles", "View Assigned Roles" },
	{ "View Assigned Roles_access_name", "View Assigned Roles" },
	{ "View Assigned Roles_access_desc", "View Assigned Roles" },

	{ "User and Role Name", "User and Role Name" },

        { "AdvLoginChooserHelp", "LoginAdvancedUser.html" },
        { "AdvLoginRoleHelp", "LoginAdvancedRole.html" },
        { "AdvLoginViewRolesHelp", "LoginAdvancedViewRoles.html" },
        { "AdvLoginFailedChooserHelp", "LoginAdvancedFail.html" },

	// role name selection bundle entries
	{ "Role Name", "Role Name" },
	{ "Role Name:", "Role Name:" },
	{ "Role Name:_mnemonic", "R" },
	{ "Role Name:_access_name", "Role Name" },
	{ "Role Password:", "Role Password:" },
	{ "Role Password:_mnemonic", "w" },
	{ "Role Password:_access_name", "Role Password" },
        { "RoleChooserHelp", "LoginRole.html" },
        { "RoleFailedChooserHelp", "LoginRoleFail.html" },
	{ "Assume Role", "Assume Role" },
	{ "Assume Role_mnemonic", "A" },
	{ "Assume Role_BUTTON_access_name", "Assume Role" },
	{ "Login with Role", "Login with Role" },
	{ "Login with Role_BUTTON_access_name", "Login with Role" },
	{ "Login without Role", "Login without Role" },
	{ "Login without Role_BUTTON_access_name", "Login without Role" },

	{ "Assume Role Failed", "Assume Role Failed" },
	{ "Do not assume role", "Do not assume role" },


	///// Preferences ///////////////////////////////////////////////////////////////

	{ "Preferences", "Preferences" },

	{ "Console", "Console" },
	{ "ConsoleHelp", "ConsoleHelp.html" },
	{ "Console starts with:", "Console starts with:" },
	{ "Home Toolbox", "Home Toolbox" },
	{ "Last Toolbox Opened", "Last Toolbox Opened" },
	{ "Always Prompt", "Always Prompt" },
	{ "Home Toolbox:", "Home Toolbox:" },
	{ "Location:", "Location:" },
	{ "Use Current Toolbox", "Use Current Toolbox" },
	{ "Browse...", "Browse..." },

	{ "Network", "Network" },
	{ "NetworkHelp", "NetworkHelp.html" },
	{ "Network Proxy", "Network Proxy" },
	{ "Direct Connection", "Direct Connection" },
	{ "Manual Proxy", "Manual Proxy" },
	{ "Http Proxy:", "Http Proxy:" },
	{ "Port:", "Port:" },

	{ "Tool Loading", "Tool Loading" },
	{ "After opening a Toolbox:", "After opening a Toolbox:" },
	{ "Display the console, then load tools when selected", "Display the console, then load tools when selected" },
	{ "Display the console, then load tools in the background", "Display the console, then load tools in the background" },
	{ "Load all tools before displaying the console", "Load all tools before displaying the console" },
	{ "These settings always override any Toolbox settings", "These settings always override any Toolbox settings" },

	{ "Appearance", "Appearance" },
	{ "AppearanceHelp", "AppearanceHelp.html" },
        { "Console Layout:", "Console Layout:" },
	{ "Interaction Style:", "Interaction Style:" },
	{ "Classic", "Classic" },
        { "Web", "Web" },

	{ "FontsHelp", "FontsHelp.html" },
        { "Menu:", "Menu:" },
        { "Label:", "Label:" },
	{ "Body:", "Body:" },
	{ "Fonts", "Fonts" },
	{ "...", "..." },

        { "Plain", "Plain" },
        { "Bold", "Bold" },
        { "Italic", "Italic" },

	{ "Change...", "Change..." },

	{ "Toolbar", "Toolbar" },
	{ "ToolbarHelp", "ToolbarHelp.html" },
	{ "Display As:", "Display As:" },
	{ "Delete", "Delete" },

	{ "AuthenticationHelp", "AuthenticationHelp.html" },
	{ "Authentication", "Authentication" },
	{ "When loading tools from multiple servers:", "When loading tools from multiple servers:" },
        { "Prompt for initial credentials and use them for all servers", "Prompt for initial credentials and use them for all servers" },
	{ "Prompt if credentials fail", "Prompt if credentials fail" },
	{ "Prompt for credentials for every server", "Prompt for credentials for every server" },

        { "Advanced login allows user and role login in a single step:", "Advanced login allows user and role login in a single step:" },
	{ "Enable advanced login", "Enable advanced login" },


	//***** About dialog text entries
        { "About Solaris Management Console", "About Solaris Management Console" },

        { "About_Copyright", "Copyright 2000 Sun Microsystems, Inc.  All rights reserved." }, 

	{ "About_Legalese", "Use is subject to license terms.  Third party software, including font technology, is copyrighted and licensed from Sun suppliers.\n\nSun, Sun Microsystems, the Sun logo, Solaris, Java, the Java Coffee Cup, and the Solaris Management Console are trademarks or registered trademarks of Sun Microsystems, Inc. in the U.S. and other countries.\n\nFederal Acquisitions: Commercial Software -- Government Users Subject to Standard License Terms and Conditions." },

        { "About_Team", "Development Team: Alex Abbott, Blake Barnes, Casey Carter, Dana Dixon, Eli Evans, Fran Foster, Gale Gibson, Harper Hayes, Ira Irwin, Jordan Jensen, Kai Keller, Lee Lawson" },

	{ "SMC version", "SMC version" },
	{ "Viper SDK version", "Viper SDK version" },
	{ "Viper Implementation version", "Viper Implementation version" },
	{ "Build date: ", "Build date: " },

	{ "Close", "Close" },
	{ "Close_mnemonic", "C" },


	//********* Command line options in Console *************//
	
	{ "HostnamePortOption", "Server host to contact with an optional port setting." },
	{ "AuthDataOption", "Filename containing authentication data such as username, password." },
	{ "UsernameOption", "User name to authenticate to server with." },
	{ "PasswordOption", "Password to authenticate to server with." },
        { "RolenameOption", "Role name to authenticate to server with." },
	{ "RolepasswordOption", "Role Password to authenticate to server with." },
	{ "ToolOption", "Tool to load and execute (fully qualified Java class name)." },
	{ "DomainOption", "The domain to be managed, ie nis, nisplus, dns, ldap, or file.\n.\t\t\t\t  In the form 'type:/<server>/<domain>', ie nis:/server/myNisDomain.myOrg.org" },
	{ "ToolboxOption", "The toolbox to load." },
	{ "HelpOption", "Print out this usage statement." },
	{ "DebugOption", "Set the debug level, 0, 1, 2 (off by default)." },
	{ "PassThruOption", "Options to pass through to the tool." },
	{ "VersionOption", "Print version information." },
	{ "SilentOption", "Be silent." },
	{ "TrustOption", "Trust all actions." },
	{ "YesOption", "Assume `yes' to trustworthy actions." },
	{ "TerminalOption", "Run the command-line SMC." },
	{ "open_option_desc", "Open a tool or toolbox." },
	{ "edit_option_desc", "Edit a toolbox." },

	//********* Wizard help info ***************************//
	// folder and legacy wizards
        { "FolderNameDescriptionHelp", "FolderNameDescription.html" },
        { "FolderIconHelp", "FolderIcon.html" },
        { "FolderScopeHelp", "FolderScope.html" },

        { "LegacyGeneralHelp", "LegacyGeneral.html" },
        { "LegacyDescIconHelp", "LegacyDescriptionIcon.html" },

	// toolbox wizard
        { "ToolBoxURLLocationHelp", "ToolBoxURLLocation.html" },
        { "ToolBoxURLServerSelectionHelp", "ToolBoxURLServerSelection.html" },
        { "ToolBoxURLSelectionHelp", "ToolBoxURLSelection.html" },
        { "ToolBoxURLNameDescriptionHelp", "ToolBoxURLNameDescription.html" },
        { "ToolBoxURLIconHelp", "ToolBoxURLIcon.html" },
        { "ToolBoxURLScopeHelp", "ToolBoxURLScope.html" },
        { "ToolBoxURLFileSelectionHelp", "ToolBoxURLFileSelection.html" },

	{ "ToolBoxNameDescriptionHelp", "ToolBoxNameDescription.html" },
        { "ToolBoxIconHelp", "ToolBoxIcon.html" },
        { "ToolBoxScopeHelp", "ToolBoxScope.html" },

	// tool wizard
        { "ToolServerSelectionHelp", "ToolServerSelection.html" },
        { "ToolSelectionHelp", "ToolSelection.html" },
        { "ToolNameDescriptionHelp", "ToolNameDescription.html" },
        { "ToolIconHelp", "ToolIcon.html" },
        { "ToolScopeHelp", "ToolScope.html" },
        { "ToolLoadingHelp", "ToolLoading.html" },
        { "ToolLoadingHelpHelp", "ToolLoadingHelp.html" },

	//********** ToolBox/Folder/Tool/ToolBoxURL Properties labels ************//
	{ "About Solaris Management Console Editor", "About Solaris Management Console Editor" },
	{ "ToolboxProperties", "Toolbox Properties" },
	{ "FolderProperties", "Folder Properties" },
	{ "ToolProperties", "Tool Properties" },
	{ "ToolboxURLProperties", "Toolbox URL Properties" },


	{ "General", "General" },
	{ "ManagementScope", "Management Scope" },
	{ "ManagementScope:_mnemonic", "M" },
	{ "FullName:", "Full Name:" },
	{ "FullName:_mnemonic", "F" },
	{ "LargeIcon:", "Large Icon:" },
	{ "LargeIcon:_mnemonic", "L" },
	{ "SmallIcon:", "Small Icon:" },
	{ "SmallIcon:_mnemonic", "S" },
	{ "BrowseLargeIcon:_mnemonic", "R" },
	{ "BrowseSmallIcon:_mnemonic", "W" },
	{ "Domain:", "Domain:" },
	{ "Domain:_mnemonic", "D" },
	{ "FolderName:", "Folder Name:" },
	{ "Toolboxurl:", "Toolbox URL Name:" },
	{ "Class:", "Class:" },


	//************** Info for the Tool Launch busy dialog;
	{ "launching_lbl", "Launching" },

	//************** Titles for the Wizards ***************//
	{ "legacywizard", "Legacy Application Wizard" },
	{ "folderwizard", "Folder Wizard" },
	{ "toolwizard", "Tool Wizard" },
	{ "toolboxurlwizard", "Toolbox URL Wizard" },
	{ "toolboxwizard", "Toolbox Wizard" },

	{ "tooloptions", "Tool Options" },
	{ "selectsmallicon", "Select Small Icon" },
	{ "selecttoolboxfile", "Browse for Local Toolbox" },
	{ "selectlargeicon", "Select Large Icon" },
	{ "invalidiconsize", "Invalid Icon Size" },
	{ "validiconsize", "Icon height and width needs to be {0}" },
	{ "invalidtoolboxpath", "Please specify an absolute path." },
	{ "invalidtoolboxpathtitle", "Invalid Toolbox Path" }, 
        { "invalidtoolboxpathlength", "Please specify a valid toolbox path." }, 
	{ "errormesg", "Error " },
	{ "invalidurl", "Please specify a valid URL for this icon. " },
	{ "invalidname", "Please specify a valid Full Name." },
	{ "invalidnametitle", "Invalid Full Name " },
	{ "invaliddesc", "Please specify a valid Description " },
	{ "invaliddesctitle", "Invalid Description " },
	{ "invalidserver", "Please specify valid Server information " },
	{ "invalidservertitle", "Invalid Server Information" },
	{ "invaliddomain", "Please specify valid Domain information " },
	{ "invaliddomaintitle", "Invalid Domain Information" },
	{ "invalidtoolurl", "Please specify valid URL information " },
	{ "invalidtoolurltitle", "Invalid URL Information" },
	{ "invalidtoolboxfile", "Please specify valid Toolbox File Name " },
	{ "invalidtoolboxfiletitle", "Invalid Toolbox File Name" },
	{ "invalidtoolclass", "Please specify a valid Tool Class Name " },
	{ "invalidtoolclasstitle", "Invalid Tool Class Name" },
	{ "invalidexecpath", "Please specify a valid Executable Path / URL " },
        { "invalidexecpathtitle", "Invalid Executable Path" },
        { "emptyfield", "\" {0}\" field cannot be empty.\nPlease specify a valid value." },
	

	// EDITOR HELP
        { "ToolBoxWelcome", "<HTML><HEAD><TITLE></TITLE></HEAD><BODY><P><CENTER><H1><FONT COLOR=\"#666699\">Welcome to the SMC Toolbox Editor</FONT></H1></CENTER><P>See <A HREF=\"smc_userguide_toolbox_editor\">SMC Editor Overview</A> for a description of the SMC Toolbox Editor or select \"SMC Editor Overview\" from Help Contents to view the overview at any time.<P>See the Information pane below for Editor usage instructions.</BODY></HTML>" },		

        { "ToolBoxHelp", "<HTML><HEAD><TITLE></TITLE></HEAD><BODY>Select an item in the left (Navigation) pane to display the properties of the selected item in the right (View) pane. Use the Toolbox menu to create, open, or save a toolbox. After selecting a node in the Navigation pane, use the Action menu to add legacy applications, toolbox URLs, tools, or folders to the selected node.</BODY></HTML>" },

	// tool wizard strings
	{ "ServerSelection:", "Server Selection" },
	{ "ToolServer_lbl1", "Select or type in the name of the SMC Server where you want to retrieve the tool" },
	
	{ "ToolSelection:", "Tool Selection" },
	{ "ToolSelection_lbl1", "Select the tool you want to add:" },
	{ "ToolSelection_lbl2", "Tools:" },
	{ "ToolSelection_lbl2:_mnemonic", "O" },
	{ "ToolSelection_lbl3", "Tool Class Name:" },
	{ "ToolSelection_lbl3:_mnemonic", "L" },

	{ "NameAndDescription:", "Name and Description" },
	{ "UseToolDefaults", "Use Tool Defaults" },
	{ "UseToolDefaults:_mnemonic", "U" },
	{ "OverrideToolSettings", "Override Tool Settings" },
	{ "OverrideToolSettings:_mnemonic", "O" },

	{ "Icon:", "Icons" },
	{ "Scope:", "Management Scope" },

	{ "ToolLoading:", "Tool Loading" },
	{ "ToolLoading_lb1", "Load tool when toolbox is opened" },
	{ "ToolLoading_lb1:_mnemonic", "T" },
	{ "ToolLoading_lb3", "Load tool when selected" },
	{ "ToolLoading_lb3:_mnemonic", "L" },

	{ "FolderScope_lb1", "Inherit from Parent" },
	{ "FolderScope_lb1:_mnemonic", "I" },
	{ "FolderScope_lb2", "Override" },
	{ "FolderScope_lb2:_mnemonic", "O" },	
	
	
 	{ "Location", "Location" },

	{ "toolboxurl_lbl1", "Is the toolbox you want to add on an SMC Server, or is it only accessible from the local file system ?" },
	{ "toolboxurl_lbl2", "File System" },
	{ "toolboxurl_lbl3", "Select or type in the name of the SMC Server where you want to retrieve the toolbox" },

	{ "toolboxurl_lbl4", "Toolbox Selection" },
	{ "toolboxurl_lbl5", "Select the toolbox you want to add:" },
	{ "toolboxurl_lbl7", "Use Toolbox Defaults" },
	{ "toolboxurl_lbl7:_mnemonic", "U" },
	{ "toolboxurl_lbl8", "Override Toolbox Settings" },
	{ "toolboxurl_lbl8:_mnemonic", "O" },

	{ "toolboxurl_lbl9", "Type in the toolbox you want to add:" },
	{ "toolboxurl_lbl10", "Toolbox File Name" },
	{ "toolboxurl_lbl10:_mnemonic", "F" },

	{ "toolbox_lbl1", "Toolbox Creation" },
	{ "toolbox_lbl2", "Specify the toolbox you want to create" },

	{ "legacy_lbl1", "Type in the tool you want to add:" },
	{ "legacy_lbl2", "Application Type:" },
	{ "legacy_lbl2:_mnemonic", "T" },
	{ "legacy_lbl4", "Executable Path / URL:" },
	{ "legacy_lbl4:_mnemonic", "E" },
	{ "legacy_lbl5", "Command Arguments:" },
	{ "legacy_lbl5:_mnemonic", "O" },
	{ "legacy_lbl6", "Select Executable Path" },
	{ "legacy_lbl7", "Description and Icons" },

	//************** This section is for the print utility messages *****************//
	{ "print_lbl0", "SMC registry has {0} external client provider(s)." },
	{ "print_lbl1", "SMC registry has {0} {1} properties" },
	{ "print_lbl2", "SMC registry has {0} jars attached to {1}." },
	{ "print_lbl3", "SMC registry has {0} service(s)." },
	{ "print_lbl4", "SMC registry has {0} tool(s)." },
	{ "print_lbl5", "Error: Cannot list SMC registry." },
	{ "print_lbl6", "Native Libraries" },
	{ "print_lbl7", "Attachment" },
	{ "print_lbl8", "Export Interfaces" },
	{ "print_lbl9", "External Client Types" },

	// debugging messages for error level information
	{ "MSG_HEADER", "Solaris Management Logging " },

	{ "UnexpectedException", "The console experienced an unexpected problem while processing the toolbox." },
        { "UnknownError", "Unknown Error at {0}" },
	{ "Unknown Error", "Unknown Error" },

	// messages displayed on exception error dialogs
	{ "NoToolsFound", "Host Not Found / Server not running " }, 
	{ "No Tools Found", "Unable to find tools on the specified server. " +
	  "Either the specified host machine name could not be resolved into a valid IP address OR " +
	  "No SMC Server was available on the specified server. " + 
          "Please be sure that the hostname specified is valid and that SMC Server is available on " +
	  "the specified host and that it is running. " },


	{ "NoServerFound", "The specified host machine could not be resolved into a valid IP address. Please be sure the hostname specified is valid." }, 
	{ "HostNotFound", "{0} Not Found" }, 
	{ "Host Not Found", "Host Not Found" }, 

	{ "NoServerOnHost", "No SMC server was available on the specified server. Please ensure there is an SMC server available on the specified host and that it is running." },
	{ "ServerNotRunning", "There is no Solaris Management Console Server running on {0}." }, 
	{ "Server Not Running", "Server Not Running" }, 

	{ "Connection Timeout", "Connection Timeout" }, 
	{ "ConnectionTimeout", "The console experienced a timeout while waiting for a connection to the server. You may be experiencing network problems or the server may be unreachable." }, 

	{ "ToolNotFound", "The specified tool class could not be found on the specified server. Please check to ensure the specified tool class is installed and available on the SMC server." }, 
	{ "UnknownTool", "Tool: {0} Not Found" }, 
	{ "ServiceNotFound", "The service {0} is not registered on the management server." }, 
	{ "XCProviderNotFound", "No external client provider of type {0} is registered on the management server." }, 
	{ "Tool Not Found", "Tool Not Found" }, 

	{ "NoLocalizedInfo", "The specified tool does not have localized resources installed on its server and cannot be displayed." }, 
	{ "NoInfo", "Info Not Found for {0}" }, 
	{ "Missing Information", "Missing Information" }, 

	{ "InvalidScope", "The management domain specified in the toolbox for this tool is invalid. Please check the toolbox syntax for an invalid management domain." }, 
	{ "BadScope", "Invalid Domain: {0}" }, 
	{ "Invalid Domain", "Invalid Domain" }, 

	{ "UnsupportedScope", "The management domain specified in the toolbox for this tool is not supported by this tool. Please check the tool's information to see what domains are supported." }, 
	{ "ScopeNotSupported", "Scope: {0} Not Supported by Tool {1}" }, 
	{ "Domain Not Supported", "Domain Not Supported" }, 

	{ "UnsupportedContext", "The runtime context of this console is not a supported context by this tool. Please check the tool's information to see what runtime contexts are supported." }, 
	{ "ContextNotSupported", "Context: {0} Not Supported by Tool {1}" }, 
	{ "Context Not Supported", "Context Not Supported" }, 

	{ "AuthenticationFailed", "Authentication failed to the SMC server while attempting to load the specified tool." }, 
	{ "FailedAuthentication", "Authentication failed to the SMC server: {0}" }, 
	{ "Authentication Failed", "Authentication Failed" }, 

	{ "CancelledAuthentication", "Authentication to the necessary SMC server was cancelled by the user." }, 
	{ "AuthCancelled", "Authentication was cancelled by the user to: {0}" }, 
	{ "Authentication Cancelled", "Authentication Cancelled" }, 

	{ "Initialization Failed", "Initialization Failed" },
	{ "FailedInitialization", "Initialization of tool {0} failed with an exception." }, 

	// SMCLoading string for first smc load messages
	{ "SMCLoading", "Configuring the Management Server..." }, 
	{ "SMCWaitTxt", "Starting the server for the first time may take a few " +
		"minutes. <P>Please allow configuration to continue until you see<BR>" +
		"\"Welcome to the Solaris Management Console\"." }, 

	// Status messages
	{ "Loading Toolbox: {0}", "Loading Toolbox: {0}" }, 
	{ "Loading Tool Info for: {0} on {1}", "Loading Tool Info for: {0} on {1}" }, 
	{ "Loading Tool: {0} from {1}", "Loading Tool: {0} from {1}" }, 

	{ "Toolbox: {0} successfully loaded.", "Toolbox: {0} successfully loaded." }, 
	{ "Toolbox Load Successful", "Toolbox Load Successful" }, 
	{ "ToolboxSuccess", "Toolbox Loaded" }, 

	{ "Toolbox: {0} could not be loaded.", "Toolbox: {0} could not be loaded." }, 
	{ "Toolbox Load Failure", "Toolbox Load Failure" }, 
	{ "ToolboxFailure", "Toolbox Not Loaded" }, 

	{ "Authentication Successful", "Authentication Successful" }, 
	{ "Login to {0} as user {1} was successful.", "Login to {0} as user {1} was successful." }, 
	{ "Toolbox Recursion",  "Toolbox Recursion" }, 
	{ "Toolbox previously loaded",  "Toolbox previously loaded" },
	{ "TBRecursion",  "The toolbox at {0} could not be added to {1} because it has been previously loaded." }, 

	{ "Login to {0} as user {1}, role {2} was successful.", "Login to {0} as user {1}, role {2} was successful." }, 
	{ "AuthSuccess", "The console was able to successfully authenticate to the specified SMC server." }, 

	{ "Tool Download Successful", "Tool Download Successful" }, 
	{ "Download of {0} from {1} was successful.", "Download of {0} from {1} was successful." }, 
	{ "DownloadSuccess", "The console was able to successfully download the specified tool from its SMC server." },


	{ "NoDisplayForGUI",
	  "It appears you are attempting to run the graphical\nSolaris Management Console from a terminal which does\nnot have a suitable 'DISPLAY' environment. Please check\nyour 'DISPLAY' settings and that the user identity of\nthis terminal has access to the X server of this display." },

	{ "MissingAuthData",
	  "Information required for authentication to the remote\nSMC server was missing, such as a password." }

    };

    /**
     * This returns the shared static array itself rather than a copy. Because ListResourceBundle
     * keeps its own map built from the first read, editing an element of contents after the first
     * lookup is not seen by a bundle instance that has already loaded.
     */
    public Object [] [] getContents () {
	// Every instance hands back this same table, so every locale that falls back to this class
	// sees one shared set of English strings. An entry that is not exactly two elements long, or
	// whose first element is not a String, is only detected when ListResourceBundle builds its map
	// during the first lookup, not when the class loads.
	return contents;
    }
}
