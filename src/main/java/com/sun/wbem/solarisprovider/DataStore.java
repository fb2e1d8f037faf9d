package com.sun.wbem.solarisprovider;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * This class deals with transfering data in and out of the files
 * being used for logging.
 * <pre>
 * ---file header
 * current_eoa		long	offset to the end of the last record, in bytes
 *				rel to the start of the file.
 * Offset_of_lastRecord	long	offset to the last record.
 * recordCnt		long	A count of how many records we have.
 * marker		int	id of this log file
 * startDate		long	creation time of the file in milliseconds
 * versionstring	utf8	version of the record format
 * ---record
 * marker		int	id of this log file
 * hash			int	hash code of the record text
 * nominal_len		int	len of next element, bytes
 * nominal_datum	byte[]	of nominal_len
 * offset_to_rec	long	file offset to head of previous record
 * ...
 * </pre>
 * Each record ends with the offset to the head of the previous record,
 * which allows the records to be read backwards.
 *
 * @see com.sun.wbem.solarisprovider.DataRecord
 * @see com.sun.wbem.solarisprovider.LogRecord
 */
public class DataStore implements Cloneable {

    /**
     * Written as the UTF version field of each new file's header.
     */
    private static String VERSION_STR = "logsvc.wbem.version.1";
    String logFileName;
    RandomAccessFile fileDescriptor; 
    long totalNumRecords = 0;
    long currentEndOffset = 0;
    long lastRecordOffset = 0;
    long startDate = 0;
    long firstOffset = 0;
    /**
     * Every record begins with this value; checkMark rejects any other.
     */
    int marker;
    String version = "";

    /**
     * This method creates an instance of this class. A RAF is used for
     * reading and writing to the file. If this is a new file, a header
     * record is written at its start.
     *
     * @param fileName A String denoting the name of the file to use or create. 
     * @throws IOException.
     * @throws EOFException.
     */
    public DataStore(String fileName) throws IOException, EOFException
    {
	logFileName = fileName;
	// Mode "rw" creates a missing file, so a length of zero means the file is new.
	fileDescriptor = new RandomAccessFile( logFileName, "rw" );

	// The header fields are read in the order they are written. The first record starts right
	// after the header.
	if (fileDescriptor.length() > 0) {

	    fileDescriptor.seek(0);
	    currentEndOffset = fileDescriptor.readLong();
	    lastRecordOffset = fileDescriptor.readLong();
	    totalNumRecords = fileDescriptor.readLong();
	    marker = fileDescriptor.readInt();
	    startDate = fileDescriptor.readLong();
	    version = fileDescriptor.readUTF();
	    firstOffset = fileDescriptor.getFilePointer();

	} else { // a new file, initialize header record

	    // The identity hash of this instance. It is stored in the header, so reopening the file
	    // reuses the same value.
	    marker = hashCode();  // marker that identifies this file's records
	    startDate = System.currentTimeMillis();

	    fileDescriptor.seek(0);
	    fileDescriptor.writeLong( currentEndOffset );
	    fileDescriptor.writeLong( lastRecordOffset );
	    fileDescriptor.writeLong( totalNumRecords  );
	    fileDescriptor.writeInt( marker );
	    fileDescriptor.writeLong( startDate  );
	    // Header size: 8+8+8+4+8 = 36 bytes, plus the UTF field (2 length bytes + 21 bytes) = 59
	    // bytes. The first record therefore starts at offset 59.
	    fileDescriptor.writeUTF( VERSION_STR );

	    currentEndOffset = fileDescriptor.getFilePointer();
	    firstOffset = currentEndOffset;
	    // The end offset is known only after the header is written, so the first two longs are
	    // rewritten. An empty file has lastRecordOffset equal to firstOffset.
	    fileDescriptor.seek(0);
	    fileDescriptor.writeLong( currentEndOffset );
	    lastRecordOffset = currentEndOffset;
	    fileDescriptor.writeLong( lastRecordOffset );
	} 
    }

    /**
     * The file pointer must be at the head of a record. This consumes the 4-byte marker.
     */
    private void checkMark()
        throws IOException, EOFException, CorruptDataException
    {
        int mark = fileDescriptor.readInt();

	if(mark != marker) {
	    throw new CorruptDataException("EXLOG_MRK");
	}
    }

    /**
     * Offset 0 lies inside the header, so it is mapped to the first record instead.
     */
    private long checkOffset(long offset)
    {
	// offset must be positive and within the range.
	if (offset < 0 || offset >= currentEndOffset) { 
	    return -1;
	// an offset of 0 is a special case used to indicate the first record.
	} else if (offset == 0) {
	    return firstOffset; 
	} else {
	    return offset;
	}
    }

    /**
     * This method returns a shallow copy of this object.
     *
     * @return the clone object, which is a DataStore object.
     */
    protected Object clone() { 

	// A shallow copy: the clone shares the RandomAccessFile, so closing either one closes both.
	// The offset and counter fields are copied and are updated separately afterwards.
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    return this; // cannot happen, we implement Cloneable
	}
    }
    
    /**
     * This method closes the RAF for this file.
     *
     * @throws AdminLogException.
     */
    protected void close() throws AdminLogException
    {
	try {
	    fileDescriptor.close();
	} catch (IOException e) {
	    throw new AdminLogException("EXLOG_IO", logFileName);
	}
    }

    /**
     * An empty array yields null without creating a stream.
     */
    private Object convertToObject( byte[] obj_array )
        throws IOException, ClassNotFoundException {
	Object retObj = null;
	if (obj_array.length <= 0)
	    return null;
	ByteArrayInputStream bais = new ByteArrayInputStream(obj_array);
	ObjectInputStream ois = new ObjectInputStream(bais);
	retObj = ois.readObject();
	return retObj;
    }

    /**
     * This method makes sure the RAF is closed for the file being read/written
     * to.
     */
    protected void finalize() throws IOException {
	fileDescriptor.close();
    }

    long getCurrentEndOffset() {
	return currentEndOffset;
    }

    /**
     * This method returns a long that represents the time in milliseconds 
     * that this file was created.
     * 
     * @return a long denoting the time the file was created
     */
    protected long getFileDate() {
	return startDate; 
    }
    /**
     * This method returns the name of the file that the logcontroller 
     * is using for this instance.
     *
     * @return a String denoting the name of the file currently being used by
     * the logControler.
     */
    protected String getFileName() {
	return logFileName;
    }
    
    /**
     * This method returns a long representing the number of records 
     * contained within the file.
     *
     * @return long denoting number of records.
     */
    protected long getNumRecords() {
	return totalNumRecords;
    }

    /**
     * This method returns a String representing the version of LogRecords
     * used in this file.
     *
     * @return String representing the version info for the logrecords in the file
     */
    protected String getVersion() {
	return version; 
    }

    /**
     * This method returns a <code>Vector</code> object of <code>DataRecord</code> 
     * objects with direction based upon the direction flag. If the numRecords 
     * specified is greater than the amount of records found based on the 
     * search criteria that are matched then all of the matched records 
     * will be returned.
     *
     * @param offset A long denoting the offset of the record to continue
     * after, or 0 to start at the last (direction 0) or first (direction 1)
     * record.
     *
     * @param numRecords A long denoting the number of records to return.
     *
     * @param direction An int denoting which direction to read in. 0=backwards starting at last record, 1=forward as listed in file.
     *
     * @return A Vector of DataRecords containing all matched records.
     *
     * @throws IOException
     *
     * @throws EOFException
     *
     * @throws InvalidRecordException
     *
     * @throws CorruptDataException
     */
    protected synchronized Vector readNumRecordsAsStr( long offset, long numRecords, int direction ) 
	throws IOException, EOFException, InvalidRecordException, 
	CorruptDataException {

	Vector return_records = new Vector();
	int i = 0; // counter
	int textLen = 0;
	int hash = 0;
	long start_position = 0;
	long next_offset = 0;
	long next_position = 0;

	// An empty store yields null rather than an empty Vector.
	if (totalNumRecords == 0)
	    return null;

	if (direction == 0) {
	    if (offset == 0) {
		offset = lastRecordOffset;
	    } else {
		// The first record has no predecessor.
		if (offset == firstOffset)
		    return null;
		long prev_start = offset;
		// skip marker and hash to reach the length field
		long len_position = offset + 8;
		fileDescriptor.seek(len_position);
		int len = fileDescriptor.readInt();
		fileDescriptor.seek(len_position + len + 4);
		offset = fileDescriptor.readLong();
		// The first record was written while lastRecordOffset equalled its own offset, so its back
		// pointer points to itself.
		if (offset == prev_start) { // means we've gone around
		    return null;
		}
	    }
	} else if (direction == 1 && offset != 0) {
	    // Nothing follows the last record.
	    if (offset == lastRecordOffset)
		return null;
	    // skip marker and hash to reach the length field
	    long len_position = checkOffset(offset) + 8;
	    fileDescriptor.seek(len_position);
	    // The next head is at offset + 20 + len. For a record at 59 with 10 bytes of text, that is
	    // 89.
	    offset = len_position + (fileDescriptor.readInt() + 4 + 8);
	}
	// Checked after stepping, so stepping past the end raises InvalidRecordException.
	long check_offset = checkOffset(offset);
	if (check_offset < 0) {
	    throw new InvalidRecordException("EXLOG_OFF");
	} else {
	    offset = check_offset;
	}
	start_position = offset;
	fileDescriptor.seek(offset);
	// read in records, return the objects to caller.
	i = 0;
	while ( i < numRecords )
	    {
		try {
		    checkMark();
		    hash = fileDescriptor.readInt();
		    textLen = fileDescriptor.readInt();
		    // A negative length would otherwise fail when the array is allocated.
		    if (textLen < 0) {
			throw new CorruptDataException("EXLOG_LEN");
		    }
		    byte[] obj_array = new byte[textLen];
		    fileDescriptor.readFully(obj_array);
		    // Decoded with the platform default charset, the same charset writeRecord uses for
		    // getBytes.
		    String next_str = new String(obj_array);
		    if (next_str == null) {
			throw new CorruptDataException("EXLOG_DAT");
		    } 
		    DataRecord dr = new DataRecord(start_position, hash, next_str, 
			textLen, version);
		    return_records.addElement(dr);
		} catch (EOFException e) {
		    if (i > 0) {
			return return_records;
		    } else {
			throw e;
		    }
		}
		i++;
		next_position = fileDescriptor.getFilePointer();
		if (direction == 0) {
		    // Back pointers always point to an earlier offset or to the record itself, so a larger
		    // value means corruption.
		    next_offset = fileDescriptor.readLong();
		    if (next_offset > next_position) {
			throw new CorruptDataException("EXLOG_DAT");
		    }
		    // A self-pointer marks the first record, so the backward scan stops here.
		    if (next_offset == start_position) {
			break;
		    }
		    start_position = next_offset;
		    fileDescriptor.seek(next_offset);
		} else {
		    // skip the offset to the previous record
		    fileDescriptor.readLong();
		    start_position = fileDescriptor.getFilePointer();
		}
	    }
	return return_records;
    }

    /**
     * This method returns a <code>DataRecord</code> object based upon the
     * offset. If the requested record (defined by offset) could not be
     * found then an exception is thrown.
     *
     * @param offset A long denoting the offset to the record to be retrieved.
     *
     * @param hashCode An int denoting the hashCode for the record to be retrieved 
     * (used as a sanity check to ensure that the record being requested is the record being received),
     *
     * @return A DataRecord containing the record found at the offset requested.
     *
     * @throws InvalidRecordException
     *
     * @throws IOException
     *
     * @throws EOFException
     *
     * @throws CorruptDataException
     */
    protected synchronized DataRecord readSpecificRecordAsStr (long offset, int hashCode) 
	throws InvalidRecordException, IOException, EOFException, CorruptDataException
    {
	// make sure there is at least one record
	if (totalNumRecords == 0)
	    return null;
	// ensure that the value passed in is num bytes offset
	long check_offset = checkOffset(offset);
	if (check_offset < 0) {
	    throw new InvalidRecordException("EXLOG_OFF");
	} else {
	    offset = check_offset;
	}
	fileDescriptor.seek( offset );
	checkMark();
	int hash = fileDescriptor.readInt();
	// Rejects an offset and hash pair that now leads to a different record.
	if (hash != hashCode) {
	    throw new InvalidRecordException("EXLOG_HSH");	
	}
	int textLen  = fileDescriptor.readInt();
	if (textLen < 0) { 
	    throw new CorruptDataException("EXLOG_LEN");
	} else {
	    byte[] obj_array = new byte[textLen];
	    fileDescriptor.readFully(obj_array);
	    String next_str = new String(obj_array);
	    if (next_str == null) {
		throw new CorruptDataException("EXLOG_DAT");
	    } else {
		DataRecord dr = new DataRecord(offset, hash, 
		    next_str, textLen, version);
		return dr;
	    }
	}
    }
    
    /**
     * This method writes a record to the currently 
     * opened file if the file does not grow larger than maxsize after 
     * adding this record.
     *
     * @param record A String holding the record to write to the file.
     *
     * @param maxsize A long that denotes the maximum size the file can grow to
     * after writing this record.
     *
     * @return A long denoting the size of the file or -1 if the maxsize was exceeded
     *
     * @throws IOException
     *
     * @throws InvalidRecordException
     */
    protected synchronized long writeRecord(String record, long maxsize) 
	throws IOException, InvalidRecordException
    { 
	// The fileDescriptor is a RAF. The file pointer marks the next
	// place to be written, which was previously the end of the file.
	// This variable keeps track of the last location in the file where
	// a record is found so that it can be written into the header to 
	// allow backward scanning which enables reverse ordering.

	long offsetToLastRecord = lastRecordOffset;
	// error checking, look for null or empty strings.
	if (record == null) {
            // Rejected before the file pointer is moved.
            throw new InvalidRecordException("EXLOG_NUL");
        }
	fileDescriptor.seek( currentEndOffset );
	// This is the byte count in the default charset, not the character count.
	int length = record.getBytes().length;
	if (length <= 0) {
            throw new InvalidRecordException("EXLOG_NUL");
        }

	int preambleLen = 4 * 3;
	int footerLen = 8;
	// fixed bytes written per record besides the record data
	int headerLen = preambleLen + footerLen; 

	// Uses the physical file length plus 20 fixed bytes. With a 1000-byte file, 50 bytes of data
	// and maxsize 1060, the total is 1070, so the method returns -1 and nothing is written.
	if (fileDescriptor.length() + headerLen + length > maxsize) {
	    return -1;
	}
	byte[] obj_array = new byte[length];
	byte[] next_array = record.getBytes();

	// The new record goes at the old end. Its back pointer holds the previous last record.
	lastRecordOffset = currentEndOffset;
	fileDescriptor.writeInt(marker);
	// String.hashCode of the text; readSpecificRecordAsStr compares against this value.
	fileDescriptor.writeInt(record.hashCode());
	fileDescriptor.writeInt ( length );
	fileDescriptor.write( next_array );
	fileDescriptor.writeLong( offsetToLastRecord );
	currentEndOffset = fileDescriptor.getFilePointer();
	totalNumRecords++;
	//  now write the file header back in at the start of the file .
	fileDescriptor.seek( 0 );
	fileDescriptor.writeLong( currentEndOffset );
	fileDescriptor.writeLong( lastRecordOffset );
	fileDescriptor.writeLong( totalNumRecords );
	return fileDescriptor.length();
    }	

}
