package com.sun.admin.cis.common;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import com.sun.management.viper.console.VScopeNode;

/**
 * Marks a tool's scope node as failed (error) or impaired (warning): the
 * node's description page and tool tip become the given HTML, and its icon
 * becomes the look and feel's error or warning icon.
 */
public class ChangeAppState {

    public static void setErrorState(VScopeNode node, String html) {
        setState(node, html, "OptionPane.errorIcon");
    }

    public static void setWarningState(VScopeNode node, String html) {
        setState(node, html, "OptionPane.warningIcon");
    }

    private static void setState(VScopeNode node, String html, String iconKey) {
        node.setHTMLText(html);
        node.setToolTipText(html);
        Icon icon = UIManager.getIcon(iconKey);
        if (icon != null) {
            BufferedImage image = new BufferedImage(icon.getIconWidth(),
                icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
            node.setLargeIcon(new ImageIcon(image));
            node.setSmallIcon(new ImageIcon(image.getScaledInstance(16, 16,
                java.awt.Image.SCALE_SMOOTH)));
        }
    }
}
