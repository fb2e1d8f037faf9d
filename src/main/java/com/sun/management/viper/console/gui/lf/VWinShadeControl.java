package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.util.ConsoleUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/** Button class allowing for the collapsing/expanding of a component.
  * 
  * This custom button class is used, in pair with the VWinShade class, to
  * provide functionality allowing for a window shading style collapse/expand
  * mechanism in the GUI.
  */
public class VWinShadeControl extends JButton {

    // Members 

    /** Shade state of the control
      */
    protected boolean shadeState = false;

    /** Dimension of closed state.
      */
    protected Dimension closedDim = new Dimension(38,13);

    /** Down pointing arrow displayed in open state.
      */
    protected ImageIcon downArrow = null;

    /** Right pointing arrow displayed in closed state.
      */
    protected ImageIcon rightArrow = null;

    /** Class object to be used for loading resources.
      */
    protected Class imageClass = null;

    /** Creates a new instance of VWinShadeControl
      */
    public VWinShadeControl() {
        // This class object is the anchor for the resource lookups below. If the lookup fails,
        // imageClass stays null and is passed on as it is.
        try {
            imageClass = Class.forName("com.sun.management.viper.console.gui.lf.VWinShadeControl");
        } catch (Exception exc) { }

        // A missing icon leaves the arrow null, and paint() then draws only the grip dots.
        downArrow =
                ConsoleUtility.loadImageIcon("images/winshade_down.gif",
                imageClass);
        rightArrow =
                ConsoleUtility.loadImageIcon("images/winshade_right.gif",
                imageClass);

        // Keeps the button from taking focus and from drawing a focus mark on click.
        setRequestFocusEnabled(false);
        setFocusPainted(false);
    }

    /** Overrides JButton.getMaximumSize() method.
      * @return Dimension object containing horizontal and vertical bounds.
      */
    public Dimension getMaximumSize() {
        // Collapsed, the control is a fixed 38x13. Expanded, it is a 13 pixel wide strip as tall
        // as its parent. Without a parent, the exception falls back to JButton's height. All three
        // size methods agree so that layouts cannot stretch it.
        if (shadeState) {
            return closedDim;
        } else {
            try {
                return new Dimension(13, getParent().getSize().height);
            } catch (Exception e) {
                return new Dimension(13, super.getMaximumSize().height);
            }
       }
    }

    /** Overrides JButton.getMinimumSize() method.
      * @return Dimension object containing horizontal and vertical bounds.
      */
    public Dimension getMinimumSize() {
        if (shadeState) {
            return closedDim;
        } else {
            try {
                return new Dimension(13, getParent().getSize().height);
            } catch (Exception e) {
                return new Dimension(13, super.getMinimumSize().height);
            }
        }
    }

    /** Overrides JButton.getPreferredSize() method.
      * @return Dimension object containing horizontal and vertical bounds.
      */
    public Dimension getPreferredSize() {
        if (shadeState) {
            return closedDim;
        } else {
            try {
                return new Dimension(13, getParent().getSize().height);
            } catch (Exception e) {
                return new Dimension(13, super.getPreferredSize().height);
            }
        }
    }

    /** Method to get the current shade state of the control.
      * @return Boolean true if the component is shaded (closed), false if not.
      */
    public boolean getShadeState() {
        return shadeState;
    }

    /** Main() method used to test functionality.
      * @param args (NOT USED)
      */
    public static void main(String args[]) {
        // Standalone harness: shows one expanded control beside an empty panel.
        JFrame f = new JFrame();
        f.getContentPane().setLayout(new BoxLayout(f.getContentPane(),
            BoxLayout.X_AXIS));
        f.getContentPane().add(new VWinShadeControl());
        f.getContentPane().add(new JPanel());
        f.setSize(new Dimension(100, 20));
        f.show();
    }

    /** Overrides JButton.paint() method.
      * @param g Graphics object painted on.
      */
    public void paint(Graphics g) {
        super.paint(g);

        int height = getSize().height;
        int width = getSize().width;
        int x, y;

        if (shadeState) {
            if (rightArrow != null) {
                rightArrow.paintIcon(this, g, 2, 2);
            }

            // Horizontal grip drawn in 4 pixel steps from x=10 while x < width-5. White and dark
            // gray dots sit one pixel apart to look embossed. For a width of 38, groups start at
            // 10, 14, 18, 22, 26 and 30.
            for (x = 10; x < (width - 5); x = x + 4) {
                g.setColor(Color.white);
                g.drawLine(x,3,x,3);
                g.drawLine(x+2,5,x+2,5);
                g.drawLine(x,7,x,7);
                g.setColor(Color.darkGray);
                g.drawLine(x+1,4,x+1,4);
                g.drawLine(x+3,6,x+3,6);
                g.drawLine(x+1,8,x+1,8);
            }
        } else {
            if (downArrow != null) {
                downArrow.paintIcon(this, g, 2, 3);
            }

            // Vertical grip. The side dots are drawn only if another step still fits, so the last
            // step has only its centre dots. For a height of 30, steps start at 10, 14, 18, 22 and
            // 26, and 26 gets no side dots.
            for (y = 10; y < (height - 3); y = y + 4) {
                g.setColor(Color.white);
                if (y + 4 < (height - 3)) {
                    g.drawLine(3,y+2,3,y+2);
                    g.drawLine(7,y+2,7,y+2);
                }
                if (y != 2) {
                    g.drawLine(5,y,5,y);
                }
                g.setColor(Color.darkGray);
                if (y + 4 < (height - 3)) {
                    g.drawLine(4,y+3,4,y+3);
                    g.drawLine(8,y+3,8,y+3);
                }
                if (y != 2) {
                    g.drawLine(6,y+1,6,y+1);
                }
            }
        }
    }

    /** Method used to set the shade state of the control.
      * @param shadeState Boolean true if the component should be shaded (closed),
      * false if not.
      */
    public void setShadeState(boolean shadeState) {
        // The control must already have a parent. The parent is laid out again so that the new
        // size takes effect.
        this.shadeState = shadeState;
        getParent().invalidate();
        getParent().doLayout();
        this.validate();
        this.repaint();
    }
}
