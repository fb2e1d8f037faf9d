/*
 * Reads and rewrites a line-oriented table file whose entries can span several physical lines.
 * getFirstLine opens a fresh reader, and getNextLine then builds one logical entry per call
 * according to bits of tableAttributes: 0x40 joins lines that start with a space or tab, 0x100
 * gathers text up to a ';' outside braces, 0x80 joins an open '(' block, and 0x20 joins lines
 * ending in a backslash. modifyLine and deleteLine stream the entries into a numbered temporary
 * file while holding a lock directory, then swap that file in through replaceFile; addLine appends
 * under the same lock. The reader, writer, lookahead line and lock flag are shared fields, so one
 * editor must not run two operations at the same time.
 */
package com.sun.wbem.utility.directorytable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class FileEditor {
  String fileToEdit;
  int tableAttributes;
  BufferedReader readStream;
  BufferedWriter writeStream;
  /**
   * Holds the physical line read past the end of the current entry in 0x40 mode; the next
   * getNextLine returns it before reading the stream again.
   */
  String saveLine;
  /**
   * Set only after lockFile creates the lock directory, so unlockFile removes a directory only
   * when this editor created it.
   */
  boolean locked;

  FileEditor(String fileToEdit, int tableAttributes) {
    this.fileToEdit = fileToEdit;
    this.tableAttributes = tableAttributes;
    saveLine = null;
    locked = false;
    readStream = null;
    writeStream = null;
  }

  String getFirstLine() throws DirectoryTableException {
    try {
      if (readStream != null) {
        readStream.close();
        readStream = null;
      }
      // Closing any earlier reader and opening a new one restarts the scan at the start of the
      // file.
      readStream = new BufferedReader(new FileReader(fileToEdit), 32*1024);

      // A lookahead left over from an earlier pass belongs to the old position and would otherwise
      // be returned as the first line.
      if ((tableAttributes & 0x40) == 0x40) {
        saveLine = null;
      }
      String	firstLine = getNextLine();
      return firstLine;
    } catch (IOException e) {
      throw new DirectoryTableAccessException("EXM_READERROR", fileToEdit);
    }
  }

  String getNextLine() throws DirectoryTableException {
    String nextLine = null;
    try {
      if ((tableAttributes & 0x40) == 0x40) {
        if (saveLine != null) {
          nextLine = saveLine;
          saveLine = null;
        } else {
          nextLine = readStream.readLine();
        }
      } else if ((tableAttributes & 0x100) == 0x100) {
        // an entry ends with a ';' outside of any braces
        String tmpLine = null;
        boolean endOfLine = false;
        int braceLevel = 0;
        int i = 0;
        tmpLine = readStream.readLine();
        while (!endOfLine && tmpLine != null) {
          // Whole-line comments become empty text, so they add nothing to the entry but reading
          // continues.
          if (tmpLine != null &&  tmpLine.trim().startsWith("#")) {
            tmpLine = "";
          } else if (tmpLine != null && tmpLine.trim().startsWith("//")) {
            tmpLine = "";
          } else if (tmpLine != null && (i = tmpLine.indexOf("/*")) != -1) {
            String prefixLine = tmpLine.substring(0, i);
            while (tmpLine != null) {	
              if ((i = tmpLine.indexOf("*/")) != -1) {
                tmpLine = tmpLine.substring(i+2);
                break;
              }
              tmpLine = readStream.readLine();
            }
            if (tmpLine != null) {
              if ((prefixLine != null) && (prefixLine.trim().length() != 0)) {
                tmpLine = prefixLine + tmpLine;
              }
            } else {
              throw new DirectoryTableAccessException("EXM_READERROR", 
                                                      fileToEdit);
            }
          }
          // Blank lines are skipped. If the file ends before a terminating ';', the text gathered
          // so far is returned as the entry.
          if (!tmpLine.equals("")) {
            if (nextLine == null) {
              nextLine = tmpLine;
            } else {
              nextLine = nextLine + " " + tmpLine;
            }
            for (i = 0; i < tmpLine.length(); i++) {
              if (tmpLine.charAt(i) == '{') {
                braceLevel++;
              }
              if (tmpLine.charAt(i) == '}') {
                braceLevel--;
              }
              if (tmpLine.charAt(i) == ';' && braceLevel == 0) {
                endOfLine = true;
              }
            }
          }
          // Once the entry is ended, no further line is read, so any text after that ';' on the
          // same line stays in this entry.
          if (!endOfLine) {
            tmpLine = readStream.readLine();
          }
        }
      } else {
        nextLine = readStream.readLine();
      }

      // A null here means end of file, and it is returned whatever the mode.
      if (nextLine == null) {
        return nextLine;
      }
      // get next line(s) [and copy to saveLine] and see if 
      // they start with " " or "\t"; 
      if ((tableAttributes & 0x40) == 0x40) {
        // Example: "key val" followed by "\t more" gives "key valmore", because leading blanks are
        // stripped and no separator is inserted. A line that is all blanks is used up but adds
        // nothing, and an empty line ends the entry.
        saveLine = readStream.readLine();
        while (saveLine != null && saveLine.length() != 0
               && (saveLine.charAt(0) == ' '
                   || saveLine.charAt(0) == '\t')) {
          // Skip spaces from saveLine.
          int i;
          for (i = 0; i < saveLine.length(); i++) {
            if (saveLine.charAt(i) != ' ' && saveLine.charAt(i) != '\t') {
              break;
            }
          }
          if (i < saveLine.length()) {
            nextLine = nextLine + saveLine.substring(i, saveLine.length());
          }
          saveLine = readStream.readLine();
        }
        // The first line that is not a continuation stays in saveLine for the next call.
        return nextLine;
      } else if ((tableAttributes & 0x80) == 0x80) {

	String tmpLine = null;
        // if it is start of multiline and does not have a end
        // on the same line, read the next line and append it
	if (isDbFileMultilineStart(nextLine)) {
	  tmpLine = readStream.readLine();
	  while (tmpLine != null) {
	    nextLine = nextLine + " " + tmpLine;
	    if (isDbFileMultilineEnd(tmpLine)) {
	      tmpLine = null;
	      continue;
            }
	    tmpLine = readStream.readLine();
          }
        }
        return nextLine;
      } else if ((tableAttributes & 0x20) != 0x20) {
        return nextLine;
      } 
      // Example: "abc\" followed by "def" gives "abcdef". The loop repeats while the joined result
      // still ends in a backslash. At end of file only the backslash is dropped, so each pass
      // shortens the line and the loop ends.
      while (true) {
        String	tmpLine =  null;

        // likely case no escape
        if (nextLine.length() > 0) {
          if (nextLine.charAt(nextLine.length() - 1) != '\\') {
              break;
          }
          tmpLine = readStream.readLine();
          if (tmpLine != null) {
            nextLine = nextLine.substring(0, nextLine.length() - 1) + tmpLine;
          } else {
            nextLine = nextLine.substring(0, nextLine.length() - 1);
          }
        } else {
          break;
        }
      }
    } catch (IOException e) {
      throw new DirectoryTableAccessException("EXM_READERROR", fileToEdit);
    }
    return nextLine;
  }

  /**
   * Compares whole assembled entries, so every entry exactly equal to oldline is replaced, and
   * entries that span several lines are written back as one line.
   */
  void modifyLine(String oldline, String newline)
    throws DirectoryTableException {
    String tempFile = null;
    try {
      lockFile();
      tempFile = makeTempName(fileToEdit);
      File fd = new File(tempFile);
      // Removes any file already at the chosen temporary name before writing to it.
      fd.delete();
      fd = null;
      writeStream = new BufferedWriter(new FileWriter(tempFile), 32*1024);
      String currentLine = getFirstLine();
      while (currentLine != null) {
        if (oldline.equals(currentLine)) {
          writeStream.write(newline);
          writeStream.newLine();
        } else {
          writeStream.write(currentLine);
          writeStream.newLine();
        }
        currentLine = getNextLine();
      }
      // Both streams are closed before replaceFile so the temporary file is fully flushed when it
      // is renamed.
      writeStream.close();
      readStream.close();
      readStream = null;
      writeStream = null;
      replaceFile(fileToEdit, tempFile);
    } catch (IOException e) {
      throw new DirectoryTableAccessException("EXM_WRITEERROR", fileToEdit);
    } finally {
      // writeStream is still set only if an error came before the streams were closed; in that
      // case the partial temporary file is removed. The lock is released on every path.
      if (writeStream != null) {
        closeStreams();
        if (tempFile != null) {
          new File(tempFile).delete();
        }
      }
      unlockFile();
    }
  }

  void addLine(String line) throws DirectoryTableException {
    try {
      lockFile();
      // Opening with append set to true adds the line at the end of the file, followed by the
      // platform line separator.
      writeStream = new BufferedWriter(new FileWriter(fileToEdit, true), 
                                       32*1024);
      writeStream.write(line);
      writeStream.newLine();
      writeStream.close();
      writeStream = null;
    } catch (IOException e) {
      throw new DirectoryTableAccessException("EXM_WRITEERROR", fileToEdit);
    } finally {
      unlockFile();
    }
  }

  /*
   * Delete the line from the file. As of now, duplicate lines are also deleted
   */
  void deleteLine(String line) throws DirectoryTableException {
    try {
      lockFile();
      String tempFile = makeTempName(fileToEdit);
      File fd = new File(tempFile);
      fd.delete();
      fd = null;
      writeStream = new BufferedWriter(new FileWriter(tempFile), 32*1024);
      // Entries are matched in their assembled form, so a continued entry must be given joined,
      // exactly as getNextLine returns it.
      String currentLine = getFirstLine();
      while (currentLine != null) {
        if (!line.equals(currentLine)) {
          writeStream.write(currentLine);
          writeStream.newLine();
        }
        currentLine = getNextLine();
      }
      writeStream.close();
      readStream.close();
      readStream = null;
      writeStream = null;
      replaceFile(fileToEdit, tempFile);
    } catch (IOException e) {
      throw new DirectoryTableAccessException("EXM_WRITEERROR", fileToEdit);
    } finally {
      if (writeStream != null) {
        closeStreams();
      }
      unlockFile();
    }
  }

  /**
   * Close errors are ignored so that cleanup in the finally blocks cannot replace the original
   * exception.
   */
  private void closeStreams() {
    try {
      if (writeStream != null) {
        writeStream.close();
      }
    } catch (IOException e) {
    }
    writeStream = null;
    try {
      if (readStream != null) {
        readStream.close();
      }
    } catch (IOException e) {
    }
    readStream = null;
  }

  /**
   * Tries filename.1 up to filename.255 and takes the first name that does not exist. For example,
   * if "t.1" exists the result is "t.2". If all of them exist, EXM_NOTEMP is thrown.
   */
  private String makeTempName(String filename)
    throws DirectoryTableException {
    final int	MAX_TEMPFILE_NUMBER = 256;
    int		i;
    String	tempName = null;
    File	fd = null;
    for (i = 1; i < MAX_TEMPFILE_NUMBER; i++) {
      tempName = filename + "." + i;
      fd = new File(tempName);
      if (!fd.exists()) {
        break;
      }
    }
    if (i < MAX_TEMPFILE_NUMBER) {
      return tempName;
    } else {
      throw new DirectoryTableAccessException("EXM_NOTEMP", filename);
    }
  }

  /**
   * Uses mkdir as an atomic test-and-create. While another holder's directory exists, it sleeps
   * 100 ms between up to 100 tries, about 10 seconds in total. If mkdir fails and no directory
   * exists, it retries without sleeping.
   */
  private void lockFile() throws DirectoryTableException {
    final int	MAX_LOCK_RETRY = 100;
    final int	MSPRC_LOCK_SLEEP_RETRY = 100;
    int		retry = 0;
    String	lockPath = fileToEdit + ".as_lock_dir";
    File	fd = new File(lockPath);

    for (retry = 0; retry < MAX_LOCK_RETRY; retry++) {
      if (fd.mkdir()) {
        locked = true;  // lock succeeded
        break;
      } 
      if (fd.isDirectory()) {
        try {
          Thread.sleep(MSPRC_LOCK_SLEEP_RETRY);
        } catch (Exception e) {
        }
      }
    } // for
    // retry reaches the maximum only when no attempt succeeded. The error code then depends on
    // whether the lock directory exists.
    if (retry == MAX_LOCK_RETRY) {
      if (fd.isDirectory()) {
        throw new DirectoryTableAccessException("EXM_LOCKED", lockPath);
      } else {
        throw new DirectoryTableAccessException("EXM_NOCREATELOCK", lockPath);
      }
    }
  }

  private void unlockFile() throws DirectoryTableException {
    if (locked) {
      String	lockPath = fileToEdit + ".as_lock_dir";
      File	fd = new File(lockPath);
      fd.delete(); // even if it fails, we are done; back out
      locked = false;
    }
  }

  /*
   * Replace file with another file. The destination name may be a
   * symbolic link, so the file at the canonical path of the
   * destination is replaced with the source file.
   */
  private void replaceFile(String dest, String source)
    throws DirectoryTableException {
    File	destFd = null;
    File	canonDestFd = null;
    File	sourceFd = null;

    try {
      destFd = new File(dest);
      // Resolves symbolic links so the real target is replaced. DirectoryTableLibrary.fileCopyStat
      // is given the target and the temporary file before the target is deleted and the temporary
      // file is renamed onto it.
      String	canonName = destFd.getCanonicalPath();
      destFd =  null;
      DirectoryTableLibrary.fileCopyStat(canonName, source);
      canonDestFd = new File(canonName);
      canonDestFd.delete();

      sourceFd = new File(source);
      // A failed rename is reported as a write error on the original name.
      if (!sourceFd.renameTo(canonDestFd)) {
        throw new DirectoryTableAccessException("EXM_WRITEERROR", dest);
      }

      sourceFd =  null;
      canonDestFd = null;
    } catch (IOException e) {
      throw new DirectoryTableAccessException("EXM_WRITEERROR", dest);
    }
  }

  /*
   * Checks whether the line opens a parenthesized block that is not
   * closed on the same line.
   * ex:
   *    1) (  2004-09-01)  ==> false
   *    2) (  2004-09-01  ==> true
   */
  private boolean isDbFileMultilineStart(String line) {
    // Only the first '(' and the first ')' are compared. For example, "a) (b" gives i=3 and j=1,
    // so it returns true.
    int i = 0;
    int j = 0;
       
    i = line.indexOf("(");
    j = line.indexOf(")");	
	
    if (i != -1) {
      if (j != -1 && j>i) {
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Any ')' on the line ends a block started by isDbFileMultilineStart.
   */
  private boolean isDbFileMultilineEnd(String line) {
    int i = 0;
    i = line.indexOf(")");
    if (i != -1) {
      return true;
    } 
    return false;
  }
}
