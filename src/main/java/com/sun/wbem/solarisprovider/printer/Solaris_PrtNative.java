/*
 * Wraps the native printer calls in the solprov library for the providers. A static block tries to
 * load the library once, when the class is initialised, and records the outcome in library_loaded.
 * getName, getStat, getInfo and getPrtStat return the literal "unknown" when the load failed, a
 * value Solaris_Printer tests for before parsing a status number. getQ and getPos call into the
 * library directly.
 */
package com.sun.wbem.solarisprovider.printer;

public class Solaris_PrtNative {
        private static boolean library_loaded = false;

        static {
                try {
                        System.loadLibrary("solprov");
                        library_loaded = true;
                } catch (Exception | UnsatisfiedLinkError ne) {
                        library_loaded = false;
                }
        }

        /** 
         * native methods
         */
         private static native String getPrinterInfo(String printerName, String infoName);
         private static native String getJobInfo(String jobQueue);
         private static native String getJobPos(String jobQueue, String jobId);
         private static native String getStatus(String printerName);
         private static native String getPrinterName(String printerName);
         private static native String getPrinterStatus(String printerName, String infoName);



        /**
         * getName
         * returns the printer name
         */

        public static String getName(String printerName) {

                return (library_loaded ? getPrinterName(printerName) :
                                "unknown");
        }


        /**
         * getQ
         * returns the requested field (owner, origination, size or
         * starttime) of the job information for the printer
         */

        public static String getQ(String queueInfo, String printerName){

                // Parses one job line: a job id, then origination!owner, then size, then start
                // time, separated by runs of spaces. For "p-12   host!user   2048   T1", the id
                // p-12 is dropped, origination is host, owner is user, size is 2048 and starttime
                // is T1. The line must hold at least three spaces and a '!' in the second field,
                // or an index or charAt call throws.
                String jobQue = Solaris_PrtNative.getJobInfo(printerName);

                StringBuffer jQue = new StringBuffer(jobQue);
                String owner = null;
                String origination = null;
                String starttime = null;
                String size = null;
                String jobIdentifier = null;

                int space = 0;

                space = jobQue.indexOf(' ',0);
                jQue.delete(0,space);
                String jid = jobQue.substring(0,space);

                while (jQue.charAt(0) == ' ') {

                        jQue.delete(0,1);
                }

                jobQue = jQue.toString().trim();
                space = jobQue.indexOf(' ',0);
                jQue.delete(0,space);

                jobQue.substring(0,space);
                space = jobQue.indexOf('!',0);

                origination = jobQue.substring(0,space);
                // The owner runs from just after '!' to the first space of the trimmed text, so
                // the second field must contain no inner spaces.
                owner = jobQue.substring(space+1,jobQue.indexOf(' ',0));

                while (jQue.charAt(0) == ' ') {

                        jQue.delete(0,1);
                }

                jobQue = jQue.toString().trim();
                space = jobQue.indexOf(' ',0);
                size = jobQue.substring(0,space);
                jQue.delete(0,space);

                // Whatever follows size, trimmed, is kept whole, so a start time containing spaces
                // stays in one piece.
                starttime = jQue.toString().trim();

		if (queueInfo.equals("owner")) {
			return(owner);
		} else if (queueInfo.equals("origination")) {
			return(origination);
		} else if (queueInfo.equals("size")) {
			return(size);
		} else if (queueInfo.equals("starttime")) {
			return(starttime);
                } else {
                	// Any key other than the four names gets this fixed text; a null key makes the
                	// first equals call throw.
                	return ("No default printer defined");
                }
            
	}

        /**
         * getStat
         * returns the printer status
         */

        public static String getStat(String printerName) {

                return (library_loaded ? getStatus(printerName) :
                                "unknown");
        }


        /**
         * getInfo
         * returns the requested printer information
         */

        public static String getInfo(String printerName, String infoName)
        {

                return (library_loaded ? getPrinterInfo(printerName,
                                        infoName) : "unknown");
        }



        /**
         * getPos
         * returns the position of a job in the queue
         */

        public static String getPos(String jobQue, String jid) {
                String jobPos = null;

                jobPos = Solaris_PrtNative.getJobPos(jobQue, jid);
                return(jobPos);

        }


        /**
         * getPrtStat
         * returns the requested printer status
         */

	public static String getPrtStat(String printerName, String infoName) {

                return (library_loaded ? getPrinterStatus(printerName,
                                        infoName) : "unknown");
        }


}
