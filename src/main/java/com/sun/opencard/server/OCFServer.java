/*
 * Keeps all server state in static tables shared by every caller: names of card service factories
 * and card terminals mapped to sequential numbers, numeric client and card handles with their
 * objects, which client holds a lock on each card, and a list of client–card pairs. initializeOCF
 * starts the OpenCard Framework and fills the name tables. createCardHandle, getCardHandle(String,
 * String) and getHandle look names up in those tables, so they expect initializeOCF to have run
 * first. A card removal moves a handle from the live table to a removed table, where lookups by
 * slot and reader can still find it.
 */
package com.sun.opencard.server;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFException;
import com.sun.opencard.service.unknowncard.UnknownCardServiceFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import opencard.core.event.CardTerminalEvent;
import opencard.core.service.CardServiceFactory;
import opencard.core.service.CardServiceRegistry;
import opencard.core.service.SmartCard;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalRegistry;

/**
 * Server-side class. The main aim of this class is to connect to the
 * OpenCard framework.
 */
public class OCFServer {
	
	private static long curInstance = 1;
	
	/**
	 * Next client handle number; it is returned and then incremented, so the first client gets 1.
	 */
	private static long curClientHandle = 1;
	
	/**
	 * Next card handle number; starting at 1 keeps 0 free as the "no handle" result of
	 * createCardHandle and getCardHandle.
	 */
	private static long curCardHandle = 1;
	
	/**
	 * Maps each locked OCFCardHandle to the OCFClientHandle holding the lock; a card with no entry
	 * is unlocked.
	 */
	private static Hashtable lockedCards = new Hashtable();
	
	/**
	 * Live client handles keyed by their number as a Long.
	 */
	private static Hashtable clientHandles = new Hashtable();
	
	/**
	 * Live card handles keyed by their number as a Long; removeHandle moves entries from here to
	 * removedHandles.
	 */
	private static Hashtable cardHandles = new Hashtable();
	
	private static Vector pairs = new Vector();
	
	/**
	 * Used as a set of removed card handles: the handle is the key and the value is a constant
	 * Integer 1.
	 */
	private static Hashtable removedHandles = new Hashtable();
	
	/**
	 * Card service factory name to a number counted from 0 in registry order.
	 */
	private static Hashtable cardsRegistered = new Hashtable();
	
	private static Hashtable terminalsRegistered = new Hashtable();
	
	
	/**
	 * Highest version checkVersion accepts.
	 */
	private static float OCF_version = 1.0F;
	
	
	public static void addPair(OCFPair p) { pairs.addElement(p); }
	
	public static boolean checkVersion(float ver)
	{
		// Any version up to and including 1.0 passes; for example 0.9 and 1.0 pass, 1.1 fails.
		if(ver <= OCF_version)
			return true;
		else
			return false;
	}
	
	/*
	 Unique instances per given reader/card combination
	 */
	public static synchronized long createCardHandle(CardTerminalEvent e, String cname, String rname) throws Exception
	{
		// A handle must name one concrete card and reader, so null names and the any-card or
		// any-reader wildcards give 0.
		if(cname == null || rname == null)
			return 0L;
		if(cname.equals(OCFConstants.OCF_WaitForCardSpec_AnyCard) || rname.equals(OCFConstants.OCF_WaitForCardSpec_AnyReader))
			return 0L;
		
		debug("createCardHandle", "");
		short st = 0;
		// An unregistered name makes the table lookup return null, and the unboxing then throws.
		OCFCardHandle ch = new OCFCardHandle(st,((Long)cardsRegistered.get(cname)).longValue(),((Long)terminalsRegistered.get(rname)).longValue(),curCardHandle,e, cname, rname);
		cardHandles.put(new Long(curCardHandle),ch);
		// Returns the number and then advances the counter; synchronized stops two callers from
		// getting the same number.
		return curCardHandle++;
	}
	
	public static synchronized long createClientHandle(String cc)
	{
		OCFClientHandle client = new OCFClientHandle(cc, curClientHandle);
		clientHandles.put(new Long(curClientHandle), client);
		// Same numbering as card handles: returned first, then incremented.
		return curClientHandle++;
	}
	
	private static void debug(String s, String msg)
	{
		// Exceptions from logging are swallowed so a failed debug line does not abort the caller.
		try {
			OCFDebug.debugln("OCFServer : <" + s + "> " + msg);
		} catch (Exception ex) {
		}
	}
	
	public static OCFCardHandle getAlreadyRemovedHandle(int slot, String rname) throws Exception
	{
		// Scans the removed handles and returns the first that matches slot and reader, or null;
		// with several matches, the one found depends on Hashtable order.
		Enumeration e = removedHandles.keys();
		while (e.hasMoreElements()) {
			debug("getAlreadyRemovedHandle", "checking available handle for " + slot + " " + rname);
			OCFCardHandle ch = (OCFCardHandle)e.nextElement();
			if(ch.matchesSlotAndReader(slot, rname))
				return ch;
		}
		return null;
	}
	
	public static OCFCardHandle getCardHandle(long handle)
	{
		// Only live handles are found; after removeHandle the number no longer resolves here.
		return (OCFCardHandle)cardHandles.get(new Long(handle));
	}
	
	/*
	 Unique instances per given reader/card combination
	 */
	public static long getCardHandle(String cname, String rname)
	{
		debug("getCardHandle", "");
		if(cname == null || rname == null)
			return 0L;
		// Wildcard names get no special case here, so both names must be registered.
		long cardNumber = ((Long)cardsRegistered.get(cname)).longValue();
		long termNumber = ((Long)terminalsRegistered.get(rname)).longValue();
		Enumeration e = cardHandles.keys();
		while (e.hasMoreElements()) {
			// The keys are walked instead of the values because the key is the number to return.
			Long ok = (Long)e.nextElement();
			OCFCardHandle ch = (OCFCardHandle)cardHandles.get(ok);
			if(ch.matches(cardNumber, termNumber))
				return ok.longValue();
		}
		return 0L;
	}
	
	public static String getCardName(OCFCardHandle ch)
	{
		return ch.getCardName() ;
	}
	
	public static OCFClientHandle getClientHandle(long handle)
	{
		return (OCFClientHandle)clientHandles.get(new Long(handle));
	}
	
	/*
	 Unique instances per given reader/card combination
	 */
	public static OCFCardHandle getHandle(String cname, String rname) throws Exception
	{
		// With no live handles the registry lookups never run, and null comes back even for
		// unknown names.
		Enumeration e = cardHandles.elements();
		while (e.hasMoreElements()) {
			debug("getHandle", "checking available handle for " + cname + " " + rname);
			OCFCardHandle ch = (OCFCardHandle)e.nextElement();
			if(ch.matches(((Long)cardsRegistered.get(cname)).longValue(),((Long)terminalsRegistered.get(rname)).longValue()))
				return ch;
		}
		return null;
	}
	
	public static OCFPair getPair(OCFClientHandle client, OCFCardHandle card)
	{
		// Returns the first pair whose client and card handles are both equal, or null.
		for(int i = 0; i < pairs.size(); i++)
		{
			OCFPair p = (OCFPair)pairs.elementAt(i);
			if(p.getClientHandle().equals(client) && p.getCardHandle().equals(card))
				return p;
		}
		return null;
	}
	
	public static String getReaderName(OCFCardHandle ch)
	{
		return ch.getReaderName();
	}
	
	/*
	 Initialize the OpenCard Framework (OCF) and initialize the ocf supported cards and readers table
	 */
	public static void initializeOCF()throws Exception
	{
		try
		{
			debug("initializeOCF", "");
			// The framework must be started before its registries are read.
			SmartCard.start();
			CardServiceRegistry cardServiceRegistry = CardServiceRegistry.getRegistry();
			// Appended last, so the unknown-card factory gets the highest card number and appears
			// among the supported cards.
			cardServiceRegistry.addToEnd(new UnknownCardServiceFactory());
			Enumeration e = cardServiceRegistry.getCardServiceFactories();
			// Numbers follow enumeration order; for example, two factories plus the unknown one
			// get 0, 1 and 2, and a repeated name keeps the later number.
			long cardNo = 0;
			
			while (e.hasMoreElements()) {
				cardsRegistered.put(((CardServiceFactory)e.nextElement()).getName(), new Long(cardNo++));
			}
			CardTerminalRegistry ctr = CardTerminalRegistry.getRegistry();
			Enumeration e1 = null;
			// A failure while listing terminals is only logged, so initialization goes on with an
			// empty reader table and noReadersConfig then returns true.
			try {
				e1 = ctr.getCardTerminals();
			}
			catch (Exception ex) {
				OCFDebug.debugln(ex.toString());
				OCFDebug.debugln(ex.getMessage());
				ex.printStackTrace();
			}
			long terminalNo = 0L;
			if(e1 != null)
				while (e1.hasMoreElements()) {
					terminalsRegistered.put(((CardTerminal)e1.nextElement()).getName(), new Long(terminalNo++));
				}
			debug("initializeOCF", "complete Cards Configured = " + cardsRegistered.size() + " Terms Configured = " + terminalsRegistered.size());
		}
		catch(Exception e)
		{
			// Errors are printed and rethrown, so the caller sees the failure.
			e.printStackTrace();
			throw e;
		}
	}
	
	/*
	 Check if a given card is locked by anyone
	 */
	public static boolean isLocked(OCFCardHandle card) {
		if(lockedCards.get(card) == null)
			return false;
		else
			return true;
	}
	
	/*
	 Check if a given card is locked by a different client
	 than the one passed as argument
	 */
	public static boolean isLockedByOther(OCFClientHandle client, OCFCardHandle card)
	{
		// An unlocked card, or a card held by the same client, gives false.
		OCFClientHandle lockClient = (OCFClientHandle)lockedCards.get(card);
		if(lockClient == null)
			return false;
		if(client.equals(lockClient))
			return false;
		else
			return true;
	}
	
	public static boolean isSupportedCard(String name)
	{
		// Exact, case-sensitive match against registered factory names.
		return cardsRegistered.containsKey(name);
	}
	
	public static boolean isSupportedReader(String name)
	{
		return terminalsRegistered.containsKey(name);
	}
	
	/*
	 Returns a list of all supported cards
	 */
	public static Enumeration listSupportedCards()  { return cardsRegistered.keys(); }
	
	/*
	 Returns a list of all supported readers
	 */
	public static Enumeration listSupportedReaders(){ return terminalsRegistered.keys(); }
	
	/* 
	 * Locks the card for the given client 
	 */
	public static synchronized void lock(OCFClientHandle client, OCFCardHandle card) throws OCFException {
		// A second lock throws even when the same client asks; synchronized makes the check and
		// the put one step.
		if(!isLocked(card))
			lockedCards.put(card, client);
		else
			throw new OCFException( "Card is already locked.");
	}
	
	/*
	 Returns true if there isn't any configured card
	 on this system
	 */
	public static boolean noCardsConfig()
	{
		// Also true before initializeOCF has run, since the table starts empty.
		if(cardsRegistered.size() == 0)
			return true;
		else
			return false;
	}
	
	/*
	 Returns true if there isn't any configured reader
	 on this system
	 */
	public static boolean noReadersConfig()
	{
		if(terminalsRegistered.size() == 0)
			return true;
		else
			return false;
	}
	
	public static synchronized void removeClientHandle(OCFClientHandle handle) throws Exception
	{ 
		// Hashtable.contains tests values, so this checks whether the client holds any lock at all
		// before scanning the keys.
		if(lockedCards.contains(handle))
		{
			debug("removeClientHandle", "Unlocking cards locked by appln"); 
			Enumeration locks = lockedCards.keys();
			while(locks.hasMoreElements())
			{
				OCFCardHandle card = (OCFCardHandle)locks.nextElement();
				// Every card locked by this client is released, so its locks do not outlive it.
				if(handle.equals((OCFClientHandle)lockedCards.get(card)))
					lockedCards.remove(card);
			}
		}
		clientHandles.remove(new Long(handle.getValue()));
	}
	
	/*
	 Function to check for the card handle or the card instance after a cardremoved event has been
	 received
	 */
	public static OCFCardHandle removeHandle( int slot, String rname) throws Exception
	{
		// The first live handle matching slot and reader is moved to the removed table and
		// returned.
		Enumeration e = cardHandles.elements();
		while (e.hasMoreElements()) {
			debug("removeHandle", "checking available handle for " + slot + " " + rname);
			OCFCardHandle ch = (OCFCardHandle)e.nextElement();
			if(ch.matchesSlotAndReader(slot, rname))
			{
				cardHandles.remove(new Long(ch.getInstance()));
				removedHandles.put(ch, new Integer(1));
				return ch;
			}
		}
		// With no live match, a handle removed earlier is returned, so a repeated removal event
		// for the same slot and reader still gets its handle.
		return getAlreadyRemovedHandle( slot, rname);
	}
	
	public static void removePair(OCFClientHandle client, OCFCardHandle card)
	{
		for(int i = 0; i < pairs.size(); i++)
		{
			// Drops pairs whose client and card handles are both equal to the given ones.
			OCFPair p = (OCFPair)pairs.elementAt(i);
			if(p.getClientHandle().equals(client) && p.getCardHandle().equals(card))
				pairs.remove(i);
		}
	}
	
	/*
	 Shuts down the OpenCard
	 */
	public static void shutdownOCF() throws Exception
	{
		// Stops the framework only; the static tables are not cleared.
		SmartCard.shutdown();
	}
	
	/* 
	 * Unlocks the given card unless it is locked by
	 * a different client
	 */
	public static synchronized void unlock( OCFClientHandle client, OCFCardHandle card) throws OCFException {
		// Unlocking a card that has no lock just does nothing.
		if(isLockedByOther(client,card))
			throw new OCFException("Card locked by other application.");
		else
			lockedCards.remove(card);
	}
}
