// Stand-in for the Trusted Extensions attributes of a system (com.sun.trustedsolaris.TsolAttrs):
// labels exist only on a labelled system, which this is not.
package com.sun.trustedsolaris;

import java.io.Serializable;

public class TsolAttrs implements Serializable {

    /** Whether the system is labelled (Trusted Extensions): never here. */
    public boolean isLabelled() {
	return false;
    }
}
