/*
 * Stand-in for the JavaSpace service's persistent store (outrigger-snaplogstore.jar, which the
 * outrigger jar names on its Class-Path but which is not on Maven Central): outrigger's Store
 * over one append-only log file in the space's persistence directory. Each operation is one
 * record; at start the log is replayed into the space (Recover) and rewritten as the state it
 * amounts to.
 */
package com.sun.jini.outrigger.snaplogstore;

import com.sun.jini.outrigger.LogOps;
import com.sun.jini.outrigger.Recover;
import com.sun.jini.outrigger.StorableObject;
import com.sun.jini.outrigger.StorableResource;
import com.sun.jini.outrigger.Store;
import com.sun.jini.outrigger.StoredObject;
import com.sun.jini.outrigger.StoredResource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.jini.config.Configuration;
import net.jini.config.ConfigurationException;
import net.jini.id.Uuid;

public class LogStore implements Store, LogOps {

    private final File dir;
    private final File log;
    private DataOutputStream out;

    // the state the log amounts to
    private long sessionId = -1;
    private Uuid uuid;
    private byte[] joinState;
    /** Committed entries: uuid to {bytes, expiration}. */
    private final Map writes = new LinkedHashMap();
    /** Event registrations: uuid to {bytes, type, templates[], expiration}. */
    private final Map registrations = new LinkedHashMap();
    /** Operations under a transaction not yet committed: txn id to list of {op, ...}. */
    private final Map pending = new LinkedHashMap();
    /** Prepared transactions: txn id to bytes. */
    private final Map prepared = new LinkedHashMap();

    public LogStore(Configuration config) throws ConfigurationException {
	dir = new File((String) config.getEntry("com.sun.jini.outrigger", "persistenceDirectory",
	    String.class));
	log = new File(dir, "space.log");
    }

    /** The stored form of an object: what its store method writes. */
    private static byte[] bytes(StorableObject o) {
	try {
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    ObjectOutputStream oos = new ObjectOutputStream(b);
	    o.store(oos);
	    oos.close();
	    return b.toByteArray();
	} catch (IOException e) {
	    throw new IllegalStateException(e);
	}
    }

    private static class Stored implements StoredObject, StoredResource {
	final byte[] data;
	final Long expiration;

	Stored(byte[] data, Long expiration) {
	    this.data = data;
	    this.expiration = expiration;
	}

	public void restore(StorableObject o) throws IOException, ClassNotFoundException {
	    o.restore(new ObjectInputStream(new ByteArrayInputStream(data)));
	}

	public void restore(StorableResource r) throws IOException, ClassNotFoundException {
	    r.restore(new ObjectInputStream(new ByteArrayInputStream(data)));
	    if (expiration != null) {
		r.setExpiration(expiration.longValue());
	    }
	}
    }

    public synchronized LogOps setupStore(Recover space) {
	try {
	    dir.mkdirs();
	    if (log.exists()) {
		try (DataInputStream in = new DataInputStream(new FileInputStream(log))) {
		    for (;;) {
			int n;
			try {
			    n = in.readInt();
			} catch (EOFException e) {
			    break;
			}
			byte[] rec = new byte[n];
			try {
			    in.readFully(rec);
			} catch (EOFException e) {
			    break; // a record cut short by a crash
			}
			apply((Object[]) new ObjectInputStream(new ByteArrayInputStream(rec))
			    .readObject());
		    }
		}
	    }
	    if (sessionId >= 0) {
		space.recoverSessionId(sessionId);
	    }
	    if (uuid != null) {
		space.recoverUuid(uuid);
	    }
	    if (joinState != null) {
		space.recoverJoinState(new Stored(joinState, null));
	    }
	    for (Iterator i = writes.values().iterator(); i.hasNext();) {
		Object[] w = (Object[]) i.next();
		space.recoverWrite(new Stored((byte[]) w[0], (Long) w[1]), null);
	    }
	    for (Iterator i = prepared.entrySet().iterator(); i.hasNext();) {
		Map.Entry t = (Map.Entry) i.next();
		Long txn = (Long) t.getKey();
		List ops = (List) pending.get(txn);
		for (Iterator j = ops == null ? new ArrayList().iterator() : ops.iterator(); j.hasNext();) {
		    Object[] op = (Object[]) j.next();
		    if (op[0].equals("write")) {
			space.recoverWrite(new Stored((byte[]) op[2], (Long) op[3]), txn);
		    } else {
			space.recoverTake((Uuid) op[1], txn);
		    }
		}
		space.recoverTransaction(txn, new Stored((byte[]) t.getValue(), null));
	    }
	    for (Iterator i = registrations.values().iterator(); i.hasNext();) {
		Object[] r = (Object[]) i.next();
		byte[][] t = (byte[][]) r[2];
		StoredObject[] templates = new StoredObject[t.length];
		for (int k = 0; k < t.length; k++) {
		    templates[k] = new Stored(t[k], null);
		}
		space.recoverRegister(new Stored((byte[]) r[0], (Long) r[3]), (String) r[1],
		    templates);
	    }
	    pending.keySet().retainAll(prepared.keySet());
	    // The log is rewritten only here, as setupStore ends; while the space runs it only grows
	    // by one record per operation, whereas the real snaplogstore also writes snapshots of its
	    // state as it runs.
	    compact();
	} catch (RuntimeException e) {
	    throw e;
	} catch (Exception e) {
	    throw new IllegalStateException("space log " + log + ": " + e, e);
	}
	return this;
    }

    /** Rewrites the log as the records of the present state. */
    private void compact() throws IOException {
	File tmp = new File(dir, "space.log.new");
	out = new DataOutputStream(new FileOutputStream(tmp));
	if (sessionId >= 0) {
	    record(new Object[] {"boot", Long.valueOf(sessionId)});
	}
	if (uuid != null) {
	    record(new Object[] {"uuid", uuid});
	}
	if (joinState != null) {
	    record(new Object[] {"join", joinState});
	}
	for (Iterator i = writes.entrySet().iterator(); i.hasNext();) {
	    Map.Entry e = (Map.Entry) i.next();
	    Object[] w = (Object[]) e.getValue();
	    record(new Object[] {"write", e.getKey(), w[0], w[1], null});
	}
	for (Iterator i = registrations.entrySet().iterator(); i.hasNext();) {
	    Map.Entry e = (Map.Entry) i.next();
	    Object[] r = (Object[]) e.getValue();
	    record(new Object[] {"register", e.getKey(), r[0], r[1], r[2], r[3]});
	}
	for (Iterator i = pending.entrySet().iterator(); i.hasNext();) {
	    Map.Entry e = (Map.Entry) i.next();
	    for (Iterator j = ((List) e.getValue()).iterator(); j.hasNext();) {
		Object[] op = (Object[]) j.next();
		record(op[0].equals("write")
		    ? new Object[] {"write", op[1], op[2], op[3], e.getKey()}
		    : new Object[] {"take", op[1], e.getKey()});
	    }
	}
	for (Iterator i = prepared.entrySet().iterator(); i.hasNext();) {
	    Map.Entry e = (Map.Entry) i.next();
	    record(new Object[] {"prepare", e.getKey(), e.getValue()});
	}
	out.close();
	if (!tmp.renameTo(log)) {
	    throw new IOException("can't replace " + log);
	}
	out = new DataOutputStream(new FileOutputStream(log, true));
    }

    /** Applies one record to the state. */
    private void apply(Object[] r) {
	String op = (String) r[0];
	if (op.equals("boot")) {
	    sessionId = ((Long) r[1]).longValue();
	} else if (op.equals("uuid")) {
	    uuid = (Uuid) r[1];
	} else if (op.equals("join")) {
	    joinState = (byte[]) r[1];
	} else if (op.equals("write")) {
	    if (r[4] == null) {
		writes.put(r[1], new Object[] {r[2], r[3]});
	    } else {
		txn((Long) r[4]).add(new Object[] {"write", r[1], r[2], r[3]});
	    }
	} else if (op.equals("take")) {
	    if (r[2] == null) {
		writes.remove(r[1]);
	    } else {
		txn((Long) r[2]).add(new Object[] {"take", r[1]});
	    }
	} else if (op.equals("register")) {
	    registrations.put(r[1], new Object[] {r[2], r[3], r[4], r[5]});
	} else if (op.equals("renew")) {
	    Object[] w = (Object[]) writes.get(r[1]);
	    if (w == null) {
		w = (Object[]) registrations.get(r[1]);
		if (w != null) {
		    w[3] = r[2];
		}
	    } else {
		w[1] = r[2];
	    }
	} else if (op.equals("cancel")) {
	    writes.remove(r[1]);
	    registrations.remove(r[1]);
	} else if (op.equals("prepare")) {
	    prepared.put(r[1], r[2]);
	} else if (op.equals("commit")) {
	    List ops = (List) pending.remove(r[1]);
	    prepared.remove(r[1]);
	    for (Iterator i = ops == null ? new ArrayList().iterator() : ops.iterator(); i.hasNext();) {
		Object[] o = (Object[]) i.next();
		if (o[0].equals("write")) {
		    writes.put(o[1], new Object[] {o[2], o[3]});
		} else {
		    writes.remove(o[1]);
		}
	    }
	} else if (op.equals("abort")) {
	    pending.remove(r[1]);
	    prepared.remove(r[1]);
	}
    }

    private List txn(Long id) {
	List l = (List) pending.get(id);
	if (l == null) {
	    l = new ArrayList();
	    pending.put(id, l);
	}
	return l;
    }

    /** Appends the record to the log. */
    private void record(Object[] r) {
	try {
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    ObjectOutputStream oos = new ObjectOutputStream(b);
	    oos.writeObject(r);
	    oos.close();
	    out.writeInt(b.size());
	    b.writeTo(out);
	    out.flush();
	} catch (IOException e) {
	    throw new IllegalStateException("space log " + log + ": " + e, e);
	}
    }

    private synchronized void log(Object[] r) {
	apply(r);
	record(r);
    }

    public void bootOp(long time, long session) {
	log(new Object[] {"boot", Long.valueOf(session)});
    }

    public void joinStateOp(StorableObject state) {
	log(new Object[] {"join", bytes(state)});
    }

    public void writeOp(StorableResource entry, Long txnId) {
	log(new Object[] {"write", entry.getCookie(), bytes(entry),
	    Long.valueOf(entry.getExpiration()), txnId});
    }

    public void writeOp(StorableResource[] entries, Long txnId) {
	for (int i = 0; i < entries.length; i++) {
	    writeOp(entries[i], txnId);
	}
    }

    public void takeOp(Uuid cookie, Long txnId) {
	log(new Object[] {"take", cookie, txnId});
    }

    public void takeOp(Uuid[] cookies, Long txnId) {
	for (int i = 0; i < cookies.length; i++) {
	    takeOp(cookies[i], txnId);
	}
    }

    public void registerOp(StorableResource registration, String type,
			   StorableObject[] templates) {
	byte[][] t = new byte[templates.length][];
	for (int i = 0; i < templates.length; i++) {
	    t[i] = bytes(templates[i]);
	}
	log(new Object[] {"register", registration.getCookie(), bytes(registration), type, t,
	    Long.valueOf(registration.getExpiration())});
    }

    public void renewOp(Uuid cookie, long expiration) {
	log(new Object[] {"renew", cookie, Long.valueOf(expiration)});
    }

    public void cancelOp(Uuid cookie, boolean expired) {
	log(new Object[] {"cancel", cookie});
    }

    public void prepareOp(Long txnId, StorableObject transaction) {
	log(new Object[] {"prepare", txnId, bytes(transaction)});
    }

    public void commitOp(Long txnId) {
	log(new Object[] {"commit", txnId});
    }

    public void abortOp(Long txnId) {
	log(new Object[] {"abort", txnId});
    }

    public void uuidOp(Uuid u) {
	log(new Object[] {"uuid", u});
    }

    public synchronized void close() throws IOException {
	if (out != null) {
	    out.close();
	    out = null;
	}
    }

    public synchronized void destroy() throws IOException {
	close();
	log.delete();
    }
}
