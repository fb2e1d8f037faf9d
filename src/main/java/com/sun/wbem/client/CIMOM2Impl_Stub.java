/*
 * Client-side proxy that forwards every CIMOM2 operation to a remote object through Java RMI's
 * stream-based call protocol. Each method opens a call on the inherited ref with its own fixed
 * index into operations plus interfaceHash, writes its arguments in declaration order, runs the
 * call, and for value-returning operations reads and casts the result before releasing the call
 * with done. The only state is the static table, the hash and the ref given at construction, so
 * indices, table order and argument order must all match the remote side.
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
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.util.Vector;

public final class CIMOM2Impl_Stub
    extends java.rmi.server.RemoteStub
    implements com.sun.wbem.client.CIMOM2, Remote
{
    /**
     * Signature table indexed by the number each method passes to newCall, 27 entries ordered
     * alphabetically by method name, from the class overload of addCIMElement at 0 to setProperty
     * at 26. Methods refer to an entry only by its position, so inserting, removing or reordering
     * entries without renumbering every newCall would silently route calls to a different remote
     * operation. Overloads such as the three addCIMElement and setCIMElement forms are told apart
     * on the wire only by their distinct indices.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void addCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMClass, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("com.sun.wbem.cim.CIMObjectPath addCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMInstance, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("void addCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMQualifierType, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("void close(java.lang.String, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("void createNameSpace(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("com.sun.wbem.security.SecurityMessage credentials(java.lang.String, com.sun.wbem.security.SecurityMessage)"),
	new java.rmi.server.Operation("void deleteClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("void deleteInstance(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("void deleteNameSpace(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("void deleteQualifierType(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("java.util.Vector enumClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("java.util.Vector enumClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, boolean, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("java.util.Vector enumInstances(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("java.util.Vector enumInstances(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, boolean, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("java.util.Vector enumNameSpace(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("java.util.Vector enumQualifierTypes(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("java.util.Vector execQuery(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, java.lang.String, int, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("com.sun.wbem.cim.CIMClass getClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("com.sun.wbem.cim.CIMInstance getInstance(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("com.sun.wbem.cim.CIMValue getProperty(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, java.lang.String, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("com.sun.wbem.cim.CIMQualifierType getQualifierType(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("com.sun.wbem.security.SecurityMessage hello(java.lang.String, com.sun.wbem.security.SecurityMessage)"),
	new java.rmi.server.Operation("java.util.Vector invokeMethod(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, java.lang.String, java.util.Vector, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("void setCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMClass, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("void setCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMInstance, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("void setCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMQualifierType, com.sun.wbem.security.SecurityToken)"),
	new java.rmi.server.Operation("void setProperty(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, java.lang.String, com.sun.wbem.cim.CIMValue, com.sun.wbem.security.SecurityToken)")
    };

    /**
     * Sent with every call next to the operation index to identify the interface version; stub and
     * remote side must carry the same value. The number has no meaning beyond that and is not
     * computed from anything here.
     */
    private static final long interfaceHash = 5256120936531533159L;

    /**
     * Leaves the inherited ref unset, so any method called before a ref is supplied fails at
     * ref.newCall; RemoteObject's deserialization is what fills the ref in for stubs built this
     * way.
     */
    public CIMOM2Impl_Stub()
    {}
    
    public CIMOM2Impl_Stub(RemoteRef ref)
    {
	// Keeps the reference through which every method below opens, invokes and releases its call;
	// the stub holds no per-instance state of its own.
	super(ref);
    }

    // implementation of addCIMElement(String, CIMNameSpace, CIMObjectPath, CIMClass, SecurityToken)
    public void addCIMElement(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, CIMClass $param_CIMClass_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	// Operation 0 writes five objects and reads nothing back, so a normal return means only that
	// ref.invoke completed. An exception thrown by the remote operation is rethrown by ref.invoke
	// and is sorted by the catch chain below.
	try {
	    // newCall sits inside the outer try, so a RemoteException from opening the connection
	    // reaches the caller unchanged instead of being wrapped.
	    RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		// Write order is the wire contract: the receiver reads String, namespace, path, class and
		// token back in exactly this sequence, so reordering these lines still compiles but breaks
		// the call.
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_CIMClass_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		// Any IOException while writing, including NotSerializableException from an argument whose
		// class cannot be serialized, becomes a MarshalException; since that is a RemoteException
		// it then passes through the outer catch unchanged.
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    // Reached only after invoke returns normally; done lets the reference clean up or reuse
	    // the connection used by this call.
	    ref.done(call);
	} catch (RuntimeException e) {
	    // The three rethrow clauses must stay ahead of the catch-all so that runtime failures, RMI
	    // failures such as the MarshalException above, and CIMException errors reported by the
	    // remote operation all reach the caller as their own types.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    // Only checked exceptions the signature does not declare arrive here, for example
	    // something ref.invoke rethrows that is neither a RemoteException nor a CIMException;
	    // wrapping lets the method keep its narrow throws clause.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of addCIMElement(String, CIMNameSpace, CIMObjectPath, CIMInstance, SecurityToken)
    public CIMObjectPath addCIMElement(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, CIMInstance $param_CIMInstance_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	// Operation 1, the instance form, is the only addCIMElement overload that reads a result, a
	// CIMObjectPath. Which of indices 0, 1 and 2 is used is decided by overload resolution at
	// compile time on the static type of the fourth argument.
	try {
	    RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_CIMInstance_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		// The result stream is opened only after invoke has succeeded, so a failed call never
		// attempts a read.
		ObjectInput in = call.getInputStream();
		// A null result passes the cast and is returned as null; an object of another class raises
		// ClassCastException, a RuntimeException that the outer catch rethrows unchanged.
		return (CIMObjectPath) in.readObject();
	    }
	    catch (IOException e) {
		// Read failures become UnmarshalException; the next clause treats ClassNotFoundException,
		// raised when the returned object's class cannot be loaded locally, the same way.
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		// Releases the call after the read, whether the read returned a value or threw.
		ref.done(call);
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

    // implementation of addCIMElement(String, CIMNameSpace, CIMObjectPath, CIMQualifierType, SecurityToken)
    public void addCIMElement(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, CIMQualifierType $param_CIMQualifierType_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	// Operation 2 has the same argument layout as operation 0 and differs only in its index and
	// the type of the fourth object; like operation 0 it reads no result.
	try {
	    RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_CIMQualifierType_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		// Same marshalling wrap as the other overloads, so callers see one exception type for any
		// argument that cannot be written.
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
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

    // implementation of close(String, SecurityToken)
    public void close(String $param_String_1, SecurityToken $param_SecurityToken_2)
	throws java.lang.Exception, RemoteException
    {

	// Operation 3. The signature declares java.lang.Exception, so there is no outer catch chain:
	// failures from newCall, invoke or done propagate with their own types and nothing is wrapped
	// in UnexpectedException. Only the String and the token are sent, and no result is read.
	RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
	try {
	    ObjectOutput out = call.getOutputStream();
	    out.writeObject($param_String_1);
	    out.writeObject($param_SecurityToken_2);
	}
	catch (IOException e) {
	    // Write errors still become MarshalException here, so marshalling failures look the same
	    // to callers across all methods.
	    throw new MarshalException("error marshalling arguments", e);
	}
	ref.invoke(call);
	ref.done(call);
    }

    // implementation of createNameSpace(String, CIMNameSpace, CIMNameSpace, SecurityToken)
    public void createNameSpace(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMNameSpace $param_CIMNameSpace_3, SecurityToken $param_SecurityToken_4)
	throws CIMException, RemoteException
    {
	// Operation 4 sends two CIMNameSpace objects back to back, so their order alone tells the
	// remote side which is which; swapping them at a call site is not caught by the compiler.
	try {
	    RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMNameSpace_3);
		out.writeObject($param_SecurityToken_4);
	    }
	    catch (IOException e) {
		// A namespace object that cannot be serialized surfaces here as MarshalException before
		// any request reaches the remote side.
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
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

    // implementation of credentials(String, SecurityMessage)
    public SecurityMessage credentials(String $param_String_1, SecurityMessage $param_SecurityMessage_2)
	throws java.lang.Exception, RemoteException
    {

	// Operation 5, one of the three methods declaring Exception: it exchanges a String and a
	// SecurityMessage for a SecurityMessage reply, and anything raised by newCall or invoke,
	// including an exception from the remote operation, reaches the caller unwrapped.
	RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
	try {
	    ObjectOutput out = call.getOutputStream();
	    out.writeObject($param_String_1);
	    out.writeObject($param_SecurityMessage_2);
	}
	catch (IOException e) {
	    throw new MarshalException("error marshalling arguments", e);
	}
	ref.invoke(call);
	try {
	    ObjectInput in = call.getInputStream();
	    // A null reply is returned as null; a reply of another class raises ClassCastException
	    // directly to the caller, since no outer catch exists here.
	    return (SecurityMessage) in.readObject();
	}
	catch (IOException e) {
	    throw new UnmarshalException("error unmarshalling return", e);
	}
	catch (ClassNotFoundException e) {
	    throw new UnmarshalException("error unmarshalling return", e);
	}
	finally {
	    // Releases the call once the reply has been read or its read has failed.
	    ref.done(call);
	}
    }

    // implementation of deleteClass(String, CIMNameSpace, CIMObjectPath, SecurityToken)
    public void deleteClass(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, SecurityToken $param_SecurityToken_4)
	throws CIMException, RemoteException
    {
	// Operation 6 sends four objects and reads nothing; deleteInstance and deleteQualifierType use
	// this same layout and differ only in using index 7 or 9.
	try {
	    RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_SecurityToken_4);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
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

    // implementation of deleteInstance(String, CIMNameSpace, CIMObjectPath, SecurityToken)
    public void deleteInstance(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, SecurityToken $param_SecurityToken_4)
	throws CIMException, RemoteException
    {
	try {
	    // Index 7 is the only thing distinguishing this request from deleteClass and
	    // deleteQualifierType on the wire, so it must stay in step with the deleteInstance entry
	    // in operations.
	    RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_SecurityToken_4);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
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

    // implementation of deleteNameSpace(String, CIMNameSpace, CIMNameSpace, SecurityToken)
    public void deleteNameSpace(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMNameSpace $param_CIMNameSpace_3, SecurityToken $param_SecurityToken_4)
	throws CIMException, RemoteException
    {
	// Operation 8 copies createNameSpace's layout exactly, four objects with two namespaces in a
	// row, so a wrong index here would silently run the other namespace operation.
	try {
	    RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMNameSpace_3);
		out.writeObject($param_SecurityToken_4);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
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

    // implementation of deleteQualifierType(String, CIMNameSpace, CIMObjectPath, SecurityToken)
    public void deleteQualifierType(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, SecurityToken $param_SecurityToken_4)
	throws CIMException, RemoteException
    {
	try {
	    // Index 9 rather than 8 because the alphabetical table places deleteNameSpace between
	    // deleteInstance and this method.
	    RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_SecurityToken_4);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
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

    // implementation of enumClass(String, CIMNameSpace, CIMObjectPath, boolean, SecurityToken)
    public Vector enumClass(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, boolean $param_boolean_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	// Operation 10, the one-flag form. The boolean goes out through writeBoolean as a primitive
	// rather than a boxed object, so the receiver reads it with readBoolean at that slot; for
	// example enumClass(s, ns, path, true, tok) writes three objects, the boolean true, one more
	// object, and then reads one Vector.
	try {
	    RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeBoolean($param_boolean_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		// The Vector comes back as the raw type with unchecked element classes; each element's
		// class must be loadable here or the read fails with UnmarshalException.
		return (Vector) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of enumClass(String, CIMNameSpace, CIMObjectPath, boolean, boolean, SecurityToken)
    public Vector enumClass(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, boolean $param_boolean_4, boolean $param_boolean_5, SecurityToken $param_SecurityToken_6)
	throws CIMException, RemoteException
    {
	try {
	    // Operation 11, the two-flag form: the flags are written back to back as primitives, so
	    // the first boolean argument always occupies the earlier slot and swapping true and false
	    // at a call site compiles but changes the request.
	    RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeBoolean($param_boolean_4);
		out.writeBoolean($param_boolean_5);
		out.writeObject($param_SecurityToken_6);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (Vector) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of enumInstances(String, CIMNameSpace, CIMObjectPath, boolean, SecurityToken)
    public Vector enumInstances(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, boolean $param_boolean_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	// Operation 12 mirrors operation 10's five-slot layout with one primitive flag in fourth
	// position; only the index selects enumInstances instead of enumClass.
	try {
	    RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeBoolean($param_boolean_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		// The cast checks only that the result is a Vector; callers cast each element themselves.
		return (Vector) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of enumInstances(String, CIMNameSpace, CIMObjectPath, boolean, boolean, SecurityToken)
    public Vector enumInstances(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, boolean $param_boolean_4, boolean $param_boolean_5, SecurityToken $param_SecurityToken_6)
	throws CIMException, RemoteException
    {
	try {
	    // Operation 13 is the two-flag enumInstances form, laid out exactly like operation 11:
	    // three objects, two primitive booleans, the token.
	    RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeBoolean($param_boolean_4);
		out.writeBoolean($param_boolean_5);
		out.writeObject($param_SecurityToken_6);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (Vector) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of enumNameSpace(String, CIMNameSpace, CIMObjectPath, boolean, SecurityToken)
    public Vector enumNameSpace(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, boolean $param_boolean_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	// Operation 14 uses the same five-slot layout with its single boolean in fourth position, and
	// reads one Vector back.
	try {
	    RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeBoolean($param_boolean_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (Vector) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of enumQualifierTypes(String, CIMNameSpace, CIMObjectPath, SecurityToken)
    public Vector enumQualifierTypes(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, SecurityToken $param_SecurityToken_4)
	throws CIMException, RemoteException
    {
	try {
	    // Operation 15 sends no flag at all, only four objects, then reads a Vector.
	    RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_SecurityToken_4);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (Vector) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of execQuery(String, CIMNameSpace, CIMObjectPath, String, int, SecurityToken)
    public Vector execQuery(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, String $param_String_4, int $param_int_5, SecurityToken $param_SecurityToken_6)
	throws CIMException, RemoteException
    {
	// Operation 16: the second String and the int occupy slots four and five. The int is written
	// with writeInt as four raw bytes, so any value, zero and negatives included, is sent
	// unchecked; execQuery(s, ns, path, q, 1, tok) writes four objects, the int 1, then the token,
	// and reads one Vector.
	try {
	    RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_String_4);
		out.writeInt($param_int_5);
		out.writeObject($param_SecurityToken_6);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (Vector) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of getClass(String, CIMNameSpace, CIMObjectPath, boolean, SecurityToken)
    public CIMClass getClass(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, boolean $param_boolean_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	// Operation 17. This method only overloads the name of Object.getClass(), which takes no
	// arguments, so the two never clash; the boolean is written as a primitive in fourth position
	// and the result is cast to CIMClass.
	try {
	    RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeBoolean($param_boolean_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (CIMClass) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of getInstance(String, CIMNameSpace, CIMObjectPath, boolean, SecurityToken)
    public CIMInstance getInstance(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, boolean $param_boolean_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	// Operation 18 shares getClass's layout exactly; only the index and the result cast to
	// CIMInstance differ.
	try {
	    RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeBoolean($param_boolean_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		// A returned object of another class fails here with ClassCastException, which the outer
		// RuntimeException clause rethrows unchanged.
		return (CIMInstance) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of getProperty(String, CIMNameSpace, CIMObjectPath, String, SecurityToken)
    public CIMValue getProperty(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, String $param_String_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	// Operation 19: the property name travels as the fourth object and the result is a single
	// CIMValue, returned as null if the remote side sent null.
	try {
	    RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_String_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (CIMValue) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of getQualifierType(String, CIMNameSpace, CIMObjectPath, SecurityToken)
    public CIMQualifierType getQualifierType(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, SecurityToken $param_SecurityToken_4)
	throws CIMException, RemoteException
    {
	// Operation 20 sends four objects and casts the single result to CIMQualifierType.
	try {
	    RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_SecurityToken_4);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (CIMQualifierType) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of hello(String, SecurityMessage)
    public SecurityMessage hello(String $param_String_1, SecurityMessage $param_SecurityMessage_2)
	throws java.lang.Exception, RemoteException
    {

	// Operation 21 has the same layout and exception behaviour as credentials at index 5: no catch
	// chain, a String and a SecurityMessage out, a SecurityMessage back.
	RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
	try {
	    ObjectOutput out = call.getOutputStream();
	    out.writeObject($param_String_1);
	    out.writeObject($param_SecurityMessage_2);
	}
	catch (IOException e) {
	    throw new MarshalException("error marshalling arguments", e);
	}
	ref.invoke(call);
	try {
	    ObjectInput in = call.getInputStream();
	    return (SecurityMessage) in.readObject();
	}
	catch (IOException e) {
	    throw new UnmarshalException("error unmarshalling return", e);
	}
	catch (ClassNotFoundException e) {
	    throw new UnmarshalException("error unmarshalling return", e);
	}
	finally {
	    // Releases the call whether the reply read succeeded or threw.
	    ref.done(call);
	}
    }

    // implementation of invokeMethod(String, CIMNameSpace, CIMObjectPath, String, Vector, SecurityToken)
    public Vector invokeMethod(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, String $param_String_4, Vector $param_Vector_5, SecurityToken $param_SecurityToken_6)
	throws CIMException, RemoteException
    {
	// Operation 22: the argument Vector is serialized whole, elements included, so every element
	// must be serializable; one that is not fails the write with NotSerializableException, which
	// becomes a MarshalException before the request is sent.
	try {
	    RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_String_4);
		out.writeObject($param_Vector_5);
		out.writeObject($param_SecurityToken_6);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		// The Vector read here is built from the stream, separate from the argument Vector that
		// was sent.
		return (Vector) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		ref.done(call);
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

    // implementation of setCIMElement(String, CIMNameSpace, CIMObjectPath, CIMClass, SecurityToken)
    public void setCIMElement(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, CIMClass $param_CIMClass_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	// Operation 23 mirrors addCIMElement's class overload at index 0, same five objects and no
	// result.
	try {
	    RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_CIMClass_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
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

    // implementation of setCIMElement(String, CIMNameSpace, CIMObjectPath, CIMInstance, SecurityToken)
    public void setCIMElement(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, CIMInstance $param_CIMInstance_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	try {
	    // Operation 24, the instance overload; unlike addCIMElement's instance form at index 1, it
	    // reads no result back.
	    RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_CIMInstance_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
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

    // implementation of setCIMElement(String, CIMNameSpace, CIMObjectPath, CIMQualifierType, SecurityToken)
    public void setCIMElement(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, CIMQualifierType $param_CIMQualifierType_4, SecurityToken $param_SecurityToken_5)
	throws CIMException, RemoteException
    {
	try {
	    // Operation 25, the qualifier-type overload matching index 2 in layout.
	    RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_CIMQualifierType_4);
		out.writeObject($param_SecurityToken_5);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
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

    // implementation of setProperty(String, CIMNameSpace, CIMObjectPath, String, CIMValue, SecurityToken)
    public void setProperty(String $param_String_1, CIMNameSpace $param_CIMNameSpace_2, CIMObjectPath $param_CIMObjectPath_3, String $param_String_4, CIMValue $param_CIMValue_5, SecurityToken $param_SecurityToken_6)
	throws CIMException, RemoteException
    {
	// Operation 26, the last entry in operations: six objects, with the property name and the new
	// CIMValue in slots four and five, and no result read.
	try {
	    RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CIMNameSpace_2);
		out.writeObject($param_CIMObjectPath_3);
		out.writeObject($param_String_4);
		out.writeObject($param_CIMValue_5);
		out.writeObject($param_SecurityToken_6);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    // Reached only by checked exceptions outside the declared CIMException and
	    // RemoteException, which are wrapped so the narrow throws clause still holds.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

}
