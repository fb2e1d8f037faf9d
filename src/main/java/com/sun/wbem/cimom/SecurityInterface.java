package com.sun.wbem.cimom;

import com.sun.wbem.cim.CIMException;

/**
 * Security SPI.
 * The security manager used by the CIMOM
 * must implement this interface.
 */
public interface SecurityInterface
{
    /**
     * Implementation should be able to check whether the user can assume the user/role
     * passed into the method
     *
     * @param user the user name
     * @param role the role to assume
     * @return Pass/Fail
     * @exception CIMException may be thrown for various reasons
     */
    public boolean canUserAssumeRole(String user, String role) throws CIMException;

    /**
     * Implementation should be able to encrypt the password passed in
     * The method should return the encrypted password as a string
     *
     * @param password the password to encrypt
     * @return string encrypted password
     * @exception CIMException may be thrown for various reasons
     */
    public String getEncryptedPassword(String password) throws CIMException;
}
