package com.sun.management.viperimpl.console.demo;

import com.sun.management.viper.VException;
import com.sun.management.viper.VService;

/** The greeter bean the server runs; the caller's name comes from the server's own context. */
public class GreeterService extends VService implements Greeter {
    public String greet(String text) throws VException {
        return text + ", " + getContext().getCaller().getName();
    }
}
