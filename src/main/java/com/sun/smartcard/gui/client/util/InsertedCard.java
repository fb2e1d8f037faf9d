/*
 * Holds what ATRinfo.getInsertedATRs learns about one reader slot: the reader name, port and ATR
 * and, when a card was reported there, its card name. The getters return the fields as stored.
 */
package com.sun.smartcard.gui.client.util;

    /**
     * holds all inserted card info.
     */
    public class InsertedCard {
	
	String readerName = null;
	String cardName   = null;
	String port       = null;
	String ATR        = null;
	
	public InsertedCard(String readerName, String port, String ATR) {
	    this.readerName = readerName;
	    this.port       = port;
	    this.ATR        = ATR;
	}
	
	/**
	 * Argument order is reader, port, card name, ATR; the three-argument form leaves cardName
	 * null.
	 */
	public InsertedCard(String readerName, String port, String cardName, String ATR) {
	
	    this.readerName = readerName;
	    this.cardName   = cardName;
	    this.port       = port;
	    this.ATR        = ATR;
	
	}

	public String getATR() {
	    return ATR;
	}

	public String getCardName() {
	    return cardName;
	}

	public String getPort() {
	    return port;
	}

	public String getReaderName() {
	    return readerName;
	}
    }
