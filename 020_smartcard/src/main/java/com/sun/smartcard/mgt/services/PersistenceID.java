package com.sun.smartcard.mgt.services;

public interface PersistenceID
{
  public String getIDString();
}
