// Stand-in for a real card reader driver: makes a SimCardTerminal from an OpenCard.terminals entry
// "opencard.sim.SimCardTerminalFactory|<name>|SimReader|<card file>".
package opencard.sim;

import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CardTerminalFactory;
import opencard.core.terminal.CardTerminalRegistry;
import opencard.core.terminal.TerminalInitException;

public class SimCardTerminalFactory implements CardTerminalFactory {
    public void open() {
    }

    public void close() {
    }

    public void createCardTerminals(CardTerminalRegistry ctr, String[] args) throws CardTerminalException {
        if (args.length < 3 || !args[1].equals("SimReader"))
            throw new TerminalInitException("SimCardTerminalFactory: needs <name>|SimReader|<card file>");
        ctr.add(new SimCardTerminal(args[0], args[1], args[2]));
    }
}
