package com.sun.management.viper.console.gui;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class stores the criteria for a Scopetree search. It is used as
 * the parameter for a search method (see VSearch)
 */

public class VSearchCriteria
{
    /* Constructors */

    public VSearchCriteria( 
        String lookCriteria, 
        String omitCriteria, 
        boolean searchCase, 
        boolean omitCase,
        boolean searchAnd,
        boolean omitAnd )
    {
        // Only the raw strings are kept. Tokens are split again on each getSearchTokens or
        // getOmitTokens call, so a later setLookAndOmitCriteria takes effect on the next call.
        searchString    = lookCriteria;
        omitString      = omitCriteria;
        searchMatchCase = searchCase;   // match case is the same for all
        omitMatchCase   = omitCase;
        searchAndOption = searchAnd;    // the search criterias on a token
        omitAndOption   = omitAnd;
    }
    
    /* Public Methods */
    
    /**
     * Returns whether and/or is enabled in the omit list
     * @return Whether and/or is enabled
     */
    public boolean getOmitAndOption() {return omitAndOption;}

    /**
     * Returns whether match case is enabled in the omit list
     * @return Whether match case is enabled
     */    
    public boolean getOmitMatchCase() {return omitMatchCase;}
    
    /**
     * Returns array of tokens to omit
     * @return Array of tokens to omit
     */
    public Vector getOmitTokens() { return parseTokens( omitString ); } 

    /**
     * Returns whether and/or is enabled in the search list
     * @return Whether and/or is enabled
     */    
    public boolean getSearchAndOption() {return searchAndOption;}

    /**
     * Returns whether match case is enabled in the search list
     * @return Whether match case is enabled
     */    
    public boolean getSearchMatchCase() {return searchMatchCase;}
    
    /**
     * Returns array of tokens to search for
     * @return Array of tokens to search for
     */
    public Vector getSearchTokens() { return parseTokens( searchString ); }    
    
    /* Protected Attributes */
    protected String searchString = null;
    protected String omitString = null;
    protected boolean searchMatchCase = false;
    protected boolean omitMatchCase = false;
    protected boolean searchAndOption = false;
    protected boolean omitAndOption = false;
    
    /* Protected Methods */

    /**
     * Converts a string of tokens into an array of tokens
     * @param s String of tokens separated by whitespace
     * @return Array of tokens
     */    
    protected Vector parseTokens( String s )
    {
        // A null string gives null, not an empty Vector; VSearch treats both as no tokens.
        if( s == null )
            return null;
        Vector tokens = new Vector();
        // Splits on the default whitespace delimiters (space, tab, newline, carriage return, form
        // feed), so "  disk   user " yields ["disk", "user"] and a blank string yields an empty
        // Vector.
        StringTokenizer parser = new StringTokenizer( s );
        while( parser.hasMoreTokens() )
            tokens.addElement( parser.nextToken() );
        return tokens;
    }

    /**
     * Sets the search criteria.
     * @param lookCriteria String containing the list of tokens
     * to search for
     * @param omitCriteria String containing the list of tokens
     * to omit
     * @param searchCase Whether the search should be case-sensitive
     * @param omitCase Whether the omit list should be case-sensitive
     * @param searchAnd Whether the search and/or option is enabled
     * @param omitAnd Whether the omit and/or option is enabled
    */    
    public void setLookAndOmitCriteria( 
        String lookCriteria, 
        String omitCriteria, 
        boolean searchCase, 
        boolean omitCase,
        boolean searchAnd,
        boolean omitAnd )
    {
        // Replaces all six settings together, as the constructor does; no value is checked.
        searchString    = lookCriteria;
        omitString      = omitCriteria;
        searchMatchCase = searchCase;
        omitMatchCase   = omitCase;
        searchAndOption = searchAnd;
        omitAndOption   = omitAnd;
    }
  
        
}
