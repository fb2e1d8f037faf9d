package com.sun.wbem.solarisprovider;

/**
 * This class declares no fields or methods.
 */
public class FsMgrMountInfo {

}
