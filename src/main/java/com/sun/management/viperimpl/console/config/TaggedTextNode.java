/*
 * A plain element whose tag name is fixed when it is created.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.xml.tree.ElementNode;

class TaggedTextNode extends ElementNode {
    public TaggedTextNode(String tag) {
        setTag(tag);
    }
}
