/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import org.xml.sax.Locator;

/**
 * What an element's parse hooks can learn about the parse in progress.
 */
public interface ParseContext {

    /**
     * The parser's position: system id, line and column of the current event. Never null while
     * a hook runs; the position is unknown (-1, null id) when the parser gave no locator.
     */
    Locator getLocator();
}
