package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.query.SelectExp;

import java.io.IOException;
import java.util.HashMap;

public class XCEventProvider extends ResourceProvider  {
    
    /**
     * name of this class
     */
    protected static String m_ProviderClass;
         
    /**
     * name of the WBEM namespace
     */
    protected static String m_NameSpace;

    /**
     * a list of event supported by this provider
     */
    protected static String[] m_EventNames = {"Solaris_WDRIndication",
                                              "Solaris_XCSystemBoardConfigChange",
                                              "Solaris_XCEnvironmentalIndication",
                                              "Solaris_XCComponentRemove",
                                              "Solaris_XCComponentInsert",
                                              "Solaris_XCBoardPowerOn",
                                              "Solaris_XCBoardPowerOff",
                                              "Solaris_XCDomainIndication",
                                              "Solaris_XCDomainConfigChange",
                                              "Solaris_XCDomainUp",
                                              "Solaris_XCDomainDown",
                                              "Solaris_XCDomainStop",                                             
                                              "Solaris_XCDomainStateChange",
                                              };
    /**
     * reference to the XCEventHandler 
     */
    protected XCEventHandler m_EventHandler;

    /**
     * bit flags of the active events supported by this provider
     */    
    protected int m_EventFlags;
    
    /**
     * Hash table will store event names with corresponding bit flags
     * This will make it easy to test, set, or clear a particular bit
     * for a particular event in the m_EventFlags bit vector.
     */
    protected HashMap m_EventMap; 
    
    /**
     * ctor 
     */                                          
    public XCEventProvider() {
        
        Logger.logDebug(new StringBuffer(String.valueOf(m_ProviderClass)).
                               append(" constructor").
                               toString());
                               
        // intialize class members
        m_ProviderClass = getClass().getName();
        m_NameSpace     = new CIMNameSpace().getNameSpace();
        m_EventHandler  = null;
        m_EventFlags    = 0;
        
        // Fill m_EventMap with event names and their corresponding bitflags
        // to indicate an event is active        
        m_EventMap = new HashMap(2*m_EventNames.length);
        
        // create a bit flag for each event then insert it, and it's
        // value in the hashmap 
        for (int i = 0, val = 1; i < m_EventNames.length; i++, val *= 2) {
            m_EventMap.put(m_EventNames[i].toLowerCase(), new Integer(val)); 
        }
    }    
    
    /**
     *  Turns on the event flag for the given type
     */                                
    protected void activateEvent(String eventType) {
        m_EventFlags |= getEventFlag(eventType);                         
        Logger.logDebug(new StringBuffer("Provider m_EventFlags is ").
                               append(m_EventFlags).
                               toString());
    }
        
    /**
     * Activate the provider to listen for events asynchronously and return
     * the results using CIMOMHandle.deliverEvent() 
     * @param filter The filter or query given by the client
     * @param eventType The event which the client wants to be delivered
     * @param classPath The class path of the class that generates events
     *        of eventType
     * @param firstActivation True if this is the first activation for
     *        eventType
     * @exception CIMException If filter cannot be handled 
     */    
    
    public void activateFilter(SelectExp filter, String eventType,
                               CIMObjectPath classPath, boolean firstActivation) 
        throws CIMException {
        
        Logger.logDebug(new StringBuffer("Activation called ").
                               append(classPath).
                               toString() );

        Logger.logDebug(new StringBuffer("firstActivation ").
                               append(firstActivation).
                               toString() );
                                      
        if (firstActivation) {
            
            Logger.logDebug(new StringBuffer("Ok start looking for ").
                                              append(eventType).
                                              toString() );

            // turn on the bit for this event to tell the isActiveEvent()
            // method that a client has requested delivery of this event...
            activateEvent(eventType);
            
            // Start the event handler if one does not already exist 
            if (m_EventHandler == null) {
            
                try {                    
                                                        
                    // Construct or grab a reference to the XCEventHandler
                    m_EventHandler = XCEventHandler.getReference(this);
                    
                    // start the event handler thread
                    m_EventHandler.start();
                    
                } catch(IOException ioe) {                                                
                    throw new CIMException("CIM_ERR_FAILED", 
                                               ioe.getLocalizedMessage() );
                } 
            }                         
        }                
    }        

    /**
     * Authorize the client specified from owner for the given filter. 
     * @param filter The filter to authorize
     * @param eventType The event which the client wants to be delivered
     * @param classPath The class path of the class that generates events
     *        of eventType
     * @param owner The identifier of the client to be authorized for the
     *        subscription
     * @exception CIMException If the identifier is not authorized for the filter     
     */    
    public void authorizeFilter(SelectExp filter, String eventType,
                                CIMObjectPath classPath, String owner)
                                throws CIMException {
    
        // Every subscription is allowed; the request is only logged.
                                        
        Logger.logDebug(new StringBuffer("authorizeFilter ").
                               append(filter).append(" ").
                               append(eventType).append(" ").
                               append(classPath).append(" ").
                               append(owner).                                 
                               toString());         
    }

    /**
     *  Turns off the event flag for the given type
     */        
    protected void deActivateEvent(String eventType) {
        m_EventFlags -= getEventFlag(eventType);
        
        Logger.logDebug(new StringBuffer("Provider m_EventFlags is ").
                               append(m_EventFlags).
                               toString());
    }

    /**
     * Disables an event subscription. If this provider has been selected to
     * generate an event, this method will disable the subscription so
     * the provider no longer generates events.
     * @param filter The filter to deactivate
     * @param eventType The event type which the client wants to be delivered
     * @param classPath The class path of the class that generates events
     *        of eventType
     * @param lastActivation True if this is the last activation for
     *        eventType
     * @exception CIMException If filter cannot be handled
     */
    public void deActivateFilter(SelectExp filter, String eventType,
                                  CIMObjectPath classPath, boolean lastActivation)
                                  throws CIMException {
        Logger.logDebug(new StringBuffer("Deactivation called ").
                               append(classPath).
                               toString() );
                                                
        Logger.logDebug(new StringBuffer("lastActivation ").
                               append(lastActivation).
                               toString() );
                                                      
        if (lastActivation) {
        
            Logger.logDebug(new StringBuffer("Ok stop looking for ").
                                              append(eventType).
                                              toString() );
            deActivateEvent(eventType);
            
            if (m_EventFlags == 0 && m_EventHandler != null) {
                try {
                    m_EventHandler.terminate();
                    m_EventHandler = null;
                } catch(IOException ioe) {
                    Logger.logErr(new StringBuffer("Caught exception, ").
                                                   append(ioe).
                                                   toString());
                    throw new CIMException("CIM_ERR_FAILED", 
                                           ResourceMessage.getMsg("WDR.ioExceptionOnEFESocket"));
                }
            }
        }
    }

    /* Notify interested listeners that an event has happened.
     * @param indicationInst CIM Instance of indication or event
     */
    public void deliverEvent(CIMInstance indicationInst) {
        super.m_Provider.deliverEvent(m_NameSpace, indicationInst);                   
      
    } 

    /**
     * Given an EFE event, return the corresponding XC event
     * name.  Return "null" if the corresponding XC event name cannot
     * be derived.
     */                
    public String eventToIndication(XCEvent event) {

            String indicationName = null;
            
            final int EVENT_SOURCE_BOARD_EVENT     = 3;
            final int EVENT_SOURCE_DOMAIN          = 4;
            final int EVENT_SOURCE_OS_DR           = 5;
                                       
            /*
             * OS DR codes 1-18 map to a domain configuration change,
             * codes 19-54 to a system board configuration change.
             */            
            switch (event.getSource()) {                

                case EVENT_SOURCE_OS_DR:                
                            
                    if (event.getCode() >= 1 && event.getCode() <= 18) {
                        indicationName = "Solaris_XCDomainConfigChange";
                    } else {
                        if (event.getCode() >= 19 && event.getCode() <= 54) {
                            indicationName = "Solaris_XCSystemBoardConfigChange";
                        }                               
                    }
                    break;
                    
                case EVENT_SOURCE_BOARD_EVENT:
                    
                    switch (event.getCode() ) {
                        case 0x00:
                            indicationName = "Solaris_XCComponentInsert";      
                            break;
                            
                        case 0x01:
                            indicationName = "Solaris_XCComponentRemove";       
                            break;
                            
                        case 0x02:
                            indicationName = "Solaris_XCBoardPowerOn";   
                            break;
                            
                        case 0x03:
                            indicationName = "Solaris_XCBoardPowerOff";  
                            break;
                            
                        default:
                            break;
                            
                    } /*switch on code */                         
                    
                    break;    
                
                case EVENT_SOURCE_DOMAIN: 
                
                    switch(event.getCode() ) {
                        case 0x01:
                            indicationName = "Solaris_XCDomainUp";
                            break;
    
                        case 0x02:
                            indicationName = "Solaris_XCDomainStateChange";
                            break;                       
                            
                        case 0x03:
                            indicationName = "Solaris_XCDomainDown";
                            break;                            

                        case 0x04:
                            indicationName = "Solaris_XCDomainStop";
                            break;                            

                        default:
                            break;
                                                                     
                    } /* switch on event*/
                    
                    break; // EVENT_SOURCE_DOMAIN 
                                                                                                                                      
                default:
                    break;
                
            } /* switch every xc event type we know about */

        return indicationName;    
    }    
    
    /**
     *  returns the bit flag that has been assigned to the event identified by 
     *  eventType.  Returns 0 if the event cannot be found.
     */
    protected int getEventFlag(String eventType) {
        Integer eventFlag = (Integer)m_EventMap.get(
                eventType == null ? null : eventType.toLowerCase());
        
        int flag = 0;
        
        if (eventFlag != null) {
            flag = eventFlag.intValue();
        }              
        return flag;  
    }
    
    /**
     * returns true if eventType is supported by this provider, otherwise false.
     */                
    protected boolean isAWDRIndication(String eventType) {
        boolean result = false;
        
        for (int i = 0; i < m_EventNames.length; i++) {
            if (eventType.equalsIgnoreCase(m_EventNames[i])) {
                result = true;
                break;
            }    
        }
        
        return result;
    }     
    
    /**
     * returns true if eventType is active, otherwise false.
     */        
    public boolean isActiveEvent(String eventType) {
        return ((getEventFlag(eventType) & m_EventFlags) > 0);
    }
    
    /**
     * Return true to request CIMOM polling to activate and deactivate
     * filters, false to activate and deactivate filters when the 
     * Provider's activeFilter() and deactivateFilter() methods are
     * called.
     */                    
    public boolean mustPoll(SelectExp filter, String eventType,
                            CIMObjectPath classPath) throws CIMException {                                
        
        Logger.logDebug(new StringBuffer("mustPoll").
                               append(filter).append(" ").
                               append(eventType).append(" ").
                               append(classPath).
                               toString());
        
        if (!isAWDRIndication(eventType)) {
            throw new CIMException("CIM_ERR_NOT_SUPPORTED",
                                   eventType);
        }
                                   
        return false;
    }
    
    
    /**
     * Returns a string containing information about this instance.
     */
    public String toString() {
        return new String("\n" + 
                           getClass().getName() +
                           ":\n" +
                           "-----------------------------\n" + 
                           "activeEventsSet: 0x" + Integer.toHexString(m_EventFlags) + 
                           "cimom: " +
                           super.m_Provider +
                           "\n");
    }
}
