/*
 * Turns smart card login on, mirroring OCFDisable: after a root check it sets useSmartCard to True
 * for dtlogin and dtsession, fills in the other dtsession properties only where none is stored,
 * and runs the PAM script with -e.
 */
package com.sun.opencard.cmd;

import com.sun.smartcard.Smartcard;
import com.sun.smartcard.SmartcardException;
import com.sun.smartcard.SmartcardNoSuchPropertyException;

public class OCFEnable extends OCFCommand
{
	public void enable()
		throws Exception
	{
		if (OCFAdmin.getuid(null) != 0) {
			prtError("Cmd.ShouldBeRoot");
		}

		// Enable CDE for SC
		enableCDEForSC();

		// Enable PAM for SC
		enablePAMForSC();
	}

	public void enableCDEForSC()
		throws Exception
	{
		Smartcard loginCard = new Smartcard("dtlogin", "1");
		Smartcard sessionCard = new Smartcard("dtsession", "1");
		try {
			loginCard.setClientProperty(
				OCFAppPropNames.CDE_PROPERTYNAME1, "True");
			sessionCard.setClientProperty(
				OCFAppPropNames.CDE_PROPERTYNAME1, "True");

			// Set other properties that are required 
			if (!isPropertyPresent(sessionCard,
			OCFAppPropNames.CDE_PROPERTYNAME2)) {
				// Reached only when the property is absent, so a value already stored is kept when
				// enable runs again.
				sessionCard.setClientProperty(
					OCFAppPropNames.CDE_PROPERTYNAME2, "0");
			}

			if (!isPropertyPresent(sessionCard,
			OCFAppPropNames.CDE_PROPERTYNAME3)) {
				sessionCard.setClientProperty(
					OCFAppPropNames.CDE_PROPERTYNAME3, 
					"False");
			}

			if (!isPropertyPresent(sessionCard,
			OCFAppPropNames.CDE_PROPERTYNAME4)) {
				sessionCard.setClientProperty(
					OCFAppPropNames.CDE_PROPERTYNAME4, 
					"True");
			}

			if (!isPropertyPresent(sessionCard,
			OCFAppPropNames.CDE_PROPERTYNAME5)) {
				sessionCard.setClientProperty(
					OCFAppPropNames.CDE_PROPERTYNAME5,
					"20");
			}

			if (!isPropertyPresent(sessionCard,
			OCFAppPropNames.CDE_PROPERTYNAME6)) {
				sessionCard.setClientProperty(
					OCFAppPropNames.CDE_PROPERTYNAME6, 
					"30");
			}
		} catch (Exception e) {
			// Both cards are released before rethrowing, so a failure on any property does not
			// leave them open.
			loginCard.cleanup();
			sessionCard.cleanup();
			throw e;
		}
		loginCard.cleanup();
		sessionCard.cleanup();
	}

	public void enablePAMForSC()
		throws Exception
	{
		PAMscriptAdmin.runPAMscript("-e");
	}

	/**
	 * Treats a SmartcardNoSuchPropertyException and a null value alike as absent; any other
	 * SmartcardException reaches the caller.
	 */
	protected boolean isPropertyPresent(
		Smartcard smc, String propertyName)
		throws SmartcardException
    	{
		String property = null;
		try {
			property = smc.getClientProperty(propertyName);
		} catch (SmartcardNoSuchPropertyException pe) {
			return false;
		}

		if (property == null) {
			return false;
		}

		return true;
    	}

	public void run (String[] args)
		throws Exception
	{
		initialize();
		enable();
	}
}
