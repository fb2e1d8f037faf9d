package com.sun.opencard.terminal.scm.SCMI2c;

import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CardTerminalFactory;
import opencard.core.terminal.CardTerminalRegistry;
import opencard.core.terminal.TerminalInitException;

/** Creates SCMI2c Card terminal (CardTerminal)
  */
public class SCMI2cCardTerminalFactory implements CardTerminalFactory{
        
    /**
     * The only model name accepted in args[1].
     */
    private static final String SunSCRI_ModelName = "SunISCRI";
    /**
     * Class name under com.melsaren.smartos.physical that SCMI2cCardTerminal.open loads.
     */
    private static final String physicalDriverName = "I2CDrive";
    
    /**
     * The factory holds no shared resources, so open and close do nothing.
     */
    public void open() {
    }
   
    public void close() {
    }
    

    /**
     * This method creates a new SCMI2cCardTerminal object if args array contains all 
     * needed parameters (TerminalName,Model,Device File).
     */
    public void createCardTerminals (CardTerminalRegistry ctr, String[] args)
      throws CardTerminalException, TerminalInitException 
        {
        
        /* args [0] *** name of the terminal ***
                [1] *** model of the terminal ***
                [2] *** driver address ***
         */     
        if (args.length < 3)
            throw new TerminalInitException
                (
                "SCMI2CCardTerminalFactory: Not enough configuration parameters"
                );
        // The match is exact and case-sensitive, and any other model is rejected. The terminal
        // starts closed, so open must be called before use.
        if (args[1].equals(SunSCRI_ModelName))
            ctr.add(new SCMI2cCardTerminal (args[0],physicalDriverName,args[2]));
        else
            throw new TerminalInitException
                (
                "SCMStcCardTerminalFactory: Unknown card terminal model: [" + args[1] + "]"
                );
    }
 
}
