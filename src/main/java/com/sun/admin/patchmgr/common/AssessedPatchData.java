package com.sun.admin.patchmgr.common;

/**
 * Description:
 *         This class defines the patch object that will be transferred
 *	   back from server to client when in assessMode: with patch id and synopsis
 * Responsibility:
 *	   Provide accessibility for client.
 *
 */
public class AssessedPatchData {
        
	/**
	 * Both empty strings are replaced in the constructor, so a null argument stays null.
	 */
	private String patchId = new String();
	private String synopsis = new String();

	public AssessedPatchData(String patchId, String synopsis) {
	    this.patchId = patchId;
	    this.synopsis = synopsis;
	}
	
	public String getPatchId(){
		return patchId;
	}
	        
	public String getSynopsis(){
		return synopsis;
	}
	       
	/**
	 * Produces a single tab-separated line, e.g. "Patch ID:\tX\tSynopsis:\tY".
	 */
	public String toString() {
                String output = new String();
                output += "Patch ID:\t" + patchId + "\t";
		output += "Synopsis:\t" + synopsis;
                return output;
        }


}
