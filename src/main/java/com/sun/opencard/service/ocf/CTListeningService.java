package com.sun.opencard.service.ocf;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.server.OCFCardHandle;
import com.sun.opencard.server.OCFClientHandle;
import com.sun.opencard.server.OCFServer;
import com.sun.opencard.utils.OCFUtils;

import java.util.Enumeration;
import java.util.HexFormat;
import java.util.Vector;

import opencard.core.event.CTListener;
import opencard.core.event.CardTerminalEvent;
import opencard.core.service.CardServiceFactory;
import opencard.core.service.CardServiceRegistry;
import opencard.core.terminal.CardID;
import opencard.core.terminal.CardTerminalRegistry;
import opencard.core.terminal.Slot;
import opencard.opt.terminal.ISOCommandAPDU;

/**
 * Follows card insertion and removal. On insertion the card is named after the first card service
 * factory that knows it, gets a card handle, and its ATR is kept in the server property
 * ocf.server.<reader>.<slot>.ATR; on removal the handle and the property go. The verbs wait for
 * or look up cards for a client: card type and reader are names, the "Any" specs match all, the
 * "Default" specs stand for the client properties defaultcard and defaultreader (all when unset);
 * a slot below 0 matches every slot; an applet id (hex) matches a card that selects it, the "Any" and
 * "Default" ids every card; a timeout in seconds, below 0 waits without limit, 0 does not wait.
 * A wait ends with OCF_InvalidClientHandle once its client deregisters.
 */
public class CTListeningService implements CTListener {

    public static final CTListeningService listener = new CTListeningService();

    private static final Vector present = new Vector();
    private static long insertions = 0;
    private static long removals = 0;
    private static OCFCardHandle lastInserted;
    private static OCFCardHandle lastRemoved;

    static {
        CardTerminalRegistry.getRegistry().addCTListener(listener);
    }

    /** Gives every card already in a slot its handle and ATR property. */
    public static void getATRsOfExistingCards() {
        new OCFCardAlreadyPresent(listener).chkOldCards();
    }

    public void cardInserted(CardTerminalEvent e) {
        try {
            CardID id = e.getSlot().getCardID();
            String reader = e.getSlot().getCardTerminal().getName();
            String card = null;
            for (Enumeration f = CardServiceRegistry.getRegistry().getCardServiceFactories();
                 card == null && f.hasMoreElements();) {
                CardServiceFactory factory = (CardServiceFactory) f.nextElement();
                if (factory.knows(id))
                    card = factory.getName();
            }
            OCFCardHandle h = OCFServer.getCardHandle(OCFServer.createCardHandle(e, card, reader));
            OCFUtils.setProperty(atrProperty(e), HexFormat.of().withUpperCase().formatHex(id.getATR()));
            synchronized (present) {
                present.addElement(h);
                lastInserted = h;
                insertions++;
                present.notifyAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void cardRemoved(CardTerminalEvent e) {
        try {
            OCFCardHandle h = OCFServer.removeHandle(e.getSlot().getSlotID(), e.getSlot().getCardTerminal().getName());
            synchronized (present) {
                present.removeElement(h);
                lastRemoved = h;
                removals++;
                present.notifyAll();
            }
            OCFUtils.deleteProperty(atrProperty(e));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String atrProperty(CardTerminalEvent e) {
        return OCFConstants.OCF_SERVER_PROPERTY_PREFIX + e.getSlot().getCardTerminal().getName() + "."
            + e.getSlot().getSlotID() + OCFUtils.ATR_PROP_SUFFIX.substring(2);
    }

    /** Wakes the waits of a client that has gone. */
    public void deregister(OCFClientHandle client) {
        synchronized (present) {
            present.notifyAll();
        }
    }

    public String isCardPresent(OCFClientHandle client, String readerName, String type) throws Exception {
        return waitFor(client, readerName, type, null, -1, -1, false);
    }

    public String waitForCardInserted(OCFClientHandle client, String readerName, String type, String name,
                                      int timeout, long slotID) throws Exception {
        return waitFor(client, readerName, type, name, slotID, timeout, true);
    }

    public String waitForCardRemoved(OCFClientHandle client, OCFCardHandle card) throws Exception {
        synchronized (present) {
            while (present.contains(card)) {
                if (OCFServer.getClientHandle(client.getValue()) == null)
                    return result(OCFConstants.OCF_INVALID_CLIENT, null);
                present.wait();
            }
        }
        return result(OCFConstants.OCF_SUCCESS, card);
    }

    public String waitForAnyCardInserted(OCFClientHandle client) throws Exception {
        return waitForNext(client, true);
    }

    public String waitForAnyCardRemoved(OCFClientHandle client) throws Exception {
        return waitForNext(client, false);
    }

    /** Waits for the next insertion (or removal) anywhere; a null client waits for ever. */
    private String waitForNext(OCFClientHandle client, boolean inserted) throws Exception {
        synchronized (present) {
            long seen = inserted ? insertions : removals;
            while ((inserted ? insertions : removals) == seen) {
                if (client != null && OCFServer.getClientHandle(client.getValue()) == null)
                    return result(OCFConstants.OCF_INVALID_CLIENT, null);
                present.wait();
            }
            return result(OCFConstants.OCF_SUCCESS, inserted ? lastInserted : lastRemoved);
        }
    }

    private String waitFor(OCFClientHandle client, String reader, String type, String aid, long slot,
                           int timeout, boolean wait) throws Exception {
        if (OCFConstants.OCF_WaitForCardSpec_AnyAID.equals(aid) || OCFConstants.OCF_WaitForCardSpec_DefaultAID.equals(aid))
            aid = null;
        reader = spec(client, reader, OCFConstants.OCF_WaitForCardSpec_AnyReader,
                      OCFConstants.OCF_WaitForCardSpec_DefaultReader, "defaultreader");
        type = spec(client, type, OCFConstants.OCF_WaitForCardSpec_AnyCard,
                    OCFConstants.OCF_WaitForCardSpec_DefaultCard, "defaultcard");
        if (reader != null && !OCFServer.isSupportedReader(reader))
            return result(OCFConstants.OCF_RDR_NOT_SUPPORTED, null);
        if (type != null && !OCFServer.isSupportedCard(type))
            return result(OCFConstants.OCF_CARD_NOT_SUPPORTED, null);
        long end = timeout >= 0 ? System.currentTimeMillis() + timeout * 1000L : Long.MAX_VALUE;
        synchronized (present) {
            while (true) {
                if (OCFServer.getClientHandle(client.getValue()) == null)
                    return result(OCFConstants.OCF_INVALID_CLIENT, null);
                for (int i = 0; i < present.size(); i++) {
                    OCFCardHandle h = (OCFCardHandle) present.elementAt(i);
                    if ((reader == null || reader.equals(h.getReaderName()))
                        && (type == null || type.equals(h.getCardName()))
                        && (slot < 0 || slot == h.getSlotID()) && (aid == null || selects(h, aid)))
                        return result(OCFConstants.OCF_SUCCESS, h);
                }
                long left = end - System.currentTimeMillis();
                if (!wait)
                    return result(OCFConstants.OCF_NOCARD, null);
                if (left <= 0)
                    return result(OCFConstants.OCF_TIMEOUT, null);
                present.wait(timeout > 0 ? left : 0);
            }
        }
    }

    /** Whether the card answers a SELECT of the applet aid with 9000. */
    private static boolean selects(OCFCardHandle h, String aid) {
        try {
            Slot s = h.getCardTerminalEvent().getSlot();
            return s.getCardTerminal().sendAPDU(s.getSlotID(),
                new ISOCommandAPDU(0, 0xA4, 4, 0, HexFormat.of().parseHex(aid)), -1).sw() == 0x9000;
        } catch (Exception e) {
            return false;
        }
    }

    /** The name asked for, or null for any; a default spec reads the client's property. */
    private static String spec(OCFClientHandle client, String given, String any, String dflt, String property)
        throws Exception {
        if (given == null || given.equals(any))
            return null;
        if (!given.equals(dflt))
            return given;
        String value = OCFUtils.getProperty(
            OCFConstants.OCF_CLIENT_PROPERTY_PREFIX + client.getName() + "." + property, "").trim();
        return value.equals("") ? null : value;
    }

    private static String result(String status, OCFCardHandle h) throws Exception {
        OCFReturnValues rv = new OCFReturnValues(status, null);
        if (h != null) {
            rv.addReturnParam("cardhandle", String.valueOf(h.getInstance()));
            rv.addReturnParam("cardname", h.getCardName());
            rv.addReturnParam("readername", h.getReaderName());
            rv.addReturnParam("slotid", String.valueOf(h.getSlotID()));
        }
        OCFDebug.debugln("CTListeningService: " + rv.getReturnValues());
        return rv.getReturnValues();
    }
}
