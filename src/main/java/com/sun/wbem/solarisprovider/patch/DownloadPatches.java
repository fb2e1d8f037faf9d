/*
 * Downloads patches through the PatchPro model inherited from PPro, either the recommended set the
 * host needs or the dependency closure of patch IDs the caller gives. A caller runs initialize
 * first, which stores the IDs and target directory and prepares the analyzed host. Then
 * patchDownloader picks the path, downloads into a cleared staging directory under /var/tmp, and
 * copies or extracts the signed patches into the target directory. Both paths block by polling the
 * inherited done flag until the asynchronous model call ends. Afterwards
 * getAssessedOrAccumPatchList and getPatchesNotDownloaded report what was requested and what could
 * not be fetched.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchList;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.File;
import java.util.Vector;

import javax.wbem.client.Debug;

public class DownloadPatches extends PPro {
    
    /**
     * Staging directory the model downloads into; patchDownloader sets it before any download and
     * empties it each time.
     */
    private File downloadDir;
    /**
     * Recommended patches found by downloadRecommended; stays null when the explicit-ID path runs.
     */
    private PatchList assessedPatchList = null;
    /**
     * Closure of the requested IDs built by downloadPatchList; getAssessedOrAccumPatchList reads
     * it in preference to assessedPatchList.
     */
    private PatchList accumPatchList = null;
    /**
     * Patches the model reported as unavailable after the last download, or null if no download
     * reached that point.
     */
    private PatchList patchesNotDownloaded = null;
    /**
     * PatchPro property that must equal "true" for setupDownload to move the downloaded patches;
     * any other value, including a missing one, aborts the download.
     */
    private static final String DWNL_AUTH_STR = "patchpro.patch.download.authenticate";
    
    public DownloadPatches(ProviderUtility provUtilReference) {
        // set the provUtil of the super class
        provUtil = provUtilReference;
    }
 
    /**
     * This method does the needed setting up for the PatchPro that is done by
     * the super class and then has the host analyzed when needed
     * 
     * @param patchListVecParam patch id's to download
     * @param downloadDirParam targetDir for download
     * @exception     com.sun.wbem.solarisprovider.patch.PatchException     
     */
    protected void initialize(Vector patchListVecParam, String downloadDirParam)  
                                                    throws PatchException {        
        // Both values go into inherited fields that patchDownloader reads later, so initialize
        // must run before it.
        patchListVec = patchListVecParam;
        targetDir = downloadDirParam;
        
        // A null or empty target directory is not checked here; patchDownloader later falls back
        // to the default spool directory.
        if(targetDir != null && targetDir.length() > 0) {
            PProUtil.dirAvailable(targetDir);
        }
        
        // initialize PatchPro
        init(); 
	// The model is needed by every later download call, so a missing model stops setup here with a
	// PatchException.
	if (model == null) 
	    throw new PatchException("EXM_DL_UNEXP_ERR");

	// reuse the serialized host when patch ids are given, otherwise
	// analyze the host again and serialize the result
	if(PProUtil.isHostSerialized()) {
		host = PProUtil.getSerializedHost();
		// A cached host is reused only when specific IDs are requested. With no IDs the
		// recommended set depends on a fresh analysis, so the host is analyzed again and
		// re-cached.
		if(host != null && patchListVec != null && patchListVec.size() != 0) {
			setHost();
			initializeDB();
		} else {
			analyzeHost();
			PProUtil.setSerializedHost(host);
		}
	} else {
		analyzeHost();
		PProUtil.setSerializedHost(host);
	}
    }
    
    /**
     * Chooses the download path from patchListVec: a non-empty vector downloads those IDs with
     * their dependencies, and a null or empty one downloads the recommended set. For example,
     * patchListVec holding two IDs gives patches = 2 and takes downloadPatchList. extractSigned is
     * passed through to setupDownload to choose between extracting and copying.
     */
    protected void patchDownloader(boolean extractSigned) throws PatchException{
        int patches = 0;
        
        if((targetDir == null) || (targetDir.length() == 0)) { 
            //set it to the default
            targetDir = "/var/sadm/spool";
        }
        
        Debug.trace3("targetDir: "+targetDir);
        
        Debug.trace3("Before downloadPatches(): ");       
        
        // The staging directory is emptied or created first so files from an earlier run are not
        // picked up again.
        makeDirectory("/var/tmp/ppro-patches");
        downloadDir = new File("/var/tmp/ppro-patches");
                
        // Check if we are selecting the recommended set of patches
        if(patchListVec != null)  {
            patches = patchListVec.size();
        }
        
        if(patches > 0) {    
            downloadPatchList(extractSigned);
        } else if(patches == 0) {
            downloadRecommended(extractSigned);
        } else {
            throw new PatchException("EXM_DL_UNEXP_ERR");
        }
    }
    

    /**
     * The explicit-ID result wins when both lists are set; null means no download has produced a
     * list yet.
     */
    protected Vector getAssessedOrAccumPatchList() 
                                            throws PatchException {
        if(accumPatchList != null) {
            return PProUtil.patchListToVector(accumPatchList);
        }
        
        if(assessedPatchList != null) {
            return PProUtil.patchListToVector(assessedPatchList);
        }
        
        return null;
    }
    
    protected Vector getPatchesNotDownloaded() 
                                            throws PatchException {
        if(patchesNotDownloaded != null) {
            return PProUtil.patchListToVector(patchesNotDownloaded);
        }
        
        return null;
    }

    
    /**
     * Only the download step is guarded: a failure there cleans up, logs at level 2 and is
     * rethrown as a PatchException carrying the original message. Errors from getNeededPatches
     * propagate unchanged.
     */
    private void downloadRecommended(boolean extractSigned) throws PatchException {
        assessedPatchList = getNeededPatches();
        Debug.trace3("In downloadRecommended: "); 
        PProUtil.printPatchList(assessedPatchList);
        
        try {            
            download(assessedPatchList, extractSigned);                
        }
        catch (Exception e) {
            cleanup();
            if(provUtil != null) {
                provUtil.writeLog(2, e);
            }
            throw new PatchException(e.getLocalizedMessage());
        } 
    }    
    
    private void downloadPatchList(boolean extractSigned) throws PatchException {
        try {
                        
            Debug.trace3("Started getPatchAccumulator().");           
                      
            PatchAccumulator patchAccumulator = null;            
            if(model != null) {
                // Cleared before the assessment starts so the loop waits for this assessment and
                // not an earlier one; it polls once a second with no timeout.
                done = false;
                model.assessNeededPatches();
                int count  = 0;
                while(!done) {
                    try {
                        Debug.trace3((count++)+"-");
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                    }
                }
                // The accumulator is read only after the assessment loop ends, since the closures
                // are built from its result.
                patchAccumulator = model.getPatchAccumulator();                       
            } else {                
                throw new PatchException("EXM_DL_UNEXP_ERR");            
            }   
                       
            int patches = patchListVec.size();
            String pidStr = "";
                       
            for(int i = 0; i < patches ; i++) {
                pidStr = (String) patchListVec.elementAt(i);
            Debug.trace3("pidStr: "+pidStr); 
                accumPatchList = patchAccumulator.getPatchClosure(new PatchID((String) patchListVec.elementAt(i)));
            }
                                          
            PProUtil.printPatchList(accumPatchList);
                                        
            // make sure every patch in the list is selected
            for(int i = 0; i < accumPatchList.size(); i++) {
                Debug.trace3("select status is: " + accumPatchList.getSelectionStatus(i));
                accumPatchList.setSelectionStatus(i, true);
                Debug.trace3("select status is: " + accumPatchList.getSelectionStatus(i));
            }
            
            download(accumPatchList, extractSigned);       
            
        } catch (Exception ex) {            
            if(provUtil != null) {
                provUtil.writeLog(2, ex);
            }
            throw new PatchException(ex.getLocalizedMessage());
        } finally {
            // cleanup runs on success as well as on failure, so the model is reset after every
            // explicit-ID download.
            cleanup();
        }
    }
    
    /**
     * The steps must run in this order: the model fetches into the staging directory,
     * setupDownload moves the signed patches into targetDir, and only then are unavailable patches
     * recorded and logged. If setupDownload throws, patchesNotDownloaded keeps its earlier value.
     */
    private void download(PatchList pl, boolean extractSigned) throws Exception {        

        Debug.trace3("Started download(PatchList).");
        // The download runs asynchronously; done is cleared before it starts and the loop below
        // blocks, with no timeout, until done is set.
	done = false;
        model.downloadPatches(pl, downloadDir);
       
	int count  = 0;
	while(!done) {
	    try {
		Debug.trace3((count++)+"-");
		Thread.sleep(1000);
	    } catch (InterruptedException ie) {
	    }
	}
        setupDownload(pl, targetDir, extractSigned);        
	patchesNotDownloaded = model.getUnavailablePatches();		
        
	PProUtil.printPatchList(patchesNotDownloaded);
        
	logIt(pl, patchesNotDownloaded);
    }
    
    /**
     * Writes a success entry only when no patch was unavailable and the list is non-empty. For a
     * list of three patches with none unavailable, sb holds the three IDs, each followed by a
     * space, and the entry also names targetDir.
     */
    private void logIt(PatchList pl, PatchList unAvailPl) 
                                    throws Exception {
        int unAvailCount = (unAvailPl != null) ? unAvailPl.size() : 0;
        int count = (pl != null) ? pl.size() : 0;
        
        if((unAvailCount == 0 ) && (count > 0)) {           
            StringBuffer sb = new StringBuffer(); 
            for(int i = 0; i < count; i++) {
                sb.append(pl.getPatchAt(i).getPatchID().getPatchID());
                sb.append(" ");
            }   
            
            provUtil.writeLog(0, "LM_8900",                     
                              "LM_8901", sb.toString(), targetDir, null, 
                              null, null);        
        }
    }
    
    private void setupDownload(PatchList pl, String dir, boolean extractSigned) 
                                            throws PatchException {
        PatchProProperties props = PatchProProperties.getInstance(); 
        String authStr = props.getProperty(DWNL_AUTH_STR);
        Debug.trace3("authStr: "+authStr);
                        
        // A null property fails this test too, so authentication must be explicitly enabled.
        // Otherwise cleanup runs and EXM_PP_DOWNLOAD_AUTH is thrown.
        if("true".equals(authStr)) {
            Debug.trace3("extracting signed patches");
            if (extractSigned) {
                PProUtil.extractSignedPatches(pl, dir);
            } else {
                PProUtil.copySignedPatches(pl, dir);
            }
        } else {
            cleanup();
            throw new PatchException("EXM_PP_DOWNLOAD_AUTH");
        }
    }
    
    /**
     * Empties the directory when it exists, deleting each entry with a single delete call, and
     * creates it otherwise; /var/tmp itself must exist. Any failure, including the PatchExceptions
     * thrown inside the try, is logged at level 2 when provUtil is set and rethrown as a
     * PatchException with the localized message.
     */
    private static void makeDirectory(String targetDir) throws PatchException {
        try {
            File dirInstance = new File(targetDir);

            // Check if /var/tmp directory exists 
            File parentDir = new File("/var/tmp");
            if (!parentDir.exists()) {
                throw new PatchException("EXM_DL_UNEXP_ERR");
            }

            if (dirInstance.exists()) {
                // delete all files from dir
                File[] fileList = dirInstance.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    fileList[i].delete();
                }
                return; // OK, dir exists
            }

            // no PPRO directory, create one
            // does not make the dir, raise error
            if (!dirInstance.mkdir()) {
                throw new PatchException("EXM_DL_UNEXP_ERR");
            }

        } catch (Exception e) {
            if(provUtil != null) {
                provUtil.writeLog(2, e);
            }
            throw new PatchException(e.getLocalizedMessage());
        }        
    }
    
    
    private void testDownloadRecommended() throws PatchException {
        System.out.println("------ Download Recommended Patches -------\n"); 
        patchDownloader(true);
        System.out.println("\n------  Download Recommended Patches ------\n"); 
    }    
    
    
    private void testDownloadPatchList() throws PatchException {
        
        System.out.println("------ Download Recommended Patches -------\n"); 
        
        Vector pidVec = new Vector();
        String pid = "";
        int count = 0;
        
        while(true) {
            // Empty input does not advance the prompt number, and typing b ends the list.
            pid = PProUtil.getKeyBoard((++count)+") "+"Patch IDs list(type 'b' to break): ");    
            if(pid.length() == 0) {
                --count;
                continue;
            } 
            if(pid.equals("b")) {
                break;
            }
            pidVec.addElement(pid);
        }
        
        // The entered IDs replace patchListVec, so patchDownloader takes the explicit-ID path, or
        // the recommended path if no IDs were entered.
        patchListVec = pidVec;
        System.out.println("size: "+patchListVec.size());        
        patchDownloader(true);
        System.out.println("\n------  Download Recommended Patches ------\n"); 
    }
    
    /**
     * Menu loop for manual testing. It uses the inherited done flag, which download also clears
     * and waits on.
     */
    protected void test () {
        done = false;
        
        while(!done) {
            System.out.println("1 - Download Recomended Patches: ");   
            System.out.println("2 - Enter known patches to download: ");                
            System.out.println("q - To quit"); 
            System.out.println("");
            System.out.print("Enter option: ");
            try {
                byte b[] = new byte[100];
                
                int n = System.in.read(b);
                if(n < 0) {
                    // end of input: clean up as for quit and leave the menu
                    if(model != null){
                        model.removeListener(this);
                    }
                    done = true;
                    continue;
                }
                char ch = (char)n;                
                System.out.println("");
                
                // only a single character followed by newline is accepted
                if(ch != 2) { 
                    continue;
                }
                
                switch((char)b[0]){
                case '1':
                    testDownloadRecommended();
                    break;
                    
                case '2':
                    testDownloadPatchList();
                    break;
                    
                case 'q':
                    //clean up..		removes listener
                    if(model != null){
                        model.removeListener(this);
                    }
                    done = true;
                    break;
                default:
                    break;
                }
            } catch(Exception e){
                cleanup();
                System.out.println("Exception: "+e);        
                e.printStackTrace();
            }
            System.out.println("");
        }
    }
    
    public static void main(String args[]){
 
        // provUtil, the IDs and the directory are all null here, so a menu download without
        // entered IDs takes the recommended path into the default target directory. An initialize
        // failure is printed and the menu still starts.
        DownloadPatches download = new DownloadPatches(null); 
        
        try {
            download.initialize(null, null); 
        }  catch (PatchException pe) {
            System.out.println(pe);
        }
        download.test();
    }    
}
