// Stand-in for the OpenCard Framework: starts the framework from the system properties
// OpenCard.terminals ("factoryClass|name|type|address ...") and OpenCard.services ("factoryClass
// ..."), filled first by the class named in OpenCard.loaderClassName if there is one; stands for
// the card in one slot and gives out its card services.
package opencard.core.service;

import java.util.Enumeration;
import java.util.StringTokenizer;

import opencard.core.OpenCardException;
import opencard.core.event.CardTerminalEvent;
import opencard.core.terminal.CardID;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CardTerminalFactory;
import opencard.core.terminal.CardTerminalRegistry;
import opencard.core.terminal.Slot;
import opencard.core.util.OpenCardConfigurationProvider;

public class SmartCard {
    private static boolean started = false;
    private final Slot slot;
    private final CardChannel channel;

    private SmartCard(Slot slot) {
        this.slot = slot;
        channel = new CardChannel(slot);
    }

    public static synchronized void start() throws Exception {
        if (started)
            return;
        String loader = System.getProperty("OpenCard.loaderClassName");
        // When OpenCard.loaderClassName is not set, this stub reads only the system properties
        // already present; the OpenCard Framework instead falls back to its own loader, which
        // reads opencard.properties files.
        if (loader != null)
            ((OpenCardConfigurationProvider) Class.forName(loader).getDeclaredConstructor().newInstance())
                .loadProperties();
        StringTokenizer st = new StringTokenizer(System.getProperty("OpenCard.services", ""));
        while (st.hasMoreTokens())
            CardServiceRegistry.getRegistry().addToEnd(
                (CardServiceFactory) Class.forName(st.nextToken()).getDeclaredConstructor().newInstance());
        st = new StringTokenizer(System.getProperty("OpenCard.terminals", ""));
        while (st.hasMoreTokens()) {
            String[] entry = st.nextToken().split("\\|");
            String[] args = new String[entry.length - 1];
            System.arraycopy(entry, 1, args, 0, args.length);
            CardTerminalFactory f =
                (CardTerminalFactory) Class.forName(entry[0]).getDeclaredConstructor().newInstance();
            f.open();
            f.createCardTerminals(CardTerminalRegistry.getRegistry(), args);
        }
        started = true;
    }

    public static synchronized void shutdown() throws CardTerminalException {
        CardTerminalRegistry.getRegistry().closeAll();
        CardServiceRegistry.getRegistry().clear();
        started = false;
    }

    /** Waits until some slot holds a card for which a factory offers the requested service. */
    public static SmartCard waitForCard(CardRequest request) throws CardTerminalException, InterruptedException {
        CardTerminalRegistry ctr = CardTerminalRegistry.getRegistry();
        synchronized (ctr) {
            while (true) {
                for (Enumeration e = ctr.getCardTerminals(); e.hasMoreElements();) {
                    Slot[] s = ((CardTerminal) e.nextElement()).slots();
                    for (int i = 0; i < s.length; i++)
                        if (s[i].getCardTerminal().isCardPresent(s[i].getSlotID())
                            && serviceClass(s[i].getCardID(), request.service) != null)
                            return new SmartCard(s[i]);
                }
                ctr.wait();
            }
        }
    }

    public static SmartCard getSmartCard(CardTerminalEvent e) { return new SmartCard(e.getSlot()); }

    private static Class serviceClass(CardID id, Class wanted) {
        for (Enumeration f = CardServiceRegistry.getRegistry().getCardServiceFactories(); f.hasMoreElements();) {
            CardServiceFactory factory = (CardServiceFactory) f.nextElement();
            if (!factory.knows(id))
                continue;
            for (Enumeration c = factory.cardServiceClasses(id); c.hasMoreElements();) {
                Class k = (Class) c.nextElement();
                if (wanted.isAssignableFrom(k))
                    return k;
            }
        }
        return null;
    }

    public CardService getCardService(Class wanted, boolean blocking) throws OpenCardException {
        Class k = serviceClass(slot.getCardID(), wanted);
        if (k == null)
            throw new CardServiceException("no " + wanted.getName() + " for this card");
        try {
            CardService cs = (CardService) k.getDeclaredConstructor().newInstance();
            cs.initialize(new CardServiceScheduler(channel), this, blocking);
            return cs;
        } catch (ReflectiveOperationException e) {
            throw new CardServiceException(e.toString());
        }
    }

    /** Forgets the application selected through this card's channel. */
    public void close() { channel.setState(null); }
}
