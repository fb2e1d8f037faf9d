/*
 * Implements a one-slot OpenCard terminal that drives a card reader through a Drive loaded by
 * class name, wrapped in a Session that reports card movement back through cardMovement. open
 * builds both and reads initial card presence. The closed flag gates the slot methods, which throw
 * unless open has run and the slot is 0. Presence lives in the volatile cardInserted flag, while
 * the cached CardID cid is cleared on each movement, power-down or failed exchange. powerUpCard
 * rebuilds it by waiting for the flag and reading the ATR. close powers the card down if a CardID
 * exists, then closes the session.
 */
package com.sun.opencard.terminal.scm.SCMI2c;

import com.melsaren.smartos.core.Session;
import com.melsaren.smartos.core.SessionListener;
import com.melsaren.smartos.physical.Drive;
import com.melsaren.smartos.util.Buffer;

import java.util.Date;
import java.util.Properties;

import opencard.core.terminal.APDU;
import opencard.core.terminal.CardID;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;
import opencard.core.terminal.Slot;
import opencard.core.util.Tracer;

public class SCMI2cCardTerminal extends CardTerminal implements SessionListener {
    private Tracer itracer = new Tracer
                (this,com.sun.opencard.terminal.scm.SCMI2c.SCMI2cCardTerminal.class);        
    /**
     * Starts true so every slot method throws until open succeeds.
     */
    private boolean closed = true;
    /**
     * Written in cardMovement and spun on in requestCard's wait loop; volatile lets the loop see
     * the write without taking a lock.
     */
    private volatile boolean cardInserted;
    /**
     * Also the largest timeout one requestCard call accepts.
     */
    private static final int MAX_TIMEOUT = 60;    // seconds
    private CardID cid = null;
    private Drive reader = null;  
    private Session session = null;
    private SCMI2cCardEvent scEvent = null;
    private String DriverName;
    private String DriverType;
    private String DriverAddress;
    
    public SCMI2cCardTerminal (String name, String driver, String address)
        throws CardTerminalException 
    {
        super(name, driver, address);
        itracer.debug("SCMI2cCardTerminal", "add one slot");
	DriverName = name;
        DriverType = driver;
        DriverAddress = address;
    
        // Only slot 0 exists; each slot method rejects any other index.
        super.slots.addElement(new Slot(this,0));
        super.slots.trimToSize();
    }
    

    public  void cardMovement(byte event) {
        
        // -96: card inserted event, -95: card removed event
        if (event == -96) {
            itracer.debug("cardMovement", "Card inserted! ");
            cardInserted =  true;
        }
        else if (event == -95) {
            itracer.debug("cardMovement", "Card removed! ");
            cardInserted = false;
        }
        
        // The cached CardID is cleared for every event code, and for an unrecognised code the
        // event is re-sent with the unchanged flag.
        cid = null;
        
        // The base-class notification runs on a separate thread, so this listener callback returns
        // immediately.
        scEvent = new SCMI2cCardEvent(this);
        scEvent.start(cardInserted);
 
    }
    
    public synchronized void cardInsert() {
        super.cardInserted(0);
    }
    
    public synchronized void cardRemove() {
        super.cardRemoved(0);
    }
    
    public void close() throws CardTerminalException {
        if (!closed) {
            // Power-down is tried only when a CardID is cached, and its failure is ignored so that
            // the session still closes.
            if (cardInserted == true && cid != null) {
                itracer.debug("close", "card inserted - try to power down card");
                try {
                    powerDownCard(0);
                } catch  (Exception e) {
                }
            }
            else
                itracer.debug("close", "no card inserted");
            
            try {
                // If this throws, closed stays false, so close can be called again.
                session.close();
                session = null;
            }
            catch (Exception e) {
                itracer.debug("close", "session closing error");
                throw new CardTerminalException(e.toString());
            }
            
            closed = true;
        }
        else {
            itracer.debug("close", "Terminal already closed!");
            // A second close throws rather than doing nothing.
            throw new CardTerminalException("SCMI2cCardTerminal: already closed");
        }
    }
    
    protected void finalize() {
        try {
            // Any close failure during finalization is discarded.
            if (!closed)
                close();
        }
        catch (CardTerminalException e) {
        }
    }
    
    private byte[] getATR(int slot) throws CardTerminalException {
        
        Buffer comBuffer = new Buffer(0);
        Buffer retBuffer = new Buffer(0);
        
        try {
            // reader operation 0: reset the card and fetch its ATR
            session.readerExchange (Session.CMD_RESET, retBuffer, comBuffer);
        } catch (Exception e) {
            try {
                // Power-down errors are swallowed so that the original exchange error is the one
                // reported. Clearing cid makes the next getCardID power the card up again.
                powerDownCard(slot);
            } catch  (Exception e1) {
            }
            cid = null;
            throw new CardTerminalException(e.toString());
        }
        
        // The ATR comes back in comBuffer, the third argument, not in retBuffer.
        return comBuffer.getData();
        
    }
    
    public CardID getCardID(int slot) throws CardTerminalException {
        // Waits up to MAX_TIMEOUT, 60 seconds, for a card.
        return getCardID(slot, MAX_TIMEOUT);
    }
    
    public CardID getCardID(int slot, int timeout) throws CardTerminalException {
        
        if (closed || slot != 0)
            throw new CardTerminalException ("SCMI2cCardTerminal: CardTerminal not initialized");
        
        // When a card is flagged and a CardID is cached, that CardID is returned without touching
        // the reader.
        if (!cardInserted || cid == null)
            powerUpCard(slot,timeout);
        
        return this.cid;
    }
    
    protected Properties internalFeatures (Properties p) {
        
        // No features are added; the caller's Properties is returned unchanged.
        return p;
    }
    
    protected CardID internalReset (int slot, int timeout) throws CardTerminalException  {
       
        if (closed || slot != 0)
            throw new CardTerminalException ("SCMI2cCardTerminal: CardTerminal not initialized");
        
        if (cardInserted || cid == null)
            powerUpCard(slot,timeout);
        
        return this.cid;
    }
    
    protected ResponseAPDU internalSendAPDU(int slot, CommandAPDU capdu,
                                            int expectedLength) throws CardTerminalException {
        
        System.out.println("send APDU " + capdu);
        
        if (closed || slot != 0)
            throw new CardTerminalException ("SCMI2cCardTerminal: CardTerminal not initialized");
        
        Buffer inFarBuffer = new Buffer(0);
        Buffer outFarBuffer = new Buffer(0);
        byte outFarData[] = null;
        
        // Only getLength() bytes of the APDU buffer are sent, not the buffer's full capacity.
        inFarBuffer.setData(((APDU) capdu).getBuffer(), ((APDU) capdu).getLength());
        
        try {
            session.cardExchange(inFarBuffer,outFarBuffer);
            outFarData = outFarBuffer.getData();
        } catch  (Exception e) {
            try {
                // Same failure handling as getATR: best-effort power-down, then cid is cleared so
                // the next request re-reads the ATR.
                powerDownCard(slot);
            } catch  (Exception e1) {
            }
            cid = null;
            throw new CardTerminalException(e.toString());
        }
        
        return new ResponseAPDU(outFarData);
    }
    
    public boolean isCardPresent(int slot) throws CardTerminalException {
        if (closed || slot != 0)
            throw new CardTerminalException ("SCMI2cCardTerminal: CardTerminal not initialized");
        
        // Dropping cid when no card is present forces a fresh ATR read on the next getCardID.
        if (!cardInserted)
            cid = null;
        
        return this.cardInserted; 
    }
    
    public void open() throws CardTerminalException {
        if (closed) {
            
            try {
                // DriverType names a class under com.melsaren.smartos.physical: "I2CDrive" from
                // the factory loads com.melsaren.smartos.physical.I2CDrive. newInstance needs a
                // public no-arg constructor.
                reader = (Drive) Class.forName("com.melsaren.smartos.physical." + DriverType).newInstance(); 
                // A class that is not a Drive fails at the cast; that and any loading error are
                // wrapped in CardTerminalException.
                reader.setInitializer(DriverName, DriverType, DriverAddress);
            } catch (Exception e) {
                throw new CardTerminalException(e.toString());
            }
            
            try {
                session = new Session(reader);
                // Registering the listener is what routes card events to cardMovement.
                session.setListener(this);
            } catch (Exception e) {
                throw new CardTerminalException(e.toString());
            }
            // Set before the presence query, so if the query throws, the terminal stays open with
            // a live session and close is still needed.
            closed = false;
            
            try {
                // parameter 4: card present
                cardInserted = (session.getParameter((byte) 4) != 0L); 
                }
            catch  (Exception e) {
                throw new CardTerminalException("driverIsCardPresent :" + e.toString()); 
            }
        }   
    }
    
    public synchronized void powerDownCard(int slot) throws CardTerminalException {
        if (closed || slot != 0)
            throw new CardTerminalException ("SCMI2cCardTerminal: CardTerminal not initialized");
        
        // Contacts are deactivated only when a card is flagged, but cid is cleared either way.
        if (cardInserted) {
        
        Buffer comBuffer = new Buffer(0);
        Buffer retBuffer = new Buffer(0);
            
        try {
            // reader operation 2: deactivate the card
            session.readerExchange (Session.CMD_DEACTIVATE_CONTACTS, retBuffer, comBuffer);
        } catch (Exception e) {
            throw new CardTerminalException(e.toString());
        }
        }
        
        this.cid = null;
    }  
    
    public void powerUpCard(int slot, int timeout) throws CardTerminalException {
        
        if (closed || slot != 0)
            throw new CardTerminalException ("SCMI2cCardTerminal: CardTerminal not initialized");
        
        // A zero timeout becomes one second; values below -1 reach requestCard and are rejected
        // there.
        if (timeout == 0)  timeout = 1;
        
        // and finally request the card ...
        
        if (timeout == -1) {
            // that means loop as long as no card is present
            while (!requestCard (slot, MAX_TIMEOUT));
        }
        else {
            // Long waits are split into 60-second calls. For example, 150 tries 60, leaving 90,
            // then 60, leaving 30, then a final call of 30; only the final call throws on timeout.
            if (timeout > MAX_TIMEOUT) {
                while (timeout > MAX_TIMEOUT) {
                    if (requestCard (slot, MAX_TIMEOUT))
                        return;
                    timeout -= MAX_TIMEOUT;
                }
            }
            if (!requestCard (slot, timeout))
                throw new CardTerminalException
                    ("operation timed out", this);
        }

    }
    
    private synchronized boolean requestCard (int slot, int timeout)  throws CardTerminalException {
        
        // Accepts only 1 to 60 seconds.
        if (timeout < 1 || timeout > MAX_TIMEOUT)
            throw new CardTerminalException
                ("Invalid timeout: " + timeout, this);
        
        
        this.cid = null;
        // Check whether a card is present and wait, if not
        long dl;
        // The deadline is in milliseconds; timeout*1000 is at most 60000, so int arithmetic cannot
        // overflow. The following loop spins until the deadline passes or the flag turns true.
        dl = new Date().getTime() + timeout*1000;
        
        while (new Date().getTime() < dl && !cardInserted);
        
        if (cardInserted)  {
            // If the ATR read fails, getATR clears cid and throws, so this method exits without a
            // CardID.
            this.cid = new CardID(slots()[0], getATR(slot));
        }
        
        return cardInserted; 
    }

}
