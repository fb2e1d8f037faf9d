package com.sun.opencard.cmd;

import com.sun.smartcard.AIDSpec;
import com.sun.smartcard.Card;
import com.sun.smartcard.CardSpec;
import com.sun.smartcard.CardletAdminCardService;
import com.sun.smartcard.ReaderSpec;
import com.sun.smartcard.Smartcard;
import com.sun.smartcard.SmartcardReaderNotSupportedException;
import com.sun.smartcard.TimeoutSpec;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/*
* Load applets on card. <capx file>/<properties>/AID of applet to be 
* be unloaded is specified by user from the cmd-line. 
* Other possible option is to read in a capx file and make entries on
* the applet card.
* -P specifies the master pin. Used for all operations to applet card.
* -i specifies a inputfile-->either a capx file or a binary file
*/

public class OCFLoad{
  private Hashtable hash = new Hashtable();
  private String aid = "";
  private byte[] pin = null;
  private String reader = "";
  private int slot;
  private boolean unload = false;
  private boolean propSpecified = false;
  private boolean verbose = false;
  private String inFile = "";
  private String propFile = "";
  private String type = "";
  private static ResourceBundle messages;
  private static MessageFormat   msgFormatter;
  private StringBuffer optionsOnCmdLine = new StringBuffer("");


  private void Usage()
  {
    System.out.println (messages.getString("OCFLoad.usage"));
    System.exit(1);
  }

  private boolean hasOption(int option){
    if (optionsOnCmdLine.toString().indexOf(option) == -1){
      return false;
    }
    return true;
}

  private static void initialize() {
    try {
      Locale   locale;
      locale = CmdUtils.initLocale();
      msgFormatter = new MessageFormat("");
      msgFormatter.setLocale(locale);
      messages = CmdUtils.getMessageBundle(locale);
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
      System.exit(1);
    }
  }

  // class can be instantiated from command line.
  // This class obeys UNIX conventions for command line parsing.
  public static void main(String[] args) throws Exception {
    OCFLoad ca = new OCFLoad();
    ca.run(args);
  }


  /**
  * This function parses cmd line for options.
  * it does not do the same for name=value pairs 
  */  

  private void parseCmdLine(String [] args){
    OCFGetOpt go = new OCFGetOpt (args, "P:p:A:uvr:s:i:");
    int c;

    while((c = go.getopt()) != -1) {
      optionsOnCmdLine.append((char) c);
      switch(c)
      {
        case 'v':
          verbose = true;
          break;
        case 'A':
          aid =  go.optArgGet();
          break;
        case 'i':
          inFile = go.optArgGet();
          break;
        case 'P':
          pin = go.optArgGet().getBytes();
          break;
        case 'r':
          reader = go.optArgGet();
          break;
        case 's':
          slot = Integer.parseInt(go.optArgGet());
          break;
        case 'u':
          unload=true;
          break;
        case 'p':
          propFile = go.optArgGet();
          break;
        default:
          Usage();
        }
    }

    if (go.optIndexGet() < args.length){
      // probably a name=value pair
      // parse them later
      propSpecified = true;
    }
    if (hasOption('i')){
      try{
        parseInFile(inFile, hash);
      }catch(FileNotFoundException e){
        prtError("OCFLoad.noInputFile");
      }catch(Exception e){
        if (verbose) e.printStackTrace();
        prtError("OCFLoad.parsefile");
      }
  }
  }  /* end of parseCmd */

  /**
  * parse the input file into an hashtable
  * input file can either be a capx file or a binary file
  */

  private void parseInFile(String inFile, Hashtable hash) throws Exception
  {
    FileInputStream in= null;

    try{
      in = new FileInputStream(inFile);
      ObjectInputStream os = new ObjectInputStream (in);
      Hashtable capxHash =(Hashtable)os.readObject();
      capxHash.putAll(hash);
      hash.putAll(capxHash);
    }catch(StreamCorruptedException e){
      // StreamCorruptedException will be thrown if file is not
      // in capx format
      // in this case the file is probably a class/jar file
      in.close();
      in = new FileInputStream(inFile);
      byte[] data = CmdUtils.inputStreamToByteArray(in);
      if (!hasOption('u')){
        hash.put(new String(type+".binary"), data);
        if (verbose){
          System.out.print("OCFLoad::File not a .capx file, assuming");
          System.out.println(" it to be a " + type + " type  file");
        }
      }
    }finally{
      if (in != null) in.close();
    }
  } /* end of parseInFile */


 /** Parse the property file into the hashtable we maintain. The hashtable
  *  will be eventually passed to loadApplet.
  */
  private void parsePropFile(String propFile, Hashtable hash) throws Exception {
  Properties prop = null;

  FileInputStream ip = new FileInputStream(propFile);
  prop = new Properties();
  try{
    prop.load(ip);
  }finally{
    ip.close();
  }

  for (Enumeration names= prop.propertyNames(); names.hasMoreElements();){
    String name = (String) names.nextElement();
    if (!name.startsWith(type)){
        hash.put(new String(type + "." + name), prop.getProperty(name));
    }else{
      hash.put(name, prop.getProperty(name));
    }
  }
  }  /* end of parsePropFile */


  /** Take a message as param and print it out.
  */
  private void prtError(String arg){
    System.out.println(messages.getString(arg));
    System.exit(1);
  }

  /** This function takes a params, parses the commadline options
  * and initializes the hash.Reparsing is needed to ensure that the
  * option on the cmdline will always override values set in a 
  * properties file
  */
  private void reParseCmdLine(String[] args){
    // skip options that are given as arguments
    OCFGetOpt go = new OCFGetOpt (args, "P:p:A:uvr:s:i:");
    int c;

    while ((c = go.getopt()) != -1);
    if (hasOption('p')) {
      try{
        parsePropFile(propFile, hash);
      }catch(Exception e){
        if (verbose) e.printStackTrace();
        prtError("OCFLoad.parsePropfile");
      }
    }
    for (int i= go.optIndexGet();i<args.length;i++){
      String pname ="";
      String pval= "";
      if (args[i].indexOf("=") == -1){
      // should have a string denoting name=value pair
        Usage();
      }

      int eq = args[i].indexOf("=");
      pname = args[i].substring(0, eq);
      pval = args[i].substring(eq + 1);
      if (pname.equals("") || pval.equals("")){
        Usage();
      }

      if (!pname.startsWith(type)){
        hash.put(new String(type + "." + pname),pval);
      }else{
        hash.put(pname,pval);
      }
  }

    if (hasOption('A')){
      hash.put(new String(type + ".aid"),aid);
    }
    if (hasOption('P')){
      hash.put(new String(type + ".pin"),pin);
    }
    if (hasOption('u')){
      hash.put(new String(type+".unload"),new Boolean(unload));
    }
    if (hasOption('v')){
      hash.put(new String(type+ ".verbose"), new Boolean(verbose));
    }
    if (hash.containsKey(".binary")){
    // this would happen only if from previous layer of parsing
      byte[] binaryVal = (byte[])hash.get(".binary");
      if (verbose) System.out.println("length of binary:" + binaryVal.length);
      hash.remove(".binary");
      hash.put(new String(type + ".binary"),binaryVal);
    }
  }  /* end of reparse */


public void run(String [] args){
  initialize();
  Smartcard smartcard = null;

  // parse the input
  parseCmdLine(args);
  if (!validArgs()){
    Usage();
  }

  Card card;
  ReaderSpec readerSpec;

  AIDSpec aidSpec = new AIDSpec();
  CardSpec cardSpec = new CardSpec() ;

  try{
    if (!reader.equals("")){
      readerSpec = new ReaderSpec(reader);
    }else{
      readerSpec = new ReaderSpec();
    }

    if (verbose) System.out.println("reader is :"+ readerSpec.toString());

    smartcard = new Smartcard("OCFLoad","1");
    card = smartcard.waitForCardInserted(cardSpec, 
                        readerSpec, aidSpec, new TimeoutSpec());
    if (verbose) System.out.println("Card inserted: "+card);
    type = card.getCardType();
    if (verbose) System.out.println("OCFLoad::card name is :" + type);
    CardletAdminCardService capp=(CardletAdminCardService) 
                  card.getCardService("com.sun.smartcard.CardletAdminCardService");
    if (verbose) System.out.println("OCFLoad::loaded props before reparsing : " + hash);
    // reparse the command line & update table appropriately
    reParseCmdLine(args);
    if (verbose)  System.out.println("OCFLoad::loaded props after reparsing : " + hash);

    String masterPin= "";
    if (verbose)  System.out.println("loaded props finally are : " + hash);

    if (pin != null){
      if (verbose) System.out.println("OCFLoad::pin is set");
      masterPin = new String(pin);
    }else{
      if (verbose) System.out.println("OCFLoad::master pin is null");
    }

    if (hasOption('u') && hasOption('A')){
  	capp.unloadApplet(masterPin,aid);
    }else if (hasOption('u') && !hasOption('A')){
      capp.unloadAllApplets(masterPin);
    }else{
      if (hash!= null ){
	    if (verbose) System.out.println("OCFLoad::hash :" + hash);
	  }
      capp.loadApplet(masterPin,hash);
    }
    System.out.println(messages.getString("OCFLoad.success"));
  }
  catch (SmartcardReaderNotSupportedException e){
    System.out.println(messages.getString("OCFLoad.unknownCardReader"));
  }
  catch(Exception e){
    if (verbose) e.printStackTrace();
    System.out.println(messages.getString("OCFLoad.getservice"));
    if (smartcard != null) {
      smartcard.cleanup();
    }
    Usage();
  }
  smartcard.cleanup();
}

/**Check if argument list is valid.
* Unloading may not be combined with an input file or properties;
* otherwise an input file, properties or the unload option is required.
* returns true if args are valid, false otherwise.
*/
private boolean validArgs() {
  if (propSpecified || hasOption('p')){
    propSpecified = true;
  }
  if ((propSpecified || hasOption('i')) && unload){
    return false;
  }

  if (optionsOnCmdLine.equals("")){
    if (verbose) System.out.println("no options specified");
    return false;
  }

  if ((propSpecified || hasOption('i')) || (hasOption('u'))){
    return true;
  }

  return false;
}


}
