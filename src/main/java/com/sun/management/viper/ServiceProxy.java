package com.sun.management.viper;

/**
 * A service provider that runs in the caller's own process in place of a remote service; the
 * infrastructure stops and destroys it when the caller releases it.
 */
public interface ServiceProxy extends ServiceProvider {
}
