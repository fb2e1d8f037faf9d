package com.sun.prodreg.util;

import com.sun.prodreg.event.Subprocess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

public class TypedSystemSubprocess extends Subprocess
implements Runnable {


	/**
	 * The main class to run from the jar file
	 */
    private String				jarMainClass	= null;

    /**
        Turns on debug statements if true
    */
    public static boolean 		debug= false;

    /**
	 * Option code for the jar main class, see setOption
	 */
	public static final int		OPTION_JAR_MAINCLASS= 0;

    private String program_dir;
    private String program;

    /**
     * Type: jar file
     */
	public static final int TYPE_JAR = 0;
    /**
     * Type: class file
     */
	public static final int TYPE_CLASS = 1;
    /**
     * Type: native program
     */
	public static final int TYPE_NATIVE = 2;


	private int returnCode = NOT_COMPLETE;
    private int type = TYPE_NATIVE;

    /**
     * Number of log chunks kept before the rest is left in the log file
     */
    public static final int MAX_LOG_LENGTH = 100;

    /**
     * Return code while the subprocess has not completed
     */
	public static final int NOT_COMPLETE = -20;

	public TypedSystemSubprocess(String program_dir, String program) {
        this(program_dir, program, TypedSystemSubprocess.TYPE_NATIVE);
        if (program.endsWith(".jar")) {
            type = TYPE_JAR;
        } else if (program.endsWith(".class")) {
            type = TYPE_CLASS;
        } else {
            type = TYPE_NATIVE;
        }
    }

	public TypedSystemSubprocess(String program_dir, String program, int type) {
        this.program_dir = program_dir;
        this.program = program;
        this.type = type;
    }

	/**
	 * Converts an array of strings into a String
	 * @param args an array of String's
	 * @return String The arguments joined by spaces, all but the first in single quotes.
	 */
    public static String convertToString(String[] args) {
        if (args == null)
            return "null";
		String output = "";
		for (int i = 0; i < args.length; i++) {
            if (i == 0) {
			    output+= args[i] + " ";
            } else {
			    output+= "'" + args[i] + "' ";
            }
		}
		return output.trim();
	}

    /**
     * Puts a backslash in front of each occurrence of the specified char
     * @return String with char c escaped.
     */
	public static String escape(char c, String string) {
		StringBuffer sb= new StringBuffer(string);
		for (int i= 0; i < sb.length(); i++) {
			if (sb.charAt(i) ==  c) {
				sb.insert(i, '\\');
				i++;
			}
		}
		return sb.toString();
	}

    /**
     * Returns status for the subprocess that was launched
     * May be NOT_COMPLETE
     */
    public int getResult() {
        return returnCode;
    }

    /**
     * Launches the subprocess
     * @see java.lang.Runnable
     * @see #setOption
     * @see #getResult
     */
    public void run() {
        switch (type) {
            case TYPE_JAR:
                runJarFile(program_dir, program, jarMainClass);
                break;
            case TYPE_CLASS:
                runJavaClass(program_dir, program);
                break;
            case TYPE_NATIVE:
                runNativeProgram(program_dir + File.separator + program);
                break;
            default:
                throw new IllegalStateException("Program Runner: invalid type:" + type);
        }
    }

    /**
     * Runs the jar file with JarLoader
     */
    private void runJarFile(String program_dir, String program, String jarMainClass) {
        String jar = program_dir + File.separator + program;
        try {
            String[] _args = {};
            new JarLoader(jar, jarMainClass, _args);
        } catch(Exception ex) {
            returnCode = -1;
            String fName = jar+"::"+jarMainClass;
            String eText = Localizer.resolve("<L ProdRegResources.JarError>:"+ex.toString());
            notifyListeners(-1, fName, eText);
        }
    }

    /**
     * Runs the class file with java
     */
    private void runJavaClass(String program_dir, String program) {
        program =
            program.substring(0, program.length()-(".class").length() );
        runNativeProgram("cd "+shellQuote(program_dir)+"; "+System.getProperty("java.home")
                        +"/bin/java "+shellQuote(program));
    }

    /**
     * Wraps a string in single quotes for the shell, so that it is
     * passed on as one word whatever characters it holds
     */
    private static String shellQuote(String s) {
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                sb.append("'\\''");
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Runs the program.
     * Waits for results to be read.
     */
    private void runNativeProgram(String fullName) {
        boolean truncated = true;
        String logText = "";
		try {
            String logFile = "/tmp/prodreg.runlog."+Math.random();
            while (new File(logFile).exists())
                logFile = "/tmp/prodreg.runlog."+Math.random();

            String returnFile =
                            "/tmp/prodreg.returnlog."+Math.random();
            while (new File(returnFile).exists())
                returnFile = "/tmp/prodreg.returnlog."+Math.random();

            if (debug)
                System.out.println("TypedSystemSubprocess: log: "+logFile+" return log:"+returnFile);

            String command = System.getProperty("prodreg.home")+"/bin/exitwrapper "+shellQuote(fullName)
                                + " "+returnFile+" ; sleep 2";
			String[] args = {"/usr/dt/bin/dtterm", "-l", "-lf", logFile,
                                "-e", "/usr/bin/ksh",
                                "-c",
                                command };
            if (debug)
			    System.out.println("TypedSystemSubprocess: -->"+ExecuteCommand.expandCommand(args)+"<--");
			ExecuteCommand _command= new ExecuteCommand(args);
            _command.setLogFiles(new String[]{logFile});
			_command.execute();

            /**
             * first read the log file
             */
            FileInputStream inputStream = new FileInputStream(logFile);
            byte b[] = new byte[1024];
            int numRead = 1;
            StringBuffer info = new StringBuffer();
            int numLines = 0;
            while ((numRead = inputStream.read(b)) > 0) {
                numLines++;
                if (numLines <= MAX_LOG_LENGTH) {
                    info.append(new String(b, 0, numRead));
                } else  if (numLines >= MAX_LOG_LENGTH) {
                    if (truncated) {
                        truncated = false;
                        info.append(Localizer.resolve(
                            "<L ProdRegResources.MoreLogInfo>: ",new String[]{logFile}
                            ));
                    }
                }
            }
            inputStream.close();

            /**
             * next read the returnCode file
             */

            int _returnCode = 0;
            if (debug)
                System.out.println("Subprocess done: reading result from "+returnFile);
            BufferedReader br = new BufferedReader(new FileReader(returnFile));
            String rCode = br.readLine();
            br.close();
            (new File(returnFile)).delete();
            if (truncated)
                (new File(logFile)).delete();
            _returnCode = (new Integer(rCode)).intValue();

            returnCode = _returnCode;
            logText = info.toString();
            if (debug)
                System.out.println("Subprocess done: result: "+returnCode+" read from "+returnFile);
		} catch ( Exception ex ) {
            if (debug) {
                System.out.println("Subprocess done: FAILED reading result:"+ex.toString());
                ex.printStackTrace();
            }
            returnCode = -1;
            logText = Localizer.resolve("<L ProdRegResources.ProcessError>:"
                                        +ex.toString());
        }

        /**
         * notify folks
         */
        notifyListeners(returnCode, fullName, logText);
	}


    /**
     * Sets options for TypedSystemSubprocess
     * @param optionCode The code of the option from TypedSystemSubprocess.
     * @param value The String value of the option
     * @see #OPTION_JAR_MAINCLASS
     */
	public void setOption(int optionCode, String value) {
		switch (optionCode){
            case OPTION_JAR_MAINCLASS:
                jarMainClass = value;
                break;
        }
	}
}
