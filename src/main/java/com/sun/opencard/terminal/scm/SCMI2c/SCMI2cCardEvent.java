/*
 * Hands a card insert or remove notice to a new thread, which calls the terminal's cardInsert or
 * cardRemove according to the flag given to start.
 */
package com.sun.opencard.terminal.scm.SCMI2c;

public class SCMI2cCardEvent implements Runnable {
    
    private Thread m_rThread = null;
    private SCMI2cCardTerminal scmCT = null;
    private boolean cardInserted;
    
    public SCMI2cCardEvent(SCMI2cCardTerminal ct) {
        scmCT = ct; 
        m_rThread = null;
    }
 
    public synchronized void run() {
        if (! cardInserted) {
            scmCT.cardRemove();
        }
        else {
            scmCT.cardInsert();
        }
    }
    
    /**
     * The method is synchronized, so the new thread's run waits for this lock and sees the flag
     * set here.
     */
    public synchronized void start(boolean present) {
        cardInserted = present;
        m_rThread = new Thread(this);
        Thread.yield();
        m_rThread.start();
    }

    public synchronized void stop() {
        m_rThread = null;
    }
  
}
