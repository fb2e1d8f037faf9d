package tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Tester program as a user drives it, on the simulated serial reader (javax.comm stand-in)
 * with a T=0 card: buttons are pressed by posting the event their peer posts on a click. Needs a
 * display (xvfb-run).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TesterTest {

	private static File card;

	private static Tester tester;

	@BeforeClass
	public static void start() throws Exception {
		card = File.createTempFile("card", ".slot");
		Files.write(card.toPath(), "T=0".getBytes());
		// Tester sets the drive's port to /dev/scmi2c0
		System.setProperty("simreader.port", "/dev/scmi2c0");
		System.setProperty("simreader.card", card.getPath());
		Tester.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof Tester)
				tester = (Tester) f;

		// set Drive: the dialog asks for the class name
		post(tester.m_butSetDrive);
		DriveNameDlg dlg = null;
		for (int i = 0; i < 100 && dlg == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof DriveNameDlg && w.isVisible())
					dlg = (DriveNameDlg) w;
		}
		DriveNameDlg d = dlg;
		EventQueue.invokeAndWait(() -> d.m_tfClassName.setText("SerialDrive"));
		post(d.m_butOk);
		await("Select A Session");

		post(tester.m_butNewSession);
		await("new session OK");
	}

	@AfterClass
	public static void removeCard() {
		card.delete();
	}

	@Test
	public void a_resetShowsAtrAndCardAnswersApdu() throws Exception {
		EventQueue.invokeAndWait(() -> tester.m_rbReset.setState(true));
		post(tester.m_butReaderCommand);
		await("3b131153494d");

		// SELECT answers 61xx; the protocol fetches the data with GET RESPONSE
		EventQueue.invokeAndWait(() -> tester.m_tfSendCommand.setText("00A4040006F053494D3031"));
		post(tester.m_butCardSend);
		await("6f088406f053494d30319000");
	}

	@Test
	public void b_parameterByName() throws Exception {
		EventQueue.invokeAndWait(() -> tester.m_lbParamList.select("CGT"));
		post(tester.m_butGetParam);
		assertEquals("14", ui(() -> tester.m_tfParamValue.getText()));

		EventQueue.invokeAndWait(() -> tester.m_tfParamValue.setText("20"));
		post(tester.m_butSetParam);
		EventQueue.invokeAndWait(() -> tester.m_tfParamValue.setText(""));
		post(tester.m_butGetParam);
		assertEquals("20", ui(() -> tester.m_tfParamValue.getText()));

		// the card state is read only
		EventQueue.invokeAndWait(() -> tester.m_lbParamList.select("CARDSTATE"));
		post(tester.m_butSetParam);
		await("ERR_PARAM");
	}

	@Test
	public void c_scenarios() throws Exception {
		File dir = new File("").getAbsoluteFile();
		File ok = scenario("2,1 2010", ">3b131153494d", "2,0 0084000008", ">XXXXXXXXXXXXXXXX9000",
				"2,0 002000000431323334", ">9000", "2,0 00D6000004CAFEBABE", ">9000", "2,0 00B0000004", ">cafebabe9000");
		run(ok);
		await("scenario complete OK");

		String[] before = dir.list();
		File ko = scenario("2,0 002000000439393939", ">9000", "2,0 0084000008", ">XXXXXXXXXXXXXXXX9000");
		run(ko);
		await("scenario complete KO (see log.00x)");
		File log = null;
		for (String n : dir.list())
			if (n.startsWith("log.") && !java.util.Arrays.asList(before).contains(n))
				log = new File(dir, n);
		try {
			String text = new String(Files.readAllBytes(log.toPath()));
			assertTrue(text, text.startsWith("3: 2,0 002000000439393939\n>9000\n#63c2\n"));
			assertTrue(text, !text.contains("0084"));
		} finally {
			log.delete();
		}
	}

	@Test
	public void c_badInputIsReported() throws Exception {
		EventQueue.invokeAndWait(() -> tester.m_tfSendCommand.setText("00GG"));
		post(tester.m_butCardSend);
		await("Invalid Command : Not Hex");
		EventQueue.invokeAndWait(() -> tester.m_tfSendCommand.setText("00A4040006F053494D3031"));

		// a non-hex command, a bare response marker and a cut request are logged and the run ends
		File dir = new File("").getAbsoluteFile();
		String[] before = dir.list();
		run(scenario("2,0 00GG", "2,1 2010", ">", "2,"));
		await("scenario complete KO (see log.00x)");
		File log = null;
		for (String n : dir.list())
			if (n.startsWith("log.") && !java.util.Arrays.asList(before).contains(n))
				log = new File(dir, n);
		String text = new String(Files.readAllBytes(log.toPath()));
		log.delete();
		assertTrue(text, text.startsWith("2:     Invalid command\n4: 2,1 2010\n>\n#3b131153494d\n"));
		assertTrue(text, text.endsWith("5:     request too short\n"));
	}

	@Test
	public void c_upperCaseResponsesAndParametersById() throws Exception {
		// CGT (parameter 2) is set to 0x10 with a two-digit value, then read back
		run(scenario("2,1 2010", ">3B131153494D", "2,1 8060000002030210", ">9000", "2,1 806000000201", ">10"));
		await("scenario complete OK");
	}

	@Test
	public void d_cardRemovedMeansNoCard() throws Exception {
		card.delete();
		await("Card Removed!");
		post(tester.m_butCardSend);
		await("ERROR : NO CARD");
	}

	/** runs a scenario the way run Scenario does once the file is chosen */
	private static void run(File scenario) throws Exception {
		AutomaticTest test = new AutomaticTest(tester, tester.m_rSession);
		test.setListener(tester);
		test.openScenarioFile(scenario.getPath());
		test.start();
		test.join(60000);
		scenario.delete();
	}

	private static File scenario(String... lines) throws Exception {
		File f = File.createTempFile("test", ".scn");
		Files.write(f.toPath(), ("# made by the test\n" + String.join("\n", lines) + "\n").getBytes());
		return f;
	}

	/** a click: the event the button's peer posts, then wait until it is handled */
	private static void post(Button b) throws Exception {
		EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
		EventQueue.invokeAndWait(() -> { });
	}

	/** waits up to 20 s for the response field to show the text */
	private static void await(String expected) throws Exception {
		for (int i = 0; i < 200 && !expected.equals(response()); i++)
			Thread.sleep(100);
		assertEquals(expected, response());
	}

	private static String response() throws Exception {
		return ui(() -> tester.m_tfCardResponse.getText());
	}

	private static <T> T ui(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		EventQueue.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}
}
