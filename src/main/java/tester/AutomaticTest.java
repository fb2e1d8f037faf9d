/*
 * Runs a text scenario of hex requests against a smart card session on its own thread and logs
 * mismatches and errors to a file. run reads the scenario line by line and trims it, and
 * analyseCommand_ dispatches on the first character: comments are skipped, '!' lines pop up a
 * message box, request lines go through analyseRequest_ to cardCommand_ or readerAccess_, and '>'
 * lines are checked against the last actual response. A successful request stores its hex answer
 * in m_sResponse and sets m_bWaitForResponse, which the next '>' line consumes. The first logged
 * error creates a numbered log file, and at the end the listener is told whether any error
 * occurred.
 */
package tester;

import com.melsaren.smartos.core.Session;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.util.Buffer;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;

public class AutomaticTest extends Thread
{

  public AutomaticTest(Frame f, Session _session)
  {

    m_frParent = f;
    m_nCurrentLine = 1;
    m_bWaitForResponse = false;
    m_sResponseWished = "";
    m_rSession = _session;
    m_bErrorOccured = false;

  }

  /**
   * Compares the expected text from a '>' line with the actual hex reply in m_sResponse. The
   * lengths must match. Each position holding JOKER in the expected text is overwritten with JOKER
   * in a copy of the actual text, and the two are then compared ignoring case, so 'X' matches any
   * one character and hex case does not matter. Example: expected "90XX" against actual "9001"
   * gives the copy "90XX" and a match, while expected "9000" against "6a82" fails.
   */
  private boolean AnalyseResponse_(String Response)
  {

    char r[] = m_sResponse.toCharArray();
    int i = Response.length();

    if (i != m_sResponse.length())
      return false;
    for (int j = Response.indexOf(JOKER, 0); j != -1; )
    {
      r[j] = JOKER;
      if (j + 1 < i)
        j = Response.indexOf(JOKER, j + 1);
      else
        j = -1;
    }

    if (!Response.equalsIgnoreCase(String.valueOf(r)))
      return false;
    return true;

  }

  /**
   * Renders bytes as lowercase hex, two digits per byte. A leading zero byte makes BigInteger read
   * each value as unsigned, so byte -1 becomes [0, 0xFF] = 255 = "ff". Values 0..15 get a padding
   * "0", so 5 becomes "05". An empty array gives an empty string.
   */
  private static String BytesToString(byte b[])
  {

    String s = "";
    byte b1[] = new byte[2];
    b1[0] = 0;
    int i = b.length;
    for (int j = 0; j < i; j++)
    {
      b1[1] = b[j];
      BigInteger bn = new BigInteger(b1);
      if (b[j] < 16 && b[j] >= 0)
        s = (new StringBuffer(String.valueOf(s))).append("0").toString();
      s = (new StringBuffer(String.valueOf(s))).append(bn.toString(16)).
          toString();
    }

    return s;
  }

  /**
   * Logs one line as "line:    message". The first error of the run creates a fresh numbered log
   * file and sets m_bErrorOccured, which also makes the final TestComplete report failure. Later
   * errors reopen that file in append mode. The file is closed after each entry.
   */
  private void addError_(int nLine, String sMessage) throws IOException
  {

    BufferedWriter f_out;
    if (!m_bErrorOccured)
    {
      m_bErrorOccured = true;
      f_out = createLogFile_();
    }
    else
    {
      f_out = new BufferedWriter(new FileWriter(m_sLogFileName, true));
    }
    f_out.write( (new StringBuffer(String.valueOf(nLine))).append(": ").toString());
    f_out.write( (new StringBuffer("    ")).append(sMessage).toString());
    f_out.newLine();
    f_out.flush();
    f_out.close();

  }

  /**
   * Logs a response mismatch as a block: the line number and the request, then '>' with the
   * expected text and '#' with the actual hex, followed by a blank line. The file is opened and
   * closed as in the one-message overload.
   */
  private void addError_(int nLine, String sRequest, String sExpected, String sResponse) throws
      IOException
  {
    BufferedWriter f_out;
    if (!m_bErrorOccured)
    {
      m_bErrorOccured = true;
      f_out = createLogFile_();
    }
    else
    {
      f_out = new BufferedWriter(new FileWriter(m_sLogFileName, true));
    }
    f_out.write( (new StringBuffer(String.valueOf(nLine))).append(": ").toString());
    f_out.write(sRequest);
    f_out.newLine();
    f_out.write( (new StringBuffer(">")).append(sExpected).toString());
    f_out.newLine();
    f_out.write( (new StringBuffer("#")).append(sResponse).toString());
    f_out.newLine();
    f_out.newLine();
    f_out.flush();
    f_out.close();
  }

  /**
   * Expects m_sCurrentLine to be already trimmed on both sides by run. The '!' message box is
   * modal, so the scenario pauses until it is dismissed.
   */
  void analyseCommand_() throws IOException
  {

    if (m_sCurrentLine.length() == 0)
      return;
    if (m_sCurrentLine.charAt(0) == COMMENT_MARKER)
      return;
    if (m_sCurrentLine.charAt(0) == MESSAGE_MARKER)
    {
      new MessageBox(m_frParent, MSG_TITLE, m_sCurrentLine.substring(1));
      return;
    }
    if (m_sCurrentLine.charAt(0) == RESPONSE_MARKER)
    {
      if (!m_bWaitForResponse)
        addError_(m_nCurrentLine, "Syntax error (response encontred and not wished)");
      else
      {
        // The flag is cleared before the check, so one response line answers only one request.
        m_bWaitForResponse = false;
        m_sCurrentLine = m_sCurrentLine.substring(1);
        m_nCurrentLineLength = m_sCurrentLine.length();
        // Strips blanks after the '>' marker so that "> 9000" compares as "9000".
        deleteBlanks_(false);
        if (!AnalyseResponse_(m_sCurrentLine))
          addError_(m_nCurrentLine, m_sRequest, m_sCurrentLine, m_sResponse);
      }
      return;
    }
    // A request line while a response is still pending is logged; the pending check is then
    // dropped and the new request runs.
    if (m_bWaitForResponse)
      addError_(m_nCurrentLine, ": Syntax error (response expected)");
    m_bWaitForResponse = false;
    // Keeps the whole trimmed request line, header included, for the mismatch log.
    m_sRequest = m_sCurrentLine;
    deleteBlanks_(false);
    // DEST_ERROR needs no case because analyseRequest_ has already logged the problem.
    switch (analyseRequest_())
    {
      case DEST_CARD:
        cardCommand_();
        break;

      case DEST_READER:
        readerAccess_();
        break;
    }
  }

  /**
   * The header must be "2,0" for the card or "2,1" for the reader. The header is removed and
   * leading blanks are stripped from the rest. A shorter line is logged.
   */
  private byte analyseRequest_() throws IOException
  {

    if (m_sCurrentLine.charAt(0) != HOST)
    {
      addError_(m_nCurrentLine, "expeditor must be 2");
      return DEST_ERROR;
    }
    if (m_sCurrentLine.length() < 3)
    {
      addError_(m_nCurrentLine, "request too short");
      return DEST_ERROR;
    }
    if (m_sCurrentLine.charAt(1) != ',')
    {
      addError_(m_nCurrentLine, "expeditor and destinator must be separated by a colon");
      return DEST_ERROR;
    }
    // For example, "2,0 00A40000" leaves "00A40000" for cardCommand_.
    if (m_sCurrentLine.charAt(2) == CARD)
    {
      m_sCurrentLine = m_sCurrentLine.substring(3);
      deleteBlanks_(false);
      m_nCurrentLineLength = m_sCurrentLine.length();
      return DEST_CARD;
    }
    if (m_sCurrentLine.charAt(2) == READER)
    {
      m_sCurrentLine = m_sCurrentLine.substring(3);
      deleteBlanks_(false);
      m_nCurrentLineLength = m_sCurrentLine.length();
      return DEST_READER;
    }
    else
    {
      addError_(m_nCurrentLine, "destinator must be 0 or 1");
      return DEST_ERROR;
    }
  }

  /**
   * Turns the remaining line into bytes two hex digits at a time, so "00A4" gives {0x00, 0xA4},
   * sends them to the card and stores the reply as hex. Every failure logs, clears m_sResponse and
   * returns without setting m_bWaitForResponse, so a following '>' line is then logged as not
   * wished.
   */
  private void cardCommand_() throws IOException
  {

    int i = m_sCurrentLine.length();
    if (i % 2 != 0)
    {
      addError_(m_nCurrentLine, "Invalid command length");
      m_sResponse = "";
      return;
    }
    int j = i / 2;
    byte btCmd[] = new byte[j];
    try
    {
      for (int k = 0; k < j; k++)
        stringtoBytes_(m_sCurrentLine.substring(2 * k, 2 * k + 2), btCmd, k);
    }
    catch (NumberFormatException nfe)
    {
      addError_(m_nCurrentLine, "Invalid command");
      m_sResponse = "";
      return;
    }

    Buffer ibCmd = new Buffer(0);
    ibCmd.setData(btCmd);
    Buffer ibResponse = new Buffer(0);
    try
    {
      m_rSession.cardExchange(ibCmd, ibResponse);
    }
    catch(CardException ce)
    {
      //check if no card or protocol problem
      try{
        // A card exchange failure is classified by reading session parameter 4: a value of 0 is
        // logged as NO CARD, any other value as a protocol error, and a failure of that query as a
        // communication error.
        if (m_rSession.getParameter((byte) 4) == 0) {
          addError_(m_nCurrentLine, "NO CARD");
          m_sResponse = "";
          return;
        } else {
          addError_(m_nCurrentLine, "ERROR PROTOCOL" + ce.toString());
          m_sResponse = "";
          return;
        }
      }catch(Exception e2)
      {
        addError_(m_nCurrentLine, "ERROR COMM");
        m_sResponse = "";
        return;
      }
    }
    catch (Exception ce)
    {
      addError_(m_nCurrentLine, ce.toString());
      m_sResponse = "";
      return;
    }
    m_sResponse = BytesToString(ibResponse.getData());
    m_bWaitForResponse = true;
  }

  /**
   * Picks the first unused name in the working directory, "log." and a three-digit number from 001
   * upward. For example, n=7 gives "007" and n=42 gives "042".
   */
  private BufferedWriter createLogFile_() throws IOException
  {

    // An empty path resolves to the working directory.
    File f = new File("");
    m_sLogFileName = (new StringBuffer(String.valueOf(f.getAbsolutePath()))).
        append(File.separator).append(LOG_FILE_NAME).toString();
    boolean fDispo = false;
    int n;
    // Numbers 1 to 999 are tried. If all of them exist, the IOException reaches run through
    // addError_ and ends the run with scenarError.
    for (n = 1; n < 1000 && !fDispo; n++)
    {
      String nom = m_sLogFileName;
      if (n < 100)
        nom = (new StringBuffer(String.valueOf(nom))).append("0").toString();
      if (n < 10)
        nom = (new StringBuffer(String.valueOf(nom))).append("0").toString();
      nom += Integer.toString(n);
      File fnew = new File(nom);
      if (!fnew.exists())
      {
        fDispo = true;
        m_sLogFileName = nom;
      }
    }

    if (!fDispo)
      throw new IOException("Can't create log file (no more numbers left)");

    return new BufferedWriter( new FileWriter( m_sLogFileName));
  }

  /**
   * Strips leading spaces and tabs from m_sCurrentLine and, when parType is true, trailing ones
   * too, then updates m_nCurrentLineLength. The leading scan is bounded by m_nCurrentLineLength as
   * it is on entry, so that field has to hold the current line's length. Example with parType
   * true: "\t 2,0 00A4  " becomes "2,0 00A4".
   */
  void deleteBlanks_(boolean parType)
  {
    int nBegin;
    for (nBegin = 0; nBegin < m_nCurrentLineLength
         && (m_sCurrentLine.charAt(nBegin) == ' '
             || m_sCurrentLine.charAt(nBegin) == '\t');
         nBegin++)
      ;
    if (nBegin > 0)
      m_sCurrentLine = m_sCurrentLine.substring(nBegin);
    m_nCurrentLineLength = m_sCurrentLine.length();
    if (!parType)
      return;
    int nEnd;
    // A line made only of blanks is already empty after the leading pass, so nEnd starts at -1 and
    // nothing more is cut.
    for (nEnd = m_nCurrentLineLength - 1; nEnd > 0
         && (m_sCurrentLine.charAt(nEnd) == ' '
             || m_sCurrentLine.charAt(nEnd) == '\t'); nEnd--)
      ;
    if (nEnd < m_nCurrentLineLength - 1)
      m_sCurrentLine = m_sCurrentLine.substring(0, nEnd + 1);
    m_nCurrentLineLength = m_sCurrentLine.length();
  }

  /**
   * Must be called before the thread starts; run reads from this reader and closes it at the end.
   */
  public void openScenarioFile(String filename) throws FileNotFoundException
  {
    m_rScenario = new BufferedReader(new FileReader(filename));
  }

  /**
   * After the header, '2' selects a reader command and '8' selects a parameter access.
   */
  private void readerAccess_() throws IOException
  {

    if (m_sCurrentLine.charAt(0) == '2') //READER COMMAND
      readerCommand_();
    else if (m_sCurrentLine.charAt(0) == '8')
      readerParameter_();
    else
    {
      addError_(m_nCurrentLine, "unrecognized command");
      return;
    }
  }

  /**
   * Accepts only "201" followed by RESET, WARM_RESET or DEACTIVATE_CONTACTS, so "2014" maps to
   * Session.CMD_WARMRESET. The command is sent with an empty data buffer, and the reply is stored
   * as hex for the next '>' line.
   */
  private void readerCommand_() throws IOException
  {
    String s = READER_CMD_PREFIXE;
    int nCmd;
    Buffer ibCmd = new Buffer(0);
    ibCmd.setLength(0);
    Buffer ibResponse = new Buffer(0);

    if (! m_sCurrentLine.startsWith(s))
    {
      addError_(m_nCurrentLine, "unrecognized command");
      return;
    } else {
      if (m_sCurrentLine.charAt(3) == RESET)
        nCmd = Session.CMD_RESET;
      else if (m_sCurrentLine.charAt(3) == WARM_RESET)
        nCmd = Session.CMD_WARMRESET;
      else if (m_sCurrentLine.charAt(3) == DEACTIVATE_CONTACTS)
        nCmd = Session.CMD_DEACTIVATE_CONTACTS;
      else
      {
        addError_(m_nCurrentLine, "unrecognized command");
        return;
      }
    }

    try
    {
      m_rSession.readerExchange((byte) nCmd, ibCmd, ibResponse);
    }
    catch (CardException cex)
    {
      // check if no card or protocol problem
      try
      {
        // As in cardCommand_, a parameter 4 value of 0 is logged as NO CARD; any other value is
        // logged as an ATR error.
        if (m_rSession.getParameter((byte) 4) == 0)
        {
          addError_(m_nCurrentLine, "NO CARD");
        m_sResponse = "";
        return;
      }else {
        addError_(m_nCurrentLine, "ERROR ATR");
        m_sResponse = "";
        return;
      }
    } catch (Exception e2)
    {
      addError_(m_nCurrentLine, "ERROR COMM");
      m_sResponse = "";
      return;
    }
  }
  catch (Exception e)
  {
    addError_(m_nCurrentLine, "ERROR COMM");
    m_sResponse = "";
    return;
  }
  m_sResponse = BytesToString(ibResponse.getData());
  m_bWaitForResponse = true;
}

/**
 * Parses PARAMETER_CMD_PREFIXE, then a two-digit hex parameter id and a two-digit type.
 * GETPARAMETER_CMD reads the parameter and answers with its value in lowercase hex without
 * padding. Any other type sets the parameter from a two-digit size and that many hex digits of
 * value, and answers "9000". Example: "806000000503020A" sets parameter 5 to 10.
 */
private void readerParameter_() throws IOException
{

  String s = PARAMETER_CMD_PREFIXE;
  int n = s.length();
  if (! m_sCurrentLine.startsWith(s))
  {
    addError_(m_nCurrentLine, "unrecognized command");
    return;
  }
  try
  {
    // Byte.parseByte with radix 16 rejects values above 7F, so an id, type or size from 80 upward
    // ends in "unrecognized command".
    Byte b = Byte.parseByte(m_sCurrentLine.substring(n, n + 2), 16);
    byte idParam = b.byteValue();
    n += 2;
    if (m_sCurrentLine.length() < n + 2)
    {
      addError_(m_nCurrentLine, "unrecognized command");
      return;
    }
    byte typeParam = Byte.parseByte(m_sCurrentLine.substring(n, n + 2), 16);
    n += 2;
    if (typeParam == GETPARAMETER_CMD)
    {
      long lValReponse = m_rSession.getParameter(idParam);
      m_sResponse = Long.toString(lValReponse, 16);
    }
    else
    {
      if (m_sCurrentLine.length() < n + 2)
      {
        addError_(m_nCurrentLine, "unrecognized command");
        return;
      }
      b = Byte.parseByte(m_sCurrentLine.substring(n, n + 2), 16);
      byte valueSize = b.byteValue();
      n += 2;
      if (m_sCurrentLine.length() < n + valueSize)
      {
        addError_(m_nCurrentLine, "unrecognized command");
        return;
      }
      long lValParam = Long.parseLong(m_sCurrentLine.substring(n,
          n + valueSize), 16);
      m_rSession.setParameter(idParam, lValParam);
      m_sResponse = "9000";
    }
  }

  catch (NumberFormatException number)
  {
    addError_(m_nCurrentLine, "unrecognized command");
    return;
  }
  catch (Exception exception1)
  {
    // Other failures still set m_bWaitForResponse, so the next '>' line is compared against "error
    // parameter".
    m_sResponse = "error parameter";
  }
  m_bWaitForResponse = true;
}

/**
 * Stops early with scenarError when no session or no frame was given. Each scenario line counts in
 * m_nCurrentLine whether or not it holds a command, so logged numbers match line positions in the
 * file, starting at 1. An I/O error, including a failure to write the log, ends the run with
 * scenarError instead of TestComplete.
 */
public void run()
{

  if (m_rSession == null)
  {
    if (m_rListener != null)
      m_rListener.scenarError("Invalid session");
    return;
  }
  if (m_frParent == null)
  {
    if (m_rListener != null)
      m_rListener.scenarError("invalid Frame");
    return;
  }
  try
  {
    m_sCurrentLine = m_rScenario.readLine();
  }
  catch (IOException ioexception)
  {
    closeScenario_();
    if (m_rListener != null)
      m_rListener.scenarError(ioexception.toString());
    return;
  }
  while (m_sCurrentLine != null)
  {
    // deleteBlanks_ needs the fresh length before it trims both ends.
    m_nCurrentLineLength = m_sCurrentLine.length();
    deleteBlanks_(true);
    try
    {
      analyseCommand_();
      m_nCurrentLine++;
      m_sCurrentLine = m_rScenario.readLine();
    }
    catch (IOException ioexception1)
    {
      closeScenario_();
      if (m_rListener != null)
        m_rListener.scenarError(ioexception1.toString());
      return;
    }
  }
  closeScenario_();
  if (m_rListener != null)
    m_rListener.TestComplete(!m_bErrorOccured);
}

/**
 * Errors while closing are ignored, and the listener is still notified afterwards.
 */
private void closeScenario_()
{
  try
  {
    if (m_rScenario != null)
      m_rScenario.close();
  }
  catch (IOException e)
  {
  }
}

/**
 * Optional; with no listener, the results are only visible in the log file.
 */
public void setListener(AutomaticTestListener l)
{

  m_rListener = l;
}

/**
 * Parses one hex pair into btCmd[i]. Values above 7F wrap, so "A4" (164) stores -92. A non-hex
 * pair throws NumberFormatException, which cardCommand_ catches.
 */
private void stringtoBytes_(String s, byte btCmd[], int i)
{

  BigInteger bn = new BigInteger(s, 16);
  btCmd[i] = (byte) bn.intValue();
}

private BufferedReader m_rScenario;
private String m_sCurrentLine;
private int m_nCurrentLineLength;
private Frame m_frParent;
private int m_nCurrentLine;
private AutomaticTestListener m_rListener;
/**
 * Set after a successful request and cleared by the next response line or request line.
 */
private boolean m_bWaitForResponse;
private String m_sResponseWished;
private byte m_nReaderCommand;
/**
 * The actual reply to the last request as hex, compared by AnalyseResponse_.
 */
private String m_sResponse;
private byte m_nResponse;
/**
 * True once any error has been logged; it selects append mode and the TestComplete result.
 */
private boolean m_bErrorOccured;
private Session m_rSession;
/**
 * Absolute path of this run's log file, fixed by createLogFile_.
 */
private String m_sLogFileName;
private String m_sRequest;
private static final char COMMENT_MARKER = '#';
private static final char MESSAGE_MARKER = '!';
private static final char RESPONSE_MARKER = '>';
private static final char REQUEST_MARKER = '?';
/**
 * In an expected response, matches any single character of the actual one.
 */
private static final char JOKER = 'X';
private static final String LOG_FILE_NAME = "log.";
/**
 * Prefix of a parameter access after the "2,1" header.
 */
private static final String PARAMETER_CMD_PREFIXE = "80600000";
private static final String READER_CMD_PREFIXE = "201";
private static final char CARD = '0';
private static final char READER = '1';
private static final char HOST = '2';
private static final byte DEST_CARD = 0;
private static final byte DEST_READER = 1;
private static final byte DEST_ERROR = 2;
private static final byte GETPARAMETER_CMD = 1;
private static final byte SETPARAMETER_CMD = 3;
private static final char RESET = '0';
private static final char WARM_RESET = '4';
private static final char DEACTIVATE_CONTACTS = '5';
private static final String MSG_TITLE = "Automatic tests";

}
