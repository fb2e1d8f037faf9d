package com.sun.management.viperimpl.server;

/**
 * Where the component registration of the server start stands.
 */
public class RegistryProgress {
    public int completed;
    public int total;
    public String task;
}
