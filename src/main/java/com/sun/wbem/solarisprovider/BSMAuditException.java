/*
 * Signals that the native audit library did not load; BSMAudit throws it with key "EXM_NNL" and
 * its library name. Each constructor forwards a message key, up to three argument objects and an
 * optional cause to CIMException.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.cim.CIMException;

/**
 * This class throws the BSMAuditException if the bsmaudit raw library 
 * is not loaded properly.
 */
public class BSMAuditException extends CIMException {

    public BSMAuditException(String msg) {
        super(msg);
    }

    public BSMAuditException(String msg, Exception ex) {
        super(msg, ex);
    }

    public BSMAuditException(String msg, Object o1) {
        super(msg, o1);
    }

    /**
     * The cause is passed ahead of the argument object, unlike this constructor's parameter order.
     */
    public BSMAuditException(String msg, Object o1, Exception ex) {
        super(msg,ex,o1);
    }

    public BSMAuditException(String msg, Object o1, Object o2) {
        super(msg,o1,o2);
    }

    public BSMAuditException(String msg, Object o1, Object o2, Exception ex){
        super(msg, ex, o1, o2);
    }

    public BSMAuditException(String msg, Object o1, Object o2, Object o3){
        super(msg, o1, o2, o3);
    }

}
