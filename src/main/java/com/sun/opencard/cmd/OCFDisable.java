/*
 * Turns smart card login off: after a root check it sets the useSmartCard client property to False
 * for the dtlogin and dtsession clients, then runs the PAM script with -d.
 */
package com.sun.opencard.cmd;

import com.sun.smartcard.Smartcard;

public class OCFDisable extends OCFCommand
{
	public void disable()
		throws Exception
	{
		// prtError exits, so neither step runs unless getuid reports 0.
		if (OCFAdmin.getuid(null) != 0) {
			prtError("Cmd.ShouldBeRoot");
		}

		// Disable CDE for SC
		disableCDEForSC();

		// Disable PAM for SC
		disablePAMForSC();
	}

	public void disableCDEForSC()
		throws Exception
	{
		Smartcard loginCard = new Smartcard("dtlogin", "1");
		Smartcard sessionCard = new Smartcard("dtsession", "1");
		try {
			loginCard.setClientProperty(
				OCFAppPropNames.CDE_PROPERTYNAME1, "False");
			sessionCard.setClientProperty(
				OCFAppPropNames.CDE_PROPERTYNAME1, "False");
		} catch (Exception e) {
			loginCard.cleanup();
			sessionCard.cleanup();
			throw e;
		}
		loginCard.cleanup();
		sessionCard.cleanup();
	}

	public void disablePAMForSC()
		throws Exception
	{
		PAMscriptAdmin.runPAMscript("-d");
	}

	public void run(String[] args)
		throws Exception
	{
		initialize();
		disable();
	}
}
