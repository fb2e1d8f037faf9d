/*
 * Command-line driver that exercises PayFlex smart-card services through the OpenCard Framework.
 * main picks one test from the first argument. Each card test starts the framework, waits for a
 * card that supports the wanted service class, gets that service, runs its operations, then closes
 * the card and shuts the framework down. The four static Class fields cache service classes loaded
 * by name through classForName, so each name is resolved at most once per run. The challenge,
 * pass, pin and userInfo tests end the JVM with System.exit, while genkey, fileTest and readFile
 * return normally.
 */
package opencard.tests;

import com.sun.ami.keygen.AMI_KeyGen;
import com.sun.opencard.service.common.ServiceUtil;
import com.sun.opencard.service.common.UserInfo;
import com.sun.opencard.service.payflex.PayFlexChallengeResponseCardService;
import com.sun.opencard.service.payflex.PayFlexPassThruCardService;
import com.sun.opencard.service.payflex.PayFlexPinCardService;
import com.sun.opencard.service.payflex.PayFlexUserInfoCardService;
import com.sun.opencard.utils.OCFUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HexFormat;

import opencard.core.service.CardRequest;
import opencard.core.service.SmartCard;

public class PayFlexTest {
    /**
     * Each of these four fields stays null until its test first needs the class; the conditional
     * expressions fill it then and reuse it afterwards.
     */
    static Class userInfoServiceClass;
    static Class challengeResponseServiceClass;
    static Class pinServiceClass;
    static Class passThruServiceClass;
    public static void challengeTest() {
        System.out.println("testing challengeresponse service.. 1");
        try {
            // start must run before waitForCard, and the finally block below pairs it with
            // shutdown even when a later step throws.
            SmartCard.start();
            System.out.println("testing challengeresponse service.. 2");
            // Blocks until a card is present that can supply the requested service class; this
            // call loads the class on first use, so the getCardService call reuses the cached
            // value.
            SmartCard sm = SmartCard.waitForCard(
                new CardRequest(
                    (challengeResponseServiceClass != null)?challengeResponseServiceClass:
                        (challengeResponseServiceClass = classForName("com.sun.opencard.service.payflex.PayFlexChallengeResponseCardService"))
                )
                );
            System.out.println("testing challengeresponse service.. 3");
            PayFlexChallengeResponseCardService cr = 
                (PayFlexChallengeResponseCardService)sm.getCardService
                (
                    (challengeResponseServiceClass != null)?
                        challengeResponseServiceClass:
                        (challengeResponseServiceClass = 
                            classForName("com.sun.opencard.service.payflex.PayFlexChallengeResponseCardService"))
                , true);
            System.out.println("testing challengeresponse service.. 4");
            try {
                System.out.println("inside testMyself for chal");
                // Sends fixed tag and user name strings; the boolean result alone decides success
                // or failure.
                boolean r = cr.challenge("appTag", "userName");
                if (r)
                    System.out.println("chall succesfully.");
                else {
                    System.out.println("chall not succesfully.");
                    // System.exit does not return, so on this path the close, the shutdown in
                    // finally and the final exit(0) are never reached.
                    System.exit(1);
                }
            } catch (Exception e) { e.printStackTrace(); }
            // Also reached after the inner catch has printed a service error, so the card is
            // closed whether or not challenge threw.
            sm.close();
        }
        catch (java.lang.Exception ex) {
            ex.printStackTrace(System.err);
        } finally {
            try {
                SmartCard.shutdown();
            }
            catch (java.lang.Exception ex) {
                ex.printStackTrace(System.err);
            }
        }
        // Exit status is 0 even when an exception was printed above.
        System.exit(0);
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * conditional expressions that call this need no try block.
     */
    static Class classForName(String name) {
            Class retvalue;
            try {
                retvalue = Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            return retvalue;
    }
    /**
     * Prints a banner only; no card is touched.
     */
    public static void fileTest() {
        System.out.println("testing fileaccess service..");
    }
    public static void genkey() {

        // Fixed eight-byte PIN handed to setUserInfo when the new user record is written.
        byte[] pin = {0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38};
        try {
            SmartCard.start();
            SmartCard sm = SmartCard.waitForCard(new CardRequest(
                    (userInfoServiceClass != null) ? userInfoServiceClass : (userInfoServiceClass = classForName("com.sun.opencard.service.payflex.PayFlexUserInfoCardService"))));
            PayFlexUserInfoCardService ui = (PayFlexUserInfoCardService)sm.getCardService(
                    (userInfoServiceClass != null) ? userInfoServiceClass : 
                    (userInfoServiceClass = classForName("com.sun.opencard.service.payflex.PayFlexUserInfoCardService")), true
            );
            AMI_KeyGen keyGen = new AMI_KeyGen();
            // Asks the key generator for a DES key; getSecretKey then returns its bytes.
            keyGen.ami_gen_des3des_key("DES");
            byte secretKey [] = keyGen.getSecretKey() ; 
            int slen=secretKey.length;
            // An empty key closes the card and returns early; the finally block still shuts the
            // framework down.
            if(slen>0){
                System.out.println( "Generated key is :" ) ;
                for(int i=0; i < secretKey.length; i++)
                    System.out.println("Generated key = " + secretKey[i] );
            }else{
                System.out.println("Key not generated");
                sm.close();
                return;
            }
            // Two uppercase hex digits per byte, e.g. {0x0A, 0xFF} becomes "0AFF".
            String des = HexFormat.of().withUpperCase().formatHex(secretKey);

            ServiceUtil.printhex(secretKey);
            System.out.println("des="+des);

            // The hex key string travels as the second UserInfo field, next to the fixed user name
            // and tag.
            UserInfo uinfo = new UserInfo( "TESTUSER", des, "PAYFLEX" ) ;

            // The property is set before the card write, so it keeps the new key even if
            // setUserInfo throws.
            OCFUtils.setProperty("keys.challengeresponse",des);
            ui.setUserInfo(pin, uinfo);
            sm.close();
        }
        catch (java.lang.Exception ex) {
            ex.printStackTrace(System.err);
        } finally {
            try {
                SmartCard.shutdown();
            }
            catch (java.lang.Exception ex) {
                ex.printStackTrace(System.err);
            }
        }

    }
    /**
     * args[0] must be present and selects the test; pin, userInfo and generic also read later
     * arguments, and an unknown name only prints a message.
     */
    public static void main(String[] args) {
        if (args[0].equals("pin")) {
            pinTest(args);
        }
        else if (args[0].equals("userInfo")) {
            userInfoTest(args);
        }
        else if (args[0].equals("file")) {
            fileTest();
        }
        else if (args[0].equals("pass")) {
            // Drops the first argument, so "pass 0A1F 00B2" hands {"0A1F", "00B2"} to passTest.
            String[] a = new String[args.length-1];
            for (int i=0;i<a.length;i++) a[i] = args[i+1];
            passTest(a);
        }
        else if (args[0].equals("challenge")) {
            challengeTest();
        }
        else if (args[0].equals("genkey")) {
            genkey();
        }
        else if (args[0].equals("generic")) {
            // args[1] is the path of the file whose first line is printed.
            readFile(args[1]);
        }
        else
            System.out.println("No service: " + args[0]);
    }
    public static void passTest(String[] args) {
        System.out.println("testing pass through service..");
        try {
            SmartCard.start();
            SmartCard sm = SmartCard.waitForCard(
                new CardRequest(
                    (passThruServiceClass != null)?passThruServiceClass:
                        (passThruServiceClass = classForName("com.sun.opencard.service.payflex.PayFlexPassThruCardService"))
                )
                );
            PayFlexPassThruCardService p = 
                    (PayFlexPassThruCardService)sm.getCardService
                    (
                        (passThruServiceClass != null)?
                            passThruServiceClass:
                            (passThruServiceClass = 
                                classForName("com.sun.opencard.service.payflex.PayFlexPassThruCardService"))
                    ,
                    true);
            // Each argument is converted and sent on its own, in command-line order.
            for (int i=0;i<args.length;i++) {
                // each argument is an uppercase hex string, two digits per byte
                char[] arg1 = args[i].toCharArray();
                // Integer division sets the byte count, so an odd-length string ignores its final
                // character.
                byte[] arg = new byte[arg1.length/2];
                for (int j=0;j<arg.length;j++) {
                    short s1, s2;
                    // '@' sits just below 'A', so letters map to 10 through 15 and digits to 0
                    // through 9.
                    if (arg1[2*j] > '@')
                        s1 = (short)(arg1[2*j]-'A'+10);
                    else
                        s1 = (short)(arg1[2*j]-'0');
                    if (arg1[2*j+1] > '@')
                        s2 = (short)(arg1[2*j+1]-'A'+10);
                    else 
                        s2 = (short)(arg1[2*j+1]-'0');
                    // For "1F", s1 is 1 and s2 is 15, giving 31; "FF" gives 255, which the byte
                    // cast stores as -1.
                    arg[j] = (byte) (s1 * 16 + s2);
                }
                System.out.println("Calling TestMyself");
                // Called once per converted argument, with the bytes decoded from that argument.
                p.testMyself(arg);
            }
            sm.close();
        }
        catch (java.lang.Exception ex) {
            ex.printStackTrace(System.err);
        } finally {
            try {
                SmartCard.shutdown();
            }
            catch (java.lang.Exception ex) {
                ex.printStackTrace(System.err);
            }
        }
        System.exit(0);
    }
    public static void pinTest(String[] args) {
        System.out.println("testing pins service..");
        try {
            SmartCard.start();
            SmartCard sm = SmartCard.waitForCard(
                new CardRequest
                (
                    (pinServiceClass != null)?
                        pinServiceClass:(pinServiceClass =
                            classForName("com.sun.opencard.service.payflex.PayFlexPinCardService"))
                )
                );
            PayFlexPinCardService p = 
                (PayFlexPinCardService)sm.getCardService
                (
                    (pinServiceClass != null)?pinServiceClass:
                        (pinServiceClass = classForName("com.sun.opencard.service.payflex.PayFlexPinCardService"))
                    , 
                    true);
            Object e1 = null;
            Object retObject = null;
            byte[] pin = {0x39, 0x38, 0x37, 0x36, 0x35, 0x34, 0x33, 0x32};
            try {
                System.out.println("inside testMyself for Pin");
                // args[1] names the action; any value other than change or validate skips straight
                // to closing the card.
                if (args[1].equals("change")) {
                    System.out.println("About to change pin to :" + args[3]);
                    // args[2] is the current PIN and args[3] the new one; the word "default" is
                    // replaced by a fixed byte string, and getBytes uses the platform default
                    // charset.
                    p.changePin((args[2].equals("default"))?("$$$$java".getBytes()):(args[2].getBytes()), 
                        (args[3].equals("default"))?("$$$$java".getBytes()):(args[3].getBytes()));
                    System.out.println("Pin Changed ");
                }
                else if (args[1].equals("validate")) {
                    // Only args[2] is sent; the result decides which message prints.
                    boolean r = p.validatePin(args[2].getBytes());
                    if(r)
                        System.out.println("Pin Validated ");
                    else
                        System.out.println("Pin NOT Validated ");
                }
            } catch (Exception e) { e.printStackTrace(); }
            sm.close();
        }
        catch (java.lang.Exception ex) {
            ex.printStackTrace(System.err);
        } finally {
            try {
                SmartCard.shutdown();
            }
            catch (java.lang.Exception ex) {
                ex.printStackTrace(System.err);
            }
        }
        System.exit(0);
    }
    public static void readFile(String file) {
        try (FileReader fr=new FileReader(file);
             BufferedReader br = new BufferedReader(fr)) {
            // Only the first line is read; an empty file gives null, which prints as "null".
            String keyAsHexStr = br.readLine();
            System.out.println(keyAsHexStr);
            System.out.println("keyAsHexStr=" + keyAsHexStr);

        }catch(Exception e){
            // Any error goes to standard output and the method returns normally.
            System.out.println(e);
        }   

    }
    public static void userInfoTest(String[] args) {
        System.out.println("testing userinfo service..");
        try {
            SmartCard.start();
            SmartCard sm = SmartCard.waitForCard(
                new CardRequest(
                    (userInfoServiceClass != null)?userInfoServiceClass:
                        (userInfoServiceClass = classForName("com.sun.opencard.service.payflex.PayFlexUserInfoCardService"))
                )
                );
            PayFlexUserInfoCardService ui = 
                (PayFlexUserInfoCardService)sm.getCardService
                (
                    (userInfoServiceClass != null)?
                        userInfoServiceClass:
                        (userInfoServiceClass = 
                            classForName("com.sun.opencard.service.payflex.PayFlexUserInfoCardService"))
                    , 
                true);
            // getInfo reads the "default" record twice, once for the name and once for the UID.
            if (args[1].equals("getInfo")) {
                System.out.println(args[1]);
                byte[] pin = {'$', '$', '$', '$', 'j', 'a', 'v', 'a'};
                    String  username = ui.getUserInfo("default").getName();
                    System.out.println( "current username = " + username) ;
                    String  uid = ui.getUserInfo("default").getUID ();
                    System.out.println( "current uid = " + uid) ;
                    // args[2] supplies the PIN bytes; "abc" is passed as the second argument.
                    String  pwd = ui.getUserPassword(args[2].getBytes(), "abc");
                    System.out.println( "current password = " + pwd) ;
            }
            else if (args[1].equals("setInfo")) {
                byte[] pin = {'$', '$', '$', '$', 'j', 'a', 'v', 'a'};
                System.out.println("now setting uinfo");
                // setInfo expects args[2] as the name, args[3] as the second UserInfo field and
                // args[4] as the password.
                UserInfo uinfo = new UserInfo( args[2], args[3], "CDELOGIN" ) ;
                // The old record is read before the overwrite so old and new names can both be
                // printed.
                UserInfo oldUinfo = ui.getUserInfo ("default");
                String  userName = oldUinfo.getName ();
                System.out.println( "OLD username = " + userName) ;
                ui.setUserInfo (pin, uinfo);
                UserInfo newUinfo = ui.getUserInfo ("default");
                userName = newUinfo.getName ();
                System.out.println( "NEW username = " + userName) ;
                // The password is written after the user info, with the same fixed PIN and the
                // same tag.
                ui.setUserPassword(pin, args[4], "CDELOGIN");
            }
            else if (args[1].equals("delete")) {
                byte[] pin = {'$', '$', '$', '$', 'j', 'a', 'v', 'a'};
                System.out.println("now deleting ");
                // Deletes with the fixed PIN and the tag "APP".
                ui.deleteUserInfo (pin, "APP");
                System.out.println("User info deleted");
            }
            sm.close();
        }
        catch (java.lang.Exception ex) {
            ex.printStackTrace(System.err);
        } finally {
            try {
                SmartCard.shutdown();
            }
            catch (java.lang.Exception ex) {
                ex.printStackTrace(System.err);
            }
        }
        // Exit status is 0 even when an exception was printed above.
        System.exit(0);
    }
}
