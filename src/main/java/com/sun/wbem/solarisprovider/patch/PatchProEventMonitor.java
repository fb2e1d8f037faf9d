/*
 * Traces PatchPro model events to the WBEM debug log while registered. run adds the monitor as a
 * listener on the given PatchPro and stop removes it, so events are traced only between those two
 * calls. Progress is traced once per monitor, while done and failure events are traced each time
 * they arrive.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.PatchProEvent;
import com.sun.patchpro.model.PatchProListener;
import com.sun.patchpro.model.PatchProModel;

import javax.wbem.client.Debug;

/*
 * this class monitor PatchProEvent
 */
public class PatchProEventMonitor implements PatchProListener, Runnable {

    PatchPro	detector;
    int		progress = -1;
    boolean	printedProgress = false;

    public PatchProEventMonitor(PatchPro d){
	detector = d;
    }

    public void run(){
	detector.addListener(this);
    }

    public void stop(){
	detector.removeListener(this);
    }

    public synchronized void patchproProgress(PatchProEvent ev) {
	if (printedProgress)
	    return;
	int pcpl = ((PatchProModel)ev.getSource()).getPatchProProgress().getPercentage();
        Debug.trace3("Progress is " + pcpl + "%");
	// Latched after the first trace, so later progress events return early without reading the
	// model.
	printedProgress = true;
    }

    public void patchproDone (PatchProEvent ev) {
        Debug.trace3("PatchPro is done.");
    }

    public void patchproFailed (PatchProEvent ev) {

        Object model = ev.getSource();

        // Failure detail is read only from a PatchProModel source; any other source gets a generic
        // message.
        if ( model instanceof PatchProModel) {
            Throwable e = ((PatchProModel)model).getPatchProFailure();
            Debug.trace3("Error: PatchPro failed: " +  e.getMessage());
        } else {
            Debug.trace3("Error: Event source not PatchProModel");
        }
    }
	
}
