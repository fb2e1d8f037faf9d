/*
 * Declares the server-side smart card service that the GUI uses. It covers a class path,
 * server-wide and per-client properties, and configured readers and cards, along with cards found
 * inserted. It also covers plugins created from a class path and class name, capx binary
 * installation, configuration files read as Properties or a deserialized Hashtable, and card-event
 * listener registration. Server calls log messages, register and unregister clients by ID, and
 * restart the server.
 */
package com.sun.smartcard.gui.server;

import com.sun.smartcard.gui.client.plugin.SmartCardPlugin;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public interface SmartCardService {

    public String getServerHostname();

    public Enumeration getClassPath();
    public void setClassPath(Enumeration classPath);

    public String getProperty(String key);
    public void setProperty(String key, String value);
    public void deleteProperty(String key);
    public String getClientProperty(String prefix, String key);
    public void setClientProperty(String clientID, String key, String value);
    public void deleteClientProperty(String clientID, String key);
    public Enumeration properties();

    public void enableDebugMode(boolean debugMode);

    public String getIconBaseName(String resourceBaseName);

    public File getLocaleCfgFile(String locale);

    public Enumeration findInsertedCards();
    public Enumeration cardsConfigured();
    public Enumeration readersConfigured();

    public Enumeration cardServices(String reader);
    public Enumeration listFactoryServices(String prefix);
    /**
     * Takes the class path and class name of the plugin to create, plus two untyped arguments
     * handed on with the request.
     */
    public SmartCardPlugin instantiatePlugin(String classPath, String className, Object argument1, Object argument2);

    public Enumeration listCapxFiles();
    public boolean installBinary(String binaryName, String binaryPath, Hashtable cardNameApplets);

    public Enumeration listCfgFiles(String prefix);
    public Hashtable getDeserializedHashtable(File file);

    public Properties getProperties(File file);
    public boolean setProperties(File file, Properties settings);

    public boolean aidPresent(String reader, String prefix, String aid);

    public void addCardEventListener(SmartCardEventListener listener);
    public void removeCardEventListener(SmartCardEventListener listener);

    //
    // Plugin API section
    //

    public boolean addJarToClasspath(String jarName);

    // Server
    public void writeLog(String message);
    public void unregisterClient(String clientID);
    /**
     * Returns a boolean for the client ID given; unregisterClient takes the same kind of ID.
     */
    public boolean registerClient(String clientID);
    public void restartServer();

}
