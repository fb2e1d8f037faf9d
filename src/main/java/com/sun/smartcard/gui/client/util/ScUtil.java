package com.sun.smartcard.gui.client.util;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.plugin.ScTerminalPropertyFormatException;
import com.sun.smartcard.gui.client.plugin.SmartCardPlugin;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.console.VConsoleProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A collection of GUI utility methods.
 *
 */
public class ScUtil {
	/**
	 * This is shared by all callers. It is set by the constructor or by setService, and the
	 * non-static addToPropIfAbsent uses it.
	 */
	static SmartCardService svc = null;
	static ResourceBundle toolBundle = null; 
	
	// These objects hold graphical information
	// about the Smart Card Agent console.
	// They are needed as part of the implementation
	static Graphics     		consoleGraphics 	= null;
	static Container   			consoleContainer	= null;
	static ScConsole			scConsole			= null;
	static VConsoleProperties	consoleProperties	= null;
    static CloseWindow 			closeWindow 		= new CloseWindow();
    static Vector 				openWindowList 		= new Vector();
    public  static JEditorPane 			ep 					= null;	 
    public  static JFrame 				helpFrame;
	static JDialog				dialog				= null;
	static JOptionPane			optionPane			= null;
	static Vector 				componentList		= null;
	static JDialog 				optionDialog 		= null;

    static Class propertiesClass = null;
	
	
	/**
	 * Constructor for ScUtil.
	 */
	public ScUtil(SmartCardService serviceClass) {
		svc = serviceClass;
	}
	
	/**
	 * Turns a smart card icon to a smart card icon with a blue question mark on it.
	 *
	 * @param in ImageIcon The original card icon.
	 * 
	 * @return ImageIcon The icon with question mark.
	 */
	public static ImageIcon addBlueQuestionMark(ImageIcon in) {
        Image image = null;

        // Patter to draw
      	String [] pattern = { "...xxxxxx...", 
    	                      "..xxxxxxxx..",
    	                      ".xx......xx.",
    	                      ".xx......xx.",
    	                      ".........xx.",
    	                      ".......xxx..",
    	                      ".....xxx....",
    	                      ".....xx.....",
    	                      "............",
    	                      ".....xx.....",
    	                      ".....xx.....",
    	                      "............"    	                      
    	};
        
        
        
        // Obtain the needed image object
        image = in.getImage(); 
         
        if(image == null) {
        	return null;
        }
        
        // prepareImage starts loading the image. getWidth and getHeight return -1 while the size
        // is still unknown, so an image that has not finished loading fails the size check and
        // yields null.
        consoleContainer.prepareImage(image,consoleContainer);
        int w = image.getWidth(consoleContainer);
        int h = image.getHeight(consoleContainer);

        if(w >= 3 && h >= 3) {
			// setConsoleContainer must have been called before this. Component.createImage returns
			// null while the container is not displayable.
			Image	backBufferImage = consoleContainer.createImage(w,h);
			Graphics g = backBufferImage.getGraphics();
			// The white fill makes any transparent pixels of the source appear white in the copy.
			g.setColor(Color.white);
        	g.fillRect(0,0,w,h);
			g.drawImage(image,0,0,consoleContainer);
			
			// Clear space lower right corner
			int ulx = w-12;
			int uly = h-12;
			int lrx = w;
			int lry = h;
			
			
			// Clear the question mark space
			g.fillRect(ulx-1,uly-1,lrx,lry);
				

			g.setColor(Color.blue);
			String line = null;
			String c = null;
			int x = ulx-1;
			int y = uly+1;

			// Draw the graphics pattern
			for(int i=0;i<11;i++) {
			    line = pattern[i];
			    for(int j=0;j<12;j++) {
			        if(i < 11) {
			            c = line.substring(j,j+1);
			        } else {
			            c = line.substring(j);
			        }
			        // Each 'x' cell is drawn as a 2-pixel horizontal segment ending at x. For
			        // example, j=0 spans ulx-1 to ulx.
			        x++;
			        if(c.equals("x")) {
			            g.drawLine(x-1,y,x,y);
			        }
			    }
			    y++;
			    x = ulx-1;
			}

			
			while(backBufferImage == null){
				try{
					Thread.sleep(50);
				} catch (Exception e){}
       		}

		// Return the new icon object
		return new ImageIcon(backBufferImage);
		}
		return null;
    }

	
	/**
	 * Adds a large red X on an icon.
	 * 
	 * @param in ImageIcon The original card icon.
	 * 
	 * @return New ImageIcon object with the red X.
	 */
	public static ImageIcon addLargeRedX(ImageIcon in) {
        Image     image 		= null;

        // Obtain the needed image object
        image = in.getImage(); 
        
        if(image == null) {
        	return null;
        }
        
        // prepareImage starts loading the image. getWidth and getHeight return -1 while the size
        // is still unknown, so an image that has not finished loading fails the size check and
        // yields null.
        consoleContainer.prepareImage(image,consoleContainer);
        int w = image.getWidth(consoleContainer);
        int h = image.getHeight(consoleContainer);

        if(w >= 3 && h >= 3) {
			Image	backBufferImage = consoleContainer.createImage(w,h);
			Graphics g = backBufferImage.getGraphics();
			g.setColor(Color.white);
        	g.fillRect(0,0,w,h);
			g.drawImage(image,0,0,consoleContainer);
			

       		g.setColor(Color.red);
			// Draw the X
			g.drawLine(0,0,w,h);
			g.drawLine(0,1,w-1,h);
			g.drawLine(1,0,w,h-1);
			
			g.drawLine(w,0,0,h);
			g.drawLine(w-1,0,0,h-1);
			g.drawLine(w,1,1,h);

			
			while(backBufferImage == null){
				try{
					Thread.sleep(50);
				} catch (Exception e){}
       		}

		// Return the new icon object
		return new ImageIcon(backBufferImage);
		}
		return null;
    }

	
	/**
	 * Adds a red X on an icon image
	 * 
	 * @param in ImageIcon The original card icon.
	 * 
	 * @return New ImageIcon object with the red X.
	 */
	public static ImageIcon addRedX(ImageIcon in) {
        Image     image 		= null;

        // Obtain the needed image object
        image = in.getImage(); 
         
        if(image == null) {
        	return null;
        }
        
        // prepareImage starts loading the image. getWidth and getHeight return -1 while the size
        // is still unknown, so an image that has not finished loading fails the size check and
        // yields null.
        consoleContainer.prepareImage(image,consoleContainer);
        int w = image.getWidth(consoleContainer);
        int h = image.getHeight(consoleContainer);

        if(w >= 3 && h >= 3) {
			Image	backBufferImage = consoleContainer.createImage(w,h);
			Graphics g = backBufferImage.getGraphics();
			g.setColor(Color.white);
        	g.fillRect(0,0,w,h);
			g.drawImage(image,0,0,consoleContainer);
			
			// Clear space lower right corner
			int ulx = w-12;
			int urx = w-3;
			// The X spans 9 pixels, inset 3 pixels from the bottom-right corner. On a 32x32 icon
			// it runs from (20,20) to (29,29).
			int uly = h-12;
			int ury = h-12;
			int llx = w-12;
			int lrx = w-3;
			int lly = h-3;
			int lry = h-3;
			
			
			// Clear the X space
			g.fillRect(ulx,uly,lrx,lry);
				

       		g.setColor(Color.red);
			// Draw the X
			g.drawLine(ulx,  uly,   lrx, lry);
			g.drawLine(ulx+1,uly,   lrx, lry-1);
			g.drawLine(ulx,  uly+1, lrx-1,lry);
			
			g.drawLine(llx,  lly,   urx, ury);
			g.drawLine(urx-1,ury,	llx, lly-1);
			g.drawLine(urx,  ury+1,	llx+1,lly);

			
			while(backBufferImage == null){
				try{
					Thread.sleep(50);
				} catch (Exception e){}
       		}

		// Return the new icon object
		return new ImageIcon(backBufferImage);
		}
		return null;
    }

	
	/**
	 * Insert tool wide unique property (system or user) to a client property in smart card service.
	 * 
	 * @param propName String The property name.
	 * @param value	   String The value to add to the property.
	 * @param caseSensitive boolean Whether this search should be caseSensitive.
	 * @param svc SmartCardService The object instance with access to the smart card service.
	 * @param clientName String identifier for this client.
	 * 
	 * @return true/false Returns true if the value was added to the property and false if not.
	 *                    Only returns true if the property exists and the value is not null and
	 *                    not an empty string. Returns false if the value was already in the property.
	 */
    public static boolean addToClientPropIfAbsent(
                                                 String propName, 
                                                 String value, 
                                                 boolean caseSensitive,
                                                 SmartCardService svc, 
                                                 String clientName) {
        String property = null;
        String comparableProp = null;
        String comparableValue = null;
        boolean valuePresent = false;
        
        property = svc.getClientProperty(propName, clientName);
        // The method writes only when the property already exists for this client. An absent
        // property, a null value or an empty value returns false and stores nothing.
        if(property != null && value != null) {
            if(value.equals("")) {
                return false;
            }
            comparableProp = property.trim();
            comparableValue = value.trim();
            if(!caseSensitive) {
                comparableProp = comparableProp.toLowerCase();
                comparableValue = comparableValue.toLowerCase();
            }
            valuePresent = false;

            // Search for occurences of the value before, after or as only occupant
            // of the property and set the boolean true if any are found
            if(indexOfEntry(comparableProp, comparableValue, " ") != -1) {
                valuePresent = true;
            }
            if(!valuePresent) {
                // The untrimmed value is appended. cleanProperty then collapses the extra spaces.
                // An existing but empty property "" becomes " v", which is stored as "v".
                property += (" " + value);
                svc.setClientProperty(propName, cleanProperty(property), clientName); 
                return true;
            }
        }
        return false;
    }
    
	
    /**
     * Adds the given Object o to a vector of open windows and lists. The list and
     * window must extend the Taggable interface.
     * 
     * @param o Object The window or list to add.
     */
	public static void addToOpenWindowList(Object o) {
		// Duplicates are allowed. removeFromOpenWindowList removes only the first matching entry.
		openWindowList.add(o);
	}

    /**
     * Adds to a tool wide unique property (system or user).
     * Does not check to see if the value already exists in the property.
     * 
     * @param propName String The property name.
     * @param propValue	String The value to add to the property.
     * @param svc SmartCardService The object instance with access to the smart card service.
     */
    public static void addToProp(
                                String propName, 
                                String propValue,
                                SmartCardService svc) {
        addToProp(propName, propValue, " ", svc);
    }
	
    /**
     * Adds to a tool wide unique property (system or user).
     * Does not check to see if the value already exists in the property.
     * 
     * @param propName String The property name.
     * @param propValue	String The value to add to the property.
     * @param sep String The separater to use between strings.
     * @param svc SmartCardService The object instance with access to the smart card service.
     */
	public static void addToProp(
                                String propName, 
                                String propValue, 
                                String sep, 
                                SmartCardService svc) {
        String property = svc.getProperty(propName);		
	    // An absent property is created holding the value alone, with no leading separator.
	    // Otherwise "a" plus "b" with sep "," becomes "a,b". Duplicates are not checked.
	    if(property == null) {
	        property = propValue;
	    } else {
	        property += (sep + propValue);
	    }

	    svc.setProperty(propName, cleanProperty(property)); 
	}

    /**
     * Insert tool wide unique property (system or user) to a property.
     * 
     * @param propName The string word indicating the property.
     * @param value	   The string with the value to add to the property.
     * @param caseSensitive boolean To indicate whether this search is case sensitive.
     */
    public void addToPropIfAbsent(String propName, String value, boolean caseSensitive) {
        addToPropIfAbsent(propName, value, caseSensitive, svc);
    }
    
	
	/**
	 * Insert tool wide unique property (system or user) to a property.
	 * Only adds the value if it doesn't already exist in the property.
	 * Note that this method does not add anything to the property
	 * if the property does not exist.
	 * 
	 * @param propName The string word indicating the property.
	 * @param value	   The string with the value to add to the property.
	 * @param caseSensitive boolean To indicate whether this search is case sensitive.
	 * @param svc Service object created from this application
	 * 
	 * @return true/false Returns true if the value was added to the property and false if not.
	 */
    public static boolean addToPropIfAbsent(String propName, String value, boolean caseSensitive, SmartCardService svc) {
        String property = svc.getProperty(propName);
        String comparableProp = null;
        String comparableValue = null;
        boolean valuePresent = false;
        
        // The method writes only when the property already exists. An absent property, a null
        // value or an empty value returns false and stores nothing.
        if(property != null && value != null) {
            if(value.equals("")) {
                return false;
            }
            comparableProp = property.trim();
            comparableValue = value.trim();
            if(!caseSensitive) {
                comparableProp = comparableProp.toLowerCase();
                comparableValue = comparableValue.toLowerCase();
            }
            valuePresent = false;

            // Search for occurences of the value before, after or as only occupant
            // of the property and set the boolean true if any are found
            if(indexOfEntry(comparableProp, comparableValue, " ") != -1) {
                valuePresent = true;
            }
            if(!valuePresent) {
                property += (" " + value);
                svc.setProperty(propName, cleanProperty(property)); 
                return true;
            }
        }
        return false;
    }
    
	/**
	 * Checks to see if a terminal property is in a valid format.
	 * 
	 * @params p The properties object to examine.
	 * 
	 * @exception ScTerminalPropertyFormatException Thrown if format is incorrect.
	 */
    public static void checkTerminalPropertyFormat(
                                           Properties p)
                                           throws ScTerminalPropertyFormatException {		
        String propName  = null;
        String propValue = null;
		
		
		StringTokenizer nameList = 
		    new StringTokenizer(
		    "factory name model port"
        );
		while(nameList.hasMoreElements()) {
		    propName = (nameList.nextToken());
			propValue = p.getProperty(propName);
			if(propValue == null) {
				throw new ScTerminalPropertyFormatException(
				                "Missing property: " + 
				                propName);
			}
			checkTerminalPropsChars(propName, propValue);
      }
        
      // Optional keys are read as opt1, opt2 and so on, stopping at the first missing number. So
      // opt3 is ignored when opt2 is absent. terminalPropertiesToString stops at the same point.
      int optcnt=0;
      while((propValue = p.getProperty(propName = "opt" + ++optcnt)) != null) {
          checkTerminalPropsChars(propName, propValue);
             }
    }
     
	
	/**
	 * Checks to see objects in terminal property are of
	 * right format.
	 * terminal property value must be non-empty
	 * terminal property value must not contain |, space, newline, tab
	 *
	 */
	public static void checkTerminalPropsChars(
	                                      String propName,
	                                      String propValue)
	                                      throws ScTerminalPropertyFormatException {     
        // propValue must not be null. Callers check for null before calling.
        if(propValue.length() < 1) {
            throw new ScTerminalPropertyFormatException("Property is empty: " + propName);
        }
        // '|' is the field separator of the terminal string, so a value containing it would split
        // into two fields when parsed back. Whitespace is rejected as well.
        String badChars = " |\t\n"; 
        for(int i=0; i<badChars.length();i++) {
        	if(propValue.indexOf(badChars.substring(i, i+1)) >= 0) {
        		throw new ScTerminalPropertyFormatException("Property format error for: " + propName);
        	}
        }
    }

      
    /**
     * Method that Isolates ClassNotFoundException.
     * 
     * @param className
     * @return the class type of the passed class name; throws NoClassDefFoundError if it cannot be found
     */
    static Class classForName(String className) { 
        // The checked exception is turned into an Error, so callers need no try/catch.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
     }

	/**
	 * Eliminates duplication of space and leading or trailing spaces form
	 * the tool's system or user properties.
	 * 
	 * @param input String with the property to clean.
	 * 
	 * @return String with the cleaned property.
	 */
    public static String cleanProperty(String input) {
        // Doubled spaces are collapsed first, so at most one space can remain at each end, and the
        // single cuts below remove it. For example, "  a   b  " becomes " a b " and then "a b".
        String work = new String(input);
        
        // Take care of escaped spaces that should not be removed
        work = replace(work,"\\ "," ");
        
        work = replace(work,"  "," ");
        // Remove trailing spaces
        if(work.endsWith(" ")) {
            work = work.substring(0,work.length()-1);
        }
        // Remove leading spaces
        if(work.startsWith(" ")) {
            work = work.substring(1);
        }
        return work;
    }

		
	/**
	 * Retrieve and create help screen.
	 *
	 * 1. Retrieve URL
	 */
    public static void displayHelp(String helpUrl) {
        if (ScCommon.dbg) System.out.println("ScUtil.displayHelp("+helpUrl+")");
        displayHtmlFile(helpUrl);
    }

	/**
	 * Creates a window for html help.
	 *
	 * 1. Retrieve URL/File
	 */
	public static void displayHtmlFile(String filename) {
		 InputStream jis = null;
         
         // ep and helpFrame are replaced on every call. Earlier help frames stay open, but only
         // the newest is reachable through these fields.
         ep = new JEditorPane();
         ep.setEditorKit(new HTMLEditorKit());
         ep.setMinimumSize( new Dimension(800,700));
         ep.setMaximumSize( new Dimension(800,700));
         ep.setPreferredSize( new Dimension(800,700));
         
         ep.addHyperlinkListener(new linkListener());

         JScrollPane scroll = new JScrollPane();
         scroll.setMinimumSize( new Dimension(800,700));
         scroll.setMaximumSize( new Dimension(800,700));
         scroll.setPreferredSize( new Dimension(800,700));
         scroll.getViewport().add(ep);
         
         helpFrame = new JFrame("Smart Card Console 1.0 Help");


         // The frame is 775 pixels tall, leaving 75 pixels under the 700-pixel scroll pane for the
         // Done panel.
         helpFrame.setSize(800,775);
         helpFrame.setResizable(true);
         
		 helpFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
         helpFrame.getContentPane().setLayout(new GridBagLayout());
         
         GridBagConstraints c = new GridBagConstraints();

         
         c.weighty=1;
         c.weightx=1;        
         c.gridheight = 20;
         c.gridwidth = 6;
         c.gridx = 0;
         c.gridy = 0;
         c.anchor = GridBagConstraints.NORTH;        
         c.insets = new Insets(0,0,0,0);
         
         helpFrame.getContentPane().add(scroll,c);
         JPanel p = new JPanel(new FlowLayout());
         p.setBorder(new BevelBorder(BevelBorder.RAISED));
         JButton b = new JButton("Done");
         b.addActionListener(closeWindow);
         p.add(b);
         c.gridheight = 1;
         c.gridwidth = 1;
         c.gridx = 0;       
         c.gridy = 2; 
         c.anchor = GridBagConstraints.SOUTH;
         helpFrame.getContentPane().add(p,c); 
        ep.setEditable(false);
        new HTMLDocument();
        String helpUrl;
        String[] localeFileDirs = ScConsole.getLocaleFileDirs();
        // Locale directories are tried in order, and the first page that loads wins. Empty entries
        // are skipped. A failure is printed only when it happens on the last entry.
        for (int n=0; n<localeFileDirs.length; n++) {
	    if (localeFileDirs[n].length() == 0) continue;  // ignore empty str
            try {
                helpUrl = "file:/usr/dt/appconfig/sdtscgui/help/default/html/"
                          + localeFileDirs[n] + "/" + filename;
                ep.setPage(helpUrl);
                break;
                }
            catch (Exception e) {
                if (n == (localeFileDirs.length-1)) {
                    System.out.println("Error opening page:");
                    e.printStackTrace();
                }
            }
        }


         helpFrame.setVisible(true);
	}
	/**
	 * Obtains the individual buttons of a container.
	 * 
	 * @param ctr The Container containing the buttons.
	 * 
	 * @return Enumeration Keys to the elements that are the button objects.
	 */
	static Enumeration findButtons(Container ctr) {
		Enumeration e = null;
		// componentList is shared static state, reset here and then filled by getComponents. Calls
		// must not overlap.
		componentList = new Vector();
		Vector buttons = new Vector();
		
		getComponents(ctr);
		e = componentList.elements();
		while(e.hasMoreElements()) {
			Object o = e.nextElement();
			if(o instanceof JButton) {
				buttons.addElement((JButton)o);
			}
		}
		return buttons.elements();
	}
	
	/**
	 * Obtains the combo box objects in a container.
	 * 
	 * @param ctr The Container containing the combo boxes.
	 * 
	 * @return Enumeration Keys to the elements that are the combobox objects.
	 */	
	static Enumeration findComboBoxes(Container ctr) {
		Enumeration e = null;
		componentList = new Vector();
		Vector comboBoxes = new Vector();
		
		getComponents(ctr);
		e = componentList.elements();
		while(e.hasMoreElements()) {
			Object o = e.nextElement();
			if(o instanceof JComboBox) {
				comboBoxes.addElement((JComboBox)o);
			}
		}
		return comboBoxes.elements();		
	}
	
	/**
	 * Obtains the text fields in a container.
	 * 
	 * @param ctr The Container containing the text fields.
	 * 
	 * @return Enumeration Keys to the elements that are the text fields.
	 */
	static Enumeration findTextFields(Container ctr) {
		Enumeration e = null;
		componentList = new Vector();
		Vector textFields = new Vector();
		
		getComponents(ctr);
		e = componentList.elements();
		while(e.hasMoreElements()) {
			Object o = e.nextElement();
			if(o instanceof JTextField) {
				textFields.addElement((JTextField)o);
			}
		}
		return textFields.elements();
	}
	
	
	/**
	 * Gets the components of a container.
	 * 
	 * @param ctr The container to extract components from.
	 */
	static void getComponents(Container ctr) {
 		// The walk is depth-first in child order, so the first button found is the first in tree
 		// order. Containers are added before their children.
 		int cnt = ctr.getComponentCount();
		for(int i=0;i<cnt;i++) {
			Component c = ctr.getComponent(i);
			if(c instanceof Container) {
				componentList.add(c);
				getComponents((Container)c);
			} else {
				componentList.add(c);
			}
		}
	}
	
	
	/**
	 * Retrieves the Container of the console
	 */
	public static Container getConsole() {
		return consoleContainer;
	}
	
    
	/**
	 * Create a new instance of the specified plugin
	 * 
	 * @param className String Fully qualified class name of the plugin.
	 * @param arg1 Objetc The first argument to the plugin.
	 * @param arg2 Object Used for its class in the plugin instantiation. Used prevalently
	 * in the instantiation of pins.
	 * 
	 * @return The plugin.
	 */
	public static SmartCardPlugin instantiatePlugin(
	                String className,
	                Object arg1,
	                Object arg2)
	                {
		ClassLoader  classLoader = null; 
		Constructor  constructor = null;
                Class  argClass1, argClass2, theClass = null;
		Object[] actualArgs = null;
                Class[] formalArgs = null;
	
		if (className == null)
 		    return null;

	    // The Properties class is used only when arg1 is null and arg2 is not. For example, (null,
	    // pin) looks up a constructor taking (Properties, pin's class) and passes null as the
	    // first argument. With both arguments null, the no-argument constructor is used.
	    if (arg1 == null) {
                Class c;
                // The Properties class is looked up once and then reused from propertiesClass.
                if (propertiesClass != null)
                    c = propertiesClass;  // use saved value
                else {
                    // This call sits outside the try below. A NoClassDefFoundError from
                    // classForName is an Error, so it reaches the caller instead of producing a
                    // null return.
                    c = classForName("java.util.Properties"); // initialize
                    propertiesClass = c;
                }
                argClass1 = c;
            }
            else
                argClass1 = arg1.getClass(); //use class of the arg

            argClass2 = null;
            if (arg2 != null) argClass2 = arg2.getClass(); //use class of the arg

            if (arg2 != null) {
                formalArgs = new Class[] { argClass1, argClass2 };
                actualArgs = new Object[] { arg1, arg2 };
            }
            else if (arg1 != null) {
                formalArgs = new Class[] { argClass1 };
                actualArgs = new Object[] { arg1 };
            }
            else {
                formalArgs = new Class[] { };
                actualArgs = new Object[] { };
            }

            try {
        	//Create an instance of the object
        	// The assumption is that this object has a constructor that
        	// takes a properties object
                classLoader = ClassLoader.getSystemClassLoader();
                theClass = classLoader.loadClass(className);

        	if ( ScCommon.dbg ) {
                    System.out.println("+++ScUtil.instantiatePlugin()...");
            	    if (argClass1 != null) 
                        System.out.println("Arg1: " + argClass1.getName());
            	    if (argClass2 != null) 
                        System.out.println("Arg2: " + argClass2.getName());
                    Constructor[] cl = theClass.getConstructors();
                    for (int i=0; i<cl.length; i++)
                        System.out.println(cl[i].toString());
                    System.out.println("---");
                }
                // getConstructor needs the exact runtime classes of the arguments. A constructor
                // declared with a superclass or interface parameter type is not found.
                constructor = theClass.getConstructor(formalArgs);

        	// Any failure is caught below, logged, and turned into a null return. This covers a
        	// missing class, a missing constructor, an exception from the constructor, or a class
        	// that is not a SmartCardPlugin.
        	return (SmartCardPlugin)constructor.newInstance(actualArgs);

        } catch (Exception e) {
        	System.out.println("Error instanatiating plugin: ");
        	System.out.println(className);
        	System.out.println(e.toString());
         }	
		return null;
	}


	/**
	 * Removes any open option dialog boxes.
	 */
	public static void killDialogs() {
	    if(optionDialog != null) {
	        optionDialog.setVisible(false);
	        optionDialog.dispose();
	    }
	}
	
	static String l10n(String s) {
              return ScConsole.getResource(s);
   }
      	 
	/**
	 * Pops up an error dialog with the given title.
	 * 
	 * @param title The title of the dialog.
	 */
	public static void popupError(String title, String msg) {

		JOptionPane jop = new JOptionPane(msg,JOptionPane.ERROR_MESSAGE);
		showOptionDialog(jop,title);
	}
	
	/**
	 * Pops up an information dialog with the given title.
	 * 
	 * @param title The title of the dialog.
	 */
	public static void popupInfo(String title, String msg) {
		JOptionPane jop = new JOptionPane(msg,JOptionPane.INFORMATION_MESSAGE);
		showOptionDialog(jop,title);
	}
	
	/**
	 * Pops up an information dialog with the given tile and placed in the given container.
	 * 
	 * @param title The title of the dialog.
	 * @param msg The message to put in the popup.
	 * @param container The window who will house the popup.
	 */
	public static void popupInfo(String title, String msg, Container container) {
		JOptionPane jop = new JOptionPane(msg,JOptionPane.INFORMATION_MESSAGE);
		showOptionDialog(jop,title,container);
	}
	
	
	/**
	 * Create and display a non-modal dialog
	 * This "should" be dismissed from the listener catching the actionPerformed
	 * by executing <code>dispose()</code> on the dialog object.
	 *
	 * @param title The title of the dialog window
	 * @param msg The message to be displayed in the dialog window
	 */
	public static void popupNonModalInfo(String title, String msg) {
		JOptionPane jop = new JOptionPane(msg,JOptionPane.INFORMATION_MESSAGE);
		JButton okButton = null;
		Enumeration e = findButtons(jop);
		// The first button found is taken as the dialog's OK button.
		if(e.hasMoreElements()) {
			okButton = (JButton)e.nextElement();
		}
		okButton.addActionListener(new buttonListener());
		// consoleContainer must be a JFrame here. The dialog is non-modal, so this method returns
		// at once. The dialog stays in optionDialog, where killDialogs can close it.
		optionDialog =
                   new JDialog((JFrame)consoleContainer, title, false);

		optionDialog.getContentPane().add(jop);
		optionDialog.setSize(300,125);
		int x = consoleContainer.getX();
		int y = consoleContainer.getY();
		int h = consoleContainer.getHeight();
		int w = consoleContainer.getWidth();
		int mh = h/2 - 62;
		int mw = w/2 - 150;
		optionDialog.setLocation(x+mw,y+mh);
		optionDialog.setVisible(true);
	}
	
	
	/**
	 * Pop up a password dialog to obtain input from the user.
	 * 
	 * @param title The title of the dialog.
	 * 
	 * @return String which holds the answer.
	 */
	public static String popupPasswordInput(String title) {
		
		JPasswordField tf = new JPasswordField(20);
		tf.addActionListener(
				new ActionListener(){
		        	public void actionPerformed(ActionEvent event){
		            	killDialogs();
		            }
					}
		);
		JOptionPane jop = new JOptionPane(tf,JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
		showOptionDialog(jop,title);
		
		Object o = jop.getValue();
		if(o instanceof Integer) {
		    int i = ((Integer)o).intValue();
			// 2 is JOptionPane.CANCEL_OPTION, and only an explicit Cancel returns null. OK,
			// closing the window (null value) and Enter in the field all return the typed text.
			// Enter works because it hides the modal dialog through killDialogs and leaves the
			// value uninitialized.
			if(i == 2) {
				return null;		// User selected canceel
			}
		}
		
		return new String(tf.getPassword());
	}
	
	
	/**
	 * Pops up a question dialog with the given title. Returns a string to indicate
	 * which button was pressed. Values can be YES NO CANCEL.
	 * 
	 * @param title The title of the dialog.
	 * @param question The question to puy on the dialog
	 * @return String indicating which button was pressed YES NO CANCEL
	 */
	public static String popupQuestion(String title, String question) {
		int dialogReturn = 0;
		JOptionPane jop = new JOptionPane(question,JOptionPane.QUESTION_MESSAGE,JOptionPane.YES_NO_CANCEL_OPTION);
		showOptionDialog(jop,title);
		
		Object o = jop.getValue();
		// Closing the window leaves the value null. A String here is JOptionPane's uninitialized
		// value, seen when the dialog was hidden without a button press. Both count as CANCEL.
		if(o == null || o instanceof String) {
			return "CANCEL";		// User hit the close key.
		}
		dialogReturn = ((Integer)o).intValue();
		// 0, 1 and 2 are JOptionPane's YES_OPTION, NO_OPTION and CANCEL_OPTION.
		switch(dialogReturn) {
			case 0:	return "YES";
			case 1: return "NO";
			case 2: return "CANCEL";
			default:return "";
		}
	}
	
	
	/**
	 * Pop up a text input dialog to obtain input from the user.
	 * 
	 * @param title The title of the dialog.
	 * 
	 * @return String which holds the answer.
	 */
	public static String popupTextInput(String title) {
		
		JTextField tf = new JTextField(20);
		tf.addActionListener(
				new ActionListener(){
		        	public void actionPerformed(ActionEvent event){
		            	killDialogs();
		            }
					}
		);
		JOptionPane jop = new JOptionPane(tf,JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
		showOptionDialog(jop,title);
		
		Object o = jop.getValue();
		if(o instanceof Integer) {
		    int i = ((Integer)o).intValue();
			// 2 is JOptionPane.CANCEL_OPTION, and only an explicit Cancel returns null. OK,
			// closing the window (null value) and Enter in the field all return the typed text.
			// Enter works because it hides the modal dialog through killDialogs and leaves the
			// value uninitialized.
			if(i == 2) {
				return null;		// User selected canceel
			}
		}
		
		return tf.getText();
	}
	
	
	/**
	 * Pops up a warning dialog with the given title.
	 * 
	 * @param title The title of the dialog.
	 */
	public static void popupWarning(String title, String msg) {
		JOptionPane jop = new JOptionPane(msg,JOptionPane.WARNING_MESSAGE);
		showOptionDialog(jop,title);
	}
	

	/**
	 * Checks to see if a specific value exists in a given property.
	 * 
	 * @param propName String The property name.
	 * @param value String The value to search for.
	 * @param caseSensitive boolean Tells whether to perform this search as case sensitive.
	 * @param svc SmartCardService The object with the service in allows access to the smart card service.
	 * @param clientName String identifier for this client.
	 * 
	 * @return boolean Returns true if the value is present and false if not.
	 */
	public static boolean presentInClientProperty(
                                                 String propName, 
                                                 String value, 
                                                 boolean caseSensitive,
                                                 SmartCardService svc, 
                                                 String clientName)  {
        String property = null;
        String comparableProp = null;
        String comparableValue = null;
        boolean valuePresent = false;
        
        property = svc.getClientProperty(propName, clientName);
        if(property != null && value != null) {
            // An empty stored property or an empty value counts as not present.
            if(property.equals("") || value.equals("")) {
                return false;       // Cannot have an empty property or, empty value
            }
            comparableProp = property.trim();
            comparableValue = value.trim();
            if(!caseSensitive) {
                comparableProp = comparableProp.toLowerCase();
                comparableValue = comparableValue.toLowerCase();
            }
            valuePresent = false;

            // Search for occurences of the value before, after or as only occupant
            // of the property and set the boolean true if any are found
            if(indexOfEntry(comparableProp, comparableValue, " |") != -1) {
           	valuePresent = true;
            }
            return valuePresent;
        }
        return false;
    }
	
	
	/**
	 * Checks to see if a specific value exists in a given property.
	 * 
	 * @param propName The property name.
	 * @param value The value to search for.
	 * @param caseSensitive Tells whether to perform this search as case sensitive.
	 * @param svc The object with the service in allows access to the smart card service.
	 * 
	 * @return Returns true if the value is present and false if not.
	 */
	public static boolean presentInProperty(
                                           String propName, 
                                           String value, 
                                           boolean caseSensitive,
                                           SmartCardService svc)  {
		String property = svc.getProperty(propName);
		String comparableProp = null;
		String comparableValue = null;
		boolean valuePresent = false;
		
		if(property != null && value != null) {
			if(property.equals("") || value.equals("")) {
				return false;		// Cannot have an empty property or, empty value
			}
			comparableProp = property.trim();
			comparableValue = value.trim();
			if(!caseSensitive) {
				comparableProp = comparableProp.toLowerCase();
				comparableValue = comparableValue.toLowerCase();
			}
			valuePresent = false;

			// Search for occurences of the value before, after or as only occupant
			// of the property and set the boolean true if any are found
			if(indexOfEntry(comparableProp, comparableValue, " |") != -1) {
		   		valuePresent = true;
			}
			return valuePresent;
		}
		return false;
	}

	
	/**
	 * Removes a specific value from a given client property.
	 * 
	 * @param propName String The property name.
	 * @param value	String Tell the value to remove from the property.
	 * @param caseSensitive boolean Tells whether the search for the property should be case sensitive.
     * @param svc SmartCardService The object with the service in allows access to the smart card service.
	 * @param clientName String identifier for the client	
	 *
	 * @return true/false Returns true if the value was removed from the property.
	 */
	public static boolean removeFromClientProp(
                                              String propName, 
                                              String value, 
                                              boolean caseSensitive, 
                                              SmartCardService svc, 
                                              String clientName) {
		String comparableProp = null;
		String comparableValue = null;
		boolean reExamineProperty = true;
		boolean propertyAltered = false;
        String property = svc.getClientProperty(propName, clientName);
        if(property != null && value != null) {
            if(property.equals("") || value.equals("")) {
                return false;		// Cannot have an empty property or, empty value
            }
            while(reExamineProperty) {
                reExamineProperty = false;
                comparableProp = property;
                comparableValue = value;
                if(!caseSensitive) {
                    comparableProp = comparableProp.toLowerCase();
                    comparableValue = comparableValue.toLowerCase();
                }
                int px;
                if((px = indexOfEntry(comparableProp, comparableValue, " ")) != -1) {

                    // The index comes from the possibly lower-cased copy but is applied to the
                    // original string. Matching is by whole space-separated entry. For example,
                    // removing "ab" from "ab cab" gives " cab", which is stored as "cab".
                    property = property.substring(0,px) + property.substring(px + value.length());

                    // Ensure the property is reexamined
                    // from the beginning in order to remove the value
                    // if this occurs last in the property
                    reExamineProperty = true;
                    propertyAltered = true;
                }
            }  
            // The value is written back, cleaned, only when at least one occurrence was removed.
            if(propertyAltered) {
                svc.setClientProperty(propName, cleanProperty(property), clientName); 
                return true;
            } else {
                return false;
            }
        } 
        return false;
    }  
	
	/**
	 * Removes an object from the list of open windows and lists.
	 * 
	 * @param o Object The taggable object to remove.
	 */
	public static void removeFromOpenWindowList(Object o) {
		if(openWindowList.size() > 0) {
			openWindowList.remove(o);
		}
	}
	
	
	/**
	 * Removes a specific value from a given tool wide property.
	 * 
	 * @param propName String The property name.
	 * @param value	String Tell the value to remove from the property.
	 * @param caseSensitive boolean Tells whether the search for the property should be case sensitive.
     * @param svc SmartCardService The object with the service in allows access to the smart card service.
	 *
	 * @return true/false Returns true if the value was removed from the property.
	 */
	public static boolean removeFromProp(
                                        String propName, 
                                        String value, 
                                        boolean caseSensitive, 
                                        SmartCardService svc) {
        String comparableProp = null;
        String comparableValue = null;
        boolean reExamineProperty = true;
        boolean propertyAltered = false;
        String property = svc.getProperty(propName);
        if(property != null && value != null) {
            if(property.equals("") || value.equals("")) {
                return false;       // Cannot have an empty property or, empty value
            }
            while(reExamineProperty) {
                reExamineProperty = false;
                comparableProp = property;
                comparableValue = value;
                if(!caseSensitive) {
                    comparableProp = comparableProp.toLowerCase();
                    comparableValue = comparableValue.toLowerCase();
                }
                int px;
                if((px = indexOfEntry(comparableProp, comparableValue, " ")) != -1) {

                    // The index comes from the possibly lower-cased copy but is applied to the
                    // original string. Matching is by whole space-separated entry. For example,
                    // removing "ab" from "ab cab" gives " cab", which is stored as "cab".
                    property = property.substring(0,px) + property.substring(px + value.length());

                    // Ensure the property is reexamined
                    // from the beginning in order to remove the value
                    // if this occurs last in the property
                    reExamineProperty = true;
                    propertyAltered = true;
                }
            }  
            // The value is written back, cleaned, only when at least one occurrence was removed.
            if(propertyAltered) {
                svc.setProperty(propName, cleanProperty(property)); 
                return true;
            } else {
                return false;
            }
        } 
        return false;
    }  

	public static String replace(String original, String from, String to){
        String input = new String(original);
		int px = -1;

		// Each pass rescans from the start, so runs collapse completely. For example, "a    b"
		// with "  " to " " becomes "a b". 'to' must not contain 'from', or the loop never ends.
		// 'from' must not be empty.
		while((px = input.indexOf(from)) != -1) {
			input = input.substring(0,px) + 
					to + input.substring(px + from.length());
		} 
		return input;
	}
	
	public static void restartServerQuery() {
		restartServerQuery(consoleContainer);
	}
	
	public static void restartServerQuery(Container container) {
		String msg = l10n("ScUtilRestartQuestion");
		String title = l10n("ScUtilRestartQuestionTitle");
			
		String restartMsg = l10n("ScUtilRestartNowButtonText");
		String noRestartMsg = l10n("ScUtilDontRestartNowButtonText");
			
		optionPane = new JOptionPane();
		
		Object options[] = { restartMsg, noRestartMsg };
		JOptionPane pane = new JOptionPane(msg, 
								JOptionPane.QUESTION_MESSAGE, 
								JOptionPane.DEFAULT_OPTION, 
								null,
								options,
								noRestartMsg);
		// The default is "don't restart", so Enter alone does not restart the server.
		pane.setInitialValue(noRestartMsg);
		dialog = pane.createDialog(container,title);
		pane.selectInitialValue();
		
		dialog.show();
		
		int counter;
		int maxCounter;
		Object selectedValue = pane.getValue();
		
		// Closing the window leaves the value null, and nothing is done.
		if(selectedValue == null){
			// We got here when the user dismissed the
			//	dialog window.
			dialog.dispose();
		 	return;
		}
		
		try{
			dialog.setVisible(false);
			dialog.dispose();
		} catch (Exception e) { }
		
		maxCounter = options.length;
		for(counter =0; counter < maxCounter; counter++) {
		    // Only the first option, restart, triggers action. It is matched by comparing the
		    // option strings.
		    if(options[counter].equals(selectedValue) &&
		        counter == 0) {
				// Do restart and popup dialog if
				// user so chooses
				svc.restartServer();
				popupInfo(l10n("ScUtilRestartDoneTitle"),
						  l10n("ScUtilRestartDoneText"),container);			    
                    
			}
		}
	}
	
	
	/**
	 * Passes the event details to the console for processing.
	 * 
	 * @param o Object dispatching the console event
	 * @param EventId String with the event that has happened.
	 * @param payLoad Object passed as part of the dispatched event. May be null.
	 */
	public static void sendConsoleEvent(Object o, String EventId, Object payLoad) {
		// Events sent before setConsoleObject is called are dropped.
		if(scConsole == null) {
			return;
		}
		scConsole.sendConsoleEvent(o, EventId, payLoad);
	}
	
	
	/**
	 * Allow plugins to set the consoles container object
	 */
	public static void setConsoleContainer(Container c) {
		consoleContainer = c;
	}
	
	
	/**
	 * Allow plugins to set the consoles graphics object
	 */
	public static void setConsoleGraphics(Graphics g) {
		consoleGraphics = g;
	}
	
	/**
	 * Passes a reference to the running console into ScUtil
	 */
	public static void setConsoleObject(ScConsole sc) {
		scConsole = sc;
	}
	
	
	/**
	 * Allows console properties to be set by plugins for use
	 * by other plugins
	 * 
	 * @param properties
	 */
	public static void setConsoleProperties(VConsoleProperties properties) {
		consoleProperties = properties;
	}
	
	/** 
	 * Required method for the initialization of the ScUtil class object.
	 * @param serviceClass Reference to the service class created for this application.
	 */
	public static void setService(SmartCardService serviceClass)  {
		svc = serviceClass;
	}
	
	
	/**
	 * Creates and displays an option dialog     *
	 * @param jop JOptionPane object to place in the dialog.
	 * @param title String with the title for the dialog.
	 *
	 */
	public static void showOptionDialog(JOptionPane jop, String title) {
            // The dialog is kept in optionDialog so that killDialogs can hide it. createDialog
            // makes a modal dialog, so show() blocks until the dialog is dismissed, and callers
            // can read jop.getValue() right after.
            optionDialog = jop.createDialog(consoleContainer, title);
            optionDialog.show();
	}

	/**
	 * Creates and displays an option dialog     * 
	 * @param jop JOptionPane object to place in the dialog.
	 * @param title String with the title for the dialog.
	 * @param container Container to put dialog
	 *
	 */
	public static void showOptionDialog(JOptionPane jop, String title, Container container) {
	    // The dialog is kept in optionDialog so that killDialogs can hide it. show() blocks until
	    // the modal dialog is dismissed.
	    optionDialog = jop.createDialog(container, title);
	    optionDialog.show();
	}
	
	/**
	 * Take terminal properties and create <terminalString>
	 * 
	 * Format:
	 *      [<value> | ]* <value>
	 *      (bar separated values of: {factory, name, model, port, opt1, opt2, ...})
	 *      
	 *      
	 *      other rules:
	 *      - these attributes must be present: factory, name, model, port
	 *      - no attribute may contain |, space, newline, tab
	 *      - the attribute must be non-empty
	 *      
	 * 
	 * @params p Properties to convert to the string representation.
	 */
    public static String terminalPropertiesToString(Properties p) 
                                           throws ScTerminalPropertyFormatException {		
        String propName;
        String propValue;
		
        // Validation must come first. It guarantees the four getProperty calls below are non-null,
        // and that no value contains '|', so the string splits back into the same fields. For
        // example, factory=f, name=n, model=m, port=p, opt1=x gives "f|n|m|p|x".
        checkTerminalPropertyFormat(p);
        String ts =  p.getProperty("factory").trim()  + "|"; 
        ts += p.getProperty("name").trim()     + "|"; 
        ts += p.getProperty("model").trim()    + "|"; 
        ts += p.getProperty("port").trim();
        int optcnt = 0;
        while((propValue = p.getProperty(propName = "opt" + ++optcnt)) != null) {
             ts += "|" + propValue;
       }
	   return ts;
	}

	/* 
	* Take terminal string and construct a properties object 
	*
	* Format (terminalString): [<value> | ]* <value>
     
	*/
	public static Properties terminalStringToProperties(String ts) 
                                            throws ScTerminalPropertyFormatException {
        String propName;        
        String propValue;
		
        Properties p = new Properties();
            
        int optcnt=0;
        // StringTokenizer skips empty tokens. So "f||n|m|p" yields four values and succeeds, and
        // an empty field never reaches checkTerminalPropsChars.
        StringTokenizer tokenList = new StringTokenizer(ts, "|");
        StringTokenizer propNameList = new StringTokenizer(
            "factory name model port"
        );
        while(propNameList.hasMoreElements()) {
            propName = (propNameList.nextToken());
            // Fewer than four bar-separated values throws an exception naming the first missing
            // key.
            if(!tokenList.hasMoreElements()) {
                throw new ScTerminalPropertyFormatException("Missing string property value for: " +
                                propName);
            }                               
            propValue = tokenList.nextToken();
            checkTerminalPropsChars(propName, propValue);
            p.setProperty(propName, propValue);
        }
        // Tokens after the first four become opt1, opt2 and so on, in order. This makes the result
        // round-trip with terminalPropertiesToString.
        while(tokenList.hasMoreElements()) {
            propName = "opt" + ++optcnt;
            propValue = tokenList.nextToken();
            checkTerminalPropsChars(propName, propValue);
            p.setProperty(propName, propValue);
        }
        return p;
	}
	
    /**
     * Does a search of the window list to determine if a window of the given class type already exists.
     * 
     * @param c The class to search for.
     * 
     * @return true/false Returns true if the window is already open and false if not.
     */
	public static boolean windowOpen(Class c) {
		Enumeration e = openWindowList.elements();
		Object o = null;
		
		while(e.hasMoreElements()) {
			o = e.nextElement();
			// This needs an exact class match, so subclasses of c are not counted.
			if(o.getClass() == c) {
				return true;
			}
		}
		return false;
	}
    
    
    /**
     * Does a search of the window list to determine if a window of the given class type and tag already exists.
     * 
     * @param c The class to search for.
     * @param checkTag The tag of the class to search for.
     * 
     * @return true/false Returns true if the window is already open and false if not.
     */
	public static boolean windowOpen(Class c, String checkTag) {
		Enumeration e = openWindowList.elements();
		Object o = null;
		Class objClass = null;
		String tag = null;
		
		while(e.hasMoreElements()) {
			o = e.nextElement();
			objClass = o.getClass();
			// Every entry in the list must implement Taggable, or the cast throws
			// ClassCastException.
			tag = ((Taggable)o).getTag();
			if(tag == null) {
				continue;
			}
			if(tag == null) {
				System.out.println("tag = null");
			}
			if(objClass == c && tag.equals(checkTag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds a whole entry in a property. An entry is bounded by the ends of the property or by
	 * any character in seps. Returns the index of the entry, or -1 if absent.
	 */
	private static int indexOfEntry(String prop, String value, String seps) {
		int px = prop.indexOf(value);
		while(px != -1) {
			int end = px + value.length();
			if((px == 0 || seps.indexOf(prop.charAt(px-1)) != -1) &&
			   (end == prop.length() || seps.indexOf(prop.charAt(end)) != -1)) {
				return px;
			}
			px = (px < prop.length()) ? prop.indexOf(value, px + 1) : -1;
		}
		return -1;
	}
}
