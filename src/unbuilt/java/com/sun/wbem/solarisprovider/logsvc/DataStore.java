package com.sun.wbem.solarisprovider.logsvc;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * A place to store the log file information.  All retrievals from
 * the file will return strings, not <code>Object</code>s.
 */
public class DataStore implements java.lang.Cloneable {
    /**
     * File layout. The header holds end offset (8 bytes), last record offset (8), record count
     * (8), marker (4), start date (8) and the version as UTF with a 2-byte length. A record holds
     * marker (4), String hash (4), byte length (4), the bytes, then an 8-byte offset of the
     * previous record.
     */
    String logFileName;
    private static String VERSION_STR = "logsvc.wbem.version.1";
    RandomAccessFile fileDescriptor;
    
    // cached information
    long totalNumRecords = 0; // cache of record count
    long currentEndOffset = 0;  // cache of the current endMarker
    long lastRecordOffset = 0;
    long startDate = 0;     // data file creation date
    long firstOffset = 0;
    int marker;
    
    String version = "";   // data file version
    
    /**
     * Constructor.  The argument is the name of the logFile.  If there is
     * an error, throw an exception.
     *
     * @param logFileName String
     * @exception IOException thrown if the file cannot be found or opened.
     * @exception EOFException thrown if an unexpected EOF is found.
     */
    public DataStore(String logFileName) throws IOException, EOFException {
	this.logFileName = logFileName;
	// Mode "rw" creates the file if it is absent, and an empty file is then formatted below.
	fileDescriptor = new RandomAccessFile(logFileName, "rw");
	// An existing file supplies its own marker, so records written by an earlier instance still
	// pass checkMark.
	if (fileDescriptor.length() > 0) {
	    fileDescriptor.seek(0);
	    
	    try {
            // read the header of the existing file
            currentEndOffset = fileDescriptor.readLong();
            lastRecordOffset = fileDescriptor.readLong();
	    totalNumRecords = fileDescriptor.readLong();
	    marker = fileDescriptor.readInt();
	    startDate = fileDescriptor.readLong();
	    version = fileDescriptor.readUTF();
            firstOffset = fileDescriptor.getFilePointer();
	    } catch (IOException e) {
		fileDescriptor.close();
		throw e;
	    }
	    
	} else {
	    // we've been given a new file -- lets format it
	    marker = hashCode();        // generate a marker based on this
	    startDate = System.currentTimeMillis();
	    fileDescriptor.seek(0);
	    fileDescriptor.writeLong(currentEndOffset);  // 0
	    fileDescriptor.writeLong(lastRecordOffset);  // 8
	    fileDescriptor.writeLong(totalNumRecords);   // 16
	    fileDescriptor.writeInt(marker);             // 24
	    fileDescriptor.writeLong(startDate);         // 28
	    fileDescriptor.writeUTF(VERSION_STR);        // 36
            // With the 21-character version string the header is 36 + 2 + 21 = 59 bytes, so the
            // first record starts at offset 59.
            currentEndOffset = fileDescriptor.getFilePointer();
            firstOffset = currentEndOffset;
            // overwrite current end offset
            fileDescriptor.seek(0);
            fileDescriptor.writeLong(currentEndOffset);
            // For an empty file the last record offset equals the first offset. The first record
            // written therefore gets a back pointer to itself, which is how backward reads detect
            // the start.
            lastRecordOffset = currentEndOffset;
            fileDescriptor.writeLong(lastRecordOffset); 
        }
    }
    
    // throws an exception if the marker is not correct
    private void checkMark() throws IOException, EOFException,
                                                    CorruptDataException {
	// The file pointer must already be at the start of a record.
	int mark = fileDescriptor.readInt();
	if (mark != marker)
	    throw new CorruptDataException("EXLOG_MRK");
    }
    
    // returns -1 for an offset outside the file, maps 0 to the first record
    private long checkOffset(long offset) {
	// Zero is accepted as "first record". Any offset at or past the cached end is rejected.
	if ((offset < 0) || (offset >= currentEndOffset))
	    return -1;
        
        if (offset == 0) {
            return firstOffset;
        }
	return offset;
    }
    
    
    /**
     * Copy a DataStore.  Java standard practice.
     * @return Object the clone
     */
    protected Object clone() {
	try {
	    // The copy is shallow, so it shares the same RandomAccessFile and file position.
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    return this;
	}
    }
    
    
    /**
     * Close the log file.
     * @exception AdminLogException if there is an IOException on close
     */
    protected void close() throws AdminLogException {
	try {
	    fileDescriptor.close();
	} catch (IOException e) {
	    throw new AdminLogException("EXLOG_IO", logFileName);
	}
    }
    
    private Object convertToObject(byte[] bytes) throws IOException,
						ClassNotFoundException {
	// An empty array yields null instead of an object.
	if (bytes.length > 0) {
	    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
	    ObjectInputStream o_stream = new ObjectInputStream(bais);
	    return o_stream.readObject();
	}
	return null;
    }
    
    
    // close the file when finalized
    protected void finalize() throws IOException {
	fileDescriptor.close();
    }
    
    
    // DataStore has no way to set this
    long getCurrentEndOffset() {
           return currentEndOffset;
    }
    
    /**
     * Get the date the log file was created.
     * @return long the start date
     */
    protected long getFileDate() {
	return startDate;
    }

    /**
     * Get the name of the log file.
     * @return String the log file name
     */
    protected String getFileName() {
	return logFileName;
    }
    
    /**
     * Find out how many records are stored in this <code>DataStore</code>.
     * @return long the number of records in the log file
     */
    protected long getNumRecords() {
	return totalNumRecords;
    }
    
    /**
     * Get the File Version from the log file.
     * @return String the file version
     */
    protected String getVersion() {
	return version;
    }
    
    /**
     * Retrieve multiple records from the log file, starting at the specified
     * offset and including a maximum number as specified.  Also specify a
     * direction as to whether going forward (1) or backward(0).
     *
     * @param offset long the start offset location
     * @param num long the maximum number of records to retrieve
     * @param direction int the direction we want to go(0 = before, 1 = after)
     * @return Vector a vector of DataRecord's
     * @exception IOException thrown if there is an error in reading from the
     * log file
     * @exception EOFException thrown if an unexpected EOF is found
     * @exception InvalidRecordException thrown if the record offset doesn't
     * point to a valid record
     * @exception CorruptDataException thrown if the marker is off, or the
     * data could not be correctly retrieved
     */
    protected synchronized Vector readNumRecordsAsStr(long offset, long num,
				  int direction) throws IOException,
				  EOFException, InvalidRecordException,
				  CorruptDataException {
	Vector data = new Vector();
	int i = 0;
	int hash = 0;
        int n = 0;
        long last_rec = 0;
	// starting in the middle of nowhere?
	if (totalNumRecords == 0)
	    return null;

	if (direction == 0) {           // BACKWARD
            if (offset == 0L) {
		// Offset 0 read backward means "start from the newest record".
		offset = lastRecordOffset;  // be sure we don't abort now
            } else {

              if (offset == firstOffset) {
                return null;
              } 
              long backup = offset;
              // This reads the length at record start + 8, then the back pointer at start + 12 +
              // length. For a record at 59 with length 10, the back pointer is at 81.
              offset += 8;
              fileDescriptor.seek(offset);
              int next_rec_offest = fileDescriptor.readInt();
              fileDescriptor.seek(offset + next_rec_offest + 4);
              offset = fileDescriptor.readLong(); 
              // Only the first record points to itself, so nothing lies before it.
              if (backup == offset) {
                return null;
              }
            }
          // start at offset + "n" rec length + 4
	} else if (direction == 1){         // FORWARD
          // Offset 0 read forward starts at the first record. Otherwise the read begins at the
          // record after the given one.
          if (offset != 0L) {
            if (offset == lastRecordOffset) {
              return null;
            }
            offset = checkOffset(offset);
            if (offset < 0)
                throw new  InvalidRecordException("EXLOG_OFF");
            offset += 8;
            fileDescriptor.seek(offset);
            // skip length field, data and back pointer
            int rec_size = (fileDescriptor.readInt() + 4+8);
            offset += rec_size;
          }
        }
        
	// A direction other than 0 or 1 uses the offset unchanged, still mapping 0 to the first
	// record.
	offset = checkOffset(offset);
	if (offset < 0)
	    throw new  InvalidRecordException("EXLOG_OFF");
	
	fileDescriptor.seek(offset);
	i = 0;
	while (i < num) {
            try {   // if we get and eof here, return what we have
                checkMark();
                hash = fileDescriptor.readInt();
                int length = fileDescriptor.readInt();
                if (length < 0)
                    throw new CorruptDataException("EXLOG_LEN");
                
                byte[] buf = new byte[length];
                fileDescriptor.readFully(buf);
                String str = new String(buf);
                if (str == null)
                    throw new CorruptDataException("EXLOG_DAT");
                
                DataRecord rec = new DataRecord(offset, hash, str,length,
                                                      version);
                data.addElement(rec);
                last_rec = offset;
            } catch (EOFException e) {
		// End of file after one or more records ends the read with a partial result. Hitting it on
		// the first record is an error.
		if (i > 0)              // we got at least 1, return it
                    return data;
		
                else                    // we got nothing, throw it along
                    throw e;
            }
            i++;
	    long filePtr = fileDescriptor.getFilePointer();
            if (direction == 0) {
                offset = fileDescriptor.readLong();
		// A back pointer must lead to an earlier position in the file.
		if (offset > filePtr) {
		    throw new  CorruptDataException("EXLOG_DAT");
		}
                
                // The back pointer repeated the record just read, which happens only at the
                // self-pointing first record.
                if (offset == last_rec)
                    return data;
		
		fileDescriptor.seek(offset);
	    } else {
                // Forward reads skip the back pointer, and the next record starts right after it.
                offset = fileDescriptor.readLong();
                offset = fileDescriptor.getFilePointer();
	    }
	}
	return data;
    }
    
    /**
     * Retrieve the specific record from the log file as a <code>String</code>
     * at the specified offset and verifying that the hash of the original
     * <code>String</code> matches the hash we just read from the file.
     * Return the <code>DataRecord</code> read.
     *
     * @param offset long the offset in the file of the specific record we want
     *      to read
     * @param hash int the hash of the original <code>String</code>
     * @return DataRecord the record at the offset
     * @exception InvalidRecordException thrown if the offset doesn't point
     *      to a valid record or the hashes don't match
     * @exception IOException thrown if there aren't enough bytes, or they
     *      couldn't be read for another reason
     * @exception EOFException thrown if an unexpected EOF is found
     * @exception CorruptDataException thrown if the marker is off, or the
     *      data is corrupted
     */
    protected synchronized DataRecord readSpecificRecordAsStr(long offset,
						int hash)
					throws InvalidRecordException,
					IOException, EOFException,
					CorruptDataException {
	// starting in the middle of nowhere?
	if (totalNumRecords == 0)
	    return null;
	// start at offset
	offset = checkOffset(offset);
	if (offset < 0)
	    throw new  InvalidRecordException("EXLOG_OFF");
	
	fileDescriptor.seek(offset);
	checkMark();
	int myhash = fileDescriptor.readInt();
	// The stored hash is the String hashCode written by writeRecord. A mismatch means the offset
	// does not belong to the record the caller expects.
	if (! (myhash == hash))
	    throw new  InvalidRecordException("EXLOG_HSH");
	
	int length = fileDescriptor.readInt();
	if (length < 0)
	    throw new CorruptDataException("EXLOG_LEN");
	
	byte[] buf = new byte[length];
	fileDescriptor.readFully(buf);
	String str = new String(buf);
	if (str == null)
	    throw new CorruptDataException("EXLOG_DAT");
	
	DataRecord rec = new DataRecord(offset, myhash, str, length, version);
	return rec;
    }

    
    /**
     * Write a <code>String</code> to the log file.  Return the length of the
     * log file so the caller can determine whether it is too large.  Throw
     * an <code>InvalidRecordException</code> if the <code>String</code>
     * passed in is null or 0.
     *
     * @param str String the string to write to the log file
     * @param maxFileSize long the maximum size for the log file
     * @return long if successful, the length of the log file; otherwise,
     *      return -1
     * @exception IOException thrown if there was an error writing to the
     *      log file
     * @exception InvalidRecordException thrown if there the
     *      <code>String</code> is empty or null
     */

    protected synchronized long writeRecord(String str, long maxFileSize)
					throws IOException,
					InvalidRecordException {
        // The previous last offset is taken before it changes, because it becomes the new record's
        // back pointer.
        long lastOff = lastRecordOffset;
	if (str == null)
	    throw new InvalidRecordException("EXLOG_NUL");
            
	// place our fileptr at the end
	fileDescriptor.seek(currentEndOffset);        
        int length = str.getBytes().length;
        if (length <= 0) {
            throw new  InvalidRecordException("EXLOG_NUL");
        }
        // A record needs 12 + length + 8 bytes. With a 1000-byte file, 30 characters and a maximum
        // of 1040, 1000 + 50 exceeds the maximum, so -1 is returned and nothing is written.
        if  (fileDescriptor.length() + (12 + length + 8) > maxFileSize) {
          return -1;
        }
        byte[] b = new byte[length];
	byte[] data = str.getBytes();
	// adjust our fileSize and update
        lastRecordOffset = currentEndOffset;
	fileDescriptor.writeInt(marker);
	fileDescriptor.writeInt(str.hashCode());
	fileDescriptor.writeInt(data.length);
	fileDescriptor.write(data);
        fileDescriptor.writeLong(lastOff);
        
        currentEndOffset = fileDescriptor.getFilePointer();
	totalNumRecords++;
	// The header is updated only after the record is fully written. Marker, date and version from
	// offset 24 onward stay as they were.
	fileDescriptor.seek(0);  // rewrite record count and length
        fileDescriptor.writeLong(currentEndOffset);
        fileDescriptor.writeLong(lastRecordOffset);  // last byte offset
	fileDescriptor.writeLong(totalNumRecords);
	return fileDescriptor.length();
    }
}
