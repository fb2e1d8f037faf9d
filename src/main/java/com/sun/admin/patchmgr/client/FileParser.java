/*
 * Reads a text file of patch IDs, one per line, into a Vector of strings in file order, skipping
 * empty lines. parse refuses a file in which two lines match ignoring case. parsePatchFile instead
 * refuses any line that DownloadPatchWizard.isValidPatchID rejects. Both return null for a null
 * filename, and neither keeps state between calls.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.patchmgr.common.PatchException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

public
class	FileParser {


	public FileParser () {
	}


	/**
	 * Duplicate check: for each non-empty line it builds a lowercase copy of every line kept so
	 * far and looks for the lowercased new line in it. For example, "ABC" after "abc" throws
	 * EXM_DUPLICATE_ENTRY. Kept lines stay in their original case. A line of only spaces has
	 * nonzero length, so it is kept.
	 */
	public Vector parse (VPatchMgr patchMgr, String filename)
					throws PatchException {
		if (filename == null) {
			return null;
		}


		BufferedReader	brBufFileReader = null;
		Vector patchVector = new Vector();



		try {
	
		String strPatch = null;
		brBufFileReader = new BufferedReader(new FileReader(filename));
		if (brBufFileReader == null) {
			throw new PatchException("EXM_INPUTFILE_OPEN_ERR",
				filename);
		}


		while ((strPatch = brBufFileReader.readLine()) != null) {

			if (strPatch.length() == 0) {	// empty string
				continue;
			}
			else {	// non-empty string
				String patchLC = strPatch.toLowerCase();		// lowercase
				Vector vTempPatch = new Vector(patchVector.size());	// new string vec used for seldom case of dup patchIDs
				for (int ii=0; ii<patchVector.size(); ++ii) {
					String tempElem = (String) patchVector.elementAt(ii);
					vTempPatch.addElement(tempElem.toLowerCase());
				}
			
				if (vTempPatch.contains(patchLC)) {
					// Closes the reader before throwing, because the close at the end of the loop
					// is skipped on this exit.
					brBufFileReader.close();
					throw new PatchException("EXM_DUPLICATE_ENTRY",
						filename);
				}
				else {
					patchVector.addElement(strPatch);
				} 
			} 	// else on empty string check

		}	// while input file reading is still valid

		brBufFileReader.close();


		} catch (PatchException pe) {
			// Rethrown as is, so the specific key is not replaced by the generic open error below.
			throw pe;
		} catch (Exception ex) {
			// Any other exception, such as a missing file or a read error, becomes
			// EXM_INPUTFILE_OPEN_ERR carrying the filename.
			throw new PatchException("EXM_INPUTFILE_OPEN_ERR",
						filename);
		}

		return patchVector;
	}	// parse



	/**
	 * Same reading loop as parse, but each non-empty line is validated instead of compared. The
	 * first invalid line closes the reader and throws EXM_INVALID_PATCH_ERR. Repeated IDs are
	 * accepted here.
	 */
	public Vector parsePatchFile (VPatchMgr patchMgr, String filename)
		throws PatchException {
		if (filename == null) {
			return null;
		}


		BufferedReader	brBufFileReader = null;
		Vector patchVector = new Vector();



		try {
	
		String strPatch = null;
		brBufFileReader = new BufferedReader(new FileReader(filename));
		if (brBufFileReader == null) {
			throw new PatchException("EXM_INPUTFILE_OPEN_ERR",
				filename);
		}


		while ((strPatch = brBufFileReader.readLine()) != null) {

			if (strPatch.length() == 0) {	// empty string
				continue;
			}
			else {	// non-empty string
				if (DownloadPatchWizard.isValidPatchID(strPatch)) {
					patchVector.addElement(strPatch);
				} else {
					brBufFileReader.close();
					throw new PatchException("EXM_INVALID_PATCH_ERR", filename);
				}
			} 	// else on empty string check

		}	// while input file reading is still valid

		brBufFileReader.close();


		} catch (PatchException pe) {
			// Keeps EXM_INVALID_PATCH_ERR from being turned into the generic open error by the
			// catch below.
			throw pe;
		} catch (Exception ex) {
			throw new PatchException("EXM_INPUTFILE_OPEN_ERR", filename);
		}

		return patchVector;
	}	// parsePatchFile



}	// class
