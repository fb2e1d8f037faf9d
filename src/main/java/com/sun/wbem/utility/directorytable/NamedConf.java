package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.UException;

import java.util.Vector;

/**
 * This class provides a parser for the /etc/named.conf file.
 */
public class NamedConf {

    FileEditor fileEditor;
	Vector sections=null;
	String conffile=null;
	
	
	/**
	 * Determine the configuration file name, defaulting to /etc/named.conf
	 */
	public NamedConf() {
		// A failed property lookup, a missing value or an empty one all fall back to
		// /etc/named.conf.
		try {
		   conffile = DirectoryUtility.getDirectoryTableProperty("directorytable.dns.namedconf");
               if(conffile==null || conffile.equals("")) {
		       conffile = "/etc/named.conf";
			}
		} catch (UException ex) {
			conffile = "/etc/named.conf";
		}
	}

	/**
	 * Return the file name
	 */
	public String getFileName() {
		return conffile;
	}
	
	/**
 	 * Load the named.conf file into memory
 	 */
	public void load() throws DirectoryTableException {
		load(conffile);
	}
    			
	/**
 	 * Load the conf file into memory
 	 */
    public void load(String filename) throws DirectoryTableException {
		int index=0;
		sections = null;

		fileEditor = new FileEditor(filename, 256);
		String tmpString = fileEditor.getFirstLine();

		// Every string the editor returns becomes one section; null ends the loop.
		while(tmpString!=null) {
			// sections stays null when nothing is read. Each load starts from null, so
			// earlier sections never carry over to the new file.
			if(sections==null) {
				sections = new Vector(1);
			}
			index++;
			sections.setSize(index);
			sections.setElementAt(new NamedConfSection(tmpString), index-1);
			tmpString = fileEditor.getNextLine();
		}
    }

	/**
	 * Return all sections found in the file
	 */
	public Vector getAllSections() {
		return sections;
	}
	
	
	/**
 	 * Return all sections with a given name
 	 */
	public Vector getSections(String name) {
		Vector returnSections = null;
		NamedConfSection section = null;
		int returnIndex=0;

		// Returns null, not an empty Vector, when nothing is loaded or no name matches; the match
		// is case-sensitive.
		if(sections==null) {
			return returnSections;
		}
		for(int i=0; i<sections.size(); i++) {
			section = (NamedConfSection)sections.get(i);
			if(section.getSectionName()!=null && section.getSectionName().equals(name) ) {
				if(returnSections==null) 
					returnSections = new Vector(1);
				returnIndex++;
				returnSections.setSize(returnIndex);
				returnSections.setElementAt(section, returnIndex-1);
			}
		}
		return returnSections;
	}	
    
}
