/*
 * Builds an AWT window for driving a smart card reader by hand through the SmartOS session API.
 * The user picks a drive class, opens a Session on it, and then sends hex card commands, sends
 * reader commands (reset, warm reset, deactivate contacts), reads or writes numbered session
 * parameters, or runs a scenario file through AutomaticTest. actionPerformed is the single
 * dispatcher for every button and routes each click to a private helper that reports its outcome
 * in the response field. Button enabling enforces the order Set Drive, then New Session, then
 * session operations, and disables everything while a scenario runs. The frame registers itself as
 * the session listener and the scenario listener, so it receives card movement codes and scenario
 * end callbacks.
 */
package tester;

import com.melsaren.smartos.core.Session;
import com.melsaren.smartos.core.SessionListener;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.physical.Drive;
import com.melsaren.smartos.util.Buffer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.math.BigInteger;

/**
 * This class is the graphic presentation  for the Java SmartOS API. It provides
 * a way to use the OS API fuctions in a simple and efficient way.
 *
 */
public class Tester
    extends Frame
    implements ActionListener,SessionListener,AutomaticTestListener
{
	/**
	 * The smartOS session.
	 *
	 */
	protected Session m_rSession;


	/**
	 * The loanded drive.
	 *
	 */ 
	protected Drive m_rTestDrive;


	/**
	 * This flag is set to true to emulate card removal and insertion.
	 *
	 */ 
	private boolean m_bCardMoveEmulation;


	/**
	 * Th automatic tests handler.
	 *
	 */ 
	private AutomaticTest m_rAutomaticTests;


	/**
	 * A Flag to indecate an on-air scenario.
	 *
	 */ 
	private boolean m_bAutomaticTestOnAir;

	
    /**
     * Set once addNotify has enlarged the frame and shifted every child by the insets, so a later
     * addNotify call does not shift them a second time.
     */
    boolean fComponentsAdjusted = false;

    /**
     * These buttons are kept in step by hand: the constructor, actionPerformed, TestComplete and
     * scenarError each enable or disable them as a group to match whether a session is open or a
     * scenario is running.
     */
    Button m_butNewSession;
    Button m_butClose;
    Panel borderPanel1;
    Button m_butSetParam;
    Button m_butGetParam;
    Choice m_lbParamList;
    Label label1;
    TextField m_tfParamValue;
    Label label2;
    Panel borderPanel2;
    Button m_butReaderCommand;
    Checkbox m_rbDeactivate;
    CheckboxGroup m_grpCmdType;
    Checkbox m_rbReset;
    Checkbox m_rbWarmReset;
    Panel borderPanel3;
    Button m_butCardSend;
    Label label3;
    TextField m_tfSendCommand;
    Button m_butSetDrive;
    TextField m_tfCardResponse;
    Button m_butRunScenario;
    Label label4;

    public Tester()
    {
        // Starts with no scenario running, so the window can be closed until a scenario is
        // started.
        this.m_bAutomaticTestOnAir = false;
        // With a null layout every control is placed by the absolute setBounds values below;
        // top-level controls add the frame insets, while controls inside the border panels use
        // coordinates relative to their panel.
        setLayout(null);
        setVisible(false);
	setSize(insets().left + insets().right + 540, insets().top + insets().bottom + 379);
        setBackground(new Color(12632256));
        m_butNewSession = new Button();
        m_butNewSession.setActionCommand("button");
        m_butNewSession.setLabel("new Session");
	m_butNewSession.setBounds(insets().left + 396, insets().top + 48, 110, 30);
        m_butNewSession.setBackground(new Color(12632256));
        add(m_butNewSession);
        // Each session-related button starts disabled and only Set Drive starts enabled, which
        // forces a drive to be chosen before New Session can be pressed.
        m_butNewSession.setEnabled(false);
        m_butClose = new Button();
        m_butClose.setActionCommand("button");
        m_butClose.setLabel("close Session");
	m_butClose.setBounds(insets().left + 396, insets().top + 84, 110, 30);
        m_butClose.setBackground(new Color(12632256));
        add(m_butClose);
        m_butClose.setEnabled(false);
        borderPanel1 = new Panel();
        borderPanel1.setLayout(null);
        borderPanel1.setBounds(insets().left + 12, insets().top + 12, 336, 144);
        add(borderPanel1);
        m_butSetParam = new Button();
        m_butSetParam.setActionCommand("button");
        m_butSetParam.setLabel("setParameter");
        m_butSetParam.setBounds(12, 12, 109, 30);
        m_butSetParam.setBackground(new Color(12632256));
        borderPanel1.add(m_butSetParam);
        m_butSetParam.setEnabled(false);
        m_butGetParam = new Button();
        m_butGetParam.setActionCommand("button");
        m_butGetParam.setLabel("getParameter");
        m_butGetParam.setBounds(12, 72, 108, 30);
        m_butGetParam.setBackground(new Color(12632256));
        borderPanel1.add(m_butGetParam);
        m_butGetParam.setEnabled(false);
        // The item names must match the strings tested in getParameterId_, which turns the
        // selected name into the numeric parameter id.
        m_lbParamList = new Choice();
        m_lbParamList.addItem("VERSION");
        m_lbParamList.addItem("PROTOCOL");
        m_lbParamList.addItem("ETULENGTH");
        m_lbParamList.addItem("CARDSTATE");
        m_lbParamList.addItem("CWT");
        m_lbParamList.addItem("DL");
        m_lbParamList.addItem("FL");
        m_lbParamList.addItem("CGT");
        m_lbParamList.addItem("CONV");
        m_lbParamList.addItem("PTS");
        m_lbParamList.addItem("TS_TIMEOUT");
        m_lbParamList.addItem("AUTOLEARN");
        m_lbParamList.addItem("EDC");
        m_lbParamList.addItem("IFSC");
        m_lbParamList.addItem("IFSD");
        m_lbParamList.addItem("BGT");
        m_lbParamList.addItem("BWT");
        m_lbParamList.addItem("NAD");
        m_lbParamList.addItem("IFSE");
        m_lbParamList.addItem("WTX");
	borderPanel1.add(m_lbParamList);
        m_lbParamList.setBounds(206, 12, 96, 40);
        label1 = new Label("identifier :");
        label1.setBounds(146, 24, 60, 24);
        borderPanel1.add(label1);
        m_tfParamValue = new TextField();
        m_tfParamValue.setBounds(206, 72, 96, 24);
        borderPanel1.add(m_tfParamValue);
        label2 = new Label("Value :");
        label2.setBounds(146, 84, 48, 12);
        borderPanel1.add(label2);
        borderPanel2 = new Panel();
        borderPanel2.setLayout(null);
        borderPanel2.setBounds(insets().left + 12, insets().top + 156, 336, 72);
        add(borderPanel2);
        m_butReaderCommand = new Button();
        m_butReaderCommand.setActionCommand("button");
        m_butReaderCommand.setLabel("readerCommand");
        m_butReaderCommand.setBounds(12, 12, 108, 30);
        m_butReaderCommand.setBackground(new Color(12632256));
        borderPanel2.add(m_butReaderCommand);
        m_butReaderCommand.setEnabled(false);
        m_grpCmdType = new CheckboxGroup();
        // The three radio boxes share m_grpCmdType, so selecting one deselects the others;
        // Deactivate Contacts starts selected and is also the fallback in readerExchange_.
        m_rbDeactivate = new Checkbox("Deactivate Contacts", m_grpCmdType, true);
        m_rbDeactivate.setBounds(146, 0, 144, 20);
        borderPanel2.add(m_rbDeactivate);
        m_rbReset = new Checkbox("Reset", m_grpCmdType, false);
        m_rbReset.setBounds(146, 24, 60, 20);
        borderPanel2.add(m_rbReset);
        m_rbWarmReset = new Checkbox("Warm Reset", m_grpCmdType, false);
        m_rbWarmReset.setBounds(146, 48, 144, 20);
        borderPanel2.add(m_rbWarmReset);
        borderPanel3 = new Panel();
        borderPanel3.setLayout(null);
        borderPanel3.setBounds(insets().left + 12, insets().top + 252, 516, 60);
        add(borderPanel3);
        m_butCardSend = new Button();
        m_butCardSend.setActionCommand("button");
        m_butCardSend.setLabel("cardSend");
        m_butCardSend.setBounds(12, 12, 108, 30);
        m_butCardSend.setBackground(new Color(12632256));
        borderPanel3.add(m_butCardSend);
        m_butCardSend.setEnabled(false);
        label3 = new Label("Command :");
        label3.setBounds(134, 0, 76, 15);
        label3.setFont(new Font("Dialog", Font.PLAIN, 12));
        borderPanel3.add(label3);
        m_tfSendCommand = new TextField();
        m_tfSendCommand.setBounds(132, 24, 384, 28);
        borderPanel3.add(m_tfSendCommand);
        m_butSetDrive = new Button();
        m_butSetDrive.setActionCommand("button");
        m_butSetDrive.setLabel("set Drive ");
	m_butSetDrive.setBounds(insets().left + 396, insets().top + 12, 110, 30);
        m_butSetDrive.setBackground(new Color(12632256));
        add(m_butSetDrive);
        m_tfCardResponse = new TextField();
        m_tfCardResponse.setBounds(insets().left + 12, insets().top + 336, 516, 28);
        m_tfCardResponse.setFont(new Font("Dialog", Font.BOLD, 12));
        m_tfCardResponse.setForeground(new Color(255));
        add(m_tfCardResponse);
        // The response field is disabled, so it serves only as a status line that the actions
        // write their results into.
        m_tfCardResponse.setEnabled(false);
        m_butRunScenario = new Button();
        m_butRunScenario.setActionCommand("button");
        m_butRunScenario.setLabel("run Scenario");
	m_butRunScenario.setBounds(insets().left + 396, insets().top + 156, 110, 30);
        m_butRunScenario.setBackground(new Color(12632256));
        add(m_butRunScenario);
        m_butRunScenario.setEnabled(false);
        label4 = new Label("Response :");
	label4.setBounds(insets().left + 12, insets().top + 312, 100, 24);
        add(label4);
        setTitle("Untitled");
        // The Sym adapters forward window, component, mouse motion and container events to the
        // Tester_ handlers and to Frame1_WindowClosing.
        addWindowListener(new SymWindow(this));
        addComponentListener(new SymComponent(this));
        addMouseMotionListener(new SymMouseMotion(this));
        addContainerListener(new SymContainer(this));
        // Makes VERSION the initial selection, so getParameterId_ sees a listed name even before
        // the user touches the list.
        m_lbParamList.select(0);
        // All buttons share this frame as listener and the same action command, so actionPerformed
        // tells them apart only by event source.
        m_butSetDrive.addActionListener(this);
        m_butNewSession.addActionListener(this);
        m_butCardSend.addActionListener(this);
        m_butReaderCommand.addActionListener(this);
        m_butClose.addActionListener(this);
        m_butGetParam.addActionListener(this);
        m_butSetParam.addActionListener(this);
        m_butRunScenario.addActionListener(this);
    }

   
    /**
     * Builds the same window as the no-argument constructor, then replaces the default title.
     */
    public Tester(String strTitle)
    {
        this();
        setTitle(strTitle);
    }

	/**
	 * Renders bytes as lowercase hex, two digits per byte, with no separators. Prefixing each byte
	 * with a zero byte makes BigInteger read it as unsigned: for 0xA4 (-92) the pair {0, -92}
	 * gives 164 and then "a4". Only values 0 to 15 need the "0" pad, e.g. 0x0A gives "a" and
	 * becomes "0a". Negative bytes map to 128..255 and already have two digits. An empty array
	 * yields an empty string.
	 */
	private static String BytesToString(byte[] tab)
	{
		String s = "";
		byte[] btTmp = new byte[2];
		BigInteger b;

		btTmp[0] = 0;

		for (int i = 0, max = tab.length; i < max; i++)
		{
			btTmp[1] = tab[i];
			b = new BigInteger(btTmp);
			if (tab[i] < 16 && tab[i] >= 0)
				s=s+"0";
			s = s + b.toString(16);

		}
		return s;
	}

    /**
     * While m_bAutomaticTestOnAir is set, the window stays open and a MessageBox is shown instead.
     * Otherwise the frame is hidden and the process ends.
     */
    void Frame1_WindowClosing(WindowEvent event)
    {
       if (m_bAutomaticTestOnAir == true)
       {
	   new MessageBox(this, "Java SmartOS TestCT", "A scenario is currently running\n Please wait for its end before closing!");
	   return;
       }

	setVisible(false);
	System.exit(0);
    }


	/**
	 * Scenario end callback. Re-enables the session buttons that the Run Scenario branch disabled,
	 * leaves New Session and Set Drive disabled as they are while a session is open, clears the
	 * running flag so the window may close, and shows the outcome.
	 */
	public void TestComplete(boolean exitCode)
	{
	       m_butClose.setEnabled(true);
		m_butCardSend.setEnabled(true);
	       m_butReaderCommand.setEnabled(true);
	       m_butGetParam.setEnabled(true);
		m_butSetParam.setEnabled(true);
		m_butRunScenario.setEnabled(true);

		m_bAutomaticTestOnAir = false;

		if (exitCode == true)
			m_tfCardResponse.setText("scenario complete OK");
		else
			m_tfCardResponse.setText("scenario complete KO (see log.00x)");

	}



    /**
     * The Tester_ handlers below receive events forwarded by the Sym adapters and have empty
     * bodies.
     */
    void Tester_ComponentRemoved(ContainerEvent event)
    {
    }

    void Tester_ComponentShown(ComponentEvent event)
    {
    }


    void Tester_MouseDrag(MouseEvent event)
    {
    }


    void Tester_MouseMoved(MouseEvent event)
    {
    }


    void Tester_WindowActivate(WindowEvent event)
    {
    }


    void Tester_WindowDeactivated(WindowEvent event)
    {
    }



    public void actionPerformed(ActionEvent event)
    {
      	if (event.getSource() == m_butSetDrive)
	{
	      	// The drive name comes from DriveNameDlg, and nothing happens unless the dialog's exit
	      	// status is true.
	      	DriveNameDlg dlg =new DriveNameDlg(this, true);
	      	dlg.setVisible(true);
		if (dlg.getExitStatus() == true)
		{
			try
			{
				// The drive class is looked up by name inside com.melsaren.smartos.physical. It
				// needs a public no-argument constructor and must implement Drive. Any failure,
				// including a ClassCastException, clears m_rTestDrive and keeps New Session
				// disabled.
				Class tmpClass = Class.forName("com.melsaren.smartos.physical." + dlg.getDriveName());
				m_rTestDrive = (Drive) tmpClass.newInstance();
				// The drive gets fixed initializer strings before any Session can be built on it.
				m_rTestDrive.setInitializer("name", "type", "/dev/scmi2c0");
				m_tfCardResponse.setText("Select A Session");
				m_butNewSession.setEnabled(true);
			}
			catch (Exception e)
			{
				m_tfCardResponse.setText("Error loading com.melsaren.smartos.physical." + dlg.getDriveName());
				m_rTestDrive = null;
				m_butNewSession.setEnabled(false);
			}

		}

	}


	else if (event.getSource() == m_butNewSession)
	{
		m_tfCardResponse.setText("Loading Session.......");

		// Clearing the previous reference first means a failed constructor leaves m_rSession null
		// rather than pointing at an older session.
		m_rSession = null;

		try
		{
			m_rSession = new Session(m_rTestDrive);
			// Registers this frame as the session's SessionListener.
			m_rSession.setListener(this);
		}
		catch (Exception e)
		{
			m_tfCardResponse.setText("Failed to estable a smartOS session");
			return;
		}

	       m_butNewSession.setEnabled(false);
	       m_butClose.setEnabled(true);
		m_butCardSend.setEnabled(true);
	       m_butReaderCommand.setEnabled(true);
	       m_butGetParam.setEnabled(true);
		m_butSetParam.setEnabled(true);
		// Set Drive is disabled while a session exists, so the drive cannot be changed under an
		// open session.
		m_butSetDrive.setEnabled(false);
		m_butRunScenario.setEnabled(true);

		m_tfCardResponse.setText("new session OK");

	}


	else if (event.getSource() == m_butCardSend)
	{
		m_tfCardResponse.setText("Sending Card Command......");
		cardExchange_();
	}

	else if (event.getSource() == m_butReaderCommand)
	{
		m_tfCardResponse.setText("Sending Reader Command......");
		readerExchange_();

	}

	else if (event.getSource() == m_butClose)
        {
		// Buttons return to the no-session state before the close is attempted, so a failed close
		// still leaves them in that state, with ERR COMM shown.
		m_butNewSession.setEnabled(true);
	       m_butClose.setEnabled(false);
		m_butCardSend.setEnabled(false);
	       m_butReaderCommand.setEnabled(false);
	       m_butGetParam.setEnabled(false);
		m_butSetParam.setEnabled(false);
		m_butSetDrive.setEnabled(true);
		m_butRunScenario.setEnabled(false);

		try
		{
			m_rSession.close();

		}
		catch (Exception e)
		{
			m_tfCardResponse.setText("ERR COMM");
			return;
		}

		m_tfCardResponse.setText("Close session OK");
		m_rSession = null;

                // A successful close ends the whole program.
                System.exit(0);
	}

	else if (event.getSource() == m_butGetParam)
	{
		getParameter_();
	}


	else if (event.getSource() == m_butSetParam)
        {
		setParameter_();
	}


	else if (event.getSource() == m_butRunScenario)
	{

	       // Every button is disabled while the file is chosen and while the scenario runs. The
	       // cancel and open-failure paths below re-enable only the session buttons.
	       m_butNewSession.setEnabled(false);
	       m_butClose.setEnabled(false);
		m_butCardSend.setEnabled(false);
	       m_butReaderCommand.setEnabled(false);
	       m_butGetParam.setEnabled(false);
		m_butSetParam.setEnabled(false);
		m_butSetDrive.setEnabled(false);
		m_butRunScenario.setEnabled(false);

		FileDialog dlg = new FileDialog(this, "Choose Scenario File", FileDialog.LOAD);
		dlg.setDirectory("c:\\javasos\\output\\Tester\\scenario");
		dlg.setVisible(true);

		// getFile returns null when the dialog is cancelled.
		if (dlg.getFile() == null)
		{
		       m_butClose.setEnabled(true);
			m_butCardSend.setEnabled(true);
		       m_butReaderCommand.setEnabled(true);
		       m_butGetParam.setEnabled(true);
			m_butSetParam.setEnabled(true);
			m_butRunScenario.setEnabled(true);

			return;
		}


		String s = dlg.getDirectory() + dlg.getFile();
		// A new AutomaticTest is created for each run on the current session, with this frame as
		// its listener.
		m_rAutomaticTests = new AutomaticTest(this, m_rSession);
		m_rAutomaticTests.setListener(this);				

		try
		{
			m_rAutomaticTests.openScenarioFile(s);
		}
		catch (IOException e)
		{
		       m_butClose.setEnabled(true);
			m_butCardSend.setEnabled(true);
		       m_butReaderCommand.setEnabled(true);
		       m_butGetParam.setEnabled(true);
			m_butSetParam.setEnabled(true);
			m_butRunScenario.setEnabled(true);

			return;
		}


		// From here on the scenario counts as running; the flag set below makes window closing
		// refuse until TestComplete or scenarError clears it.
		m_rAutomaticTests.start();

		m_tfCardResponse.setText("scenario Running");
		m_bAutomaticTestOnAir = true;


	}

    }


    /**
     * Frame insets are known only once the native peer exists. After super.addNotify the frame is
     * therefore enlarged by the insets, and each child is shifted right by the left inset and down
     * by the top inset. The size is read before the peer is created, so the enlargement starts
     * from the size the constructor set. fComponentsAdjusted limits this to one run.
     */
    public void addNotify()
    {
	Dimension d = size();
        super.addNotify();
        if (fComponentsAdjusted)
            return;
        setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].location();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }

        fComponentsAdjusted = true;
    }


    /**
     * Forwards window events to the frame's handlers only when the frame itself is the source; the
     * other Sym adapters below follow the same pattern.
     */
    class SymWindow extends WindowAdapter
    {

	SymWindow(Tester s)
        {
        }


	public void windowActivated(WindowEvent event)
	{
            Object object = event.getSource();
            if (object == Tester.this)
                Tester_WindowActivate(event);
        }

        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == Tester.this)
                Frame1_WindowClosing(event);
        }


        public void windowDeactivated(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == Tester.this)
                Tester_WindowDeactivated(event);
        }
    }



    class SymComponent extends ComponentAdapter
    {

        SymComponent(Tester s)
        {
        }


        public void componentShown(ComponentEvent event)
        {
            Object object = event.getSource();
            if (object == Tester.this)
                Tester_ComponentShown(event);
        }
    }


    class SymMouseMotion extends MouseMotionAdapter
    {

	SymMouseMotion(Tester s)
        {
        }


	public void mouseDragged(MouseEvent event)
	{
            Object object = event.getSource();
            if (object == Tester.this)
                Tester_MouseDrag(event);
        }


        public void mouseMoved(MouseEvent event)
        {
            Object object = event.getSource();
            if (object == Tester.this)
                Tester_MouseMoved(event);
        }
    }


    class SymContainer extends ContainerAdapter
    {

        SymContainer(Tester t)
        {
        }


        public void componentRemoved(ContainerEvent event)
        {
            Object object = event.getSource();
            if (object == Tester.this)
                Tester_ComponentRemoved(event);
	}
    }

	/**
	 * converts a stringto a bytes tab.
	 *
	 */
	private void stringtoBytes(String s, byte[] tab, int index )
	{
		// Parses the text as base 16 and keeps the low eight bits: "9F" gives 159, which is stored
		// as the byte -97. Invalid hex throws NumberFormatException, which cardExchange_ catches.
		// tab must have a slot at index.
		BigInteger i = new  BigInteger(s,16);

		tab[index] = (byte)(i.intValue());
	}


	/**
	 * send a card command and diplay the result.
	 *
	 */
	private void cardExchange_()
	{
		String strCmd = m_tfSendCommand.getText();
		Buffer cmdBuff;
		Buffer respBuff;
		byte[] tab ;
		int max;

		// Input is validated before anything reaches the card: empty, odd-length or non-hex text
		// each stop with its own message.
		if (strCmd.equals(""))
		{
			m_tfCardResponse.setText("Invalid Command : Empty");
			return;
		}

		max = strCmd.length();

		if ( (max % 2) != 0)
		{
			m_tfCardResponse.setText("Invalid Command Length");
			return;
		}

		// Two hex digits make one byte: "00A4040000" has length 10 and gives 5 bytes.
		max = max/2;
		tab = new byte[max];

		try
		{
			for(int i = 0; i < max; i++)
			{
				stringtoBytes (strCmd.substring(i*2, i*2 + 2), tab, i );
			}
		}
		catch (NumberFormatException e)
		{
			m_tfCardResponse.setText("Invalid Command : Not Hex");
			return;
		}

		// The command buffer wraps the parsed bytes; the response buffer starts empty and is read
		// back after the exchange.
		cmdBuff = new Buffer(0);
		cmdBuff.setData(tab);
		respBuff = new Buffer(0);

		try
		{
			m_rSession.cardExchange(cmdBuff, respBuff);
		}
		catch (CardException e)
		{
			// A CardException is narrowed by reading the card state parameter. A value of 0 means
			// no card, any other value is reported as a protocol error, and a failing read shows
			// ERROR COMM.
			try
			{
				// parameter 4 is the card state
				if (m_rSession.getParameter((byte) 4) == 0)
				{
					m_tfCardResponse.setText("ERROR : NO CARD");
					return;
				}
				else
				{
					m_tfCardResponse.setText("ERROR PROTOCOL");
					return;
				}
			}
			catch (Exception e1)
			{
				m_tfCardResponse.setText("ERROR COMM");
				return;
			}
		}
		catch (Exception e)
		{
			// Any other exception is shown with its own text.
			m_tfCardResponse.setText(e.toString());
			return;
		}


		// On success the response bytes are shown in hex, e.g. bytes 0x90 0x00 appear as "9000".
		m_tfCardResponse.setText(BytesToString(respBuff.getData()));
	}
    	


	/**
	 * Session listener callback: -96 is shown as a card insertion, -95 as a removal, and any other
	 * code as a status error.
	 */
	public void cardMovement(byte submit)
	{
		if (submit == -96)
			m_tfCardResponse.setText("Card Inserted!");

		else if (submit == -95)
			m_tfCardResponse.setText("Card Removed!");

		else
			m_tfCardResponse.setText("Card Status Error!");
    	
	}


	/**
	 * maps the selected list entry to the session parameter identifier.
	 *
	 */
	private byte getParameterId_()
	{
		// Ids do not follow list order; for example ETULENGTH is 15 and CARDSTATE is 4, the same
		// id the exchange methods read for card state. Every name added to m_lbParamList has a
		// case, so -1 comes back only for a name outside that list.
		String s = m_lbParamList.getSelectedItem();

		if (s.equals("VERSION")) 	return 0  ;
		if (s.equals("PROTOCOL")) 	return  1   ;
		if (s.equals("ETULENGTH"))	return  15    ;
		if (s.equals("CARDSTATE"))	return  4   ;
		if (s.equals("CWT"))  	return  5   ;
		if (s.equals("DL"))  		return  9   ;
		if (s.equals("FL")) 		return  10   ;
		if (s.equals("CGT"))  	return  2    ;
		if (s.equals("CONV"))   	return  8  ;
		if (s.equals("PTS"))  		return  13   ;
		if (s.equals("TS_TIMEOUT")) return  14   ;
		if (s.equals("AUTOLEARN")) return 17 ;
		if (s.equals("EDC"))  		return  7  ;
		if (s.equals("IFSC")) 		return  11    ;
		if (s.equals("IFSD"))   	return  12   ;
		if (s.equals("BGT")) 		return  3   ;
		if (s.equals("BWT"))  		return  6   ;
		if (s.equals("NAD"))  		return  18    ;
		if (s.equals("IFSE"))   	return  19  ;
		if (s.equals("WTX"))  		return  20   ;


		return -1;

	}



	/**
	 * Reads the selected parameter and writes its decimal value into the value field. A failure
	 * leaves that field unchanged and shows ERR_PARAM in the response field.
	 */
	private void getParameter_()
	{
		byte paramId;
		long val;

		paramId = getParameterId_();
		
		try 
		{
			val = m_rSession.getParameter(paramId);
			m_tfParamValue.setText(Long.toString(val));
		}
		catch (Exception e)
		{
			m_tfCardResponse.setText("ERR_PARAM");
		}

	}


	public static void main(String args[])
	{
	       // Opens the titled frame at a fixed screen position; all further work happens in the
	       // event handlers.
	       Tester window =	new Tester("Java SmartOS TestCT (Version 1.0 - 01 April 1999)");
	       window.setLocation(200, 160); 
		window.setVisible(true);
	}


	/**
	 * builts the parameters tab and send the reader command
	 *
	 */
	private void readerExchange_()
	{
		int iCmdCode;

		// Reader commands carry no data here: the command buffer has length 0, and only the
		// command code selects the action.
		Buffer cmdBuff = new Buffer(0);

		cmdBuff.setLength(0);

		Buffer respBuff = new Buffer(0);


		// 0 = reset, 1 = warm reset, 2 = deactivate contacts
		if (m_grpCmdType.getSelectedCheckbox() == m_rbReset)
			iCmdCode = Session.CMD_RESET;
		else if (m_grpCmdType.getSelectedCheckbox() == m_rbWarmReset)
			iCmdCode = Session.CMD_WARMRESET;
		else
			iCmdCode = Session.CMD_DEACTIVATE_CONTACTS;


		// On CardException the card state parameter decides the message: 0 gives NO CARD, any
		// other value gives ERROR ATR, and a failing read gives ERROR COMM. Any other exception
		// gives ERR_COMM.
		try
		{
			m_rSession.readerExchange((byte)iCmdCode, cmdBuff, respBuff);
		}

		catch (CardException e)
		{
			try
			{
				// parameter 4 is the card state
				if (m_rSession.getParameter((byte) 4) == 0)
				{
					m_tfCardResponse.setText("NO CARD");
					return;
				}
				else
				{
					m_tfCardResponse.setText("ERROR ATR");
					return;
				}
			}
			catch (Exception e1)
			{
				m_tfCardResponse.setText("ERROR COMM");
				return;
			}
		}
		catch (Exception e)
		{
			m_tfCardResponse.setText("ERR_COMM");
			return;
		}


		// On success the returned bytes are shown in hex, in the same way as in cardExchange_.
		m_tfCardResponse.setText(BytesToString(respBuff.getData()));
	}


	/**
	 * Scenario error callback. Restores the same buttons as TestComplete and clears the running
	 * flag, but shows only a generic message; the text in s is not displayed.
	 */
	public void scenarError(String s)
	{
	       m_butClose.setEnabled(true);
		m_butCardSend.setEnabled(true);
	       m_butReaderCommand.setEnabled(true);
	       m_butGetParam.setEnabled(true);
		m_butSetParam.setEnabled(true);
		m_butRunScenario.setEnabled(true);

		m_bAutomaticTestOnAir = false;

		m_tfCardResponse.setText("error in scenario");
	}


	/**
	 *	Reads the value field and uses the smartOS setParameter function to
	 *	update the selected parameter in the OS
	 *
	 */
	private void setParameter_()
	{
		byte paramId;
		String strVal;
		long val ;

		// The value field must hold a decimal long, e.g. "9600" becomes 9600. Empty or non-numeric
		// text gives ERR_PARAM VALUE without calling the session. A successful set writes no
		// message, so the response field keeps its previous text.
		paramId = getParameterId_();

		try 
		{
			strVal = m_tfParamValue.getText();
			try
			{
				val = Long.parseLong(strVal); 
			}
			catch ( NumberFormatException e)
			{
				m_tfCardResponse.setText("ERR_PARAM VALUE");
				return;
			}

			m_rSession.setParameter(paramId, val);
		}
		catch (Exception e)
		{
			m_tfCardResponse.setText("ERR_PARAM");
		}

	}


}
