/*
 * A thread that copies one input stream byte by byte to every output stream until end of stream,
 * then flushes each output and closes it if setClose(true) was called. ExecuteCommand uses it to
 * feed a process's standard input and to drain its output streams without blocking.
 */
package com.sun.prodreg.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an input stream to one or more output streams.
 */
public class LogThread extends Thread {

    InputStream lin = null;
    OutputStream[] outs = null;    
    private boolean close = false;

    public LogThread( InputStream lin, OutputStream out ) {
        this.setInputStream(lin);
        this.setOutputStream(out);
    }

    public LogThread ( InputStream lin, OutputStream[] outs ) {
        this.setInputStream(lin);
        this.setOutputStreams(outs);
    }

    public void run(){

    // Each output is wrapped in its own buffer, so its bytes reach the target only when that
    // buffer fills or at the final flush.
    BufferedInputStream in = new BufferedInputStream(lin);
    BufferedOutputStream[] outs = new BufferedOutputStream[this.outs.length];
        // Fill out streams with buffered versions of output streams
        for ( int i = 0; i < outs.length; i++ ) {
            outs[i] = new BufferedOutputStream(this.outs[i]);
        }

	boolean done = false;
	int c = 0;
	int count = 0;
	try {
            while ( done == false ) {
             c = in.read();
             if ( c == -1 ) {
                done = true;
             } else {
                // Write to all the output streams
                for ( int i = 0; i < outs.length; i++ ) {
                  outs[i].write(c);
                }
                // Sleeps after bytes 0, 10240, 20480 and so on, since count is checked before it
                // is incremented.
                if ( count++ % (1024*10) == 0 ) {
                  // Give other threads a chance to run
                  Thread.sleep(5);
                }
             }
           }
           for ( int i = 0; i < outs.length; i++ ) {
              outs[i].flush();
              // Closing is optional. The stdin feeder sets it so the child sees end of input,
              // while the output readers leave their targets open for the caller to read or close.
              if ( close == true ) {
                   // Close the streams
                   outs[i].close();
              }
            }
        } catch ( Exception e ) {
          System.out.println("LogThread error:"+Thread.currentThread().toString()+":"+e.toString());
          e.printStackTrace();
	}
    }

    public void setClose( boolean close ) {
        this.close = close;
    }

    public void setInputStream ( InputStream lin ) {
        this.lin = lin;
    }

    /**
     * Wraps a single output in a one-element array, so run always works with an array.
     */
    public void setOutputStream ( OutputStream out ) {
        OutputStream[] tempOuts = new OutputStream[1];
        tempOuts[0]  = out;
        this.setOutputStreams(tempOuts);
    }

    public void setOutputStreams ( OutputStream[] outs ) {
        this.outs = outs;
    }
}
