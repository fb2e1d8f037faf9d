package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ConsoleUtility;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** An animated icon that can be used to indicate that processing is occuring.
  * 
  * This class is used to provide functionality that animates display of pictures
  * in order to be used as a 'working logo'. The aniamtion is based on changing
  * between (currently 14) images for each frame, and cycling through the image
  * set at a fixed amount of sleep time between each display [current 100 ms].
  * 
  * IMPORTANT: In order for VWorkingLogo to work, this class must be added as a
  * property change listener to VConsoleProperties (via the
  * setProperties(VConsoleProperties p) method, in order to know what the value
  * of vconsole.working is. Whenever this property is true, the working logo is
  * animated. At all other times the first image of the set is displayed.
  */
public class VWorkingLogo extends JLabel
    implements PropertyChangeListener, Runnable {

    // Members

    /** Image icons which are cycled through while working.
      */
    protected ImageIcon[] iconSet = null;

    /** Current properties assigned to this logo.
      */
    protected VConsoleProperties properties = null;

    /** Image being displayed.
      */
    protected int imageIndex = 0;

    /** The number of images in the working set.
      */
    protected int imageCount = 14;

    /** Base string for image files.
      */
    protected String imageBase = "images/20x20x";

    /** Suffix used for image files.
      */
    protected String imageSuffix = ".gif";

    /** Optimal size of the component.
      */
    protected Dimension logoSize = null;

    /** The working thread currently running.
      */
    protected Thread runner = null;

    /** Boolean indicating that the working thread should terminate.
      */
    protected volatile boolean shouldStop = false;

    /** Width of the image.
      */
    protected int logoWidth = 0;

    /** Height of the image.
      */
    protected int logoHeight = 0;

    /** Buffer on the X-axis for drawing within insets.
      */
    protected int bufX = 0;

    /** Buffer on the Y-axis for drawing within insets.
      */
    protected int bufY = 0;

    /** Class object to be used for loading resources.
      */
    protected Class imageClass = null;

    /** Creates a new instance of VWorkingLogo.
      */
    public VWorkingLogo() {
        try {
            imageClass =
                Class.forName("com.sun.management.viper.console.gui.lf.VWorkingLogo");
        } catch (Exception exc) { }

        // Loads images/20x20x01.gif through images/20x20x14.gif. Numbers below 10 are padded to
        // two digits.
        iconSet = new ImageIcon[imageCount];
        String imageTag = "";
        for (int x=1; x <= imageCount; x++) {
            if (x < 10) {
                imageTag = new StringBuffer("0").append(x).toString();
            } else {
                imageTag = String.valueOf(x);
            }
            iconSet[x-1] =
                ConsoleUtility.loadImageIcon(
                    new StringBuffer(String.valueOf(imageBase))
                       .append(imageTag)
                       .append(imageSuffix).toString(),
                imageClass);
        }
        // The thread is created here but only started by startWorking().
        runner = new Thread(this);
        setIcon(iconSet[0]);
        // The frame size is taken from the first icon, so every frame is expected to share it.
        logoWidth = iconSet[0].getIconWidth();
        logoHeight = iconSet[0].getIconHeight();
    }

    /** Internal function used for size initialization.
      * @return the Dimension object that can be used to associate this
      * component.
      */
    protected Dimension getLogoSize() {
        // The size is computed once, with the insets present at the first call. bufX and bufY
        // record the left and top insets at that time.
        if (logoSize == null) {
            logoSize = new Dimension(
                iconSet[0].getIconWidth() + getInsets().left
                    + getInsets().right,
                iconSet[0].getIconHeight() + getInsets().top
                    + getInsets().bottom);
            bufX = getInsets().left;
            bufY = getInsets().top;
        }
        return logoSize;
    }

    /** Overrides JLabel.getMaximumSize() method.
      * @return the maximum bounds of this component.
      */
    public Dimension getMaximumSize() {
        return getLogoSize();
    }

    /** Overrides JLabel.getMinimumSize() method.
      * @return the minimum bounds of this component.
      */
    public Dimension getMinimumSize() {
        return getLogoSize();
    }

    /** Overrides JLabel.getPreferredSize() method.
      * @return the preferred size of this component.
      */
    public Dimension getPreferredSize() {
        return getLogoSize();
    }

    /** PropertyChangeListener interface method implementation.
      * This method should be implemented whenever a property interested in
      * changes occurs.
      * @param pce PropertyChangeEvent event that was fired.
      */
    public void propertyChange(PropertyChangeEvent pce) {
        String key = pce.getPropertyName();
        // The new value is cast to String. Any value other than "true" stops the animation.
        String newValue = (String) pce.getNewValue();

        if (key.equals("vconsole.working")) {
            if (newValue.equals("true")) {
                startWorking();
            } else {
                stopWorking();
            }
        }
    }

    /** Working thread code.
      */
    public void run() {
        try {
            // The loop always shows at least one frame. The stop flag is checked only after each
            // sleep, so stopping can take up to about 100 ms.
            do {
                // The index advances before drawing and wraps at imageCount. At 100 ms per frame,
                // 14 images make a 1.4 s cycle.
                imageIndex++;
                if (imageIndex == imageCount) {
                    imageIndex = 0;
                }
                showFrame(imageIndex);
                repaint();
                // sleep() is static and pauses the calling thread, which here is the runner.
                Thread.currentThread().sleep(100);
            } while (!finishIfStopped());

            // Update to the index '0'.
            imageIndex = 0;
            showFrame(imageIndex);
            repaint();
        } catch (Exception exc) {
        }
    }

    /** Method used to set the VConsoleProperties to use when updating
      * animation.
      * @param properties VConsoleProperties object which stores all of the
      * properties for the console.
      */
    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
        if (properties != null) {
            // With null, nothing is registered, and the logo stays on its first image.
            properties.addPropertyChangeListener(this);
        }
    }

    /** Starts the working animation (from a thread)
      */
    protected void startWorking() {
        // A Thread can be started only once, so a finished runner is replaced. If it is still
        // alive, start() throws and is ignored, and the reset flag keeps the running loop going.
        synchronized (this) {
            if ((runner == null) || (!runner.isAlive())) {
                runner = new Thread(this);
            }
            shouldStop = false;
            try {
                runner.start();
            } catch (Exception exc) { }
        }
    }

    /** Stops the working animation.
      */
    protected void stopWorking() {
        // This only sets the flag. The runner finishes its current frame, then shows image 0.
        shouldStop = true;
    }

    /** Checks the stop flag; when set, releases the runner so a new one can start.
      */
    private boolean finishIfStopped() {
        synchronized (this) {
            if (shouldStop) {
                runner = null;
                return true;
            }
            return false;
        }
    }

    /** Shows the given frame on the event dispatch thread.
      */
    private void showFrame(final int index) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setIcon(iconSet[index]);
            }
        });
    }
}
