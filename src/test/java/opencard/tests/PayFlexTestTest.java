/*
 * Runs PayFlexTest in its own process for each command against a simulated card and checks what it
 * prints. run puts the terminal, service and headless options and the main class ahead of the
 * user's arguments. The test inserts the card once, then runs every command against that same
 * setup.
 */
package opencard.tests;

import static org.junit.Assert.assertTrue;

import com.sun.opencard.http.SmartCardSetup;

import org.junit.Test;

/**
 * The PayFlex test program, run as a user runs it, against the simulated card.
 */
public class PayFlexTestTest {

    private static String run(SmartCardSetup setup, String... args) throws Exception {
        // The first four slots hold the three -D options and the class name, and the user
        // arguments are copied in from index 4.
        String[] cmd = new String[args.length + 4];
        cmd[0] = "-DOpenCard.terminals=opencard.sim.SimCardTerminalFactory|SimReader0|SimReader|" + setup.card;
        cmd[1] = "-DOpenCard.services=com.sun.opencard.service.payflex.PayFlexCardServiceFactory";
        cmd[2] = "-Djava.awt.headless=true";
        cmd[3] = PayFlexTest.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = setup.start(cmd);
        // Output is read to the end before waitFor, so the child cannot stall on a full output
        // pipe while the test waits for it to exit.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    public void pinUserInfoPassAndChallengeRunOnTheCard() throws Exception {
        SmartCardSetup setup = new SmartCardSetup();
        setup.insertCard();
        assertTrue(run(setup, "pin", "validate", "wrong").contains("Pin NOT Validated"));
        assertTrue(run(setup, "pin", "validate", "$$$$java").contains("Pin Validated"));
        String set = run(setup, "userInfo", "setInfo", "appTag", "0123456789ABCDEF", "pw1234");
        assertTrue(set, set.contains("NEW username = CDELOGIN"));
        String get = run(setup, "userInfo", "getInfo", "$$$$java");
        assertTrue(get, get.contains("current password = pw1234"));
        assertTrue(run(setup, "challenge").contains("chall succesfully."));
        String pass = run(setup, "pass", "00A40000023F00", "00A40000025F30", "00B2010408");
        assertTrue(pass, pass.contains("resp data[B@") && !pass.contains("OCFCardException"));
    }
}
