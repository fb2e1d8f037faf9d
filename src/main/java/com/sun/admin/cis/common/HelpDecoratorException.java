package com.sun.admin.cis.common;

/**
 * Thrown when a help decorator can't be set up.
 */
public class HelpDecoratorException extends Exception {
}
