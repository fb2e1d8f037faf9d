package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads events from EFE's socket and delivers the active ones as indications.
 */
class XCEventHandler extends Thread {
    
    /**
     * path to EFE's UNIX Domain Socket
     */
    private static final String m_EFEServerPath = "/var/opt/SUNWSMS/data/efeSock";
    
    /**
     * a connection(stream) to EFE's socket
     */
    private UNIXDomainSocket m_EFESocket;

    /**
     *  stream that provides reading of Java primitive types: i.e readInt
     */
    private DataInputStream  m_DataIn;
    
    /**
     *  A reference to objects that provides access to the CIM Object Manager
     *  and to the the client that caused this instance to be created.
     */
    private XCEventProvider m_EventProvider;
                
    /**
     * Xc indication package name
     */
    protected String m_PackageName;

    /**
     * Singleton style class member
     */
    protected static XCEventHandler m_SingleInst = null;
    
    
    // Class Constructors
    protected XCEventHandler() {
    }
    
    protected XCEventHandler(XCEventProvider eventProvider) throws IOException {
        
        m_EventProvider = eventProvider;
        
        // Open a UNIX Domain Socket connection to EFE 
        m_EFESocket = new UNIXDomainSocket(m_EFEServerPath);        
        
        // m_DataIn will be a stream connected to the XC Server at m_EFEServerPath
        m_DataIn = new DataInputStream(m_EFESocket.getInputStream());    
        
        // store name of xc indication package name
        m_PackageName = getClass().getPackage().getName();                           
    }
    
    /**
     * Creates a new indication instance with the given name.
     * @param event The event the indication is created from
     * @param indication The name of the new indication instance
     */        
    protected WDRIndication createIndication(XCEvent event, String indication) 
          throws CIMException {
            
        Class  jIndicationClass;
        WDRIndication wdrInd;
        
        String indicationPrefix = "Solaris_";
        int    prefixLen        = indicationPrefix.length();

        // store full java indication class name in jIndicationName
        String jIndicationName = 
            new StringBuffer(String.valueOf(m_PackageName)).append(".").
                                            append(indication.substring(prefixLen)).
                                            toString();            
        
        try {
            
            // get object representing java indication class 
            jIndicationClass = Class.forName(jIndicationName);
            
            // create and initialize a new WDRIndication Object            
            wdrInd = (WDRIndication)jIndicationClass.newInstance();
            wdrInd.initialize(event, indication);                     
        } catch(Exception e) {
            
            Logger.logErr(new StringBuffer("Exception in createIndication ").
                                           append(e).toString());
            throw new CIMException("CIM_ERR_INVALID_CLASS", 
                                   e.getLocalizedMessage());    
        }    
            
        return wdrInd;
    }    
    
    /**
     * Returns a reference to the single instances of this class.
     * Constructs it if one doesn't already exists.  
     * @param eventProvider The provider the events are delivered to
     */    
    public static XCEventHandler getReference(XCEventProvider eventProvider) 
        throws IOException {
                        
        if (m_SingleInst == null) 
            m_SingleInst = new XCEventHandler(eventProvider);
        
        return m_SingleInst;    
    }    
    
    /**
     * Reads a single event from EFE's socket.
     */
    protected XCEvent readEvent( ) throws IOException, CIMException {
        
        int packetSize  = 0;
        int bytesRead   = 0;
        XCEvent event = null;
        
        // read the first four bytes as integer, that gives us the
        // the size of one packet 
        packetSize = m_DataIn.readInt();
        
        Logger.logDebug(new StringBuffer("readEvent: packetSize is ").
                                   append(packetSize).toString());
                                      
        if (packetSize > 0) {
            
            byte[] packet = new byte[packetSize];
            
            m_DataIn.readFully(packet, 0, packetSize);
            bytesRead = packetSize;
            
            // if all is well, create a new XCEvent from the incoming
            // packet.
            if (bytesRead > 0) { 
                event = new XCEvent(new String(packet));
            }                                                                        
        }
        return event;
    }
    
    /**
     * Called by Thread.start()
     */     
    public void run() {
        
        String ind = null;
        XCEvent event = null;
                
        // Wait indefinitely for events...
        try {
            while(true) {
                try {
                            
                event = readEvent();
                ind = m_EventProvider.eventToIndication(event);
                                                                                                                
                if (ind != null && 
                    m_EventProvider.isActiveEvent(ind.toLowerCase())) {
                    
                    // Create the indication and convert it to a CIMInstance                    
                    WDRIndication wdrInd = createIndication(event,ind);   
                    CIMInstance   ci     = wdrInd.createCIMInstance();                    
                            
                    Logger.logDebug(new StringBuffer("Delivering ").append(ci).toString());
                    m_EventProvider.deliverEvent(ci);                         
                }
                } catch (CIMException ce) {
                    Logger.logDebug(ce.getMessage());
                }
            } 
        } catch (IOException ioe) {
            Logger.logDebug(ioe.getMessage());
        } finally {
            if (m_SingleInst != null) {
                try {
                    terminate();
                } catch (IOException ioe1) {
                    Logger.logErr(ioe1.getMessage());
                }
            }
        }
    }
    
    public void terminate() throws IOException {        

        Logger.logDebug("terminating the XCEventHandler");
        
        m_SingleInst = null;
        
        if (m_EFESocket != null) {
            m_EFESocket.close();
            m_EFESocket = null;
        }
        
        if (m_DataIn != null) {
            m_DataIn.close();
            m_DataIn = null;
        }         
    }   
}
