package com.sun.wbem.solarisprovider.usermgr.profs;

import com.sun.wbem.solarisprovider.usermgr.common.SolServerException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

/**
*  This interface defines the functions necessary to implement a
*  profile attribute repository.
*/

public interface ProfAttrTable {

    /**
    *  The <code>listProfAttributes</code> method returns info on
    *  all currently defined profiles.
    *
    * @return Vector containing ProfAttrObj for each profile
    */
    public Vector listProfAttributes()
        throws DirectoryTableException;

    /**
    *  The <code>getProfilesList</code> method returns a list of profiles currently defined.
    *
    * @return a String array of names of currently defined profiles.
    */
    public String[] getProfilesList()
        throws DirectoryTableException;

    /**
     *   The <code>readProfAttr</code> method returns a
     *   ProfAttrObj for the specified profile.
     *
     *  @param  profName    name of the profile to read
     *  @return  the <code>ProfAttrObj</code> for this profile
     */
    public ProfAttrObj readProfAttr(String profName)
        throws DirectoryTableException;


    /**
     *  The <code>writeProfAttr</code> writes the specified
     *  ProfAttrObj to the repository.
     *
     * @param authAttrO    ProfAttrObj the profile to write.
     */
    public void writeProfAttr(ProfAttrObj authAttrO)
        throws DirectoryTableException;


    /**
     *  The <code>removeProfAttr</code> removes the specified
     *  ProfAttrObj from the repository.
     *
     * @param authAttrO    ProfAttrObj the profile to remove.
     */
    public void removeProfAttr(ProfAttrObj authAttrO)
        throws DirectoryTableException, SolServerException;

    /**
     *  The <code>removeProfAttr</code> removes the specified
     *  profile from the repository.
     *
     * @param profName    name of the profile to remove.
     */
    public void removeProfAttr(String profName)
        throws DirectoryTableException, SolServerException;

}
