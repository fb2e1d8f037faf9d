/*
 * Reads a smart card's answer to reset (ATR) through a Drive and turns it into communication
 * settings for the owning Session. reset powers the card on, first powering it off when bColdWarm
 * is false, and checks for a short circuit. receptATR then pulls the ATR from the drive in pieces
 * sized by each format byte, and atrMgr walks those bytes, sending each interface byte to ts_Mgr,
 * tax_Mgr, tbx_Mgr, tcx_Mgr or tdx_Mgr, which fill fields inherited from ATR. On success reset
 * copies Dl, Fl and Protocol into the session's Parameters and either calls updatePar at once or
 * leaves CLP_PTSNecessary set so that Session runs a PTS later. If reception or parsing fails, the
 * card is powered off and a CardException is thrown.
 */
package com.melsaren.smartos.core;

import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;
import com.melsaren.smartos.physical.Drive;
import com.melsaren.smartos.util.Buffer;
import com.sun.opencard.common.OCFDebug;

public class SpecificATR extends ATR {

	boolean verbose=false;

	/**
	 * Capacity of the ATR buffer; receptATR returns -30 rather than store past this many bytes.
	 */
	private static final int ATR_BUFFER_SIZE = 32;

	/**
	 * Returns 0, or -30 on a bad TCK. The Protocol field is rewritten by each TDi, so interface
	 * bytes at index 3 or more are read by the handlers under the protocol that the preceding TD
	 * declared.
	 */
	private byte atrMgr(Drive rDrive, byte abyATR[])
		throws
			CommunicationException,
			CardException,
			BadParameterValueException,
			BadParameterException,
			TimeOutException {

		byte iPos = 0;
		byte iRetCode = 0;
		byte bKs;
		byte bIndex = 1;
		byte bT0;
		byte bY;

		//Init of the recurrent values
		Protocol = 0;
		SpecProt = 0;
		TD1Protocol = 0;

		//ORDER 1  : get TS
		ts_Mgr(abyATR[iPos++]);

		//ORDER 2 : Get T0
		bT0 = abyATR[iPos++];
		
		// High nibble of T0 flags which of TA1..TD1 follow; the low nibble is the count of
		// historical bytes, used only to locate TCK.
		bY = (byte) ((bT0 & 0xF0) >> 4 & 0xf);
		bKs = (byte) (bT0 & 0xF);
	
		//ORDER 3: interface bytes TAi, TBi, TCi, TDi
		while (bY != 0) {
			// Only the bytes flagged in Y are present, so iPos advances once per set bit; e.g. T0
			// = 0x95 gives Y = 9, so TA1 and then TD1 are read and TB1 and TC1 are skipped.
			if ((bY & 0x1) != 0)
				tax_Mgr(rDrive, bIndex, abyATR[iPos++]);
			
			if ((bY & 0x2) != 0)
				tbx_Mgr(bIndex, abyATR[iPos++]);
			if ((bY & 0x4) != 0)
				tcx_Mgr(bIndex, abyATR[iPos++]);
			// Without a TDi there are no further interface bytes.
			if ((bY & 0x8) == 0)
				break;
			if ((bY & 0x8) != 0) {
				// TDi is handed over before iPos moves past it; its high nibble becomes the next
				// Y, and bIndex grows so the next group is handled as TA2, TB2 and so on.
				tdx_Mgr(bIndex, abyATR[iPos]);
				int x = abyATR[iPos++];				
				bY = (byte) ((x & 0xF0) >> 4 & 0xf);
				bIndex++;
			}
		}	
		
		// TCK check: fails unless only T=0 is indicated or the XOR over T0..TCK is zero
		if (!(Protocol == 0 && SpecProt == 0 && TD1Protocol == 0)
			&& (iPos + bKs + 1 > abyATR.length
				|| (lrc_Compute(abyATR, iPos + bKs + 1) ^ abyATR[0]) != 0)) {

			return -30;
		}

		if (Protocol == 14)
			Protocol = 0;
		
		// The default is the first protocol offered in TD1; a TA2 byte sets Mode, and SpecProt
		// from that TA2 then takes precedence.
		Protocol = TD1Protocol; //assignment of default protocol
			
		if (Mode) // ORDER 5: Check Mode parameter
			Protocol = SpecProt;
		else if (PTS_Enable && (Dl != 1 || Fl != 1)) { //ORDER 6: PTS unless default FI and DI
			// e.g. EGT = 2 gives CGT = 16; CLP_PTSNecessary is consumed by Session.cardExchange or
			// Session.setProtocol, which call pts before loading a protocol.
			CGT = (short) (14 + ((short) EGT & 0x00FF));
			m_rSession.getParameters().CLP_PTSNecessary =true;
		}
		
		return iRetCode;
	}
	
	/**
	 * Converts the DI index l1 and FI index l2 into a cycle count per ETU by table lookup,
	 * returning 0 for l1 of 10 or more or l2 of 0, which callers treat as unusable.
	 */
	private short computeCycles(byte l1, byte l2) {
		short  t1;
		
		if (l1 >= 10)
			return 0;
		
		if (l2 == 0)
			return 0;
		
		byte vi;
		
		 vi= DlToDi[l1 & 0x0F];
		
		// Integer division, so any remainder is dropped before the result is made even, e.g. a
		// quotient of 93 becomes 94.
		t1 = (short) (FlToCycles[l2 & 0x0F] / (short) vi);
		
		// round up to an even number
		return (short) (t1 + (t1 % 2 == 0 ? 0 : 1));
	}
	
	/**
	 * Only the first byte (TS) is checked: 0x03 is rewritten to 0x3F, and anything other than 0x3F
	 * or 0x3B yields -30.
	 */
	private byte conv_Mgr(Buffer rATR) {
		byte iRetCode = 0;	

		if (rATR.getByte(0) == 0x03)
			rATR.setByte(0, (byte) 0x3F);

		if (rATR.getByte(0) != 0x3F && rATR.getByte(0) != 0x3B)
			iRetCode = -30;
		
		return iRetCode;
	}
	
	void debug(String s)
	{
		if (verbose)
			System.out.println("SpecificATR : "+s);
		else 	
			try {OCFDebug.debugln("SpecificATR:: "+s);}
			catch (Exception e){}

	}

	//COMPUTE LRC
	private byte lrc_Compute(byte[] abyBuffer, int iLength) {
		// XOR of the first iLength bytes; atrMgr XORs the result with TS again, leaving the XOR of
		// T0 through TCK.
		byte bLrc = 0;
		
		for (int i = 0; i < iLength; i++)
			bLrc ^= abyBuffer[i];
		
		return bLrc;
	}
	
	/**
	 * Derives the ETU length from Dl and Fl and, for protocols 0 and 1 only, the waiting and guard
	 * times; other protocols leave CWT, BWT and CGT unchanged. Returns -30 when no ETU length can
	 * be computed.
	 */
	protected byte postPTS()

	{
		int iRet = 0;
		
		ETULength = computeCycles (Dl,Fl);

		if ((int) ETULength == 0)
			return -30;
		
		m_rSession.getParameters().CLP_ETULength=ETULength;
		

		switch (Protocol) {
			case 0 :
				// e.g. WI = 10 and ETULength = 372 give 960 * 10 * 372 = 3,571,200.
				CWT = 960*((short)WI&0x0FF)*ETULength;
				BWT = CWT;
				CGT=(short)(14 + ((short) EGT & 0x00FF));
		
				break;

			case 1 :
				// e.g. CWI = 13 and ETULength = 372 give (11 + 8192) * 372 = 3,051,516.
				CWT = (long) (11+(1 << (int) CWI))*ETULength;
				BWT = (long) (11+(1 << (int) BWI)*960)*ETULength;
				CGT = (short)(13+((short) EGT & 0x00FF));
				break;

		}

		return (byte) iRet;
	}
	/**
	 * Fills rATR from the drive and returns 0, or -30 for a bad TS or an ATR that would exceed
	 * ATR_BUFFER_SIZE. Each receiveBlock asks for exactly the bytes the last format byte
	 * announced.
	 */
	private byte receptATR(Buffer rATR, Drive rDrive)
		throws
			CommunicationException,
			CardException,
			TimeOutException,
			BadParameterException {
		byte iRetCode = 0;
		byte iLen = 0;
		byte iOffSet = 0;
		byte iHistoryLen = 0;
		byte iTdxLen = 0;
		byte bLastProtocol = 0;
		byte bY;

		Buffer temp = new Buffer(2);
		int a;
		

		if (verbose) {

			try {
				a = rDrive.getNumReceived();
				System.out.println("receptATR: there are "+a+" bytes available");
			} catch (Exception e) {
				System.out.println("receptATR: getNumReceived() EXCEPTION = "+e.toString());
				// A failing byte count is reported as a CommunicationException whether verbose is
				// set or not.
				throw new CommunicationException("ogg!");
			}
	
			System.out.println("receptATR: before receiveBlock()");	
		} else {

			try {
				a = rDrive.getNumReceived();
				try {OCFDebug.debugln("receptATR: there are "+a+" bytes available");}
				catch (Exception e){}
	
			} catch (Exception e) {
				System.out.println("receptATR: getNumReceived() EXCEPTION = "+e.toString());
				throw new CommunicationException("ogg!");
			}
	
		}
		// The first block is TS and T0.
		rDrive.receiveBlock(temp);

		if (verbose)
			System.out.println("receptATR: after receiveBlock()");
		else {	
			try {OCFDebug.debugln("receptATR: after receiveBlock()");}
			catch (Exception e) {}
		}

		rATR.setByte(0, temp.getByte(0));
		rATR.setByte(1, temp.getByte(1));
		rATR.setLength(2);

		iLen = 2;
		iOffSet += iLen;

		iTdxLen = 0;

		iRetCode = conv_Mgr(rATR);
		if (iRetCode == -30)
			return iRetCode;
		
		// T0: number of historical bytes and presence of TA1..TD1
		iHistoryLen = (byte) (rATR.getByte(iOffSet - 1) & 0x0F);
		bY = (byte) ((rATR.getByte(iOffSet - 1) & 0xF0) >> 4 & 0xf);
		
		// iTdxLen counts the interface bytes of the current group; e.g. Y = 9 reads TA and TD as
		// one 2-byte block.
		while (bY != 0) {
			if ((bY & 0x1) != 0)
				iTdxLen++;
			if ((bY & 0x2) != 0)
				iTdxLen++;
			if ((bY & 0x4) != 0)
				iTdxLen++;
			if ((bY & 0x8) != 0) {
				// When TD is present it is the last byte of the block, so the next Y and
				// bLastProtocol are taken from it.
				iTdxLen++;
				if (iOffSet + iTdxLen > ATR_BUFFER_SIZE)
					return -30;
				Buffer rATRTemp = new Buffer(iTdxLen);
				rDrive.receiveBlock(rATRTemp);
				
				for (int j=0;j<iTdxLen;j++)

				{
				 rATR.setByte(iOffSet + j, rATRTemp.getByte(j));
				}

				iLen += iTdxLen;
				 rATR.setLength(iLen);
				iOffSet += iTdxLen;
				iTdxLen = 0;
				bY = (byte) ((rATR.getByte(iOffSet -1) & 0xF0) >> 4 & 0xf);
				bLastProtocol = (byte) (rATR.getByte(iOffSet - 1) & 0x0F);
			} else {
				if (iOffSet + iTdxLen > ATR_BUFFER_SIZE)
					return -30;
				Buffer rATRTemp = new Buffer(iTdxLen);
				rDrive.receiveBlock(rATRTemp);
				
				for (int j=0;j<iTdxLen;j++)
				{
				 rATR.setByte(iOffSet + j, rATRTemp.getByte(j));
				}
				iLen += iTdxLen;
				 rATR.setLength(iLen);
				
				iOffSet += iTdxLen;
				bY = 0;
			}
		} //end while
		
		// historical bytes, plus TCK when the last TDi indicates a protocol other than T=0
		int iLastReadLen=0;
		// With T0 = 0x95 and TD1 = 0x01, this reads 5 historical bytes plus TCK, for an ATR of 2 +
		// 2 + 6 = 10 bytes.
		if (bLastProtocol != 0)
			iLastReadLen = iHistoryLen +1;
		else
			iLastReadLen = iHistoryLen;
		
		if (iOffSet + iLastReadLen > ATR_BUFFER_SIZE)
			return -30;

		Buffer rATRTemp = new Buffer(iLastReadLen);
		rDrive.receiveBlock(rATRTemp); //read in one go
		
		for(int j=0;j<iLastReadLen;j++)
			rATR.setByte(iOffSet+j, rATRTemp.getByte(j));
		
		
		rATR.setLength((byte) (iOffSet+iLastReadLen));

		// discard any remaining received bytes
		int len = rDrive.getNumReceived() ;
		// Any bytes left over are read and dropped.
		if (len != 0) {
			Buffer rATRTemp2 = new Buffer(len);
			rDrive.receiveBlock(rATRTemp2);
		}
		return iRetCode;
		
	}

	/**
	 * Runs one full reset and ATR exchange, storing the ATR in rATR; bColdWarm false powers the
	 * card off before powering it on.
	 */
	void reset(boolean bColdWarm, Buffer aData, Buffer rATR, Drive rDrive)
		throws
			CommunicationException,
			CardException,
			BadParameterValueException,
			TimeOutException {
		byte iRetCode = 0;
		
		// Session.cardMovement clears Just_Atr on insertion, so the session's parameters are
		// reinitialised only on the first reset after a card is inserted.
		debug("Process Reset ...");

		//Init parameters
		if (m_rSession.m_rParameters.Just_Atr == 0) 
 		    m_rSession.m_rParameters.init();

		debug("Init ATR params ...");
		
		initAtr();

		debug("init ATR done ...");

		PTS_Enable = m_rSession.getParameters().CLP_Pts;

		try {
			debug("Send TS timeout value ...");
			rDrive.setParameter((byte) 30,m_rSession.getParameters().CLP_TS_Timeout);

			// Integer division, so small IWT values truncate toward zero.
			long iInterchar_SmartCard = IWT * 5L / 3580L;
			debug("Set Waiting timeout ..." + iInterchar_SmartCard);
			rDrive.setParameter((byte) 15, iInterchar_SmartCard);

			debug("Set power OFF ...");
			if (!bColdWarm) {
				// power off
				rDrive.setParameter((byte) 22, 1L);
			}
			debug("Init UART ...");
			rDrive.setParameter((byte) 26, 1L);
			debug("Test Short Circuit ...");
			// A nonzero short-circuit result throws before power is applied.
			if (((byte) rDrive.getParameter((byte) 29))
				!= 0) {
							throw new CardException("Short circuit test failure");
			}

		} catch (BadParameterException e) {
			throw new CommunicationException(
				"Drive.setParameter failed : " + e.toString());
		}

		try {
			// power on
			rDrive.setParameter((byte) 22, 2L);
		} catch (CardException e) {
			// set power off again
			try {rDrive.setParameter((byte) 22, 1L); } 
			catch (BadParameterException bp_e) {
			
				System.out.println(bp_e.toString());
				throw new CommunicationException(
				"SpecificATR.reset : setParameter(PLP_POWER)Failed "+bp_e.toString());
			}
			throw new CardException("SpecificATR.reset : POWER ON Failed "+e.toString());
		} catch (BadParameterException e) {
			System.out.println(e.toString());
			throw new CommunicationException(
				"SpecificATR.reset : setParameter(PLP_POWER)Failed "+e.toString());
		}

		Buffer mabuf = new Buffer(ATR_BUFFER_SIZE);
		System.out.println("--> before receptATR");
		try {
			iRetCode = receptATR(mabuf, rDrive);
		} catch (BadParameterException e) { 
			throw new CommunicationException("SpecificATR.reset : wrong parameter "+e.toString());
		}
		System.out.println("--> after receptATR");

		if (iRetCode != 0) {
			// set power off again
			try {rDrive.setParameter((byte) 22, 1L); } 
			catch (BadParameterException bp_e) {
				throw new CommunicationException(
				"SpecificATR.reset : setParameter(PLP_POWER)Failed "+bp_e.toString());
			}
			
			throw new CardException();
		}

		if (verbose)
			System.out.println("--> before ATRMgr");

		try {
			iRetCode = atrMgr(rDrive, mabuf.getData());
		} catch (BadParameterException e) {
			throw new CommunicationException("SpecificATR.reset : wrong parameter");
		}

		if (verbose)
			System.out.println("--> after ATRMgr, RetCode = "+iRetCode);

		if (iRetCode == 0) {
			m_rSession.getParameters().CLP_Dl = Dl;
			m_rSession.getParameters().CLP_Fl = Fl;
			m_rSession.getParameters().CLP_Protocol = Protocol;
			
			// When a PTS is still pending, updatePar is left for later so that the drive is not
			// set to speeds that have not yet been negotiated.
			if (!m_rSession.getParameters().CLP_PTSNecessary)
			
				updatePar(rDrive);
			
			rATR.setData(mabuf.getData(), mabuf.getLength());	
			m_rSession.getParameters().Just_Atr = 1;
			
		} else {
			// set power off again
			try {rDrive.setParameter((byte) 22, 1L); } 
			catch (BadParameterException bp_e) {
				throw new CommunicationException(
				"SpecificATR.reset : setParameter(PLP_POWER)Failed "+bp_e.toString());
			}
			throw new CardException();
		}
	}
	
	/**
	 * TA1 sets FI and DI, TA2 sets the specific-mode fields, and later TAi are read as IFSC under
	 * T=1 or as Xl and Cl under protocol 15.
	 */
	private void tax_Mgr(Drive rDrive, byte iIndex, byte bValue)
		throws
			CommunicationException,
			CardException,
			BadParameterValueException,
			BadParameterException,
			TimeOutException {

		switch (iIndex) {
			// ORDER FOR TA1
			case 1 :
				Fl = (byte) (((bValue & 0xF0) >> 4) & 0x0F);
				Dl = (byte) (bValue & 0x0F);
				// The drive reports a capability index into COMToETU; if the card's ETU length is
				// shorter than the drive supports, the default FI = DI = 1 is used.
				int indice = (int) rDrive.getParameter((byte) 31);
				// fall back to default FI and DI if the drive cannot reach that speed
				if ((computeCycles(Dl, Fl) < COMToETU[indice])) {
					Fl = 1;
					Dl = 1;
				}
					break;
					
			case 2:
				Mode = true;
				
				if ((bValue & 0x0080) != 0 )
					ModifMode = true;
				else
					ModifMode=false;
				
				if ((bValue & 0x0010) !=0 )
					DefPar = true ;
			
				else
					DefPar = false ;
				SpecProt = (byte) (bValue & 0x000F);
				break;
			
			default :{
				switch (Protocol) {
					case 1 :
					
						// bValue is read unsigned, so 1..254 are taken as IFSC.
						if( (bValue & 0xFF) >0 && (bValue & 0xFF) < 0xFF)
							IFSC = (short) (bValue & 0xFF) ;
						break;
	
					case 15 :
						// Xl and Cl change only while they still hold 0 and 1, so a later TA for
						// protocol 15 cannot overwrite values already taken.
						if (Xl == 0 && Cl == 1) {
							Xl= (byte) ((bValue & 0xC0) >> 6 & 0x0F);
							Cl = (byte) (bValue & 0x3F);
						}
					
					}
				break;
			}

		}
	}
		
	private void tbx_Mgr(byte iIndex, byte bValue) {
		switch (iIndex) {

			//ORDER FOR TB1
			case 1 :
				// Il comes from bits 6-5 and Pl1 from bits 4-0 of TB1.
				Il = (byte) (((bValue & 0x60) >> 5) & 0x0F);
				Pl1 = (byte) (bValue & 0x1F);
				break;
					
			//ORDER FOR TB2 
			case 2 :
				// Read unsigned, 0x32..0xFA pass this range check.
				if ((bValue & 0xFF) >= 0x32 && (bValue & 0xFF) <= 0xfA)
					Pl2 = bValue; 
				break;
		
			default :
				switch (Protocol) {
					case 1 :
						// Under T=1, CWI is the low nibble and BWI the high nibble, as used by
						// postPTS.
						CWI = (byte)(bValue & 0x0F);
						BWI = (byte)(((bValue & 0xF0)>>4) & 0xF);
						break;
				}
		}
	}
	 
	private void tcx_Mgr(byte iIndex, byte bValue) {
		switch (iIndex) {
			//ORDER FOR TC1
			case 1 :
				EGT = bValue;
				// A TC1 of 0xFF is stored as an extra guard time of 0.
				if (EGT == -1)
					EGT = 0;
				break;

			//ORDER FOR TC2
			case 2 :
				// WI is taken from TC2 only when TD1 declared protocol 0.
				if (Protocol == 0)
					WI = bValue;
				break;
			default:
				switch(Protocol){
				
				case 1:
					ATR_Edc = (bValue & 0x01) != 0;
					break;
				}
		}
	}

	/**
	 * TD1 sets both the default and the current protocol unless its low nibble is 0xE; later TDi
	 * change only the current protocol.
	 */
	private void tdx_Mgr(byte iIndex, byte bValue) {
		//ORDER for TD1
		if (iIndex == 1) {
			if (((byte) (bValue & 0x0F) != 0x0E)) {
				TD1Protocol = (byte) (bValue & 0x0F);
				Protocol = TD1Protocol;
			}
		} else
			Protocol = (byte) (bValue & 0x0F);
	}
	
	/**
	 * Conv is true for every TS other than 0x3B.
	 */
	private void ts_Mgr(byte bValue){
		// 0x3B: direct convention
		Conv = bValue != 0x3B;
	}

	
}
