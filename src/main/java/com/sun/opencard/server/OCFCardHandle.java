/*
 * Represents one card in one reader for the server. It keeps the card, reader and instance numbers
 * and the display names fixed at construction, along with the terminal event used to reach the
 * card's slot, terminal and SmartCard. It also carries mutable session state: the PIN and UID set
 * when OCFDispatcher unlocks the card and cleared when it locks it, a table of named properties,
 * and the time the PIN was last validated. Matching uses only the card and reader number pair, so
 * handles that differ in instance or names still match.
 */
package com.sun.opencard.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import opencard.core.event.CardTerminalEvent;
import opencard.core.service.SmartCard;
import opencard.core.terminal.CardID;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.Slot;

public class OCFCardHandle implements Serializable
{
    private short                _mode;
    private CardTerminalEvent    _event;
    /**
     * A null PIN means locked: OCFDispatcher's lock and isLocked processing test this field for
     * null.
     */
    private String               _pin          = null;
    private String               _uid          = null;
    private Hashtable            _properties;
    /**
     * Milliseconds since the epoch, stamped by setValidateTime; zero means the PIN was never
     * validated.
     */
    private long                 _timePinLastValidated;

    private long                 _card;
    private long                 _reader;
    private long                 _instance;
    private String               _cardName;
    private String               _readerName;

    // ------------------------------------------------------------------------
    public OCFCardHandle ()
    {
    }

    // ------------------------------------------------------------------------
    public OCFCardHandle (short mode, long card, long reader, long instance,
                          CardTerminalEvent event, String cardName,
                          String readerName)
    {
        _mode       = mode;
        _card       = card;
        _reader     = reader;
        _instance   = instance;
        _event      = event;
        _readerName = readerName;
        _cardName   = cardName;
        // The property table is created only here, so getProperty, setProperty, deleteProperty and
        // listProperties need a handle built by this constructor.
        _properties = new Hashtable();
    }

    // ------------------------------------------------------------------------
    public Object deleteProperty (String key)
    {
        // The empty check only short-cuts; Hashtable.remove also yields null for a missing key, so
        // an absent key gives null either way.
        if (_properties.size() == 0)
            return null;
        return (_properties.remove(key));
    }

    // ------------------------------------------------------------------------
    public boolean equals (OCFCardHandle c)
    {
        // This overload is chosen only when the argument's static type is OCFCardHandle. A null
        // handle never matches, and otherwise only the card and reader numbers are compared, the
        // same rule matches applies to raw numbers.
        if (c == null)
            return false;
        if ((c.getCard() == _card) && (c.getReader() == _reader))
            return true;
        return false;
    }

    // ------------------------------------------------------------------------
    public long getCard ()
    {
        return _card;
    }

    // ------------------------------------------------------------------------
    public CardID getCardID () throws CardTerminalException
    {
        // Read live from the stored event's slot on each call, so it needs the event given to the
        // full constructor and can throw CardTerminalException from the terminal.
        return(_event.getSlot().getCardID());
    }

    // ------------------------------------------------------------------------
    public String getCardName() 
    {
        return _cardName;
    }

    // ------------------------------------------------------------------------
    public CardTerminalEvent getCardTerminalEvent ()
    {
        return _event;
    }

    // ------------------------------------------------------------------------
    public long getInstance()
    {
        return _instance;
    }


    // ------------------------------------------------------------------------
    public String getPin ()
    {
        return _pin;
    }

    // ------------------------------------------------------------------------
    public Object getProperty(String key)
    {
        return _properties.get(key);
    }

    // ------------------------------------------------------------------------
    public long getReader ()
    {
        return _reader;
    }

    public String getReaderName() 
    {
        return _readerName;
    }

    // ------------------------------------------------------------------------
    public int getSlotID () throws CardTerminalException
    {
        return(_event.getSlot().getSlotID());
    }

    // ------------------------------------------------------------------------
    public SmartCard getSmartCard () throws CardTerminalException
    {
	// Asks OCF for a SmartCard from the stored event on each call; OCFDispatcher closes the
	// returned card when its dispatch ends.
	return SmartCard.getSmartCard (_event);
    }

    // ------------------------------------------------------------------------
    public long getTimeSinceLastValidation()
    {
        // Example: validated at 1000 ms and read at 4500 ms gives 3500. A card never validated
        // also gives 0, the same as one validated this instant.
        if (_timePinLastValidated == 0)
            return 0;
        return ((new Date().getTime () - _timePinLastValidated));
    }

    // ------------------------------------------------------------------------
    public String getUID()
    {
        return _uid;
    }

    // ------------------------------------------------------------------------
    public Enumeration listProperties()
    {
        return _properties.keys();
    }

    // ------------------------------------------------------------------------
    public boolean matches(long c, long r)
    {
        if ((c == _card) && (r == _reader))
            return true;
        return false;
    }

    // ------------------------------------------------------------------------
    public boolean matchesSlotAndReader(int slotId, String readerName)
    {
	// Compares the stored event's slot number and terminal name, the name by exact case-sensitive
	// equality, and prints both sides to standard output on every call.
	Slot s = _event.getSlot ();
	System.out.println ("Current slot = " + s.getSlotID () );
	System.out.println ("To match slot = " + slotId );
	System.out.println ("Current reader = " + s.getCardTerminal ().getName() );
	System.out.println ("To match reader = " + readerName );
        if (s.getSlotID() == slotId 
	    && s.getCardTerminal ().getName().equals (readerName)
	    )
            return true ;
        return false;
    }

    // ------------------------------------------------------------------------
    public void readObject (ObjectInputStream i)
        throws java.io.IOException, ClassNotFoundException
    {
        i.defaultReadObject();
    }

    // ------------------------------------------------------------------------
    public void setPin(String pin)
    {
        _pin = pin;
    }

    // ------------------------------------------------------------------------
    public void setProperty(String key, Object obj)
    {
        _properties.put(key,obj);
    }

    // ------------------------------------------------------------------------
    public void setUID(String uid)
    {
        _uid = uid;
    }

    // ------------------------------------------------------------------------
    public void setValidateTime()
    {
        // Uses wall-clock time, so a clock change shifts the elapsed time
        // getTimeSinceLastValidation reports.
        _timePinLastValidated = new Date().getTime ();
    }

    // ------------------------------------------------------------------------
    public String toString()
    {
        // Only identifiers and names appear; the PIN, UID and properties are left out of the text.
        String result = "";
        result += "Card Number = " + _card;
        result += "\nReader Number = " + _reader ;
        result += "\nInstance = " + _instance;
        result += "\nCardName = " + _cardName;
        result += "\nReaderName = " + _readerName;
        return result;
    }

    // ------------------------------------------------------------------------
    public void writeObject (ObjectOutputStream s)
        throws IOException
    {
        s.defaultWriteObject();
    }

    // ------------------------------------------------------------------------
}
