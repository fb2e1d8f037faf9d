package com.sun.prodreg;

import java.util.Properties;

/**
 *
 * This interface is for a thing that has an OutlineNode feature and wants to
 * present its attributes on the associated LabelBlock.
 *
 * In addition to information about itself, the setView call is used to
 * notify the Viewable of the LabelBlock it's about to be associated with.
 */
public interface ViewableNode extends OutlineNode {

    public Properties getAttrs();

    public void setView(LabelBlock lb);
}
