package com.sun.prodreg;

import java.util.ListResourceBundle;

/**
 * Base bundle for prodreg's visible text. ResourceBundle finds locale variants by name suffix,
 * such as ProdRegResources_de. Any key a variant lacks falls back to this class, so every key must
 * be defined here. A key absent everywhere makes getString throw MissingResourceException.
 */
public class ProdRegResources extends ListResourceBundle {
    /**
     * Returns the shared array itself, not a copy. ListResourceBundle reads it when it first
     * builds its lookup table and keeps that table, so changing the array later does not affect a
     * bundle already loaded.
     */
    public Object[][] getContents() {
	return contents;
    }

    /**
     * Each row is a key and its text. Keys must be unique Strings, and no key or value may be
     * null. ListResourceBundle throws NullPointerException on a null when it loads, and a repeated
     * key silently keeps the later row. {0} and {1} are positional arguments in MessageFormat
     * syntax. For example, UninstallFailed with "X" and 3 reads "Uninstall of X failed with exit
     * code 3." In that syntax a single quote starts a quoted section, so an apostrophe in a
     * formatted text must be written twice. Texts split with + are joined at compile time with
     * nothing between the pieces, so any space must be inside the strings. The <bold> and
     * <italics> tags and \n breaks are stored as part of the text; this class does not interpret
     * them.
     */
    static final Object[][] contents = {
	{ "AboutTitleLabel", "Solaris Product Registry"},
	{ "SystemRegistry", "System Registry" },
	{ "ProgramOutput", "Output from Program" },
        { "NoJavaSupport", "Prodreg needs Java 1.1.3 or greater to run" },
	{ "NoUninstaller", "{0} must be manually uninstalled.  Select <bold>OK</bold> to run the <bold>interactive uninstaller</bold>." +
	  "Select <bold>Cancel</bold> to return to Prodreg."},
	{ "UnrecognizedArg", "Unrecognized Argument" },
	{ "JarError", "Error loading .jar file" },
	{ "InitError", "Error initializing product registry" },
	{ "ProcessError", "Error running process" },
	{ "UninstallDependency", "Warning: You are about to uninstall {0}. However, it is required by {1}.  Are you sure you want to proceed? (Uninstallation may fail)" },
	{ "Uninstall", "Uninstall" },
	{ "UninstallFailedTitle", "Uninstall Failed..." },
	{ "UninstallFailed", "Uninstall of {0} failed with exit code {1}.  Select <bold>OK</bold> to run the <bold>interactive uninstaller</bold>." +
	  "  Select <bold>Cancel</bold> to return to Prodreg"},
	{ "UninstallFailedNoInt", "Uninstall of {0} failed with exit code {1}.  However, the interactive uninstaller cannot be run due to dependency requirements.  Select <bold>OK</bold> to return to Prodreg" },
	{ "UninstallSuccessTitle", "Uninstall Complete..." },
	{ "UninstallSuccess", "Uninstall of {0} finished with exit code {1}.  Select <bold>OK</bold> to return to Prodreg and reload the registry." },
	{ "InstallFailedTitle", "Install Failed..." },
	{ "InstallFailed", "WARNING: Install failed.  Select <bold>OK</bold> to return to Prodreg." },
	{ "InstallSuccessTitle", "Install Complete..." },
	{ "InstallSuccess", "Install complete.  Select <bold>OK</bold> to return to Prodreg and refresh the registry." },
	{ "IntUninstallTitle", "Interactive Uninstall..." },
	{ "UninstallConfirm", "The following sequence will uninstall {0} step-by-step, allowing you to manually remove the software.  Are you sure you want to continue?" },
	{ "UninstallCancel", "Uninstall of {0} cancelled by user request." },
	{ "PkgrmConfirm", "<bold>You are about to remove the following packages: {0}.</bold>  Are you sure you want to do this?" },
	{ "PkgrmFailed", "<italics>pkgrm</italics> failed." },
	{ "PkgrmSuccess", "<italics>pkgrm</italics> complete." },
	{ "PkgrmCancel", "<italics>pkgrm</italics> cancelled by user request." },
	{ "NoPackages", "Package removal skipped.  None of the packages ({0}) are installed on the system." },
	{ "SkipUnregister", "Unregistration of {0} skipped due to dependency requirements." },
	{ "UnregisterConfirm", "This step allows you to remove the registry entry for a product that no longer has any components installed. <bold>(If software still exists for an entry, and you remove the software for that entry, you will no longer be able to access it using the Registry.)" +
	  "  Are you sure you want do do this?</bold>" },
	{ "UnregisterCancel", "Unregistration cancelled by user request." },
	{ "UnregisterFailed", "Unregistration failed.  You cannot modify the system registry." },
	{ "UnregisterSuccess", "Unregistration complete." },
	{ "EnterRootPassword", "Please enter the system root password:" },
	{ "NewInstallTitle", "Select Installer..." },
	{ "AboutTitle", "About Solaris Product Registry" },
	{ "DefaultCopyright", "Copyright 2000 Example Vendor, Inc.\nAll Rights Reserved." },
	{ "WarnNoSwing", "Swing support not found or not available.  Defaulting to AWT." },
	{ "NoDisplay", "Prodreg cannot be started on this display\nYou must allow Prodreg access to the display. \nTry typing \"xhost +\" in another window." },
        { "WindowTitle", "Solaris Product Registry" },
        /* button labels: */ { "OK", "OK" },
	{ "More", "More" },
	{ "Less", "Less" },
        { "Cancel", "Cancel" },
	{ "Skip", "Skip this step" },
	{ "Exit", "Exit" },
        { "Quit", "Quit" },
        { "Query", "ProdReg Query" },
        { "NotAvail", "Error: System Registry not available" },
	{ "UnregisterProblem", "Error: {0} cannot be unregistered: there was a problem accessing the registry (click on <bold>More</bold> for more information).  Unregistration will be skipped." },
	{ "Title", "Title" },
	{ "Version", "Version" },
	{ "Location", "Location" },
	{ "Vendor", "Vendor" },
	{ "InstalledSoftware", "Registered Software:" },
	{ "MoreInfo", "More Information" },
	{ "MoreLogInfo", "... For more information, see log: {0}" },
	{ "Summary", "Summary" },
	{ "NewInstall", "New Install" },
	{ "About", "About..." },
	{ "UniqueName", "Unique Name" },
	{ "SupportedLangs", "Supported Languages" },
	{ "Product", "Product" },
	{ "Feature", "Feature" },
	{ "Component", "Component" },
	{ "Unknown", "UNKNOWN" },
	{ "CompType", "Component Type" },
	{ "Uninstaller", "Uninstaller Location" },
	{ "Required", "Required Component(s):" },
	{ "MissingReq", "MISSING REQUIREMENT:" },
	{ "MissingDep", "MISSING DEPENDENT:" },
	{ "Dependent", "Dependent Component(s):" },
	{ "CompatVersions", "Compatible Versions" },
	{ "Message", "Message" },
	{ "Warning", "WARNING" },
	{ "Error", "ERROR" },
        { "NoDisplayName", "*Unnamed*" },
	{ "CurrentSize", "Current Size" },
	{ "InstalledOn", "Installed On" },
	{ "InstalledFrom", "Installed From" },
	{ "SizeAtInstall", "Size At Install" },
	{ "PleaseWait", "Loading Registry, Please Wait..." },
	{ "SystemPleaseWait", "Loading Solaris Components, Please Wait..." },
	{ "NoSystem", "Solaris System Cannot Be Accessed" },
	{ "SystemSoftware", "Solaris System Software" },
	{ "SystemSoftwareReload", "Solaris {0} System Software" },
	{ "L10NSoftwareExpand", "Software Localizations" },
	{ "AdditinalSoftwareExpand", "Additional System Software" },
	{ "SystemL10NSoftwareExpand", "System Software Localizations" },
	{ "UnclassifiedSoftware", "Unclassified Software" },
	{ "NoUnclassifiedSoftware", "Unclassified Software (None Found)" },
	{ "Usage", "usage" },
	{ "NeedConversion", "You have an old ProdReg registry located at {0}.  Select <bold>OK</bold> to attempt to convert it to the new format.  Select <bold>Cancel</bold> to skip the conversion (you will not be able to access the data in the old registry)." },
	{ "NeedConversionInfo", "Prodreg version 2.1 uses a different registry format than Prodreg 3.0.\n  Converting the old registry to the new format will make sure\n no system data is lost" },
	{ "NeedConversionTitle", "Registry Conversion Needed..." },
	{ "ConversionCancelled", "You have chosen to not convert the old registry to the new format.  You will not have access to the old registry's contents.  Select <bold>OK</bold> to return to ProdReg" },
	{ "ConversionSuccess", "Prodreg conversion successful!" },
	{ "NoConversionFileAccess", "<bold>Conversion failed</bold>: No access to {0}.  Select <bold>OK</bold> to attempt to run the prodreg conversion utility (You will need the root password).  Select <bold>Cancel</bold> to return to Prodreg" },
	{ "NoConversionFileFound", "<bold>Conversion failed</bold>: Could not find {0}.  Select <bold>OK</bold> to attempt to run the prodreg conversion utility (You will need the root password).  Select <bold>Cancel</bold> to return to Prodreg" },
	{ "NoConversionRegAccess", "<bold>Conversion failed</bold>: You do not have permission to modify the System Registry.  Select <bold>OK</bold> to attempt to run the prodreg conversion utility (You will need the root password).  Select <bold>Cancel</bold> to return to Prodreg" },
	{ "ConversionWait", "Converting Old Registry..." },
	{ "ConversionImpossibleTitle", "Conversion Impossible..." },
	{ "NoConversionBadReg", "<bold>Conversion failed</bold>: {0} appears to contain bad data , and cannot be converted.  You must replace it with a valid registry file, or rename it.  The contents of the old registry will be ignored. Select <bold>OK</bold> to return to Prodreg, or select <bold>Quit</bold> to quit Prodreg." },
	{ "NoConversionTmpDir", "<bold>Conversion failed</bold>: Cannot create temporary location to convert {0}.  Please free up disk space, and" +
	  "try again.  The contents of the old registry will be ignored. Select <bold>OK</bold> to return to Prodreg, or select <bold>Quit</bold> to quit Prodreg." },
	{ "NoConversionNoUnzip", "<bold>Conversion failed</bold>: Cannot find /usr/bin/unzip, cannot convert {0}.  Please install /usr/bin/unzip, and try again.  The contents of the old registry will be ignored. Select <bold>OK</bold> to return to Prodreg, or select <bold>Quit</bold> to quit Prodreg." },
	{ "ManualConversionFailed", "<bold>Conversion failed</bold>: Prodreg conversion utility failed to convert <bold>{0}</bold>. You will have to manually convert the registry before the data can be accessed.  Select <bold>Quit</bold> to exit Prodreg.  Select <bold>OK</bold> to return to Prodreg" },
	{ "NoConversionUnknown", "<bold>Conversion Failed</bold>.  Select <bold>OK</bold> to attempt to run the prodreg conversion utility (You will need the root password).  Select <bold>Cancel</bold> to return to Prodreg." },
    };
}
