package com.sun.smartcard.gui.client.util;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.server.SmartCardService;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Describes one service factory. Its services and card name come from the service, and its
 * configuration comes from an optional file.
 */
public class ServiceFactoryInfo 
{
    public String factoryName = null;
    public boolean active = false;
    public boolean cfgProvided = false;
    public Properties cfgProperties = null;

    // the names of all of the services advertised by this factory
    public Vector serviceNames = new Vector();

    // reference to the configuration file, if it was provided
    public File cfgFile = null;

    // whether we have loaded this file (to confirm that it exists)
    public boolean cfgValid = false;

    // these fields are used for the pin dialog to the user
    public String cardName;
    public boolean dialogActive = false;

    //------------------------------------- constructor
    public ServiceFactoryInfo(String _factoryName, SmartCardService svc) 
    {
        // Set even when the service lists nothing; then cardName stays null and serviceNames stays
        // empty.
        factoryName = _factoryName;
        
        // now go figure out the services offered by this factory
        Enumeration slist = svc.listFactoryServices(_factoryName);

        // A null or empty list leaves the object with only its name.
        if (slist == null) {
            return;
        }
        if (!slist.hasMoreElements()) {
            return;
        }
        
        // the first one should be the card name
        cardName = (String) slist.nextElement();

        // the rest are the names of the services offered
        while (slist.hasMoreElements()) {
            // Service names keep the order the service returned them in.
            serviceNames.add(slist.nextElement());
        }
    }

    public ServiceFactoryInfo(String _factoryName,
                              boolean _active,
                              boolean _cfgProvided,
                              Properties _cfgProperties,
                              File _cfgFile,
                              SmartCardService svc) 
    {
        // Services are fetched first, and the given flags and configuration then replace the
        // defaults.
        this(_factoryName, svc);
        
        active = _active;
        cfgProvided = _cfgProvided;
        cfgProperties = _cfgProperties;
        cfgFile = _cfgFile;
    }
    
    //--------------------- operations
    public void addService(String service) 
    {
        serviceNames.add(service);
    }

    public boolean cfgProvided() 
    {
        return cfgProvided;
    }
    
    public String getCardName() 
    {
        return cardName;
    }
    
    public File getCfgFile() 
    {
        return cfgFile;
    }
    
    public Properties getCfgProperties() 
    {
        return cfgProperties;
    }

    public String getCfgProperty(String propName) 
    {
        if (cfgProperties == null) {
            return null;
        } else {
            return cfgProperties.getProperty(propName);
        }
    }
    
    public String getFactoryDescription() 
    {
        if (cfgProperties == null) {
            // Without configuration a localized placeholder is returned. With configuration this
            // may be null if there is no "description" key.
            return ScConsole.getResource("ServiceFactoryInfoNoDescription");
        }
        
        return cfgProperties.getProperty("description");
    }
    
    public String getFactoryName() 
    {
        return factoryName;
    }
    
    public String getIconBasename() 
    {
        if (cfgProperties != null) {
            // Properties.get ignores any defaults chain and returns null for a missing key, while
            // an absent configuration gives "".
            return (String) cfgProperties.get("iconbasename");
        }
        return "";
    }
    
    public Enumeration getServiceNames() 
    {
        return serviceNames.elements();
    }
    
    public boolean isActive() 
    {
        return active;
    }
    
    // whether a dialog for this factory is currently up; synchronized
    // since several threads may raise dialogs at the same time
    public synchronized boolean isDialogActive() 
    {
        // Synchronized together with setDialogActive so threads see one consistent flag.
        return dialogActive;
    }

    public void setActive (boolean _active) 
    {
        active = _active;
    }
    
    public void setCfgFile (File _cfgFile) 
    {
        cfgFile = _cfgFile;
    }
    
    public void setCfgProperties (Properties _cfgProperties) 
    {
        cfgProperties = _cfgProperties;
    }
    
    public void setCfgProvided (boolean _cfgProvided) 
    {
        cfgProvided = _cfgProvided;
    }

    public void setCfgValid(boolean _cfgValid)
    {
        cfgValid = _cfgValid;
    }
    
    // records whether a dialog for this factory is currently up
    public synchronized void setDialogActive(boolean state) 
    {
        dialogActive = state;
    }

    public void setFactoryName (String _factoryName) 
    {
        factoryName = _factoryName;
    }
}
