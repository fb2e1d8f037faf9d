package com.sun.wbem.wdr;

/**
 * Constants for Class Providers that access RPC Functionality.
 */

public interface RCFGA {

    /*
     * command codes
     */
    final static int CMD_NONE = 0;
    final static int CMD_LOAD = 1;
    final static int CMD_UNLOAD = 2;
    final static int CMD_CONNECT = 3;
    final static int CMD_DISCONNECT = 4;
    final static int CMD_CONFIGURE = 5;
    final static int CMD_UNCONFIGURE = 6;

    /*
     * function return values
     */
    final static int OK = 0;            /* success code        */
    /**
     * Return codes 0 to 14 are consecutive; INVALID_BOARD_ID_TYPE is set apart at 1000.
     */
    final static int NACK = 1;          /* operation failed    */
    final static int NOTSUPP = 2;       /* not supported       */
    final static int OPNOTSUPP = 3;     /* op. not supported   */
    final static int PRIV = 4;          /* privileged op       */
    final static int BUSY = 5;          /* device is busy      */
    final static int SYSTEM_BUSY = 6;   /* system is busy      */
    final static int DATA_ERROR = 7;    /* data error          */
    final static int LIB_ERROR = 8;     /* library error       */
    final static int NO_LIB = 9;        /* no library found    */
    final static int INSUFFICENT_CONDITION = 10;
    final static int INVAL = 11;        /* invalid arguments   */
    final static int ERROR = 12;        /* general error       */
    final static int APID_NOEXIST = 13; /* ap_id does not exist */
    final static int ATTR_INVAL = 14;
    final static int INVALID_BOARD_ID_TYPE = 1000; /* ids object is invalid */

    /*
     * domain operations
     */
    final static int ASSIGN         = 0;
    /**
     * Domain operation codes reuse 0 to 3, overlapping the command and return codes, so a value
     * only has meaning in the call it is passed to.
     */
    final static int UNASSIGN       = 1;
    final static int POWER_ON       = 2;
    final static int POWER_OFF      = 3;
}
