/*
 * Receives remote calls aimed at a CIMOM1Impl object and turns each one into a direct method call
 * on it. dispatch first settles which of 26 operations is meant. When the caller passes a negative
 * index, a per-method hash is mapped to an index; otherwise the given index is used after an
 * interface-wide constant is checked. Each switch case then reads the arguments from the call's
 * input stream in a fixed order and releases that stream. It invokes the matching method and opens
 * the result stream, writing the return value when the method has one. The static operations table
 * lists the signatures in the same index order the switch uses.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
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
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Vector;

/**
 * Holds no instance state; everything it needs is the static signature table and the constants
 * inside dispatch, so one instance can serve any number of target objects.
 */
public final class CIMOM1Impl_Skel implements Skeleton {
	/**
	 * Signature table indexed by method ID: entry i names the method that switch case i invokes.
	 * For example, entry 3 is close and case 3 calls that.close, and entry 25 is setProperty,
	 * matching case 25.
	 */
	private static final Operation[] operations;
	/**
	 * Set in the static block to the same constant that dispatch requires as theMethodHash
	 * whenever theMethodID is zero or more.
	 */
	private static final long interfaceHash;
	
	/**
	 * Nothing to initialise, since the table and hash are static and the target arrives with each
	 * call.
	 */
	public CIMOM1Impl_Skel() {
	}
	
	/**
	 * Hands back a copy of the array, so a caller that overwrites an entry cannot change the
	 * shared table; the Operation objects inside are the same ones, because array clone is
	 * shallow.
	 */
	public Operation[] getOperations() {
		return (CIMOM1Impl_Skel.operations.clone());
	}
	
	/**
	 * Decodes one incoming call and executes it against remoteThat. Exceptions thrown by the
	 * target method are not caught here and leave dispatch as they are. Argument read failures
	 * become UnmarshalException, and result-stream failures become MarshalException.
	 */
	public void dispatch(Remote remoteThat, RemoteCall theCall, int theMethodID, long theMethodHash) throws  Exception {
	    // A negative index means the caller identified the method only by theMethodHash, so the
	    // hash must be turned into an index before the switch can run.
	    if (theMethodID < 0)
	    {
	        // Each constant selects exactly one index. For example, -225870917149619347L yields 0,
	        // which case 0 serves as the addCIMElement overload taking a CIMClass. A hash not in
	        // this chain raises UnmarshalException before the input stream is touched.
	        if (theMethodHash == -225870917149619347L)
	            theMethodID = 0;
	        else if (theMethodHash == 7806502135079412687L)
	            theMethodID = 1;
	        else if (theMethodHash == -423781715217394358L)
	            theMethodID = 2;
	        else if (theMethodHash == 3721424916511990472L)
	            theMethodID = 3;
	        else if (theMethodHash == 280500078303706388L)
	            theMethodID = 4;
	        else if (theMethodHash == 5453236127980605396L)
	            theMethodID = 5;
	        else if (theMethodHash == -4246372508240884366L)
	            theMethodID = 6;
	        else if (theMethodHash == -987080234158292875L)
	            theMethodID = 7;
	        else if (theMethodHash == -3318930583652916139L)
	            theMethodID = 8;
	        else if (theMethodHash == 7883335913534953403L)
	            theMethodID = 9;
	        else if (theMethodHash == 7815235109281358223L)
	            theMethodID = 10;
	        else if (theMethodHash == 7279510386186474686L)
	            theMethodID = 11;
	        else if (theMethodHash == 8407817822110728155L)
	            theMethodID = 12;
	        else if (theMethodHash == -7277795377971177097L)
	            theMethodID = 13;
	        else if (theMethodHash == -4226831515876940379L)
	            theMethodID = 14;
	        else if (theMethodHash == 8078569361631115659L)
	            theMethodID = 15;
	        else if (theMethodHash == 3231161945200689435L)
	            theMethodID = 16;
	        else if (theMethodHash == 7891033781111385616L)
	            theMethodID = 17;
	        else if (theMethodHash == -7710841522836868744L)
	            theMethodID = 18;
	        else if (theMethodHash == 528604475899995467L)
	            theMethodID = 19;
	        else if (theMethodHash == -5187494287765729006L)
	            theMethodID = 20;
	        else if (theMethodHash == -5155586962902912248L)
	            theMethodID = 21;
	        else if (theMethodHash == -9070946475793513L)
	            theMethodID = 22;
	        else if (theMethodHash == -8445137214653461904L)
	            theMethodID = 23;
	        else if (theMethodHash == -6073142170807252199L)
	            theMethodID = 24;
	        else if (theMethodHash == -5096672770397410942L)
	            theMethodID = 25;
	        else
	            throw new UnmarshalException("invalid method hash");
	    } else
	    if (theMethodHash != -4930802213370125749L)
	        throw new SkeletonMismatchException("interface hash mismatch");
	    // The target is typed as the concrete implementation class, so every case can call its
	    // methods directly without further casts.
	    com.sun.wbem.client.CIMOM1Impl that;
	    // A remote object of any other class fails this cast with ClassCastException before any
	    // argument is read.
	    that = (com.sun.wbem.client.CIMOM1Impl)remoteThat;
	    // After the hash mapping the index is always 0 to 25. Only an index passed in directly can
	    // fall outside that range and reach the default branch.
	    switch (theMethodID)
	    {
	    // addCIMElement with a CIMClass as the element: five arguments, no return value.
	    case 0:
	        {
	            // The locals are declared outside the try so they are usable after it; every catch
	            // ends by throwing, so the compiler treats them as assigned once the try
	            // completes.
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            CIMClass cimClass;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                // Reads must follow the exact order in which the sender wrote the arguments:
	                // client ID, namespace, object path, element, then token. Swapping two reads
	                // would hand values to the wrong parameters or fail the casts.
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                cimClass = (CIMClass)in.readObject();
	                // The security token is the last argument in every case that takes one, so it
	                // is always the final read.
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                // An I/O failure while reading is wrapped with its cause kept. The target
	                // method is never reached.
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                // A class named in the stream that cannot be loaded is reported the same way
	                // as an I/O failure.
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                // Runs whether the reads succeeded or threw, so the input side is always
	                // released before the method runs or the error leaves dispatch.
	                theCall.releaseInputStream();
	            }
	            // The overload is chosen at compile time from cimClass's declared type. Any
	            // exception it throws skips the result stream and propagates out of dispatch.
	            that.addCIMElement(clientID, nameSpace, objectPath, cimClass, securityToken);
	            try
	            {
	                // Passing true marks a normal return; for a void method nothing more is
	                // written to the stream.
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                // The method has already run by this point, so its effects remain even though
	                // the reply could not be sent.
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // Same argument layout as case 0, but the element is read as a CIMInstance; only the index
	    // tells the two overloads apart on the wire.
	    case 1:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            CIMInstance cimInstance;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                // A stream object that is not a CIMInstance fails this cast with
	                // ClassCastException, which neither catch below handles.
	                cimInstance = (CIMInstance)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // Resolves to the CIMInstance overload because of cimInstance's declared type.
	            that.addCIMElement(clientID, nameSpace, objectPath, cimInstance, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // Third addCIMElement overload, carrying a CIMQualifierType as the element.
	    case 2:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            CIMQualifierType qualifierType;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                qualifierType = (CIMQualifierType)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // Resolves to the CIMQualifierType overload.
	            that.addCIMElement(clientID, nameSpace, objectPath, qualifierType, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // close takes only the client ID and token, so just two reads precede the release.
	    case 3:
	        {
	            String clientID;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // Runs only after both arguments are read and the input is released, like every
	            // other case.
	            that.close(clientID, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // createNameSpace reads two namespaces back to back. Their roles depend purely on read
	    // order: the first read becomes the second parameter and the second read the third.
	    case 4:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMNameSpace otherNameSpace;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                // Read directly after nameSpace; the sender must write them in the same order.
	                otherNameSpace = (CIMNameSpace)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // Returns nothing, so only the success marker is sent afterwards.
	            that.createNameSpace(clientID, nameSpace, otherNameSpace, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // credentials takes no token, only a client ID and a SecurityMessage, and sends a
	    // SecurityMessage back.
	    case 5:
	        {
	            String clientID;
	            com.sun.wbem.security.SecurityMessage securityMessage;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                // The message object travels in place of the token the other cases read.
	                securityMessage = (com.sun.wbem.security.SecurityMessage)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            com.sun.wbem.security.SecurityMessage result;
	            // The result is captured before the result stream is opened, so an exception here
	            // sends no reply from this case.
	            result = that.credentials(clientID, securityMessage);
	            try
	            {
	                ObjectOutput out;
	                // The stream returned with the success marker is the one the return value must
	                // be written to.
	                out = theCall.getResultStream(true);
	                // A null result is written as a null reference, which ObjectOutput supports.
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                // Covers failures both in opening the result stream and in serialising the
	                // returned message.
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // deleteClass identifies its target by namespace and object path only; four arguments in
	    // all.
	    case 6:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // Void; the success marker below is the whole reply.
	            that.deleteClass(clientID, nameSpace, objectPath, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // deleteInstance has the same four-argument layout as case 6; only the index distinguishes
	    // them.
	    case 7:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // Same arguments as deleteClass, handed to a different target method.
	            that.deleteInstance(clientID, nameSpace, objectPath, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // deleteNameSpace mirrors createNameSpace's layout of two namespaces followed by the
	    // token.
	    case 8:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMNameSpace otherNameSpace;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                otherNameSpace = (CIMNameSpace)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // The first namespace read becomes the second parameter, as in case 4.
	            that.deleteNameSpace(clientID, nameSpace, otherNameSpace, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // deleteQualifierType has the same four-argument layout as the other delete cases.
	    case 9:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            that.deleteQualifierType(clientID, nameSpace, objectPath, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // enumClass with one flag; it returns a Vector written back to the caller.
	    case 10:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            boolean flag;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                // The flag is a primitive read with readBoolean rather than readObject, so the
	                // sender must write it as a primitive boolean at this position.
	                flag = in.readBoolean();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            Vector result;
	            // The five-argument overload, selected by the single boolean.
	            result = that.enumClass(clientID, nameSpace, objectPath, flag, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                // The whole Vector is serialised as one object, so every element it holds must
	                // itself be serialisable for this write to succeed.
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // enumClass with two flags. It is a separate overload from case 10, told apart by the
	    // index and by the extra boolean in the stream.
	    case 11:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            boolean flag;
	            boolean otherFlag;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                // Two booleans in a row: flag first, then otherFlag. With a sender writing
	                // true, false, flag is true and otherFlag is false.
	                flag = in.readBoolean();
	                otherFlag = in.readBoolean();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            Vector result;
	            // The six-argument overload, because two booleans are passed.
	            result = that.enumClass(clientID, nameSpace, objectPath, flag, otherFlag, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // enumInstances with one flag, laid out like case 10.
	    case 12:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            boolean flag;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                flag = in.readBoolean();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            Vector result;
	            // Result Vector is written back exactly as the enumClass cases do.
	            result = that.enumInstances(clientID, nameSpace, objectPath, flag, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // enumInstances with two flags, laid out like case 11.
	    case 13:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            boolean flag;
	            boolean otherFlag;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                // Same two-boolean order as case 11: flag, then otherFlag.
	                flag = in.readBoolean();
	                otherFlag = in.readBoolean();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            Vector result;
	            result = that.enumInstances(clientID, nameSpace, objectPath, flag, otherFlag, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // enumNameSpace takes a namespace, an object path and one flag, and returns a Vector.
	    case 14:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            boolean flag;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                flag = in.readBoolean();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            Vector result;
	            // Same five-argument shape as the single-flag enum cases.
	            result = that.enumNameSpace(clientID, nameSpace, objectPath, flag, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // enumQualifierTypes reads no flag, only the common four arguments.
	    case 15:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            Vector result;
	            // Returns a Vector written back like the other enumeration cases.
	            result = that.enumQualifierTypes(clientID, nameSpace, objectPath, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // getClass here is the five-argument method on the target, not Object.getClass(), which
	    // takes no arguments.
	    case 16:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            boolean flag;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                flag = in.readBoolean();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            CIMClass result;
	            // The returned CIMClass, possibly null, is serialised back to the caller.
	            result = that.getClass(clientID, nameSpace, objectPath, flag, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // getInstance has the same argument layout as case 16 but returns a CIMInstance.
	    case 17:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            boolean flag;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                flag = in.readBoolean();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            CIMInstance result;
	            // Result is written unchanged after the success marker.
	            result = that.getInstance(clientID, nameSpace, objectPath, flag, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // getProperty reads a property name as a String between the object path and the token.
	    case 18:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            String propertyName;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                // The name is read as an object, so a null name arrives as null rather than
	                // failing.
	                propertyName = (String)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            CIMValue result;
	            // The returned CIMValue is the only thing written to the reply.
	            result = that.getProperty(clientID, nameSpace, objectPath, propertyName, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // getQualifierType takes the common four arguments and returns one CIMQualifierType.
	    case 19:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            CIMQualifierType result;
	            result = that.getQualifierType(clientID, nameSpace, objectPath, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // hello shares credentials' layout: client ID plus a SecurityMessage in, a SecurityMessage
	    // out.
	    case 20:
	        {
	            String clientID;
	            com.sun.wbem.security.SecurityMessage securityMessage;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                securityMessage = (com.sun.wbem.security.SecurityMessage)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            com.sun.wbem.security.SecurityMessage result;
	            // Exceptions from this call skip the result stream, so the caller sees the
	            // exception rather than a message.
	            result = that.hello(clientID, securityMessage);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // invokeMethod carries a method name and an argument Vector, and returns a Vector.
	    case 21:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            String methodName;
	            Vector arguments;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                methodName = (String)in.readObject();
	                // The Vector is cast only as a raw Vector; its element types are not checked
	                // here and are left to the target method.
	                arguments = (Vector)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            Vector result;
	            // Six arguments: the name and argument list sit between the object path and the
	            // token.
	            result = that.invokeMethod(clientID, nameSpace, objectPath, methodName, arguments, securityToken);
	            try
	            {
	                ObjectOutput out;
	                out = theCall.getResultStream(true);
	                out.writeObject(result);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // setCIMElement with a CIMClass, the counterpart of case 0 with the same argument layout.
	    case 22:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            CIMClass cimClass;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                cimClass = (CIMClass)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // Overload chosen by cimClass's declared type, as in case 0.
	            that.setCIMElement(clientID, nameSpace, objectPath, cimClass, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // setCIMElement with a CIMInstance, the counterpart of case 1.
	    case 23:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            CIMInstance cimInstance;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                cimInstance = (CIMInstance)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // Resolves to the CIMInstance overload.
	            that.setCIMElement(clientID, nameSpace, objectPath, cimInstance, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // setCIMElement with a CIMQualifierType, the counterpart of case 2.
	    case 24:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            CIMQualifierType qualifierType;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                qualifierType = (CIMQualifierType)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // Resolves to the CIMQualifierType overload.
	            that.setCIMElement(clientID, nameSpace, objectPath, qualifierType, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // setProperty reads a property name and then its new value; it is the only case with both
	    // a String and a CIMValue argument.
	    case 25:
	        {
	            String clientID;
	            CIMNameSpace nameSpace;
	            CIMObjectPath objectPath;
	            String propertyName;
	            CIMValue cimValue;
	            com.sun.wbem.security.SecurityToken securityToken;
	            try
	            {
	                ObjectInput in;
	                in = theCall.getInputStream();
	                clientID = (String)in.readObject();
	                nameSpace = (CIMNameSpace)in.readObject();
	                objectPath = (CIMObjectPath)in.readObject();
	                // Name before value: a sender that swapped them would fail the CIMValue cast
	                // on the next read.
	                propertyName = (String)in.readObject();
	                cimValue = (CIMValue)in.readObject();
	                securityToken = (com.sun.wbem.security.SecurityToken)in.readObject();
	            }
	            catch (IOException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            catch (ClassNotFoundException e)
	            {
	                throw new UnmarshalException("error unmarshalling arguments", e);
	            }
	            finally
	            {
	                theCall.releaseInputStream();
	            }
	            // Void, so only the success marker is sent back.
	            that.setProperty(clientID, nameSpace, objectPath, propertyName, cimValue, securityToken);
	            try
	            {
	                theCall.getResultStream(true);
	            }
	            catch (IOException e)
	            {
	                throw new MarshalException("error marshalling return", e);
	            }
	            break;
	        }

	    // Reached only through a directly passed index outside 0 to 25. For example, 26 lands here
	    // after the interface check has passed, and no argument is read.
	    default:
	        throw new UnmarshalException("invalid method number");
	    }
	}
	
	static {
		// Built once at class load. Entry order must stay aligned with the switch cases, because
		// getOperations exposes this order as the method numbering.
		operations = new Operation[] {
            new Operation("void addCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMClass, com.sun.wbem.security.SecurityToken)"), new Operation("void addCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMInstance, com.sun.wbem.security.SecurityToken)"), new Operation("void addCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMQualifierType, com.sun.wbem.security.SecurityToken)"), new Operation("void close(java.lang.String, com.sun.wbem.security.SecurityToken)"), new Operation("void createNameSpace(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.security.SecurityToken)"), 
            new Operation("com.sun.wbem.security.SecurityMessage credentials(java.lang.String, com.sun.wbem.security.SecurityMessage)"), new Operation("void deleteClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"), new Operation("void deleteInstance(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"), new Operation("void deleteNameSpace(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.security.SecurityToken)"), new Operation("void deleteQualifierType(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"), 
            new Operation("java.util.Vector enumClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"), new Operation("java.util.Vector enumClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, boolean, com.sun.wbem.security.SecurityToken)"), new Operation("java.util.Vector enumInstances(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"), new Operation("java.util.Vector enumInstances(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, boolean, com.sun.wbem.security.SecurityToken)"), new Operation("java.util.Vector enumNameSpace(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"), 
            new Operation("java.util.Vector enumQualifierTypes(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"), new Operation("com.sun.wbem.cim.CIMClass getClass(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"), new Operation("com.sun.wbem.cim.CIMInstance getInstance(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, boolean, com.sun.wbem.security.SecurityToken)"), new Operation("com.sun.wbem.cim.CIMValue getProperty(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, java.lang.String, com.sun.wbem.security.SecurityToken)"), new Operation("com.sun.wbem.cim.CIMQualifierType getQualifierType(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.security.SecurityToken)"), 
            new Operation("com.sun.wbem.security.SecurityMessage hello(java.lang.String, com.sun.wbem.security.SecurityMessage)"), new Operation("java.util.Vector invokeMethod(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, java.lang.String, java.util.Vector, com.sun.wbem.security.SecurityToken)"), new Operation("void setCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMClass, com.sun.wbem.security.SecurityToken)"), new Operation("void setCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMInstance, com.sun.wbem.security.SecurityToken)"), new Operation("void setCIMElement(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, com.sun.wbem.cim.CIMQualifierType, com.sun.wbem.security.SecurityToken)"), 
            new Operation("void setProperty(java.lang.String, com.sun.wbem.cim.CIMNameSpace, com.sun.wbem.cim.CIMObjectPath, java.lang.String, com.sun.wbem.cim.CIMValue, com.sun.wbem.security.SecurityToken)")
        };
		// Matches the literal that dispatch checks when theMethodID is non-negative.
		interfaceHash = -4930802213370125749L;
	}
}
