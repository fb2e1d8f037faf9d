/*
 * A login error raised when retries are exhausted; it carries the RetryLimitExceeded message key.
 */
package com.sun.management.viperimpl.services.authentication;

public class RetryLimitExceededException extends AuthenticationLoginException {

    public RetryLimitExceededException() {

        super("RetryLimitExceeded");
    }
}
