/*
 * Runs as a thread that reads length-prefixed requests from a request named pipe, hands them to
 * the SnmpImpl, and writes replies to a response named pipe. Each request frame is a two-byte
 * big-endian total count, a two-byte count for the first field, that field's bytes, then the
 * remaining bytes as data. A one-byte data field goes to mgmtRequest and gets no reply; any other
 * goes to snmpRequest, and OutputPipe writes the result back with its own two-byte count. EOF on
 * the first count ends the loop, while a short read later in a frame reopens the request pipe. The
 * debugOn flag only gates hex tracing.
 */
package com.sun.wbem.cimom.adapters.client.snmp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.wbem.client.Debug;

public class SnmpService extends Thread {

  private static final String REQUEST_PIPE =
	"/var/sadm/wbem/snmp/_adapter_snd.fifo";
  private static final String RESPONSE_PIPE =
	"/var/sadm/wbem/snmp/_adapter_rcv.fifo";
 
  /**
   * Set in the constructor when wbem.debug.level is non-empty; only traceHexBytes reads it.
   */
  private boolean debugOn = false;
  private SnmpImpl snmpImpl = null;
  private InputStream in = null;
  private OutputStream out = null;

  private interface OutputResponse {
      public void writeResponse(byte[] msg);
  }
	  
  /**
   * Stores the handler and reads the debug property; no pipe is opened until run starts.
   */
  public SnmpService(boolean noPipes, SnmpImpl snmpImpl) throws IOException{

      this.snmpImpl = snmpImpl;

      String dbgLvl = System.getProperty("wbem.debug.level");
      if (dbgLvl != null && dbgLvl.length() > 0) {
	  debugOn = true;
      }
  }


  public synchronized void run () {
    byte[] data = null;
    byte[] response = null;
    byte[] system = null;
    int bytesRead = 0;

    try {
	Debug.trace1("Starting SNMP Adapter service...");

        in = new FileInputStream(REQUEST_PIPE);

	// OutputPipe only keeps a name; the response pipe is opened again for each reply.
	OutputPipe outPipe = new OutputPipe(RESPONSE_PIPE);

	while(true) {
 
	    // Despite its name, bytesRead is the frame's total count, which includes the two bytes of
	    // the second count field.
	    bytesRead = readCount(in);

	    // Check for EOF (count of 0)
	    if (bytesRead == 0) {
		Debug.trace2("Request pipe closed, exit adapter");
		// readCount also returns 0 on a read error or a real zero count, so each of these also
		// ends the service.
		break;
	    }

	    // Read system and data from the request
	    int systemSize = readCount(in);
	    // A zero here means the writer went away mid-frame; reopening lets the next writer start
	    // on a fresh frame boundary.
	    if (systemSize == 0) {
		Debug.trace2("Request pipe closed, re-opening");
		try { in.close(); } catch (IOException ex) { /* ignore */ }
		in = new FileInputStream(REQUEST_PIPE);
		continue;
	    }	       
	    try {
		system = readMessage(in, systemSize);
		// The data length is total minus first-field size minus the two-byte second count, e.g.
		// total 9 and size 6 give 1 data byte; a size above total-2 makes the count negative,
		// readMessage throws, and the pipe is reopened.
		data = readMessage(in, bytesRead - systemSize -2);
	    } catch (Exception e) {
		Debug.trace2("Request pipe closed, re-opening");
		try { in.close(); } catch (IOException ex) { /* ignore */ }
		in = new FileInputStream(REQUEST_PIPE);
		continue;
	    }
             
	    // A one-byte data field is treated as a management request and no reply is written, so its
	    // sender must not wait for one.
	    if (data.length == 1) {
		snmpImpl.mgmtRequest(system,  data);
	    } else {
		response = snmpImpl.snmpRequest(system,  data);
		// A null result still produces a reply, because writeResponse then writes a one-byte
		// placeholder.
		outPipe.writeResponse(response);
	    }
	}
    } catch (IOException e) {
	Debug.trace2("SNMP Adapter run error:\n" + e.getMessage());
    } catch (Exception e) {
	Debug.trace2("SNMP Adapter run error:\n" + e.getMessage());
    } finally {
	try {
	    if (in != null)
		in.close();
	} catch (IOException ex) {
	    // ignore exceptions here
	}
    }
  }


  /**
   * Renders one byte as "0x" plus two lowercase hex digits; a negative byte is made unsigned
   * first, e.g. -1 gives (-1 & 127) + 127 + 1 = 255, so "0xff", and 5 gives "0x05".
   */
  private String byteToHex(byte inb) {

    int i;
    int conv[] = new int[2];
    String tmpStr = new String("0x");

    // unsigned value of the byte
    int val = inb;
    if (inb < 0) {
      int adj = inb & 127;
      adj += 127;
      adj++;
      val = adj;
    }
    conv[1] = val % 16;
    conv[0] = val >> 4;
    for (i =0; i<conv.length; i++) {
      char c =
	Character.forDigit(conv[i], 16);
      tmpStr = tmpStr + c;
    }
    return tmpStr;
  }


  /**
   * Reads a big-endian 16-bit count, e.g. bytes 0x01, 0x2c give 256 + 44 = 300, in the range 0 to
   * 65535; EOF on either byte or any exception yields 0.
   */
  private int readCount(InputStream in) {
    int nIn = 0;
    int nBytes = 0;
    try {
      nIn = in.read();
      if (nIn < 0)
        return 0;
      nBytes += (nIn << 8);
      
      nIn = in.read();
      if (nIn < 0)
        return 0;
      nBytes += nIn;
    }
    catch (Exception e) {
      Debug.trace1("readCount", e);
      nBytes = 0;
    }
    return nBytes;
  }

    /**
     * Loops because one read may return fewer bytes than asked; a negative count or EOF throws a
     * plain Exception, and a count of 0 returns an empty array.
     */
    private byte[] readMessage(InputStream in, int count)
	throws Exception, IOException {
	byte data[] = null;
	int recvd = 0;
	int tmp = 0;
	try {
	    if (count < 0) {
		throw (new Exception());
	    }
	    int remain = count;
	    byte[] buf = new byte[count];
	    while (recvd < count) {
		// fill in from stream until we have read the count of bytes
		tmp = in.read(buf, recvd, remain);
		if (tmp < 0) {
		    throw (new Exception());
		}
		recvd += tmp;
		remain -= tmp;
	    }
	    data = buf;
	} catch (IOException ioe) {
	    Debug.trace1("readMessage", ioe);
	    throw ioe;
	} catch (Exception e) {
	    Debug.trace1("readMessage", e);
	    throw e;
	}
	return data;
    }

public class  OutputPipe implements OutputResponse {
    String pipeName = null;
    
    public OutputPipe(String pipe) {
	pipeName = pipe;
    }

    /**
     * Synchronized per OutputPipe; each call opens the response pipe, writes the count then the
     * data, and closes it, and opening a FIFO for writing blocks until a reader has it open.
     */
    public synchronized void writeResponse(byte [] data) {
	OutputStream out = null;
	try {
        out = new FileOutputStream(RESPONSE_PIPE);

	if (data == null) {
	    Debug.trace2("No response to write into pipe, write 1 byte");
	    // no response. Write byte count of 1 and 1 byte of data
	    byte[] count = {0,1,1};
	    out.write(count);
	}else {
	    // byte count is written high byte first
	    byte[] count = new byte[2];
	    // High byte first, e.g. length 300 gives 0x01 then 0x2c, matching what readCount expects
	    // on the other side.
	    count[0] = (byte)(data.length >> 8);
	    count[1] = (byte)(data.length & 255);
    
	    out.write(count);
	    // Trace bytes for debugging
	    traceHexBytes("writeResponse - byte count", count);
	    out.write(data);
	}
	} catch (Exception e) {
	    Debug.trace1("writeResponse", e); 
	} finally {
	    try {out.close();} catch (Exception e) {}
	}
	// Runs after the pipe is closed; traceHexBytes skips a null array.
	traceHexBytes("writeResponse - message", data);
    }
}

    /**
     * Write a test system request into the request pipe.
     */
    private void createNamedPipe() {

	Debug.trace1("Remember to uncomment call to create* before putback");
	Debug.trace1("If test/release sees this, it is a bug!");

        try {
           OutputStream out = 
	       new FileOutputStream(REQUEST_PIPE);
	   // Writes one frame: the total count's high byte 0, its low byte, then the first-field count
	   // (0 and the security length), the security bytes, and the request bytes.
	   out.write(0);
	   out.write(systemBytes.length + securityBytes.length + 2);
           out.write(0);
	   out.write(securityBytes.length);
           out.write(securityBytes);
           out.write(systemBytes);
           out.close();
        }
        catch (Exception e) {
            Debug.trace1("Couldn't create named pipe", e);
        }
     }

    /**
     * Write a test out-of-band request into the request pipe.
     */
    private void createNamedPipeBand() {

	Debug.trace1("Remember to uncomment call to create* before putback");
	Debug.trace1("If test/release sees this, it is a bug!");

        try {
           OutputStream out = 
	       new FileOutputStream(REQUEST_PIPE);
	   out.write(0);
	   // With 1 out-of-band byte and 6 security bytes the total is 9; run then reads a data field
	   // of 9 - 6 - 2 = 1 byte and routes it to mgmtRequest.
	   out.write(outOfBandBytes.length + securityBytes.length + 2);
           out.write(0);
	   out.write(securityBytes.length);
           out.write(securityBytes);
           out.write(outOfBandBytes);
           out.close();
	}
	catch (Exception e) {
	}
        return;
     }

    /** Out-of-band test request data. */
    private static byte[] outOfBandBytes =
	{0x01};

    /** Test SNMP get request for system group objects,
     * with a long-form message length.
     */
    private static byte[] systemBytesTest =
      {0x30, (byte)0x82, 0x00, 0x53, 0x02, 0x01, 0x00, 0x04,
       0x06, 0x70, 0x75, 0x62, 0x6c, 0x69, 0x63, (byte)0xa0,
       0x46, 0x02, 0x04, 0x57, 0x6c, 0x6f, 0x4c, 0x02,
       0x01, 0x00, 0x02, 0x01, 0x00, 0x30, 0x38, 0x30,
       0x0c, 0x06, 0x08, 0x2b, 0x06, 0x01, 0x02, 0x01,
       0x01, 0x05, 0x00, 0x05, 0x00, 0x30, 0x0c, 0x06,
       0x08, 0x2b, 0x06, 0x01, 0x02, 0x01, 0x01, 0x01,
       0x00, 0x05, 0x00, 0x30, 0x0c, 0x06, 0x08, 0x2b,
       0x06, 0x01, 0x02, 0x01, 0x01, 0x03, 0x00, 0x05,
       0x00, 0x30, 0x0c, 0x06, 0x08, 0x2b, 0x06, 0x01,
       0x02, 0x01, 0x01, 0x07, 0x00, 0x05, 0x00};

    /** Test SNMP get request for system group objects.
     */
    private static byte[] systemBytes =
    {0x30, 0x53, 0x02, 0x01, 0x00, 0x04, 0x06, 0x70,
     0x75, 0x62, 0x6c, 0x69, 0x63, (byte)0xa0, 0x46, 0x02,
     0x04, 0x57, 0x6c, 0x6f, 0x4c, 0x02, 0x01, 0x00,
     0x02, 0x01, 0x00, 0x30, 0x38, 0x30, 0x0c, 0x06,
     0x08, 0x2b, 0x06, 0x01, 0x02, 0x01, 0x01, 0x05,
     0x00, 0x05, 0x00, 0x30, 0x0c, 0x06, 0x08, 0x2b,
     0x06, 0x01, 0x02, 0x01, 0x01, 0x01, 0x00, 0x05,
     0x00, 0x30, 0x0c, 0x06, 0x08, 0x2b, 0x06, 0x01,
     0x02, 0x01, 0x01, 0x03, 0x00, 0x05, 0x00, 0x30,
     0x0c, 0x06, 0x08, 0x2b, 0x06, 0x01, 0x02, 0x01,
     0x01, 0x04, 0x00, 0x05, 0x00};

    /** Test SNMP get request for hrSystem objects.
     */
    private static byte[] hrBytes =
      {0x30, 0x57, 0x02, 0x01, 0x00, 0x04, 0x06, 0x70,
       0x75, 0x62, 0x6c, 0x69, 0x63, (byte)0xa0, 0x4a, 0x02,
       0x04, 0x57, 0x6c, 0x6f, 0x4c, 0x02, 0x01, 0x00,
       0x02, 0x01, 0x00, 0x30, 0x3c, 0x30, 0x0d, 0x06,
       0x09, 0x2b, 0x06, 0x01, 0x02, 0x01, 0x19, 0x01,
       0x02, 0x00, 0x05, 0x00, 0x30, 0x0d, 0x06, 0x09,
       0x2b, 0x06, 0x01, 0x02, 0x01, 0x19, 0x01, 0x05,
       0x00, 0x05, 0x00, 0x30, 0x0d, 0x06, 0x09, 0x2b,
       0x06, 0x01, 0x02, 0x01, 0x19, 0x01, 0x06, 0x00,
       0x05, 0x00, 0x30, 0x0d, 0x06, 0x09, 0x2b, 0x06,
       0x01, 0x02, 0x01, 0x19, 0x01, 0x07, 0x00, 0x05,
       0x00 };

        /** Security info for the test requests */
    private static byte [] securityBytes =
      {0x10, 0x04, 0x72, 0x6f, 0x6f, 0x74 };



    private void traceHexBytes(String tag, byte[] byts) {
	// Produces nothing unless debugOn is set; a null array is also skipped.
	if(!debugOn || byts == null) return;
        String tmpStr = "";

        Debug.trace3(tag + ", len = " + byts.length);
        for (int i = 0; i < byts.length; i++) {
          // Builds one space-separated line, e.g. {0x01, 0x2c} becomes "0x01 0x2c ".
          tmpStr = tmpStr + byteToHex(byts[i]) + " ";
      }
      Debug.trace3(tmpStr);
    }
}
