package com.sun.management.viper.console.gui;

import com.sun.management.viper.resources.ConsoleResources;
import com.sun.management.viper.util.ConsoleUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;

/**
 * This class displays a Splash Screen when the application is starting up.
 *
 */

public class VSplashScreen extends Window implements Runnable
{
	/*
	 * Constructs a new splash screen with default values
	 * @param owner Owner of the splash screen, 
	 */
	public VSplashScreen( 
		Frame owner, 
		String text )
	{
		super( owner );
		this.text = text;
		loadDefaultImage();
	}

	/*
	 * Constructs a new splash screen with default values
	 * @param owner Owner of the splash screen, 
	 */
	public VSplashScreen( 
		Window owner, 
		String text )
	{
		super( owner );
		this.text = text;
		loadDefaultImage();
	}
	
	/*
	 * Constructs a new splash screen with default values
	 */
	public VSplashScreen( 
		String text )
	{
		// A Window needs an owner, so a new Frame is created for it; that frame is never shown.
		super(new Frame());
		ownsFrame = true;
		this.text = text;
		loadDefaultImage();
	}
	
	/*
	 * Overriden to the Dispose the splash screen 
	 */
	public void dispose()
	{
		// Clearing the flag ends the run loop at its next check, up to one 500 ms sleep later.
		isNeeded = false;
		super.dispose();
		if( ownsFrame )
		{
			ownsFrame = false;
			getOwner().dispose();
			ownsFrame = true;
		}
	}
	
	/*
	 * Returns the text in the splash screen
	 * @return String text displayed in the splash screen
	 */
	public String getText() { return text; }
	
	/*
	 * Returns the font which will be used to display the text
	 * string in the splash screen
	 * @return Font in which the text will be displayed
	 */
	public Font getTextFont() { return textFont; }
	
    /*
     * Load the default image for the splash screen.
     */
    protected void loadDefaultImage() {
        final Class imageClass = getClass();
        final ImageIcon icon = ConsoleUtility.loadImageIcon(splashImageFile, imageClass);
    	// Four extra pixels leave a 2-pixel black border on each side of the image drawn at (2,
    	// 2). A 400x300 image gives a 404x304 window.
    	setSize( new Dimension( 
    	    icon.getIconWidth() + 4,
    		icon.getIconHeight() + 4 ) );
    	Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
    	// Centres the window: on a 1024x768 screen a 404x304 window goes to (310, 232).
    	setLocation(scrSize.width /2 - getSize().width/2, 
    	            scrSize.height/2 - getSize().height/2) ;
    	splashImage = icon.getImage();
    	setBackground(Color.black);
    }
	
	/**
	 * To test this class.
	 */
	public static void main( String args[] )
	{
		VSplashScreen splash = new VSplashScreen( "Solaris Management Console" );
		splash.show();
	}
	
	/**
	 * Overriden method of window to paint the splash screen 
	 */
	public void paint( Graphics g )
	{
		super.paint(g);
		try
		{
			g.drawImage( splashImage, 2, 2, this );
			if( text != null )
			{
				// The default font is created on the first paint that has text. The baseline sits
				// at 100 plus half the point size, 112 for 25 points.
				if( textFont == null )
					textFont = new Font( "SansSerif", Font.PLAIN, 25 );
				g.setColor( Color.white );
				g.setFont( textFont );
				g.drawString( text, 10, 100 + textFont.getSize()/2 );
			}
		}
		catch( Exception e )
		{
        }
	}
	    
    /**
     * draw an animated progress bar on the splash screen.
     */
    public void run()
    {
        // Every 500 ms the bar grows 5 pixels at y 132. Once it is wider than the window minus 10,
        // the area is repainted and the bar restarts at 5.
        while( isNeeded )
        {
            try
            {
                // getGraphics can be null before the window is displayable; the resulting
                // exception is swallowed and the loop keeps running.
                Graphics g = getGraphics();
                g.setColor( ConsoleResources.sunBlue );
                g.fill3DRect( 10, 132, boxWidth, 13, true );
                g.dispose();
                boxWidth += 5;
                if( boxWidth > getSize().width - 10 )
                {
                    repaint( 9, 132, 9 + boxWidth + 1, 146 );
                    boxWidth = 5;
                }
                try  
                { 
                    Thread.currentThread().sleep(500); 
                }
                catch(InterruptedException e) 
                {
                }
            }catch( Exception e ){}
        }
    }

	/*
	 * Sets up a text string to be displayed on the splash screen
	 * @param text Text strings which is to be displayed on the splash screen
	 */
	public void setText( String text ) { this.text = text; }
	
	/*
	 * Sets up the font in which the text string is to be displayed 
	 * @param font The font to be used to display a text string
	 */
	public void setTextFont( Font font ) { this.textFont = font; }
	
	/*
	 * Show the splash screen . Animates the progress bar 
	 */
	public void show()
	{
	    // The flag is set before the thread starts so run does not exit at once, and the window is
	    // shown first so run can get its graphics. Each call starts a new thread.
	    isNeeded = true;
        runner = new Thread( this );
	    super.show();
        runner.start();
	}
	
	/*
	 * Image which is to be displayed on the splash screen.
	 */
	protected Image splashImage = null;
	
	/* 
	 * Text which is to be displayed on the splash screen.
	 */
	protected String text = null;
	
	/*
	 * Font used to display the text which is on the splash screen.
	 */ 
	protected Font textFont = null;
	
	/* 
	 * Name of the image file which is to be displayed on the splash screen.
	 */
	protected String splashImageFile = "images/splash.gif";
    
    protected Thread runner = null;
    /**
     * show does not reset boxWidth, so a second show continues from the last width.
     */
    protected int boxWidth = 5;
    private volatile boolean isNeeded=false;
    private boolean ownsFrame=false;
	
}
