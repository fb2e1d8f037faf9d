package com.sun.wbem.solarisprovider.logsvc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * DataStore keeps log records in a random access file that starts with
 * a log header, followed by records that each carry a record header.
 */
public class DataStore implements Cloneable {

    private static String VERSION_STR = "logsvc.wbem.version.1";

    // offset at which the headerinformation stops.
    private static final long SIZE_OF_LOG_HEADER = 65;

    // offset at which the recordheader stops.	
    private static final long SIZE_OF_RECORD_HEADER = 20;

    String logFileName;
    RandomAccessFile fileDescriptor;

    long totalNumRecords = 0;
    long currentEndOffset = 0;
    long lastRecordOffset = 0;
    long startDate = 0;
    long firstOffset = 0;
    int marker;
    String version = "";
    long timeOfLastChange = 0;

    public DataStore(String datfileName) throws IOException, EOFException {

	//create or open the file
	logFileName = datfileName;
	// Mode "rw" creates the file if it does not exist.
	fileDescriptor = new RandomAccessFile (datfileName, "rw");
	if (fileDescriptor.length() > 0) {
	    // if it exists already and has data recover the "header"
	    
	    fileDescriptor.seek(0);
	    try {
	    // Header fields are read in exactly the order they are written below; reordering either
	    // side breaks existing files.
	    currentEndOffset = fileDescriptor.readLong();
	    lastRecordOffset = fileDescriptor.readLong();
	    totalNumRecords = fileDescriptor.readLong();
	    timeOfLastChange = fileDescriptor.readLong();
	    marker = fileDescriptor.readInt();
	    startDate = fileDescriptor.readLong();
	    // firstOffset comes from the file pointer after readUTF, not from SIZE_OF_LOG_HEADER.
	    version = fileDescriptor.readUTF();

		// at this point filepointer should be points at the first
		// record
	    firstOffset = fileDescriptor.getFilePointer();
	    } catch (IOException e) {
		fileDescriptor.close();
		throw e;
	    }



	} else { 
	    // if its a new file, write out the default header values
	    // at this point filepointer should be points at the first
	    // record at the end of the "header" information


	    marker = this.hashCode();
	    startDate = System.currentTimeMillis();
	    timeOfLastChange = startDate;
	    fileDescriptor.seek(0);
	    fileDescriptor.writeLong(currentEndOffset);
	    fileDescriptor.writeLong(lastRecordOffset);
	    fileDescriptor.writeLong(totalNumRecords);
	    fileDescriptor.writeLong(timeOfLastChange);
	    // The marker is stored once in the header and again at the start of every record, and
	    // checkMark compares against it.
	    fileDescriptor.writeInt(marker);
	    fileDescriptor.writeLong(startDate);
	    fileDescriptor.writeUTF(VERSION_STR);
	    // The end offset is only known after the version string is written, so the first two
	    // header longs are rewritten.
	    currentEndOffset = fileDescriptor.getFilePointer();
	    firstOffset = currentEndOffset;
	    fileDescriptor.seek(0);
	    fileDescriptor.writeLong(currentEndOffset);

	    // set the last record offset to the end offset as there are no
	    // records in the file yet.
	    lastRecordOffset = currentEndOffset;

	    fileDescriptor.writeLong(lastRecordOffset);

	}

    }

    protected void finalize() throws IOException {
	fileDescriptor.close();
    }

    // checkOffset - This assumes you have a valid log file so no checking is 
    // done on that. 
    // Returns -1 for an offset outside the data, maps offset 0 to the
    // offset of the first record and returns any other offset unchanged.
    
    private long checkOffset(long offset) {


	// check to see the given offset is a valid value.
	if ((offset < 0) || (offset >= currentEndOffset)) {
	    return (long) -1;

	//check to see if first offset needs to be checked	
	} else if (offset == 0) {
	    // Offset 0 lies inside the header and is never a record start, so it stands for the first
	    // record.
	    offset = firstOffset;
	}
	return offset;
    }

    private void checkMark() throws IOException, EOFException, CorruptDataException{
	// checkMark - read the next 4 bytes and check to see if they are 
	// the record marker

	int localMarker = fileDescriptor.readInt();

	// A mismatch means the position is not the start of a record carrying this file's marker.
	if (localMarker != marker) {
	    throw new CorruptDataException("EXLOG_MRK");
	}
   }

    private Object convertToObject(byte [] bytes) throws IOException,
    ClassNotFoundException {

	// An empty array gives null without creating a stream.
	if (bytes.length <= 0) {
	    return null;
	}

	// convert the byte[] to an object
	ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
	ObjectInputStream objStream = new ObjectInputStream(byteStream);
	return objStream.readObject();
	
    }

    /**
     * Appends one record. Returns -1 and writes nothing if the size limit would be passed,
     * otherwise the new file length. A null or empty log throws InvalidRecordException.
     */
    protected synchronized long writeRecord(String log, long maxFileSizeInBytes) 
	throws IOException, InvalidRecordException, CorruptDataException {


	    int localCounter = 0;
	// get the current end offset of the file
	localCounter =0;
	long localEndOffset = 0;
	long localPreviousOffset = 0;


	localPreviousOffset = lastRecordOffset;

	if(log == null) {
	    throw new InvalidRecordException("EXLOG_NUL");
	}

	// The header's end offset must match the real file length before appending.
	autoCheck();

	// move the file pointer to the end of the file
	fileDescriptor.seek(currentEndOffset);
 
	// get the length of the string i.e. get the length of the record
	localCounter = log.length();


	if(localCounter>0) {

	    // if the file size would exceed the max allowed file size
	    // return -1

	    long tmpFP = 0;
	    // The 20-byte record header plus the string as writeUTF writes it, a 2-byte length and
	    // its encoded bytes: a 1000-byte file and a 50-character ASCII log give 1072.
	    ByteArrayOutputStream utf = new ByteArrayOutputStream();
	    new DataOutputStream(utf).writeUTF(log);
	    tmpFP = fileDescriptor.length() + 20 + utf.size();
    
	    if (tmpFP > maxFileSizeInBytes) {
		return (long) -1;
	    }

	    localEndOffset = currentEndOffset;
	    // The new record starts at the old end. Its previous-offset field holds the prior last
	    // record, so records chain backward. The first record points to itself, because
	    // lastRecordOffset starts equal to the end offset.
	    lastRecordOffset = localEndOffset;

	    // write out the marker,hascode for the string and the 
	    // previous record's offset ie. lastRecordOffset-original whose
	    // value is local PreviousOffset
	    fileDescriptor.writeInt(this.marker);
	    fileDescriptor.writeInt((log.hashCode())); 
	    fileDescriptor.writeLong(localPreviousOffset);
	    
	    // write the length of the string  
	    fileDescriptor.writeInt(localCounter);

	    /* write the string itself*/
	    fileDescriptor.writeUTF(log); 
        

	    // increment the number of records processed so far
	    totalNumRecords++;

	    // update the currentEndOffset with the new value
	    currentEndOffset = fileDescriptor.getFilePointer();

	    // update the time of last change to be current time
	    timeOfLastChange = System.currentTimeMillis(); 

	    // write the current end offset, lastRecordOffset, 
	    // number of records so far and timeStamp
	    // to the file
	    
	    fileDescriptor.seek(0);
	    // Only these four header fields change per write; the marker, start date and version stay
	    // as written.
	    fileDescriptor.writeLong(currentEndOffset);
	    fileDescriptor.writeLong(lastRecordOffset);
	    fileDescriptor.writeLong(totalNumRecords);
	    fileDescriptor.writeLong(timeOfLastChange);


	} else {

	    throw new InvalidRecordException("EXLOG_NUL");

	}

	return fileDescriptor.length();
	
    }

    // Reads up to numRecords records starting near the given offset,
    // going backward (sortDirection 0) or forward (sortDirection 1).
    protected synchronized Vector readNumRecordsAsStr(long offset, int numRecords, 
				   int sortDirection) 

	throws IOException, EOFException, InvalidRecordException, 
	    CorruptDataException{
	

	Vector records = new Vector();
	int localLength = 0;
	int localHashValue = 0;
	int localCounter = 0;
	long localOffset = 0;
	long localPreviousOffset = 0;

	// Offset 0 passes here and is mapped later.
	if(offset > currentEndOffset) {
	    throw new InvalidRecordException("EXLOG_OFF");	    
	}
	
	// if theres no data in the file obviouslyu we can't do a read
	if (totalNumRecords == 0) {
	    return null;
	}

	// case when we are at the current record and we want to go backward
	if (sortDirection == 0) {
	    
	    // beginning of the log, so the next record would be the last record
	    if (offset == 0) {
		// Going backward from 0 starts at the newest record.
		offset = lastRecordOffset;
	    } else {

		if (offset == firstOffset) {
		    return null;
		} else {

		long tempOffset = offset;
		// Plus 8 skips the 4-byte marker and 4-byte hash to reach the previous-offset field.
		fileDescriptor.seek(offset+8);
		offset = fileDescriptor.readLong();
		// Only the first record's previous offset equals its own offset, so nothing lies before
		// it.
		if (tempOffset == offset) {
		    return null;
		    }
		}

	    }


	} else if (sortDirection == 1 && offset != 0) {
	    
            // Already at the end of the log.
	    if (offset == lastRecordOffset) {
		return null;
	    }

	    autoCheck();
	    // it is the next record that is expected.
	    long checkOffsetValue;
	    checkOffsetValue = checkOffset(offset);
	    if (checkOffsetValue < 0) {
		throw new InvalidRecordException("EXLOG_OFF");
	    }

	    // Need to read that record to get to the next record.
	    fileDescriptor.seek(checkOffsetValue + 16);
	    // The seek went 16 bytes past the record start, to the length field. Reading the length
	    // and the string leaves the pointer at the next record.
	    fileDescriptor.readInt();
	    fileDescriptor.readUTF();
	    offset = fileDescriptor.getFilePointer();
	}


	long checkOffsetValue;
	// For forward reads from 0, checkOffset maps the start to the first record.
	checkOffsetValue = checkOffset(offset);

	//if checkOffsetValue is negative throw an exception
	if (checkOffsetValue < 0) {
	    autoCheck();
	    throw new InvalidRecordException("EXLOG_OFF");
	}

	// move the filepointer to the offset given
	fileDescriptor.seek(checkOffsetValue);

	// read records to the limit specified by numRecords
	// by reading till the end of file
	
	while (localCounter < numRecords) {
	    try {
		
		// read the marker for the record
		checkMark();
		
		 // read the hashvalue for the record. 
		localHashValue = fileDescriptor.readInt();
		
		// get the previous record's offset
		localPreviousOffset = fileDescriptor.readLong();
		
		// get the length of the current record
		localLength = fileDescriptor.readInt();

		// The length field is only range-checked; readUTF carries its own length for the string.
		if (localLength < 0) {
		    throw new CorruptDataException("EXLOG_LEN");
		}

		// actually get the string of specified length
		String localString = fileDescriptor.readUTF();
		
		// return the data read as a Vector
		if (localString != null) {	
		    // The stored length is the character count of the string read, not the header's length
		    // field.
		    records.addElement(new DataRecord(checkOffsetValue, 
		    localHashValue, localString, localString.length(), version));
		    localOffset = checkOffsetValue;
		} else {
		    // if the string is null we have corrupt data.
		    		    throw new CorruptDataException("EXLOG_DAT");

		}

	    } catch (EOFException e) {
		
		//if a EOF is hit after some records were read, return them;
		// otherwise the requested offset had no record to read
		if (localCounter > 0) {
  		    return records;
		} else {
		    throw e;
		}
		
	    }      
	    localCounter++;

	    // get the current pointer for the file
	    checkOffsetValue = fileDescriptor.getFilePointer();
	   

	    // Backward reads follow previous-offset pointers, while forward reads go on from the
	    // pointer after the string.
	    if (sortDirection == 0) {

		// check to see if we are still at a previous record's offset.
		if (localPreviousOffset > checkOffsetValue) {
		    // Records only link to earlier positions, so a previous offset past this record is
		    // corrupt.
		    throw new CorruptDataException("EXLOG_DAT");

		} else if (localPreviousOffset == localOffset) {
		    // we are at the first record. So we are done. 
		    return records;
		} else {

		    fileDescriptor.seek(localPreviousOffset);
		    checkOffsetValue = localPreviousOffset;
		}
	    }
	}

	return records;
	
    }
    

    /**
     * id must equal the hash stored in the record, the hashCode of the logged string, else
     * InvalidRecordException with EXLOG_HSH.
     */
    protected synchronized DataRecord readSpecificRecordAsStr(long offset, int id)
	throws InvalidRecordException, IOException, EOFException,CorruptDataException{

	int localLength = 0;
	int localHashValue = 0;
	long previousOffset = 0;
	DataRecord rec;

	    
	    if (offset > currentEndOffset) {
		throw new InvalidRecordException("EXLOG_OFF");
	    }

	    // if theres no data in the file obviouslyu we can't do a read
	    if (totalNumRecords == 0) {
		return null;
	    }

	    // 0 maps to the first record; anything at or past the end offset gives -1.
	    offset = checkOffset(offset);

	    if (offset < 0) {
		autoCheck();
		throw new InvalidRecordException("EXLOG_OFF");
	    }

	    // move the filepointer to the offset given
	    fileDescriptor.seek(offset);

			    // read the marker for the record
	    checkMark();

	    // read the hashvalue for the record. 
	    localHashValue = fileDescriptor.readInt();

	    // make sure retrieved record's hash value match requested hash value
	    if (localHashValue != id) {
		throw new InvalidRecordException("EXLOG_HSH");
	    }

	    // get the previous record's offset
	    previousOffset = fileDescriptor.readLong();

	    // get the length of the current record
	    localLength = fileDescriptor.readInt();
	    if (localLength < 0) {
		throw new CorruptDataException("EXLOG_LEN");
	    }


	    // actually get the string of specified length
	    String str = fileDescriptor.readUTF();
		// return the data read.
	    if (str != null) {	    
		rec = new DataRecord(offset, localHashValue, str, str.length(), version);
	    } else {
		    // if the string is null we have corrupt data.
		throw new CorruptDataException("EXLOG_DAT");	    
		}

	    return rec;
    }

    long getCurrentEndOffset() {
	return this.currentEndOffset;
    }

    protected long getNumRecords() {
	return totalNumRecords;
    }

    // Returns the name of the data file
    protected String getFileName() {
	return logFileName;
    }

    protected void close() throws AdminLogException {
	try {
	    this.fileDescriptor.close();
	} catch (IOException e) {
	    throw new AdminLogException("EXLOG_IO", this.logFileName);
	}
    }

    protected long getFileDate() {
	return startDate;
    }

    /**
     * The clone is shallow and shares the RandomAccessFile, so closing either closes the file for
     * both.
     */
    protected Object clone() {
	    try {
		return super.clone();
	    } catch (CloneNotSupportedException e) {
		return this;
	    }
    }
		
    protected String getVersion() {
	return version;
    }

    protected long getTimeOfLastChange() {
	return timeOfLastChange;
    }

    // This method can be called to get the size of the log data file.

    protected long getFileSize() throws IOException {

	long logSize;

	logSize = fileDescriptor.length();
	return logSize;
    }
    
/**
 * Throws CorruptDataException EXLOG_OFF when the header's end offset differs from the file length,
 * or when the length cannot be read.
 */
private void autoCheck() throws CorruptDataException {
	boolean exThrown = false;	


	long fl_length = 0;
	
	try {
	    fl_length = fileDescriptor.length();

	    if (currentEndOffset != fl_length) {
		exThrown = true;
	    }

	} catch (Exception e) {
	    throw new CorruptDataException("EXLOG_OFF");
	}

	if(exThrown == true) {
	    throw  new CorruptDataException("EXLOG_OFF");
	}
    }

    protected String getLogHeaderFormat() {
	return "The format of the log header is as follows:\n" +
	    "\tCurrent end offset     - 8 bytes" +
	    "\tLast record offset     - 8 bytes" +
	    "\tNumber of records      - 8 bytes" +
	    "\tTime of last change    - 8 bytes" +
	    "\tRecord marker          - 4 bytes" +
	    "\tLog creation date      - 8 bytes" +
	    "\tVersion String         - 21 bytes";
    }

    protected long getLogHeaderSize() {
	// Returns the constant, not a measured size.
	return SIZE_OF_LOG_HEADER;
    }

    protected long getRecordHeaderSize() {
	return SIZE_OF_RECORD_HEADER;
    }

    protected String getRecordHeaderFormat() {
	return "The format of the record header is as follows:\n" +
	    "\tRecordMarker           - 4 bytes" +
	    "\tRecordHash             - 4 bytes" + 
	    "\tPrevious record offset - 8 bytes" +
	    "\tRecord Length          - 4 bytes";
    }
} // end of DataStore
