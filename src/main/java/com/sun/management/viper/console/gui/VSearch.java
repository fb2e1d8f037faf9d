package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VScopeNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  This class is for searching the ScopeTree for the nodes criteria specified in the 
 *  input VSearchCriteria object
 */

public class VSearch
{
    /**
     * Results and scratch state are static and shared by every caller; applySearch is static
     * synchronized so two searches cannot fill the same findArray at once.
     */
    protected static Vector findArray           = null;
    protected static String name                = null;
    protected static String description         = null;
    protected static Hashtable findTable        = null;
    
    /*
     * Find all nodes in the ScopeTree starting from 'root'
     * that matching the search criteria.
     * @param root Root node of the ScopeTree.
     * @param criteria A VSearchCriteria object.
     * @return Returns a Vector containing the matching VScopeNodes.
     * 
     */
    synchronized static public Vector applySearch(
        VScopeNode root,
        VSearchCriteria criteria )
    {
        // The reset runs before the null check, so even a null root or criteria clears the
        // previous result. A caller holding an earlier Vector keeps it, because a new one is
        // created.
        initialize();
        if( root == null || criteria == null )
            return null;
        searchNodes(root, criteria );
        // Nodes appear in visit order: each node before its children, and a node's internal root
        // after them.
        return findArray;
    }

    /**
     * Compare the criteria of the current node with the criteria in the VSearchCriteria
     * to see if they match.
     * @param node The current node being compared against the VSearchCriteria.
     * @param criteria The VSearchCriteria object to compare node against
     */    
    protected static void compareTokens(
        VScopeNode node, 
        VSearchCriteria criteria )
    {
        if( node != null && criteria != null)
        {
            // Tokens are parsed again from the criteria strings for every node visited. A null or
            // empty search list adds nothing for this node.
            Vector cmpLook = criteria.getSearchTokens();
            Vector cmpOmit = criteria.getOmitTokens();
            boolean sCase = criteria.getSearchMatchCase();
            boolean oCase = criteria.getOmitMatchCase();
            boolean searchAndSelected = criteria.getSearchAndOption();
            boolean omitAndSelected = criteria.getOmitAndOption();

            /* search in yes list */
            if(cmpLook != null && cmpLook.size() > 0) {
                // AND: every token must be found, though each token may match a different field of
                // the node (text, description or a column value).
                if(searchAndSelected) {
                    boolean addNode = true;
                    for( int i=0; i<cmpLook.size(); i++ ) {
                        String token = (String)cmpLook.elementAt(i);
                        if( ! nodeContainsToken( node, token, sCase ))
                        {
                            addNode = false;
                            break;
                        }
                    }
                    if(addNode == true) {
                        findArray.addElement(node);
                    }
                } else { // or search
                    // OR: the break adds the node at most once per call, even if several tokens
                    // match.
                    for(int i=0; i<cmpLook.size(); i++) {
                        String token = (String)cmpLook.elementAt(i);
                        if( nodeContainsToken( node, token, sCase ) ) {
                            findArray.addElement(node);
                            break;
                        } 
                    }
                }
            } // search list checking ends
            // The omit list runs after the search list, so it can only remove what findArray
            // already holds; it never adds.
            if(cmpOmit != null && cmpOmit.size() > 0) {
                if(omitAndSelected) {
                    boolean removeNode = true;
                    for( int i=0; i<cmpOmit.size(); i++ ) {
                        String token = (String)cmpOmit.elementAt(i);
                        if( ! nodeContainsToken( node, token, oCase ))
                        {
                            removeNode = false;
                            break;
                        }
                    }
                    if(removeNode == true) {
                        if(findArray.contains(node)) {
                            findArray.remove(node);
                        }
                    }
                } else { // or  process of omit list.
                    // OR omit: the first matching token that finds the node in findArray removes
                    // it.
                    for( int i=0; i<cmpOmit.size(); i++ ) {
                    String token = (String)cmpOmit.elementAt(i);
                        if( nodeContainsToken( node, token, oCase ))
                        {
                            if(findArray.contains(node)) {
                                findArray.remove(node);
                                break;
                            }
                        }
                    }
                } 
            }// omit.list != null ends
        }// if node != null & criteria != null ends
    }

    /**
     * Initialize the findArray, findTable and description .
     */
    protected static void initialize() 
    {
        findArray   = new Vector();
        findTable   = new Hashtable();
        description = null;
        name        = null;
    }
    
    /**
     * Checks to see whether a node contains a certain token.
     * @param node The current node being compared
     * @param token The token to compare node against
     * @param matchCase Whether or not the search is case-sensitive
     * @return if 'node' contains 'token'
     */    
    protected static boolean nodeContainsToken(
        VScopeNode node,
        String token,
        boolean matchCase )
    {
        // A null node or token never matches.
        if( node == null || token == null )
            return false;
        // Matching is a substring test after trimming. Without match case both sides are
        // lowercased, so token "CARD" matches text "Smartcard".
        token = token.trim();
        if( ! matchCase )
            token = token.toLowerCase();
        String name = node.getText();     
        if( name != null )
        {
            if( ! matchCase )
                name = name.toLowerCase();
            if( name.indexOf( token ) != -1 )
                return true;     
        }
           
        // Fields are tried in order: text, description, column values. The first hit returns true.
        String desc = node.getDescription();
        if(desc != null)
        {
             if (!matchCase)
                desc = desc.toLowerCase();
             if(desc.indexOf(token) != -1)
                 return true;
        }
        Hashtable columnVals = node.getColumnValues();
        if( columnVals != null )
        {
            // Every column value is compared through toString; null entries are skipped.
            Enumeration e = columnVals.elements();
            while( e.hasMoreElements() )
            {
                Object o = e.nextElement();
                String val = null;
                if( o != null )
                    val = o.toString();        
                if( val != null && ! matchCase )
                    val = val.toLowerCase();  
                if( val != null && val.indexOf(token) != -1 )
                    return true;
            }
        }
        return false;
    }
        
    /**
     * Recursively searches through the ScopeTree and compares each node
     * with the input VSearchCriteria object
     * @param node The current node being compared
     * @param criteria The VSearchCriteria to compare node with 
     */
    protected static void searchNodes(
        VScopeNode node,
        VSearchCriteria criteria )
    {
        // An exception is printed and stops only this node's remaining children and its internal
        // root. Siblings higher up are still searched, since each level has its own catch.
        try
        {
            compareTokens( node, criteria );
            for( int i = 0; i < node.getChildCount(); i ++ )
            {
                VScopeNode child = (VScopeNode)node.getChildAt(i);
                if( child != null )
                    searchNodes(child, criteria );
            }
            // Only the internal root node itself is compared; its children are not traversed. A
            // null internal root is ignored by compareTokens.
            compareTokens( node.getInternalRoot(), criteria );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
}
