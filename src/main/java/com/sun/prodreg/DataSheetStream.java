package com.sun.prodreg;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

//
//  Stream that takes the invdatasheet body as input, and ends each
//  section at a line starting with "-"; a line starting with "--"
//  ends the whole stream.
//
public class DataSheetStream extends InputStream {

    InputStream is;
    PushbackInputStream pis;

    boolean softEOF;
    boolean hardEOF;

    StringBuffer saved = new StringBuffer(10);

    public DataSheetStream(InputStream is) {
	this.is = is;
	//
	// Wrap the stream so a peeked byte can be pushed back.
	//
	pis = new PushbackInputStream(is);
	softEOF = false;
    }

    //
    //  Whether there are more sections left to read.
    //
    public boolean reOpen() {
	if (hardEOF) return false;
	softEOF = false;
	return true;
    }

    public int read() throws IOException {
	int i;
	i = pis.read();
	if (i < 0) {
	    hardEOF = true;
	    return -1;
	}
	// Bytes 255 and 5 end the whole stream, not just the section.
	if (i == 255) {
	    hardEOF = true;
	    return -1;
	}
	if (i == 5) {
	    hardEOF = true;
	    return -1;
	}
	if (i == '\n') {
	    int peek = pis.read();
	    if (peek == '-') {
		peek = pis.read();
		if (peek == '-') hardEOF = true;
		while (peek != '\n' && peek >= 0)
		    peek = pis.read();
		// Single-byte reads report a section end as -1 but do not set softEOF.
		i = -1;
	    } else {
		pis.unread(peek);
	    }
	}
	return i;
    }

    public int read(byte b[], int off, int len) throws IOException {
	if (softEOF) { 
	    return -1;
	}
	int i = 0;
	int count = 0;
	// The '\n' before a dash line is kept in the section. softEOF makes every further call return -1
	// until reOpen starts the next section. Example: "a\n-x\nb\n--\n" gives "a\n", then "b\n", then
	// end.
	while (count < len && softEOF == false && hardEOF  == false && (i = pis.read()) >= 0) {
	    if (i == 255) { //invalid UTF-8 char.
		hardEOF = true;
		break;
	    }
	    if (i == 5) {
		hardEOF = true;
		break;
	    }
	    if (i == '\n') {
		int peek = pis.read();
		if (peek == '-') {
		    softEOF = true;
		    peek = pis.read();
		    if (peek == '-') hardEOF = true;
		    while (peek != '\n' && peek >= 0) peek = pis.read();
		} else {
		    pis.unread(peek);
		}
	    }
	    b[off + count++] = (byte)i;
	}
	// End of the underlying stream also ends all sections.
	if (i < 0) hardEOF = true;
	if (count == 0) return -1;
	return count;
    }

}
