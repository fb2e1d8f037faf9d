/*
 * Client-side proxy that forwards each CIMOM1 call over Java RMI to a remote object. Every method
 * opens a call on the inherited RemoteRef using its own operation number and the shared interface
 * hash. It then serializes its arguments in declaration order and invokes the call; non-void
 * methods read one serialized result back before releasing the call. The only state is the static
 * operations table and the static hash, and the sequence newCall, write arguments, invoke,
 * optional read, done must be kept in that order. Failures reach the caller as RemoteException
 * subclasses, CIMException or runtime exceptions, and any other checked exception is wrapped in
 * UnexpectedException; close, credentials and hello skip this sorting and let everything through.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

/**
 * Holds no instance state beyond the inherited ref. Every method is a thin marshalling wrapper, so
 * what each operation actually does is decided by the object the reference points at.
 */
public final class CIMOM1Impl_Stub
    extends RemoteStub
    implements CIMOM1, Remote {
    /**
     * Operation descriptors indexed by the opnum each method passes to newCall, from 0 for the
     * first addCIMElement to 25 for setProperty. The entries are sorted by method name, with
     * overloads kept next to each other. Inserting or reordering an entry shifts every later
     * index, so each hard-coded number below would have to change with it, as would the server
     * side that dispatches on the same numbers.
     */
    private static final Operation[] operations = {
	new Operation("void addCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMClass, com.sun.wbem.security.SecurityToken)"),
	new Operation("void addCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMInstance, com.sun.wbem.security.SecurityToken)"),
	new Operation("void addCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMQualifierType, com.sun.wbem.security.SecurityToken)"),
	new Operation("void close(java.lang.String, com.sun.wbem.security.SecurityToken)"),
	new Operation("void createNameSpace(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.security.SecurityToken)"),
	new Operation("com.sun.wbem.security.SecurityMessage credentials(java.lang.String, com.sun.wbem.security.SecurityMessage)"),
	new Operation("void deleteClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"),
	new Operation("void deleteInstance(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"),
	new Operation("void deleteNameSpace(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.security.SecurityToken)"),
	new Operation("void deleteQualifierType(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"),
	new Operation("java.util.Vector enumClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"),
	new Operation("java.util.Vector enumClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, boolean, com.sun.wbem.security.SecurityToken)"),
	new Operation("java.util.Vector enumInstances(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"),
	new Operation("java.util.Vector enumInstances(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, boolean, com.sun.wbem.security.SecurityToken)"),
	new Operation("java.util.Vector enumNameSpace(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"),
	new Operation("java.util.Vector enumQualifierTypes(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"),
	new Operation("com.sun.wbem.cim.CIMClass getClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"),
	new Operation("com.sun.wbem.cim.CIMInstance getInstance(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"),
	new Operation("com.sun.wbem.cim.CIMValue getProperty(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, java.lang.String, com.sun.wbem.security.SecurityToken)"),
	new Operation("com.sun.wbem.cim.CIMQualifierType getQualifierType(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"),
	new Operation("com.sun.wbem.security.SecurityMessage hello(java.lang.String, com.sun.wbem.security.SecurityMessage)"),
	new Operation("java.util.Vector invokeMethod(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, java.lang.String, java.util.Vector, com.sun.wbem.security.SecurityToken)"),
	new Operation("void setCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMClass, com.sun.wbem.security.SecurityToken)"),
	new Operation("void setCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMInstance, com.sun.wbem.security.SecurityToken)"),
	new Operation("void setCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMQualifierType, com.sun.wbem.security.SecurityToken)"),
	new Operation("void setProperty(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, java.lang.String, com.sun.wbem.cim.CIMValue, com.sun.wbem.security.SecurityToken)")
    };

    /**
     * Sent with every call alongside the opnum. The receiving side compares it with its own value
     * and rejects a mismatch, so stub and server must agree on the interface definition for any
     * call to succeed.
     */
    private static final long interfaceHash = -4930802213370125749L;

    /**
     * The no-argument form leaves ref unset. RemoteObject deserialization fills it in when a stub
     * arrives as a serialized value, and calling a method before that would fail on the null
     * reference.
     */
    public CIMOM1Impl_Stub() {
    }

    /**
     * Binds the stub to a live reference; every method below routes through this ref, which
     * decides transport and target object.
     */
    public CIMOM1Impl_Stub(RemoteRef ref) {
	super(ref);
    }

    /**
     * Sends opnum 0 with five arguments written in parameter order. The remote side reads them
     * back by position, so swapping two writeObject calls would hand a value to the wrong
     * parameter or fail a cast there. No result is read because the operation is void.
     */
    public void addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMClass cimClass, SecurityToken token)
	throws CIMException, RemoteException
    {
	// The outer try sorts failures: declared and unchecked exceptions pass through unchanged, and
	// anything else is wrapped at the bottom.
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 0, interfaceHash);
	    try {
		// A failure while serializing, such as a non-serializable field inside cimClass, becomes
		// MarshalException here, so invoke is never reached.
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(cimClass);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    // invoke sends the call and waits for the reply. An exception thrown by the remote method,
	    // such as CIMException, is rethrown from here by the reference, which is why the catch
	    // clauses below expect it.
	    ref.invoke(_call);
	    // done releases the call's connection and is reached only after a normal return from
	    // invoke.
	    ref.done(_call);
	} catch (RuntimeException e) {
	    // RuntimeException is caught first so that unchecked errors such as NullPointerException
	    // escape unchanged instead of falling into the final wrapping clause.
	    throw e;
	} catch (RemoteException e) {
	    // MarshalException from the argument block arrives here as a RemoteException and is
	    // rethrown as is.
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    // Only checked exceptions outside the declared throws list reach this clause;
	    // UnexpectedException keeps the original as its cause.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Same shape as the CIMClass overload but with opnum 1. The overload is picked at compile time
     * from the static type of the fourth argument, and this index is what tells the server which
     * signature to decode.
     */
    public void addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMInstance instance, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 1, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(instance);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 2. writeObject accepts null, so a null qualifierType is transmitted rather than
     * rejected on this side.
     */
    public void addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMQualifierType qualifierType, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 2, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(qualifierType);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Unlike the CIM operations, close declares Exception and has no outer try. Whatever invoke
     * throws, checked or not, leaves the method directly, and no UnexpectedException wrapping
     * happens. Opnum 3 carries only the client id and the token.
     */
    public void close(String clientId, SecurityToken token)
	throws Exception, RemoteException
    {
	RemoteCall _call =
	    ref.newCall(this, operations, 3, interfaceHash);
	try {
	    ObjectOutput out = _call.getOutputStream();
	    out.writeObject(clientId);
	    out.writeObject(token);
	} catch (IOException e) {
	    // MarshalException is still used for serialization failures, so callers can tell them
	    // apart from errors raised remotely.
	    throw new MarshalException("error marshalling arguments", e);
	}
	ref.invoke(_call);
	ref.done(_call);
    }

    /**
     * Opnum 4. Both namespaces are written, the current one first and the one to create second,
     * matching the order in the operations entry.
     */
    public void createNameSpace(String clientId, CIMNameSpace nameSpace, CIMNameSpace newNameSpace, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 4, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(newNameSpace);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 5 exchanges one SecurityMessage for another. Like hello, it declares Exception and so
     * has no outer catch that reclassifies failures.
     */
    public SecurityMessage credentials(String clientId, SecurityMessage message)
	throws Exception, RemoteException
    {
	RemoteCall _call =
	    ref.newCall(this, operations, 5, interfaceHash);
	try {
	    ObjectOutput out = _call.getOutputStream();
	    out.writeObject(clientId);
	    out.writeObject(message);
	} catch (IOException e) {
	    throw new MarshalException("error marshalling arguments", e);
	}
	ref.invoke(_call);
	// done sits in finally so the call is released whether the reply decodes, fails to decode, or
	// has an unexpected type.
	try {
	    ObjectInput in = _call.getInputStream();
	    // The cast turns a reply of another type into ClassCastException, which propagates
	    // unwrapped. A null reply passes the cast and is returned as null.
	    return (SecurityMessage) in.readObject();
	} catch (IOException e) {
	    throw new UnmarshalException("error unmarshalling return", e);
	} catch (ClassNotFoundException e) {
	    // ClassNotFoundException means the reply names a class missing from the client classpath.
	    // It is reported as UnmarshalException, a RemoteException, so callers see it as a
	    // communication failure rather than as a CIM error.
	    throw new UnmarshalException("error unmarshalling return", e);
	} finally {
	    ref.done(_call);
	}
    }

    /**
     * Opnum 6. The class to remove is identified only by path within nameSpace, and no reply body
     * is read.
     */
    public void deleteClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 6, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 7, with the same four-argument layout as deleteClass and deleteQualifierType. On the
     * wire only the opnum tells them apart, so mixing up those numbers would delete the wrong kind
     * of element.
     */
    public void deleteInstance(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 7, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 8. It mirrors createNameSpace, with deleteNameSpace written in the second namespace
     * slot.
     */
    public void deleteNameSpace(String clientId, CIMNameSpace nameSpace, CIMNameSpace deleteNameSpace, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 8, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(deleteNameSpace);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 9. It shares its argument layout with enumQualifierTypes and getQualifierType, opnums
     * 15 and 19.
     */
    public void deleteQualifierType(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 9, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 10. localOnly is written with writeBoolean as a primitive rather than as a Boolean
     * object, so the receiver must read a raw boolean at exactly this position, between path and
     * token.
     */
    public Vector enumClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean localOnly, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 10, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeBoolean(localOnly);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    // The reply is read only after invoke returns normally, because the input stream belongs
	    // to the completed call.
	    try {
		ObjectInput in = _call.getInputStream();
		// The reply is one serialized Vector. Its elements are not checked here, so they have
		// whatever types the server put in.
		return (Vector) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		// Releasing in finally frees the connection even when decoding the Vector throws.
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 11 adds deep after localOnly. For localOnly true and deep false, the stream holds
     * path, then true, then false, then token. Reversing the two writeBoolean calls would silently
     * swap their meanings on the server.
     */
    public Vector enumClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean localOnly, boolean deep, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 11, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeBoolean(localOnly);
		out.writeBoolean(deep);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    try {
		ObjectInput in = _call.getInputStream();
		return (Vector) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 12, the instance counterpart of opnum 10, with the same layout and the same Vector
     * reply.
     */
    public Vector enumInstances(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean localOnly, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 12, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeBoolean(localOnly);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    try {
		ObjectInput in = _call.getInputStream();
		return (Vector) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 13. As in the deep enumClass overload, two booleans sit back to back, so their order
     * matters.
     */
    public Vector enumInstances(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean localOnly, boolean deep, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 13, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeBoolean(localOnly);
		out.writeBoolean(deep);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    try {
		ObjectInput in = _call.getInputStream();
		return (Vector) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 14. It takes a namespace, a path and localOnly, and returns a Vector.
     */
    public Vector enumNameSpace(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean localOnly, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 14, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeBoolean(localOnly);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    try {
		ObjectInput in = _call.getInputStream();
		return (Vector) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 15. There are no flags, so the stream holds just four objects.
     */
    public Vector enumQualifierTypes(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 15, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    try {
		ObjectInput in = _call.getInputStream();
		return (Vector) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 16. This overloads rather than overrides Object.getClass() because the parameter lists
     * differ, so a call with no arguments still reaches the final method on Object.
     */
    public CIMClass getClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean localOnly, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 16, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeBoolean(localOnly);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    try {
		ObjectInput in = _call.getInputStream();
		// A reply that is not a CIMClass fails this cast with ClassCastException; done still runs
		// in finally, and the outer clause rethrows the exception unwrapped.
		return (CIMClass) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 17. It has the same argument layout as getClass, and the reply is read as a single
     * CIMInstance.
     */
    public CIMInstance getInstance(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean localOnly, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 17, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeBoolean(localOnly);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    try {
		ObjectInput in = _call.getInputStream();
		return (CIMInstance) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 18. The property is named by a String written as an object after path, and its value
     * comes back as a CIMValue.
     */
    public CIMValue getProperty(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, String propertyName, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 18, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(propertyName);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    try {
		ObjectInput in = _call.getInputStream();
		return (CIMValue) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 19. There are four objects and no flags, as for the delete and enumerate operations on
     * qualifier types.
     */
    public CIMQualifierType getQualifierType(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 19, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    try {
		ObjectInput in = _call.getInputStream();
		return (CIMQualifierType) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 20. It has the same SecurityMessage-in, SecurityMessage-out shape as credentials at
     * opnum 5 and the same unwrapped exception handling.
     */
    public SecurityMessage hello(String clientId, SecurityMessage message)
	throws Exception, RemoteException
    {
	RemoteCall _call =
	    ref.newCall(this, operations, 20, interfaceHash);
	try {
	    ObjectOutput out = _call.getOutputStream();
	    out.writeObject(clientId);
	    out.writeObject(message);
	} catch (IOException e) {
	    throw new MarshalException("error marshalling arguments", e);
	}
	ref.invoke(_call);
	try {
	    ObjectInput in = _call.getInputStream();
	    return (SecurityMessage) in.readObject();
	} catch (IOException e) {
	    throw new UnmarshalException("error unmarshalling return", e);
	} catch (ClassNotFoundException e) {
	    throw new UnmarshalException("error unmarshalling return", e);
	} finally {
	    ref.done(_call);
	}
    }

    /**
     * Opnum 21. inParameters is serialized as one Vector object, so every element must itself be
     * serializable; otherwise the whole call fails with MarshalException before invoke.
     */
    public Vector invokeMethod(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, String methodName, Vector inParameters, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 21, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		// methodName goes between path and the parameter Vector, matching the signature string at
		// index 21.
		out.writeObject(methodName);
		out.writeObject(inParameters);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    try {
		ObjectInput in = _call.getInputStream();
		// Output values come back as a single Vector, read the same way as the enumeration
		// replies.
		return (Vector) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(_call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnums 22 to 24 are the setCIMElement overloads in the same CIMClass, CIMInstance,
     * CIMQualifierType order as addCIMElement at 0 to 2, so the two groups differ only by an
     * offset of 22.
     */
    public void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMClass cimClass, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 22, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(cimClass);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 23. It is the instance overload, selected by the static type of the fourth argument.
     */
    public void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMInstance instance, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 23, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(instance);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 24, the qualifier-type overload; as with all void operations, nothing is read back
     * after invoke.
     */
    public void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMQualifierType qualifierType, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 24, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(qualifierType);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Opnum 25, the highest index in operations. It writes six objects, with propertyName before
     * the new value, and reads no result.
     */
    public void setProperty(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, String propertyName, CIMValue value, SecurityToken token)
	throws CIMException, RemoteException
    {
	try {
	    RemoteCall _call =
		ref.newCall(this, operations, 25, interfaceHash);
	    try {
		ObjectOutput out = _call.getOutputStream();
		out.writeObject(clientId);
		out.writeObject(nameSpace);
		out.writeObject(path);
		out.writeObject(propertyName);
		// value is written as an object even when it wraps a primitive, so the receiver reads it
		// with readObject at this position.
		out.writeObject(value);
		out.writeObject(token);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(_call);
	    ref.done(_call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
