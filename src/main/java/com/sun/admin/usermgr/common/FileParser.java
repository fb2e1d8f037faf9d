package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.CheckSyntax;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads the users of a text file for the multiple-user wizard: one user a line,
 * "name[:full name[:description]]"; empty lines and lines starting with # are skipped. Each
 * user becomes a String[3] {name, full name, description}.
 */
public class FileParser {

    public Vector parse(ApplicationContext context, File file) throws UserException {
	Vector users = new Vector();
	int lineNo = 0;
	try (BufferedReader in = new BufferedReader(new FileReader(file))) {
	    for (String line; (line = in.readLine()) != null;) {
		lineNo++;
		line = line.trim();
		if (line.length() == 0 || line.startsWith("#"))
		    continue;
		String[] f = line.split(":", 3);
		String[] entry = {f[0].trim(), (f.length > 1) ? f[1].trim() : "",
		    (f.length > 2) ? f[2].trim() : ""};
		if (!CheckSyntax.isNameOK(entry[0]))
		    throw new UserException("EXM_BAD_USER_IN_FILE", file.getPath(),
			Integer.toString(lineNo), entry[0]);
		users.addElement(entry);
	    }
	} catch (IOException e) {
	    throw new UserException("EXM_CANT_READ_FILE", file.getPath(), e);
	}
	return users;
    }
}
