/*
 * Raises an SGBoardStateChange indication into a ProviderCIMOMHandle built with
 * java.lang.reflect.Proxy. The proxy keeps the second argument of deliverEvent and answers every
 * call with null; the test then checks the delivered instance's properties.
 */
package com.sun.wbem.wdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.ProviderCIMOMHandle;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** The board state indication as the object manager is handed it. */
public class SGBoardStateChangeTest {

    @Test
    public void theSlotStateOfTheTrapIsPublishedAsTheAssignmentState() {
	CIMInstance[] got = new CIMInstance[1];
	ProviderCIMOMHandle h = (ProviderCIMOMHandle) Proxy.newProxyInstance(
	    getClass().getClassLoader(), new Class[] {ProviderCIMOMHandle.class}, (p, m, a) -> {
		if (m.getName().equals("deliverEvent")) {
		    got[0] = (CIMInstance) a[1];
		}
		return null;
	    });
	// The third constructor argument is published as AssignmentState and the fourth as PowerState,
	// and no TestState property is set.
	new SGBoardStateChange("123", "SB1", 3, 2).raiseIndication(h);
	assertEquals(new UnsignedInt32(3), got[0].getProperty("AssignmentState").getValue().getValue());
	assertEquals(new UnsignedInt32(2), got[0].getProperty("PowerState").getValue().getValue());
	assertNull(got[0].getProperty("TestState"));
    }
}
