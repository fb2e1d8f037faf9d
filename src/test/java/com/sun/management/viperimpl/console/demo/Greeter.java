package com.sun.management.viperimpl.console.demo;

import com.sun.management.viper.Service;
import com.sun.management.viper.VException;

import java.rmi.RemoteException;

/** A small service of the tries: it greets its caller. */
public interface Greeter extends Service {
    public String greet(String text) throws RemoteException, VException;
}
