package com.sun.prodreg;

import com.sun.prodreg.awt.ImagePanel;

/**
 * The damage icon of the details panel: an image, or nothing after setImage(null).
 */
public class Icon extends ImagePanel {
}
