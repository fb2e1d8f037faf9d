package javax.management.snmp.manager;

/*
 * Stand-in for the SNMP manager API the SNMP provider imports (javax.management.snmp.manager):
 * only the members it calls; requests and traps travel over UDP through snmp4j.
 */

import javax.management.snmp.SnmpVarBind;
import javax.management.snmp.SnmpVarBindList;

import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.VariableBinding;

/** A request sent to a peer; its answer (error status and bindings) once it has come. */
public class SnmpRequest implements ResponseListener {

    private static final String[] ERRORS = { "noError", "tooBig", "noSuchName", "badValue",
	"readOnly", "genErr", "noAccess", "wrongType", "wrongLength", "wrongEncoding",
	"wrongValue", "noCreation", "inconsistentValue", "resourceUnavailable", "commitFailed",
	"undoFailed", "authorizationError", "notWritable", "inconsistentName" };

    private final SnmpVarBindList request;
    private PDU response;
    private boolean done;

    SnmpRequest(SnmpVarBindList request) {
	this.request = request;
    }

    VariableBinding binding(int i) {
	return ((SnmpVarBind) request.elementAt(i)).toVariableBinding();
    }

    public synchronized void onResponse(ResponseEvent event) {
	response = event.getResponse();
	done = true;
	notifyAll();
    }

    /** Waits up to the given milliseconds for the answer; false if none came. */
    public synchronized boolean waitForCompletion(long millis) {
	long end = System.currentTimeMillis() + millis;
	while (!done) {
	    long left = end - System.currentTimeMillis();
	    if (left <= 0) {
		return false;
	    }
	    try {
		wait(left);
	    } catch (InterruptedException e) {
		Thread.currentThread().interrupt();
		return false;
	    }
	}
	return response != null;
    }

    public int getErrorStatus() {
	return response == null ? 5 : response.getErrorStatus();
    }

    public int getErrorIndex() {
	return response == null ? 0 : response.getErrorIndex();
    }

    public SnmpVarBindList getResponseVarBindList() {
	SnmpVarBindList list = new SnmpVarBindList("response");
	for (int i = 0; response != null && i < response.size(); i++) {
	    list.addVarBind(SnmpVarBind.of(response.get(i)));
	}
	return list;
    }

    public static String snmpErrorToString(int status) {
	return status >= 0 && status < ERRORS.length ? ERRORS[status] : "error " + status;
    }
}
