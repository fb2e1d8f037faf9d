/*
 * Runs external uninstaller and installer programs chosen by file extension: a .jar is loaded
 * through this class acting as its own class loader and its Uninstall.main is called in this JVM,
 * while a .class or any other file is run as a ksh command in a separate terminal window.
 * runProgram is the dispatch point; runUninstaller and InstallThread both reach it. Native runs
 * share the static runningProcess and exitcode, so only one such run is tracked at a time.
 */
package com.sun.prodreg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ExtProgram extends ClassLoader {

/** The com.sun.prodreg classloader loads "uninstallers" from .jar files */

ZipFile jarfile;
File jarfilename;
/**
 * Maps class names to classes already defined from the jar; close clears it and sets it to null.
 */
Hashtable cache;

static PrintStream stderr = System.err;

/**
 * After this the loader cannot load classes from the jar, because both the zip file and the cache
 * are gone.
 */
private void close() {
	try {
		jarfile.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
	cache.clear();
	cache = null;
}

protected void finalize() {
	close();
}

private ExtProgram(File jarfilename) throws IOException {
	this.jarfilename = jarfilename;
	jarfile = new ZipFile(jarfilename);
	cache = new Hashtable(17);
}



/**
 * Classes are looked up in the system loader first, so the jar cannot replace a system class; the
 * cache is checked only when that lookup fails, and a class is resolved only on its first load.
 */
protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
	Class c = null;

	try {
		c = findSystemClass(name);
	} catch (ClassNotFoundException e) {
		// Check the cache
		Object o = cache.get(name);
		if (o != null){
			return (Class)o;
		};
		// No, go get it
		Object unused = null;
		c = loadIn(name);
		if (resolve) resolveClass(c);
		// Cache it.
		cache.put(name,c);
	}
	return c;
}

/**
 * Reads the named class's bytes from the jar and defines them, turning a missing entry or a read
 * error into ClassNotFoundException.
 */
private Class loadIn(String name) throws ClassNotFoundException {
	String classname = name;
	Class c;


	// A binary name such as a.b.C becomes the jar entry a/b/C.class.
	classname = classname.replace('.','/');
	classname += ".class";
	ZipEntry entry = jarfile.getEntry(classname);
	if (entry == null) {
			throw new ClassNotFoundException(
				__.__("noEntryInJarEr",classname,
					jarfilename.toString()));
	}

	/* Read in the class file */
	int length = (int) entry.getSize();
	// getSize returns -1 when the zip entry does not record its size.
	if (length < 0) length = 16384;	/* Unknown length */
	int len = length;
	byte[] contents = new byte[len+1000]; /* spare room beyond the reported size */
	int little, got = 0;

	try {
		InputStream is = jarfile.getInputStream(entry);
		try {
		// Reads until end of stream, each time asking for all the free space left in the buffer.
		while ((little = is.read(contents,got,contents.length-got))>=0){
			got += little;
			/* Grow the buffer when less than 500 bytes remain free */
			if (got > contents.length-500){
				// The new size is the old len plus the current buffer length; e.g. a 2000-byte
				// entry starts with a 3000-byte buffer, and once more than 2500 bytes are read it
				// grows to 5000.
				len += contents.length;
				byte[] newcontents = new byte[len];
				System.arraycopy(contents,0,newcontents,0,got);
				contents = newcontents;
			}
		}
		} finally {
			is.close();
		}
	} catch(IOException e) {
		throw new ClassNotFoundException(
			__.__("jarReadEr",classname,
				jarfilename.toString(), Integer.toString(got)));
	}
	// Only the got bytes actually read are defined, not the spare room.
	c = defineClass(name,contents,0,got);
	return c;
}

/**
 * Converts the checked ClassNotFoundException into an Error, so callers need no try block.
 */
static Class lookupClass(String classname){
	try {
		return Class.forName(classname);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

/**
 * Class for String[], looked up on first use by runJarProgram and reused afterwards.
 */
static Class stringArrayClass;

/**
 * The jar must hold a class named Uninstall in the default package that declares main(String[]);
 * it is called with an empty argument array, and the loader is closed even when loading or the
 * call fails.
 */
static void runJarProgram(File jarfile) throws Exception {
	ExtProgram ep = new ExtProgram(jarfile);
	try {
	Class uninstaller = ep.loadClass("Uninstall");

	Method method = uninstaller.getDeclaredMethod("main",
		new Class[] {
			stringArrayClass != null ? stringArrayClass :
				(stringArrayClass =
					lookupClass("[Ljava.lang.String;"))
		});


	/* The arguments passed to the uninstaller's main */
	String[] mainarguments = { };

	Object[] arguments = new Object[1];
	arguments[0] = mainarguments;

	/* Invoke the method */
	try {
		// The null receiver means main must be static, or invoke throws NullPointerException.
		method.invoke(null,arguments);
	} catch (InvocationTargetException ie) {
		// Exceptions thrown by the program are rethrown unchanged; Errors and other Throwables are
		// wrapped in an Exception whose text includes their stack trace.
		Throwable uninstaller_throw = ie.getTargetException();
		if (uninstaller_throw instanceof Exception){
			throw (Exception) uninstaller_throw;
		}
		/* Wrap non-exceptions into an Exception */
		StringWriter w = new StringWriter();
		PrintWriter pw = new PrintWriter(w);
		uninstaller_throw.printStackTrace(pw);
		pw.flush();
		pw.close();
		throw new Exception(
			__.__("jarProgramEr", w.toString()));

	}
	} finally {
		ep.close();
	}
}








static Process runningProcess = null;
static int exitcode;
static Runtime runtime = Runtime.getRuntime();

/**
 * Writes the terminal's output to a new temporary log file, waits for the command to end, copies
 * the log to stderr and then deletes it.
 */
static void runNativeProgram(String command) throws Exception {

	// create a new, uniquely named log file
	File logfile = File.createTempFile("prodreg", ".runlog");

	String[] cmdline = new String[] {
		"/usr/dt/bin/dtterm",
		"-l",
		"-lf",
		logfile.getPath(),
		"-e",
		"/usr/bin/ksh",
		"-c",
		command
	};

	runningProcess = runtime.exec(cmdline);
	// Blocks the calling thread until the terminal exits; the exit code is only stored.
	exitcode = runningProcess.waitFor();
	// must close these
	runningProcess.getInputStream().close();
	runningProcess.getOutputStream().close();
	runningProcess.getErrorStream().close();

	runningProcess.destroy();
	runningProcess = null;

	/* Reopen the log file and print to stderr;
	 */
	try {
		FileInputStream infile =
			new FileInputStream(logfile);
		byte[] inbuf = new byte[1024];
		boolean written = false;
		int got;

		stderr.println(__.__("programLog"));
		// Copies until read returns -1 at end of file.
		while ((got = infile.read(inbuf)) > 0){
			stderr.write(inbuf,0,got);
		}
		infile.close();

	} catch (FileNotFoundException e) {
		stderr.println(__.__("noLogFileEr"));
	} catch (Exception e) {
		stderr.println("Error printing output of "+command);
		e.printStackTrace();
		stderr.println(e.toString());
	}

	// remove the log file
	try {
		logfile.delete();
	}catch (Exception e){}

}

/**
 * The extension test ignores case, so Foo.JAR is also run as a jar.
 */
static void runProgram(String dir, String filename,
		String description, boolean beTnp) throws Exception {
	File f = new File(dir, filename);
	if (!f.exists()) {
		throw new Exception(
			__.__("cantRunFNF",
				description, f.toString()));
	}

	String fullname = f.toString().toLowerCase();
	if (fullname.endsWith(".jar")) {
		runJarProgram(f);
	} else if (fullname.endsWith(".class")) {

		// Strips the six characters of ".class": "Foo.class" gives "Foo", which is run with the
		// java binary under java.home from inside dir.
		String classname = filename.substring(0, filename.length() - 6);
		String command = "cd "+shellQuote(String.valueOf(dir))+"; "+
			System.getProperty("java.home")+
			"/bin/java "+shellQuote(classname);

		// Wraps the whole command in double quotes as the first argument of the rootrun tool under
		// prodreg.home, with the password prompt text as the second argument.
		if (beTnp) {
			String tnptool = System.getProperty("prodreg.home") +
				"/prodregdir/rootrun";
			command = tnptool + " \"" + doubleQuoteEscape(command) +
					"\" \"" + __.__("enterRootPswd") + '"';
		}
		runNativeProgram(command);
	} else {
		runNativeProgram(shellQuote(f.toString()));
	}
}

/* Quote a word for ksh so that it is taken literally */
private static String shellQuote(String s) {
	StringBuffer b = new StringBuffer("'");
	for (int i = 0; i < s.length(); i++) {
		char ch = s.charAt(i);
		if (ch == '\'') b.append("'\\''");
		else b.append(ch);
	}
	b.append('\'');
	return b.toString();
}

/* Escape the characters that ksh interprets inside double quotes */
private static String doubleQuoteEscape(String s) {
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
		char ch = s.charAt(i);
		if ("\\$`\"".indexOf(ch) >= 0) b.append('\\');
		b.append(ch);
	}
	return b.toString();
}

/* Can throw an Exception, which is a message to be reported to the user */
public static void runUninstaller(Article astate, String instdir,
		boolean beTnp) throws Exception {

	// The attribute holds the uninstaller's full path; when it is missing an error dialog is shown
	// and the method returns without throwing.
	String ustr = astate.getAttribute("uninstallprogram,file");
	if (ustr == null) {
		ErrorDialog.report(ProdReg.productViewPanel,
			__.__("noUninstallAttrEr",
				astate.getTitle()));
		return;
	}
	File uninstaller = new File(ustr);
	String name = uninstaller.getName();
	runProgram(uninstaller.getParent(), name,
			__.__("uninstallerFor",
				astate.getTitle()),
		beTnp);
}

public static void install(LabelBlock lb) {
	new InstallThread(lb);
}

}
