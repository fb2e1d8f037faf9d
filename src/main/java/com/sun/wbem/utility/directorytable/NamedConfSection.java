package com.sun.wbem.utility.directorytable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides an object interface to a single section of a named.conf file.
 */
public class NamedConfSection {

	/**
	 * sectionName is null when the text has no space or tab, and modifiers is null when none are
	 * found; attributes is created by the constructor and is never null afterwards.
	 */
	String sectionName;
	Hashtable attributes;
	Vector modifiers;
	
    public NamedConfSection(String conf) {
    	int start=0, end=0, tmpIndex=0, index=0;
    	int length = conf.length();
    	int curlyBraceDepth=0;
    	int modCount=0, mstart=0;
    	int nameEnd=0;
    	String modifierString=null;
    	
    	int tmpEnd=0;
    	String attrKey=null;
    	Vector attrValues=null;
    	int attrCount=0;
    	int starti=0;
    	
    	attributes = new Hashtable();
    	
    	// Determine the section name
    	// Ignore leading spaces
    	while (start<length) {
    		if(conf.charAt(start) != ' ' && conf.charAt(start)!='\t')
    			break;
    		start++;
    	}
    	// search for a space to mark the end of the section name
    	end=start;
    	// The name ends at the first space or tab, so zone "x" { gives zone.
    	while(end<length) {
    		if(conf.charAt(end)==' ' || conf.charAt(end)=='\t') {
    			sectionName = conf.substring(start, end);
    			// Remember the position to find section modifiers
    			nameEnd=end;
    			break;
    		}
    		end++;
    	}
    	// Without a section name the search starts at the beginning of the line
    	start=nameEnd;
    	
    	// Check for modifiers
    	end=start;
    	// Only the first '{' counts; it opens depth 1 and start is left on it. Without one,
    	// modifierString stays null and depth stays 0, so no statement is recorded, since ';' ends
    	// a statement only at depth 1.
    	while(end<length) {
    		if(conf.charAt(end)=='{') {
    			// Found the start of the configuration
    			curlyBraceDepth++;
    			modifierString=conf.substring(start, end);
    			start=end;
    			break;
    		}
    		end++;
    	}
    	
    	// Search for section modifiers
    	if(modifierString!=null) {
    		index=0;
    		// Ignore leading spaces
    		while(index<modifierString.length() && (modifierString.charAt(index)==' ' || modifierString.charAt(index)=='\t')) index++;
    		mstart=index;
    		// Quoted modifiers are stored without their quotes, and an unquoted one is stored only
    		// when a blank ends it. For ' "x" in ' the modifiers are x and in.
    		while (index<modifierString.length()) {
    			if (modifierString.charAt(index)=='"') {
    				// parse a quoted expression
    				int qend=-1;
    				index++;
    				starti=index;
    				while(index < modifierString.length() && qend==-1) {
    					if (modifierString.charAt(index)=='"')
    						qend=index;
    					index++;
    				}
    				if(modifiers==null)
    					modifiers = new Vector(1);
    				modCount++;
    				modifiers.setSize(modCount);
    				// With no closing quote qend stays -1 and substring throws
    				// StringIndexOutOfBoundsException.
    				modifiers.setElementAt(modifierString.substring(starti,qend), modCount-1);
    				// skip spaces
    				while(index<modifierString.length() && (modifierString.charAt(index)==' ' || modifierString.charAt(index)=='\t')) 
						index++;
					mstart=index;
    			}
    			if(index<modifierString.length() && (modifierString.charAt(index)==' ' || modifierString.charAt(index)=='\t')) {
    				if(modifiers==null)
    					modifiers = new Vector(1);
    				modCount++;
    				modifiers.setSize(modCount);
    				modifiers.setElementAt(modifierString.substring(mstart, index), modCount-1);
    				// skip spaces
    				while(index<modifierString.length() && (modifierString.charAt(index)==' ' || modifierString.charAt(index)=='\t')) 
						index++;
    				mstart=index;
    			}
    			index++;
    		}
    	}
    	
    		
    	// Attributes start just past the opening brace
    	start++;
    	// Start searching for attributes
    	for(index=start; index<length; index++) {
    		// Depth is counted before the ';' test, so semicolons inside nested braces stay part
    		// of the outer statement: "allow-query { any; };" yields one statement keyed
    		// allow-query.
    		if(conf.charAt(index)=='{') curlyBraceDepth++;
    		if(conf.charAt(index)=='}') curlyBraceDepth--;    		
    		if(curlyBraceDepth==1) {
    			if(conf.charAt(index)==';') {
    				// Found the end of a statement
    				String st = conf.substring(start, index);
    				// search for the attribute
    				start=index+1;
    				tmpIndex=0;
    				tmpEnd=0;
    				attrValues=null;
    				attrCount=0;
    				
    				while(tmpIndex<st.length()) {
    					if(st.charAt(tmpIndex)==' ' || st.charAt(tmpIndex)=='\t')
    						tmpIndex++;
    					else
    						break;
    				}
    				tmpEnd = tmpIndex;
    				while(tmpEnd<st.length()) {
    					if(st.charAt(tmpEnd)==' ' || st.charAt(tmpEnd)=='\t')
    						break;
    					tmpEnd++;
    				}
    				// The key is the first blank-delimited word of the statement.
    				attrKey = st.substring(tmpIndex, tmpEnd);
    				// find the next non-space character after the attribute
    				while(tmpEnd<st.length()) {
    					if(st.charAt(tmpEnd)!=' ' && st.charAt(tmpEnd)!='\t')
    						break;
    					tmpEnd++;
    				}
    				// search for values
    				tmpIndex=tmpEnd;
    				// skip past any spaces
    				while (tmpIndex<st.length() && (st.charAt(tmpEnd)==' ' || st.charAt(tmpIndex)=='\t')) tmpIndex++;
    				while(tmpIndex<st.length()) {
	    				if(st.charAt(tmpIndex)==' ' || st.charAt(tmpIndex)=='\t') {
    						if(attrValues==null)
    							attrValues = new Vector(1);
    						attrCount++;
    						attrValues.setSize(attrCount);
    						attrValues.setElementAt(st.substring(tmpEnd,tmpIndex), attrCount-1);
    						// skip spaces
    						while(tmpIndex<st.length() && (st.charAt(tmpIndex)==' ' || st.charAt(tmpIndex)=='\t')) 
    							tmpIndex++;
    						tmpEnd=tmpIndex;
    					}
    					if(tmpIndex<st.length() && st.charAt(tmpIndex)=='"') {
    						// ignore " quotes
    						int qend=-1;
    						tmpIndex++;
    						starti=tmpIndex;
    						while(tmpIndex < st.length() && qend==-1) {
    							if (st.charAt(tmpIndex)=='"')
    								qend=tmpIndex;
    							tmpIndex++;
    						}
    						if(attrValues==null)
    							attrValues = new Vector(1);
    						attrCount++;
    						attrValues.setSize(attrCount);
    						attrValues.setElementAt(st.substring(starti,qend), attrCount-1);
    						tmpEnd=tmpIndex;
    					}
    					// skip spaces
    					while(tmpIndex<st.length() && (st.charAt(tmpIndex)==' ' || st.charAt(tmpIndex)=='\t')) 
    						tmpIndex++;
    					tmpIndex++;
    				}
    				// Reached for a last unquoted value that no blank ended. It runs from
    				// tmpEnd to the end, so " notify yes" gives key notify and value yes.
    				if(tmpEnd<st.length() && st.charAt(tmpEnd)!=' ' && st.charAt(tmpEnd)!='\t') {
    					if(attrValues==null)
    						attrValues = new Vector(1);
    					attrCount++;
    					attrValues.setSize(attrCount);
    					attrValues.setElementAt(st.substring(tmpEnd,st.length()), attrCount-1);
    					
    				}
    				// A key without any value is dropped, and a repeated key replaces the earlier
    				// values.
    				if(attrKey!=null && attrValues!=null)
    					attributes.put(attrKey, attrValues);
    			}
    		}
       }    			
    }

	public String getSectionName() {
		return sectionName;
	}
	
	public void setSectionName(String name) {
		sectionName = name;
	}
	
	public Vector getSectionModifiers() {
		return modifiers;
	}
	
	public void setSectionModifiers(Vector modifiers) {
		this.modifiers = modifiers;
	}
	
	public Vector getAttributeValue(String name) {
		// Hashtable.get throws on a null name; the catch makes that return null, the same as for a
		// missing key.
		try {
			return (Vector)attributes.get(name);
		} catch (Exception ex) {
			return null;
		}
	}
	
	public void setAttributeValue(String key, Vector values) {
		attributes.put(key, values);
	}
		
	
	public String toString() {
		String tmpString = "";
		
		return tmpString;
	}
}
