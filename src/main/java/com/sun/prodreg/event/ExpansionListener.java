package com.sun.prodreg.event;

/**
 * This interface defines a hook which is notified before a
 * view expansion and may veto it.
 */
public interface ExpansionListener {
    /**
     * The tree is going to expand or collapse.
     * <P>This is called <b>BEFORE</b> the actual tree expansion/collapse
     * takes place.</P>
     */
    public void expanding(ExpansionEvent event) throws NoExpansionException;
}
