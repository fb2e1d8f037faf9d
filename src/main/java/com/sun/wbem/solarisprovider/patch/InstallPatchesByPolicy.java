/*
 * Installs a list of patches together with the patches they depend on and returns a report of the
 * outcome as tagged strings. initialize stores the IDs and spool directory, derives the sequester
 * directory inside the spool directory, and prepares the analyzed host. installPatches then builds
 * the dependency closure, records which requested IDs dropped out and which were added, and checks
 * each patch's jar in the spool directory. It runs the install through the model while polling the
 * inherited done flag, then appends errors, sequestered patches and installed patches. Each report
 * line is a header constant followed by a patch ID or message, after a leading version line.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.File;
import java.util.Vector;

public class InstallPatchesByPolicy extends PPro {
    
    
    private String spoolDir;
    private String sequesterDir;
    private File spoolDirHandle;
    private Vector patchList;
    private LogUtil logUtil;
    /**
     * Sent as the first report line, giving ~VERSION~1.
     */
    private static final String VERSION = "1";
    private static final String VERSION_HEADER = "~VERSION~";
    private static final String ERROR_HEADER = "~ERROR~";
    private static final String SEQUESTERED_HEADER = "~SEQUESTERED~";
    private static final String EXCLUDED_HEADER = "~EXCLUDED~";
    private static final String ADDED_HEADER = "~ADDED~";
    private static final String NOTFOUND_HEADER = "~NOTFOUND~";
    private static final String INSTALLED_HEADER = "~INSTALLED~";
    /**
     * Subdirectory of the spool directory that installPatches passes to PatchPro as the sequester
     * directory.
     */
    private static final String SEQUESTER_SUBDIR = "patchproSequester";
  
    public InstallPatchesByPolicy(ProviderUtility provUtilReference, LogUtil logUtilReference) {
        // set the provUtil of the super class
        provUtil = provUtilReference;
        logUtil = logUtilReference;
    }
  
    /**
     * This method does the needed setting up for the PatchPro that is done by
     * the super class and then has the host analyzed when needed
     * 
     * @param patchListParam patch id's to install
     * @param spoolDirParam spool directory holding the patches
     * @exception     com.sun.wbem.solarisprovider.patch.PatchException     
     */
    protected void initialize(Vector patchListParam, String spoolDirParam)  
                                                    throws PatchException {        
        patchList = patchListParam;
        spoolDir = spoolDirParam;
        // Built before the spool directory is checked, so it is derived from whatever value was
        // passed in.
        sequesterDir = spoolDir + System.getProperty("file.separator") + SEQUESTER_SUBDIR;
        if(spoolDir != null && spoolDir.length() > 0) {
            PProUtil.dirAvailable(spoolDir);
        }
        spoolDirHandle = new File(spoolDir);
        
        // initialize PatchPro
        init(); 
        if (model == null) {
            throw new PatchException("EXM_DL_UNEXP_ERR");
        }
              
        // reuse the serialized host when patch ids are given, otherwise
        // analyze the host again and serialize the result
        if(PProUtil.isHostSerialized()) {
            host = PProUtil.getSerializedHost();
            // The cached host is reused only when IDs are given; otherwise the host is analyzed
            // again and the result is cached.
            if(host != null && patchList != null && 
                        patchList.size() != 0) {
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
     * Returns the report vector. For requested [A, B] whose closure is [A, C], it holds
     * ~VERSION~1, ~EXCLUDED~B and ~ADDED~C, then ~NOTFOUND~ lines for closure patches whose jar is
     * missing, then error, sequestered and installed lines. Any exception before the install
     * finishes becomes EXM_DL_UNEXP_ERR, which drops the original message.
     */
    protected Vector installPatches() 
                    throws PatchException {        
        Vector retVal = new Vector();
        retVal.add(VERSION_HEADER + VERSION);
        Vector diags = new Vector();
        Vector addedVector;
        try {
            PatchProProperties props = PatchProProperties.getInstance();
            PatchAccumulator patchAccumulator =  model.getPatchAccumulator();
            PatchList closurePatches = new PatchListImpl();
            int patches = ((patchList != null) ? patchList.size(): 0);
            String pidStr = null;
            for (int i = 0; i < patches ; i++) {
                pidStr = (String) patchList.elementAt(i);
                closurePatches = patchAccumulator.getPatchClosure(new PatchID(pidStr));
            }
            
            int excluded = 0;
            IPatch patch;
            //findout which patches got excluded.
            Vector excludedVector = new Vector();
            String onePatchId = null;
            // A requested ID counts as excluded when no patch in the closure has the same ID
            // string; the comparison is exact.
            for(int i = 0; i < patches; i++) {
                boolean found = false;
                onePatchId = (String) patchList.elementAt(i);
                for(int j = 0; j < closurePatches.size(); j++) {
                    if(onePatchId.equals(
                                closurePatches.getPatchAt(j).getPatchID().getPatchID())) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    excludedVector.addElement(onePatchId);
                }
            }  
            
            int excludedVectorSize = (excludedVector != null) ? excludedVector.size() : 0;
            for(int i = 0; i < excludedVectorSize; i++){
                retVal.add(EXCLUDED_HEADER + (String)excludedVector.elementAt(i));
            }
                        
            //if it doesn't need any patch listed then nothing to install
            if(closurePatches.size() == 0) {
                // Returning here skips the install and all later sections, so the report holds
                // only the version and excluded lines.
                return retVal;
            }
            
            addedVector = new Vector();                                       
            for(int i = 0; i < closurePatches.size(); i++) {
                onePatchId = closurePatches.getPatchAt(i).getPatchID().getPatchID();
                // Closure patches that were not requested are the dependencies the closure pulled
                // in.
                if(!patchList.contains(onePatchId)) {
                    addedVector.addElement(onePatchId);
                }
            }
            if(addedVector.size() > 0) {
                for(int i = 0; i < addedVector.size(); i++){
                    retVal.add(ADDED_HEADER+ (String)addedVector.elementAt(i));
                }
            }            
            
            boolean found = false;
            String fileName = null;
            File patchFileName = null;
            //findout which patches are not available for install
            try {
                // A missing jar only adds a NOTFOUND line: the patch stays in closurePatches and
                // is still handed to the install. A NoSuchPatchException ends the check early
                // without failing the call.
                for(int i = 0; i < closurePatches.size(); i++) {
                    found = false;
                    patch = (IPatch)closurePatches.getPatchAt(i);
                    fileName = spoolDirHandle + System.getProperty("file.separator") + 
                        patch.getPatchID().getPatchID() + ".jar";
                    patchFileName = new File(fileName);
                    if(!patchFileName.exists()){
                        found = false;
                        retVal.add(NOTFOUND_HEADER + patch.getPatchID().getPatchID());
                    } else {
                        found = true;
                    }
                }
            } catch(NoSuchPatchException se) {                
            }
                    
            // Both properties are set on the shared PatchPro properties before installPatches is
            // called, so they are in place when the model starts.
            props.setProperty("smpatch.request", "true");       
            props.setProperty("patchpro.patch.sequester.directory", sequesterDir);
            // Cleared before the asynchronous install starts; the loop polls every two seconds,
            // with no timeout, until done is set again.
            done = false;            
            model.installPatches(closurePatches, spoolDirHandle); 
            while(!done) {
                Thread.sleep(2000);
            }    
        } catch(NoSuchPatchException npe) {
            throw new PatchException("EXM_DL_UNEXP_ERR");
        }
        catch (Exception e) {
            throw new PatchException("EXM_DL_UNEXP_ERR");
        } 
                                       
        // Each PatchProException adds two ERROR lines, its message and its remedy, each after a
        // localized label. All of them are combined into one level-2 log entry.
        diags = new Vector();
        if(model.getPatchProExceptions() != null) {
            diags.addAll(model.getPatchProExceptions());
            if(diags.size() > 0) {  
                String info = "";
                for(int i = 0; i < diags.size(); i++) {
                    retVal.add(ERROR_HEADER + logUtil.getMessage("LM_8908") + " " +
                        ((PatchProException)diags.elementAt(i)).getLocalizedMessage());
                    retVal.add(ERROR_HEADER + logUtil.getMessage("LM_8909") + " " +
                        ((PatchProException)diags.elementAt(i)).getLocalizedRemedy());
                    info = info + "\n" + logUtil.getMessage("LM_8908") + " " +
                        ((PatchProException)diags.elementAt(i)).getLocalizedMessage() + "\n" + 
                        logUtil.getMessage("LM_8909") + " " +
                        ((PatchProException)diags.elementAt(i)).getLocalizedRemedy();
                }
		provUtil.writeLog(2, "LM_8904",
				    "LM_8905", info, null, null, null, null);
            }                
        }  
        try {
            // Patches the model could not install are reported as sequestered and logged with the
            // sequester directory and their IDs joined by " ,". An entry that cannot be fetched is
            // skipped.
            PatchList uninstalledPatches = model.getUninstalledPatches();      
            if(uninstalledPatches != null && uninstalledPatches.size() != 0) {                                      
                Patch eachPatch;
                String patchId;
                String pids = null;
                String info = null;
                for(int i = 0; i < uninstalledPatches.size(); i++) {                        
                    try {
                        eachPatch = uninstalledPatches.getPatchAt(i);                    
                    }
                    catch (NoSuchPatchException e) {
                        continue;
                    }
                    patchId = eachPatch.getPatchID().getPatchID();
                    retVal.add(SEQUESTERED_HEADER + patchId);
                    if(pids == null) {
                        pids = patchId;
                    } else {
                        pids = pids + " ," + patchId;
                    }
                }            
		provUtil.writeLog(0, "LM_8902",
				    "LM_8903", sequesterDir, pids, null, null, null);                
            }
        } catch(Exception e) {
            // reporting of sequestered patches is best effort
        }
        try {
            //Get the currently installed set of patches
	    SolarisPatchInfo spi = new SolarisPatchInfo(provUtil);      
	    Vector patchInfo = spi.getPatchListData();
            String pidStr = null;
            String patchIdStr = null;
            //findout which patches are installed
            for(int i = 0; patchInfo != null && i <patchInfo.size(); i++) {
                patchIdStr = ((SolarisPatchObj)patchInfo.elementAt(i)).getPatchName();
                if(patchList.contains(patchIdStr) || addedVector.contains(patchIdStr)) {                    
                    retVal.add(INSTALLED_HEADER + patchIdStr);
                    if(pidStr == null) {
                        pidStr = patchIdStr;
                    } else {
                        pidStr = pidStr + " ," + patchIdStr;
                    }
                    
                }
            }     
            if(pidStr != null) {
		provUtil.writeLog(0, "LM_8906",
				    "LM_8907", pidStr, null, null, null, null);
            }   
        } catch(Exception e) {
            // reporting of installed patches is best effort
        }      
        return retVal;
    }
   
}
