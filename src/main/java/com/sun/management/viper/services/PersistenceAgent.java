/*
 * Wraps the Persistence service so that callers store and restore Java objects rather than bytes.
 * Objects are serialized with ObjectOutputStream before they go to the datastore and are rebuilt
 * with ObjectInputStream on the way back. The agent holds one datastore handle and one current
 * PersistenceID. The no-argument store, restore and delete act on that ID, while the keyed forms
 * first replace it through re_init. Constructors get the datastore from a service or tool
 * infrastructure and, when given a key, create the first ID.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;

public class PersistenceAgent
{
  /**
   * Current ID used by the no-argument calls; it stays null for the ToolInfrastructure-only
   * constructor until re_init or a keyed method sets it.
   */
  private PersistenceID pid=null;
  private Persistence datastore=null;
  
  public PersistenceAgent( ServiceInfrastructure inf, String key )
    throws PersistenceException
  {
    // Passes false as the delegation flag to the service lookup.
    forService( inf, key, false );
  }

  /**
   * An agent for a tool that names the key with each store, restore and delete.
   */
  public PersistenceAgent( ToolInfrastructure inf )
    throws PersistenceException
  {
    try
    {
      datastore = (Persistence)inf.getServiceByName( ServiceList.PERSISTENCE );
    }
    catch( VException ve )
    {
      throw new PersistenceException( "Failed to get PersistenceService", ve );
    }
  }

  public PersistenceAgent( ToolInfrastructure inf, String key )
    throws PersistenceException
  {
    this( inf );

    try
    {
      // Relies on datastore, which this(inf) has already set.
      pid = datastore.createPersistenceID( key );
    }
    catch( RemoteException re )
    {
      throw new PersistenceException( "Failed to create PID", re );
    }    
  }

  private Object constructObject( byte[] data ) throws ClassNotFoundException {

      Object obj = null;
      try {
	  ByteArrayInputStream b = new ByteArrayInputStream(data);
	  ObjectInputStream  o = new ObjectInputStream(b);
	  obj = o.readObject();
	  o.close();
	  b.close();
      } catch (IOException e) {
	  // Any stream failure, such as truncated or corrupt bytes, is rethrown as
	  // ClassNotFoundException so that callers handle one checked type; restore maps it to
	  // PersistenceException.
	  throw new ClassNotFoundException( "Stored data could not be read", e );
      }
      return obj;
  }

  public void delete()
    throws PersistenceException
  {
    try
    {
      datastore.delete( pid );
    }
    catch( RemoteException n )
    {
      throw new PersistenceException( "Unexpected Remote Exception", n );
    }
  }

  private void forService( ServiceInfrastructure inf, 
			   String key, boolean useDelegation )
    throws PersistenceException
  {
    try
    {
      datastore = 
	(Persistence)inf.getServiceByName( ServiceList.PERSISTENCE,
					   useDelegation );
    }
    catch( VException ve )
    {
      throw new PersistenceException( "Failed to get PersistenceService", ve );
    }

    try
    {
      pid = datastore.createPersistenceID( key );
    }
    catch( RemoteException re )
    {
      throw new PersistenceException( "Failed to create PID", re );
    }    
  }

  /**
   * Replaces the current ID with one for key. Every keyed method calls this first, so later
   * no-argument calls also act on that key.
   */
  public void re_init( String key )
    throws PersistenceException
  {
    try
    {
      pid = datastore.createPersistenceID( key );
    }
    catch( RemoteException re )
    {
      throw new PersistenceException( "Failed to create PID", re );
    }    
  }

  public Object restore()
    throws PersistenceException
  {
      Object obj = null;
 
    try
    {
	byte[] data = datastore.restore( pid );
	obj = constructObject( data );
    }
    catch( RemoteException re )
      {
	  throw new PersistenceException( "Unexpected Remote Exception", re );
      } 
    catch( ClassNotFoundException cnfe ) {
	throw new PersistenceException( "Failed to restore stored object", cnfe );
    }
    return obj;
  }
  
  public Object store( Object obj )
    throws PersistenceException
  {
      // Returns the deserialized bytes that the datastore hands back from store, or null when it
      // returns none.
      byte[] old = null;
      Object oldObj = null;
 
      try {      
	  ByteArrayOutputStream b = new ByteArrayOutputStream();
	  ObjectOutputStream o = new ObjectOutputStream(b);
	  o.writeObject(obj);
	  // The object stream is closed before toByteArray so that all of its buffered bytes reach b.
	  o.close();
	  b.flush(); 
	  old = datastore.store(b.toByteArray(), pid);
	  b.close(); 
	  if (old != null) {
	      try {
		  oldObj = constructObject( old );
	      } catch (ClassNotFoundException cnfe) {
		  // A returned value that cannot be rebuilt is only printed, and null is returned in its
		  // place.
		  cnfe.printStackTrace();
	      }
	  }
	  return (oldObj);
      } catch (IOException e) {
	  // Covers serialization errors and also a failed remote store, since RemoteException extends
	  // IOException.
	  throw new PersistenceException("Unexpected exception", e);
      }
  }


  /**
   * Stores obj under key together with the version of its writer.
   */
  public void store( Object obj, String version, String key )
    throws PersistenceException
  {
    re_init( key );
    // Writes a two-element array with the version at index 0 and the object at index 1;
    // restore(key) relies on this layout. The previous object returned by store is dropped.
    store( new Object[] { version, obj } );
  }

  /**
   * The object stored under key by store(obj, version, key).
   */
  public Object restore( String key )
    throws PersistenceException
  {
    re_init( key );
    // Expects the array layout written by store(obj, version, key); an object stored with plain
    // store(obj) under this key would throw ClassCastException here.
    Object[] record = (Object[])restore();
    // Returns the object at index 1; the version at index 0 is discarded.
    return (record == null) ? null : record[1];
  }

  public void delete( String key )
    throws PersistenceException
  {
    // Points the agent at key's ID before the no-argument delete uses it.
    re_init( key );
    delete();
  }
}
