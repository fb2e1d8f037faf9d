package com.sun.opencard.terminal.scm.SCMI2c;

/**
 * <code>I2CMappingLayer</code> class provides access to an SCM I2C terminal device.  
 * An SCM I2C terminal uses an I2C Bus Controller to communicate a serial stream of data 
 * between a Chip Card and a HOST computer.

 * <br>The device is opened by the constructor, which also starts a thread
 * that polls for card insertion and removal.
 *
 * <br><br>Synchronization
 * <br>This method is only thread safe for the Thread that created the 
 * instance of this class.  Other threads should not call this class directly.
 *
 */

public class I2CMappingLayer
implements Runnable
{
  // constants

  /************************************************************************/
  /**This static class is used to test the I2C library.  It is used by the
      test rig <i>main</i>.
  */
  private static class I2CTestCardMovementListener 
  implements I2CCardMovementListener
  {
    /**
     * The constructor uses this listener whenever it is given null, so card movements are then
     * only printed to standard output.
     */
    public void cardMovement(boolean present)
    {
      System.out.println
      ("I2CTestCardMovementListener:cardMovement: present = [" + present + "]");;
    }
  };

 /**
  * Default timeout for sending blocks 
  */
  protected int TXtimeout_default = 1000;  

 /**
  * Default timeout for receiving blocks 
  */
  protected int RXtimeout_default = 2000; 

 /**
  * Number of milliseconds between card present polls
  */
  protected int cardPresentPollTime = 1000;

 /**
  * The file descriptor of the I2C device returned from the open system call.
  */
  protected int i2cfd = -1;

 /**
  * The name of the I2C device that gets passed to the open system call.
  */
  protected String devname = null;

 /**
  * The previous state of the card, so changes in state can be detected.
  */
  protected boolean lastCardInsertedState = false;
 /**
  * Used to check for the first call to the driver.
  */
  protected boolean firstCardPresent = true;

 /**
  * The I2CCardMovementListener which is notified in the event of changes of insertion state
  */
  protected I2CCardMovementListener listener;

 /**
  * Guards the descriptor and the insertion flags between the polling thread and resetDriver.
  */
  private final Object pollLock = new Object();

 /**
  * class reference to the native interface class
  */
  protected SCMI2CNative i2cnative;

 /**
  * 
  * Constructs an <code>I2CMappingLayer</code> object with the 
  * specified name.
  *
  * @param  fieldname Name of the I2C device
  * @param  listener A listener used to detect insertion or removal of the card.
  *
  */
  public I2CMappingLayer(String fieldname, 
			 I2CCardMovementListener listener)
    throws I2CDeviceAccessException, I2CErrorException
  {
    super();

    // Kept so resetDriver can reopen the same device after closing it.
    this.devname = fieldname;

    // substitute default listener with dummy
    if (listener == null)
      this.listener = new I2CTestCardMovementListener();
    else
      this.listener = listener;

    // If open throws, the constructor fails before the timeouts are set or the polling thread is
    // started, so no notification can reach a half-built object.
    i2cnative = new SCMI2CNative();
    i2cfd = i2cnative.open(fieldname);

    // Both setters run checkAccess, so they throw I2CDeviceAccessException if open returned -1.
    setSendTimeout(TXtimeout_default);
    setReceiveTimeout(RXtimeout_default);

    // turn on RX/TX polling in the native system
    i2cnative.enablerxtxpolling(i2cfd);

    // put this last on the run queue so we do not get 
    // card insertion notifications before we are ready
    (new Thread(this, "I2CMappingLayer")).start();

  } // end of constructor();

 /**
  * Power up the card, reset it, and wait for the ATR.
  * Each register write is printed to standard output.
  *
  * @return true if an ATR was received
  *
  */
  static private boolean powerupAndResetCard(I2CMappingLayer i2c) 
  throws I2CDeviceAccessException, I2CErrorException, I2CIllegalRegisterException  {
    // The writes keep one fixed order: reset the UART, enable it, configure FIFO and IO, set the
    // supply bits with power off, switch power on, then raise RST. Any exception stops the
    // sequence and returns false, leaving the card as the last successful write left it.
    int regaddr;
    int regvalue;
    try {
      // reset the UART
      regvalue = 0x20;
      // 0x20 alone is the UART RST bit, with UEN clear.
      regaddr = ADR_UARTControl;
      i2c.writeRegister(regaddr, regvalue);
      System.out.println("    ADR_UARTControl("+regaddr+") = "+
			 Integer.toHexString(regvalue));

      // re-enable UART, but with 3 retries
      regvalue = 0x44 | 0x0b;
      // 0x44 | 0x0b = 0x4f: UEN and PE, plus TS and both RESEND bits (0x03).
      regaddr = ADR_UARTControl;
      i2c.writeRegister(regaddr, regvalue);
      System.out.println("    ADR_UARTControl("+regaddr+") = "+
			 Integer.toHexString(regvalue));

      // set FIFO Config
      regvalue = 0x81; // set RFP and FIFO level
      // 0x81 is RFP plus a FIFO level of 1 in the LD bits.
      regaddr = ADR_FIFOConfig;
      i2c.writeRegister(regaddr, regvalue);
      System.out.println("    ADR_FIFOConfig("+regaddr+") = "+
			 Integer.toHexString(regvalue));

      // set IO Config
      regvalue = 0x02;
      // 0x02 sets only SL; the later write of 0x06 adds SDE.
      regaddr = ADR_IOConfig;
      i2c.writeRegister(regaddr, regvalue);
      System.out.println("    ADR_IOConfig("+regaddr+") = "+
			 Integer.toHexString(regvalue));

      // set to off
      regvalue = 0x41;
      // 0x41 = VCE | VPE with SCE and RST clear, so the supply bits are set while card power stays
      // off.
      regaddr = ADR_SCControl;
      i2c.writeRegister(regaddr, regvalue);
      System.out.println("    ADR_SCControl("+regaddr+") = "+
			 Integer.toHexString(regvalue));

      // write DATA contact to pull up
      regvalue = 0x06;
      regaddr = ADR_IOConfig;
      i2c.writeRegister(regaddr, regvalue);
      System.out.println("    ADR_IOConfig("+regaddr+") = "+
			 Integer.toHexString(regvalue));

      // turn power on
      regvalue = 0x41 | 0x90;
      // 0x41 | 0x90 = 0xd1, which adds IO and SCE to the bits already set.
      regaddr = ADR_SCControl;
      i2c.writeRegister(regaddr, regvalue);
      System.out.println("    ADR_SCControl("+regaddr+") = "+
			 Integer.toHexString(regvalue));

      // Waits 200 ms after power-on before RST is raised.
      Thread.sleep(200);

      // set RST
      regvalue = 0xf1;
      // 0xf1 = 0xd1 | 0x20, so RST is the only bit that changes from the previous write.
      regaddr = ADR_SCControl;
      i2c.writeRegister(regaddr, regvalue);
      System.out.println("    ADR_SCControl("+regaddr+") = "+
			 Integer.toHexString(regvalue));

    } catch (Exception e) {
      System.out.println("powerupAndResetCard: exception = "+e.toString());
      return false;
    }

    System.out.println("card is reset, now waiting for ATR");

    try {
      // wait for last bit of of data
      Thread.sleep(5000);

      // The count is read only once, after the fixed 5 s wait, so later bytes are not counted. A
      // count of zero means no ATR and returns false.
      int num = i2c.getNumReceived();
      System.out.println("    getNumReceived = ["+num+"]");

      if (num > 0) {
        // The buffer is sized to the reported count because receiveBlock passes read_buf.length as
        // the size.
        byte receive_buf[] = new byte[num];
        int nreceived;
        nreceived = i2c.receiveBlock(receive_buf);
        System.out.print
          ("      receiveBlock = ["+nreceived+"]\n" +
           "          ATR = [ ");
        for (int i=0; i<nreceived; i++)
          System.out.print("0x" + Integer.toHexString(receive_buf[i] & 0xff) + " ");
        System.out.println("]\n ATR display done");
        return true;
      } else {
        System.out.println("no ATR received within timeout period");
        return false;
      }

    } catch (Exception e) {
      System.out.println
        ("got exception while waiting for ATR:\n" +
         "(exception) = " + e.toString());
      return false;
    }
  }

 /**
  * Polls the card presence every <code>cardPresentPollTime</code>
  * milliseconds and notifies the listener of the first state and of
  * every later change. This thread is started by the constructor.
  *
  */
  public synchronized void run()
  {
    // The thread holds this object's monitor for its whole life, since the loop never exits. Any
    // other synchronized use of this instance waits indefinitely.
    boolean insertedState;  // our current insertion state

    // loop forever polling the device.
    // insertion state will be notified.
    while (true)
    {
      boolean notifyListener = false;
      synchronized (pollLock) {
        // check the current card insertion state
        try {
          // Any failure of the presence check, including a closed device, counts as card absent.
          insertedState = this.isCardPresent();
        } catch (Exception e) {
          insertedState = false;
        }

        // if we have to notify a changed state, do it
        if ((listener != null) &&
            (firstCardPresent || lastCardInsertedState != insertedState))
        {
          // The first pass always notifies, even with no card present, so the listener learns the
          // starting state. After that only changes are reported. resetDriver sets firstCardPresent
          // again, so the poll after a reset notifies once more.
          firstCardPresent = false;
          lastCardInsertedState = insertedState;
          notifyListener = true;
        }
      }
      if (notifyListener)
        listener.cardMovement(insertedState);

      // wait awhile; then do it again.
      try {
        // An interrupt only cuts this sleep short; it does not stop the loop.
        Thread.sleep(cardPresentPollTime);
      } catch (Exception e) {
        // do nothing.
      }
    } // end of while;
  } // end of run().

 /**
  * check short circuit on the terminal
  */
  public void checkShortCircuit()
    throws I2CDeviceAccessException, I2CErrorException, I2CShortCircuitException
  {
    checkAccess();
    i2cnative.checkshortcircuit(i2cfd);

  } // end of checkShortCircuit();

 /**
  * Check that the device is open
  *
  * @exception I2CDeviceAccessException raised if the device is not open
  *
  */
  private void checkAccess()
    throws I2CDeviceAccessException
  {
    // -1 is the initial descriptor and the only value treated as not open.
    if (i2cfd == -1)
      throw new I2CDeviceAccessException("device not open");
  } // end of checkAccess();

 /**
  * Manage the power to the card and perform a coldReset
  *
  * @param mode The operation to perform:
  *            <br>1 = set RST low and clear the card control register
  *            <br>2 = cold reset
  *
  * @exception I2CDeviceAccessException raised for any other mode
  *
  */
  public void cardPowerManagement(int mode)
    throws I2CDeviceAccessException, I2CErrorException
  {
    checkAccess();

    try {
      switch (mode)
	{
	// Clears only RST (0x20) from the current value, waits 50 ms, then writes 0 so every SCControl
	// bit is off. For example, 0xf1 becomes 0xd1 and then 0x00.
	case 1:
	  // RST LOW, then clear the control register
	  writeRegister(ADR_SCControl, readRegister(ADR_SCControl) & ~0x20);
	  try {
	    Thread.sleep(50);
	  } catch (Exception e) {}
	  writeRegister(ADR_SCControl, (byte)0);
	  break;
	// Cold reset steps: RST low, all bits off, then IO, VCE|VPE, SCE and finally RST high. Each
	// step is followed by a 50 ms wait, except 40 ms before RST and 400 ms after it. If the
	// register reads back 0 after clearing, the values written are 0x80, 0xc1, 0xd1, 0xf1.
	case 2:
	  // RST low
	  long scCtl = readRegister(ADR_SCControl) & ~0x20;
	  // SCControl is one byte wide, so narrowing the long read to a byte loses no bits.
	  byte i2cdata = (byte)scCtl;
	  writeRegister(ADR_SCControl, i2cdata);
	  try {
	    Thread.sleep(50);
	  } catch (Exception e) {}
	  // deactivate card
	  writeRegister(ADR_SCControl,(byte)0x00);
	  try {
	    Thread.sleep(50);
	  } catch (Exception e) {}
	  // Re-reads the register instead of assuming 0, so any bit the device keeps after the
	  // clearing write stays set.
	  i2cdata = (byte)(readRegister(ADR_SCControl) | 0x80);
	  writeRegister(ADR_SCControl, i2cdata);
	  try {
	    Thread.sleep(50);
	  } catch (Exception e) {}
	  i2cdata |= 0x41; // set VCE and VPE
	  writeRegister(ADR_SCControl, i2cdata);
	  try {
	    Thread.sleep(50);
	  } catch (Exception e) {}
	  // enable card power (SCE)
	  i2cdata |= 0x10; 
	  writeRegister(ADR_SCControl, i2cdata);
	  try {
	    Thread.sleep(40);
	  } catch (Exception e) {}
	  // set RST pin to high
	  i2cdata |= 0x20; 
	  writeRegister(ADR_SCControl, i2cdata);
	  try {
	    Thread.sleep(400);
	  } catch (Exception e) {}
	  break;

	// Any other mode fails without touching a register.
	default:
	  throw new I2CDeviceAccessException("invalid parameter");
	}
    } catch (I2CIllegalRegisterException e) {
      // can't happen, but if it does, thats an internal error
      throw new I2CErrorException("I2CIllegalRegisterException");
    }
  } // end of cardPowerManagement();

 /**
  * Check if the specified address is a valid address, and, if so,
  * return the correct register length in bytes.
  *
  * @param address The address for the SCM I2C register.
  *
  * @return the register length in bytes
  *
  * @exception I2CIllegalRegisterException raised if the specified address is bad
  *
  */
  public int checkRegister(int address)
    throws I2CIllegalRegisterException
  {
    // Accepted registers: ETULength, Cgt and Bgt (2 bytes), Cwt and Bwt (4 bytes), and the
    // one-byte Tcon, UARTControl, FIFOConfig, IOConfig, SCControl and ClkControl. ITControl,
    // ITStatus, DATA, FwVersion, Baudrate and any inner address such as 0x05 all throw. So
    // readRegister and writeRegister can only start at a register's first address.
    int reglen = -1;	// -1 means illegal address

    switch(address)
      {
      case ADR_ETULength:
	reglen = 2;
	break;
      case ADR_Cgt:
	reglen = 2;
	break;
      case ADR_Cwt:
	reglen = 4;
	break;  
      case ADR_Bgt:		
	reglen = 2;
	break;
      case ADR_Bwt:
	reglen = 4;
	break;
      case ADR_Tcon:
	reglen = 1;
	break;
      case ADR_UARTControl:
	reglen = 1;	
	break;
      case ADR_FIFOConfig:
	reglen = 1;	
	break;
      case ADR_ITControl:
	reglen = -1;
	break;
      case ADR_ITStatus:
	reglen = -1;
	break;
      case ADR_DATA:
	reglen = -1;
	break;
      case ADR_IOConfig:
	reglen = 1;	
	break;
      case ADR_SCControl:
	reglen = 1;	
	break;
      case ADR_ClkControl:
	reglen = 1;	
	break;
      case ADR_FwVersion:
	reglen = -1;	
	break;
      case ADR_Baudrate:
	reglen = -1;
	break;
      default:
	reglen = -1;	
	break;
      }

    if (reglen == -1)
      throw new I2CIllegalRegisterException
	("illegal register offset: 0x" + 
	 Integer.toHexString(address));

    return reglen;

  } // end of checkRegister.

 /**
  * Return the number of bytes available for reading from the device
  *
  *
  */
  public int getNumReceived()
    throws I2CDeviceAccessException, I2CErrorException 
  {
    checkAccess();
    return i2cnative.getnumreceived(i2cfd);

  } // end of getNumReceived();

 /**
  * Find out if the card is present in the terminal
  *
  * @return true if the card is inserted in the terminal
  *
  */
  public boolean isCardPresent()
    throws I2CDeviceAccessException, I2CErrorException 
  {
    checkAccess();
    try {
      // The native call signals absence only by throwing I2CNoCardException; a normal return means
      // a card is present. Polling is then re-enabled on every call that finds a card, which the
      // poll thread does once a second while a card stays inserted.
      i2cnative.cardpresent(i2cfd);
    } catch (I2CNoCardException e) {
      return false;
    }
    // re-enable RX/TX polling in the native system
    i2cnative.enablerxtxpolling(i2cfd);	
    return true;
  } // end of isCardPresent();

  /**
   * Test for the I2CMappingLayer class
   */
  public static void main(String[] args)
  {
    // Exit code -1 means the device argument is missing; -2 means the constructor failed.
    if (args.length < 1)
    {
      System.out.println
        ("usage: java_goop I2c_device_name");
      System.exit(-1);
    }

    String devName = args[0];
    I2CMappingLayer dev = null;

    try
    {
      dev = new I2CMappingLayer(devName, new I2CTestCardMovementListener());
    } catch (Exception e)
    {
      System.out.println
        ("I2CMappingLayer:main: error:\n" +
         "(exception) = " + e.toString());
      System.exit(-2);
    }
    // The polling thread started by the constructor never ends, so the JVM keeps running after
    // this test returns.
    testBlockIO(dev);
  } // end of main.

 /**
  * Read the content of the SCM I2C register
  *
  * @param address The address for the SCM I2C register.
  *
  * @return the contents of the specified register
  *
  * @exception I2CDeviceAccessException raised if the device is not open
  *
  * @exception I2CErrorException raised if the native access fails
  *
  * @exception I2CIllegalRegisterException raised if the specified address is bad
  *
  */
  public long readRegister(int address) 
    throws I2CDeviceAccessException, I2CErrorException, I2CIllegalRegisterException 
  {
    checkAccess();
    long regvalue = 0;

    int reglength = checkRegister(address);

    // Bytes come from consecutive addresses, most significant first. A 2-byte register whose bytes
    // read 0x12 then 0x34 gives 0x1234.
    for (int i = 0; i < reglength; i++)
    {
      long r = i2cnative.readregister(i2cfd, address + i);
      regvalue |= (r << ((reglength - i -1) * 8));
    }

    return regvalue;
  } // end of readRegister();

  /**
   * Passes read_buf.length as the size and returns the count the native layer reports. A null
   * buffer throws NullPointerException after checkAccess, before any native call.
   */
  public int receiveBlock(byte[] read_buf) 
    throws I2CDeviceAccessException, I2CErrorException,
    	   I2CNoCardException, I2CTimeoutException
  {
    checkAccess();
    return i2cnative.receiveblock(i2cfd, read_buf, read_buf.length);
  } // end of receiveBlock();

  /**
   * Reset the native device driver
   */
  public void resetDriver()
        throws I2CDeviceAccessException, I2CErrorException
  {
    // Runs without checkAccess. i2cfd holds the value close returns until open replaces it, and
    // keeps that value if open throws.
    synchronized (pollLock) {
      i2cfd = i2cnative.close(i2cfd);
      lastCardInsertedState = false;
      // Makes the next poll report the current state to the listener even if it has not changed.
      firstCardPresent = true;
      i2cfd = i2cnative.open(devname);
      i2cnative.enablerxtxpolling(i2cfd);
    }
  } 
 /** 
  * Send a block of data to the SCM I2C terminal
  * @param write_buf The buffer use to send the data to the terminal
  *
  * @return returns the number of bytes sent.
  *
  * @exception I2CDeviceAccessException raised if the device is not open
  *
  */

  public int sendBlock(byte[] write_buf) 
    throws I2CDeviceAccessException, I2CErrorException,
           I2CNoCardException, I2CTimeoutException
  {
    checkAccess();

    // The whole array is sent; there is no offset or count.
    return i2cnative.sendblock(i2cfd, write_buf, write_buf.length);

  } // end of sendBlock();

 /**
  * Set the I2C receive timeout
  */
  public void setReceiveTimeout(int timeout)
    throws I2CDeviceAccessException, I2CErrorException
  {
    checkAccess();
    i2cnative.setreceivetimeout( i2cfd, timeout);
  }

 /**
  * Set the I2C send timeout
  */
  public void setSendTimeout(int timeout)
    throws I2CDeviceAccessException, I2CErrorException
  {
    checkAccess();
    i2cnative.setsendtimeout(i2cfd, timeout);
  }

  /**
   * Test method 
   */
  private static void testBlockIO(I2CMappingLayer i2c)
  {
    System.out.println("testBlockIO: doing block transfer tests:\n");

    try
    {
      // get in reset mode
      boolean success = powerupAndResetCard(i2c);
      if (!success)
        return;

    } catch (Exception e)
    {
      System.out.println
        ("testBlockIO: exception from sendBlock:\n" +
         "(exception) = " + e.toString());
    } // end of try
  } // end of testBlockIO();

 /**
  * Write a value into the SCM I2C register
  *
  * @param address The address for the SCM I2C register.
  * @param regvalue The value to write, most significant byte first.
  *
  * @exception I2CErrorException raised if the native access fails
  * @exception I2CIllegalRegisterException raised if the specified address is bad
  *                
  * @exception I2CDeviceAccessException raised if the device is not open
  *
  */
  public void writeRegister(int address, long regvalue) 
    throws I2CDeviceAccessException, I2CErrorException, I2CIllegalRegisterException 
  {    
    checkAccess();

    int reglength = checkRegister(address);	// will return bad register exception

    for (int i = 0; i < reglength; i++)
    {
      // Writes the most significant byte first to consecutive addresses, and the byte cast keeps
      // the low 8 bits of each shift. Writing 0x1234 to ADR_ETULength puts 0x12 at 0x00 and 0x34
      // at 0x01; bits above the register width are dropped.
      long data = regvalue >> ((reglength - i - 1) * 8);
      i2cnative.writeregister(i2cfd, address + i, (byte)data );
    }

  } // end of writeRegister();

 //-------------------------------------------------------------

 /**
  * Control Register.
  *
  * ETU length (2 bytes).
  *
  */
  static final byte ADR_ETULength         =  0x00;

 /**
  * Control Register.
  *
  * This is “Character-Guard-Time”. This register is programmed with
  * the required number of ETUs to be waited between two transmitted
  * characters.
  *
  */
  static final byte ADR_Cgt               =  0x02;

 /**
  * Control Register.
  *
  * This register is programmed with the Maximum “Character Wait Time” (4 bytes).
  *
  */
  static final byte ADR_Cwt               =  0x04;

 /**
  * Control Register.
  *
  * This is “Block-Guard-Time” (see description of Character Guard-Time).
  *
  */
  static final byte ADR_Bgt               =  0x08;

 /**
  * Control Register.
  *
  * This register is programmed with the Maximum “Block Wait Time”
  * (see description of Character Wait Time).
  *
  */
  static final byte ADR_Bwt               =  0x0a;

 /**
  * Control Register.
  *
  * This register is programmed by adjusting the different waiting
  * times in a T_0 transmission.
  *
  * BIT 7   MGT                           <br>
  * BIT 6   MWT                           <br>
  * BIT 3   (not defined)                 <br>
  * BIT 2   WTR                           <br>
  * BIT 1   GT                            <br>
  * BIT 0   WT                            <br>
  *
  */
  static final byte ADR_Tcon              =  0x0e;

 /**
  * Control Register.
  *
  * Used for enabling and disabling the UART.
  * It controls the behavior of the UART subsections.
  *
  * BIT 7   (not defined)                 <br>
  * BIT 6   UEN = Enable UART             <br>
  * BIT 5   RST = Reset TR.UART           <br>
  * BIT 4   CONV = Convention             <br>
  * BIT 3   TS = Test Mode                <br>
  * BIT 2   PE = Parity Error Mode        <br>
  * BIT 1   RESEND = No of Retries        <br>
  * BIT 0   RESEND = No of Retries        <br>
  *
  */
  static final byte ADR_UARTControl       =  0x0f;

 /**
  * Control Register.
  *
  * Used for configuring the internal FIFO of the UART.
  *
  * BIT 7   RFP = Receive FIFO Pointer Release <br>
  * BIT 6   (not defined)                      <br>
  * BIT 5   (not defined)                      <br>
  * BIT 4   LD4 = FIFO Level                   <br>
  * BIT 3   LD3 = FIFO Level                   <br>
  * BIT 2   LD2 = FIFO Level                   <br>
  * BIT 1   LD1 = FIFO Level                   <br>
  * BIT 0   LD0 = FIFO Level                   <br>
  *
  */
  static final byte ADR_FIFOConfig        =  0x10;

 /**
  * Control Register.
  *
  * Interrupt Control Register.
  *
  * BIT 7   (not defined)                 <br>
  * BIT 6   (not defined)                 <br>
  * BIT 5   SSL = SCM Status Logic        <br>
  * BIT 4   DRM = Data Reception Mode     <br>
  * BIT 3   DSM = Data Send Mode          <br>
  * BIT 2   WTE = Wait Time Extension     <br>
  * BIT 1   SIM = Standard Interrupt Mode <br>
  * BIT 0   MEM = Modem Emulation Mode    <br>
  *
  */
  static final byte ADR_ITControl         =  0x11;

 /**
  * Control Register.
  *
  * Interrupt Status Register.
  *
  * BIT 7   FNE = FIFO Not Empty          <br>
  * BIT 6   FE = Frame Error              <br>
  * BIT 5   OE = Overrun Error            <br>
  * BIT 4   DR = Data Ready               <br>
  * BIT 3   TRE = Transmit Register Empty <br>
  * BIT 2   WTOVF = Wait Time Overflow    <br>
  * BIT 1   SENSE = Sense Cached Status   <br>
  * BIT 0   MOV = Card Moved              <br>
  *
  */
  static final byte ADR_ITStatus          =  0x12;

 /**
  * Control Register. Not a real control or status register, but used for data transfer.
  *
  */
  static final byte ADR_DATA              =  0x13;

 /**
  * Control Register.
  *
  * BIT 7   (not defined)                 <br>
  * BIT 6   (not  defined)                <br>
  * BIT 5   ALT2 = Configuration          <br>
  * BIT 4   ALT1 = Configuration          <br>
  * BIT 3   ALT0 = Configuration          <br>
  * BIT 2   SDE = SCM Status LED Enable   <br>
  * BIT 1   SL = SCM Status LED           <br>
  * BIT 0   SD = SCM Status Data          <br>
  */
  static final byte ADR_IOConfig          =  0x14;

 /**
  * Control Register.
  *
  * BIT 7   IO = Set C1 output voltage    <br>
  * BIT 6   VCE = Output Status           <br>
  * BIT 5   RST = Reset Signal State      <br>
  * BIT 4   SCE = SC Power                <br>
  * BIT 3   SCK = SC Clock Switch         <br>
  * BIT 2   C8 = SC 8 MHz                 <br>
  * BIT 1   C4 = SC 4 MHz                 <br>
  * BIT 0   VPE = Programming Voltage     <br>
  *
  */
  static final byte ADR_SCControl         =  0x15;

 /**
  * Control Register.
  *
  * This register controls the output of the embedded oscillator.
  *<br>
  * BIT 7   (not defined)                 <br>
  * BIT 6   (not defined)                 <br>
  * BIT 5   (not defined)                 <br>
  * BIT 4   (not defined)                 <br>
  * BIT 3   (not defined)                 <br>
  * BIT 2   (not defined)                 <br>
  * BIT 1   CKE = Clock Enable            <br>
  * BIT 0   OEN = Output Enable           <br>
  */
  static final byte ADR_ClkControl        =  0x16;

 /**
  * Control Register.
  *
  * Firmware version of the SCM module.
  *
  */
  static final byte ADR_FwVersion         =  0x17;

 /**
  * Control Register.
  *
  * Sets the BAUD rate on the serial interface between the SCM
  * module and the smart card.
  */
  static final byte ADR_Baudrate          =  0x19;


  /**** Byte Positions and Bit Masks ******/

  // ---------------------------------------------
  //  Register 0000 0000 (0x00) (2) adr = 0 or 1 
  // ---------------------------------------------

  private static final int ETU_LENGTH_MSB     = 0x00;
  /**
   * ETU length spans addresses 0x00 and 0x01, matching the 2-byte length checkRegister gives
   * ADR_ETULength.
   */
  private static final int ETU_LENGTH_MSB_RST = 0x80;
  private static final int ETU_LENGTH_MSB_DIV = 0x30;
  private static final int ETU_LENGTH_LSB     = 0x01;

  // ---------------------------------------------
  //  TCONFIG Character Guard Time 0000 0010 (0x02) adr = 2 or 3
  // ---------------------------------------------
  private static final int CGT_MSB     = 0x02;
  private static final int CGT_LSB     = 0x03;


  // ---------------------------------------------
  //  TCONFIG Character Wait Time 0000 0100 (0x04) adr = 4..7
  // ---------------------------------------------
  private static final int CWT_BYTE3   = 0x04;
  /**
   * Character wait time spans 0x04 to 0x07, matching length 4 for ADR_Cwt. readRegister treats
   * 0x04 as the most significant byte.
   */
  private static final int CWT_BYTE2   = 0x05;
  private static final int CWT_BYTE1   = 0x06;
  private static final int CWT_BYTE0   = 0x07;

  // ---------------------------------------------
  //  TCONFIG Block Guard Time 0000 1000 (0x08) adr = 8 or 9
  // ---------------------------------------------
  private static final int BGT_MSB     = 0x08;
  private static final int BGT_LSB     = 0x09;


  // ---------------------------------------------
  //  TCONFIG Block Wait Time 0000 1010 (0x0a) adr = 10, 11, 12, 13
  // ---------------------------------------------
  private static final int BWT_BYTE3   = 0x0a;
  /**
   * Block wait time spans 0x0a to 0x0d and, like CWT, has its most significant byte at the lowest
   * address.
   */
  private static final int BWT_BYTE2   = 0x0b;
  private static final int BWT_BYTE1   = 0x0c;
  private static final int BWT_BYTE0   = 0x0d;


  // ---------------------------------------------
  //  Register TCON 0000 1110 (0x0e)
  // ---------------------------------------------
  private static final int TCON          = 0x0e;
  private static final int TCON_MGT      = 0x80;
  private static final int TCON_MWT      = 0x40;
  private static final int TCON_WTR      = 0x04;
  private static final int TCON_GT       = 0x02;
  private static final int TCON_WT       = 0x01;

  // ---------------------------------------------
  //  Register UART_CONTROL 0000 1111 (0x0f)
  // ---------------------------------------------
  private static final int UART_CONTROL = 0x0f;
  private static final int UART_CONTROL_UEN = 0x40;
  private static final int UART_CONTROL_RST = 0x20;
  private static final int UART_CONTROL_CONV = 0x10;
  private static final int UART_CONTROL_TS = 0x08;
  private static final int UART_CONTROL_PE = 0x04;
  /**
   * RESEND is a two-bit field, so 0x03 selects both bits, as the 0x0b write in powerupAndResetCard
   * does.
   */
  private static final int UART_CONTROL_RESEND = 0x03;

  // ---------------------------------------------
  //  FIFO CONFIG 0001 0000 (0x10)
  // ---------------------------------------------
  private static final int FIFO_CONFIG = 0x10;

  // Register Layout (Synchronous and Asynchronous):
  // BIT7  |BIT6  |BIT5  |BIT4  |BIT3  |BIT2  |BIT1  |BIT0 
  // RFP   | -    | -    | LD4  | LD3  | LD2  | LD1  | LD0
  private static final int FIFO_CONFIG_RFP = 0x80;
  private static final int FIFO_CONFIG_LD0 = 0x01;
  private static final int FIFO_CONFIG_LD1 = 0x02;
  private static final int FIFO_CONFIG_LD2 = 0x04;
  private static final int FIFO_CONFIG_LD3 = 0x08;
  private static final int FIFO_CONFIG_LD4 = 0x10;
  private static final int FIFO_CONFIG_LEVEL = 0x0f;

  // ---------------------------------------------
  //  INTERRUPT CONTROL 0001 0001 (0x11)
  // ---------------------------------------------
  private static final int INTR_CONTROL = 0x11;
  private static final int INTR_CONTROL_SSL = 0x20;
  private static final int INTR_CONTROL_DRM = 0x10;
  private static final int INTR_CONTROL_DSM = 0x08;
  private static final int INTR_CONTROL_WTE = 0x04;
  private static final int INTR_CONTROL_SIM = 0x02;
  private static final int INTR_CONTROL_MEM = 0x01;

  // ---------------------------------------------
  //  INTERRUPT STATUS 0001 0010 (0x12)
  // ---------------------------------------------
  private static final int INTR_STATUS = 0x12;
  private static final int INTR_STATUS_FNE = 0x80;
  private static final int INTR_STATUS_FE = 0x40;
  private static final int INTR_STATUS_OE = 0x20;
  private static final int INTR_STATUS_DR = 0x10;
  private static final int INTR_STATUS_TRE = 0x08;
  private static final int INTR_STATUS_WTOVF = 0x04;
  private static final int INTR_STATUS_SENSE = 0x02; // read cached sense bit
  private static final int INTR_STATUS_MOV = 0x01; // card moved or sense bit

  // ---------------------------------------------
  //  DATA 0001 0011 (0x13)
  // ---------------------------------------------
  private static final int DATA        = 0x13;
  // No Bit Map Here (Not real register) Used for data transfer.

  // ---------------------------------------------
  //  IO CONFIG 0001 0100 (0x14)
  // ---------------------------------------------
  private static final int IO_CONFIG   = 0x14;
  private static final int IO_CONFIG_SD = 0x01;
  private static final int IO_CONFIG_SL = 0x02;
  private static final int IO_CONFIG_SDE = 0x04;
  private static final int IO_CONFIG_ALT0 = 0x08;
  private static final int IO_CONFIG_ALT1 = 0x10;
  private static final int IO_CONFIG_ALT2 = 0x20;

  // ---------------------------------------------
  // SC CONFIG 0001 0101 (0x15)
  // ---------------------------------------------
  private static final int SC_CONTROL       = 0x15;
  private static final int SC_CONTROL_IO    = 0x80;
  private static final int SC_CONTROL_VCE   = 0x40;
  /**
   * RST is bit 5 (0x20), the bit cardPowerManagement clears first and sets last.
   */
  private static final int SC_CONTROL_RST   = 0x20;
  private static final int SC_CONTROL_SCE   = 0x10;
  private static final int SC_CONTROL_SCK   = 0x08;
  private static final int SC_CONTROL_C8    = 0x04;
  private static final int SC_CONTROL_C4    = 0x02;
  private static final int SC_CONTROL_VPE   = 0x01;

  // ---------------------------------------------
  // Clock Control 0001 0110 (0x16)
  // ---------------------------------------------
  private static final int CLK_CONTROL = 0x16;
  private static final int CLK_CONTROL_OEN = 0x01;
  private static final int CLK_CONTROL_CKE = 0x02;

}
