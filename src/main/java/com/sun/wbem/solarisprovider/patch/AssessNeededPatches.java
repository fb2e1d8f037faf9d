package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchInfo;
import com.sun.patchpro.patch.PatchList;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.util.Vector;

/**
 * Reports the patches the analyzed host needs as two parallel vectors, patchIds and synopsis,
 * where entry i of each describes the same patch.
 */
public class AssessNeededPatches extends PPro {

	
	boolean done = false;
	Vector patchIds = new Vector();
	Vector synopsis = new Vector();
	
	
	public AssessNeededPatches(ProviderUtility provUtilReference) {
		// set the provUtil of the super class
		provUtil = provUtilReference;
	}
	
 
	/**
	 *
	 * This method does the needed setting up for the PatchPro that is done by
	 * the super class and then has the host analyzed
	 *
	 * @exception     com.sun.wbem.solarisprovider.patch.PatchException
	 */
	public void initialize() throws PatchException {
		// initialize PatchPro
		init();
		// getAssessedPatchesNeeded refuses to run until host is set, so analysis has to follow
		// init here.
		analyzeHost();
	}
	
	
	
	/**
	 * Provides mechanism for invoking the assessment of the patches.
	 * The fields {@link #patchIds} and {@link #synopsis} will be filled up.
	 *
	 * @exception     com.sun.wbem.solarisprovider.patch.PatchException
	 *                if the host has not been analyzed or the assessment fails
	 * 
	 */
	public void getAssessedPatchesNeeded() throws PatchException {		
		try {
			if(host == null) {
				throw new PatchException("EXM_ANP_HOST_NOT_ANA");
			}
			setPatchProData(getNeededPatches());
		}
		catch (PatchException pe) {		
			// A PatchException is rethrown unchanged so its message key survives; only other
			// exceptions are wrapped below.
			throw pe;				
		} catch(Exception e) {			
			String errMsg = e.getLocalizedMessage();
			throw new PatchException(errMsg);
		}
	}
	
	public Vector getPatchIds() {
		return patchIds;
	}
	
	public Vector getSynopsis() {
		return synopsis;
	}
	
	/**
	 * An empty or null list is an error. Entries lacking a patch, an id, a non-empty id string,
	 * patch info or a non-empty synopsis are skipped. The vectors are not cleared, so each call
	 * appends to what earlier calls collected.
	 */
	private void setPatchProData(PatchList pl) throws PatchException {
		if (pl == null || pl.size() == 0) {
			throw new PatchException("EXM_ANP_PATCHLIST_EMPTY");
		}
		
		try {
			int length = pl.size();
			for (int i = 0; i < length; i++) {
				Patch p = pl.getPatchAt(i);
				if (p == null) {
					continue;
				}
				
				PatchID pp = p.getPatchID();
				
				if (pp == null) {
					continue;
				}
				
				String pid = pp.getPatchID();
				
				if (pid == null || pid.length() <= 0) {
					continue;
				}
				
				PatchInfo pinfo = p.getPatchInfo();
				
				if (pinfo == null) {
					continue;
				}
				
				String sy = pinfo.getSynopsis();
				
				if (sy == null || sy.length() <= 0) {
					continue;
				}
				
				// Both vectors grow only here and together, which keeps their indexes aligned.
				patchIds.addElement(pid);
				synopsis.addElement(sy);
			}
		} catch(Exception e) {
			throw new PatchException(e.getLocalizedMessage());
		}
	}
	
	
	private void testGetAssessedPatchesNeeded()  throws PatchException {
		getAssessedPatchesNeeded(); 
		for(int i = 0; patchIds != null && i < patchIds.size(); i++) {
			System.out.print("Patch ID: "+(String)patchIds.elementAt(i)+"\tSynopsis: "+(String)synopsis.elementAt(i)); 
		}  
	}
	
	public void test() {
		// This local flag only drives the menu loop; the field of the same name is untouched.
		boolean done = false;
		
		while(!done) {
			System.out.println("1 - Get the needed patches:");
			System.out.println("q - To quit");
			System.out.println("");  
			System.out.print("Enter option: ");  
			try {
				byte b[] = new byte[100];
				
				// read returns the number of bytes read, not a character; the cast only serves the
				// length check below.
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
					testGetAssessedPatchesNeeded(); 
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
			}
			catch(Exception e){
				System.out.println("Exception: "+e);        
				e.printStackTrace(); 
			}				
			System.out.println(""); 
		}
	}
	
	public static void main(String args[]){ 
		AssessNeededPatches panp = new AssessNeededPatches(null);    
		try { 
			panp.initialize();
		}  catch (PatchException pe) {
			pe.printStackTrace();
		}

		// The menu still runs if initialize failed, so option 1 then reports whatever state the
		// host was left in.
		panp.test(); 
	}    
}
