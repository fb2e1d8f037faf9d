package com.sun.wbem.apps.common;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.util.I18N;

import java.awt.Component;

import javax.swing.JOptionPane;

/*
   This is a generic dialog for reporting CIM errors.  It uses the ID of the
   exception to look up the message in the 'CIMError' resource bundle.
*/
public class CIMErrorDialog {

   public static void display( Component p, CIMException ce ) {

      String errMsg = null;
      // The exception's ID is the resource key. Messages with parameters are formatted with them,
      // and any failure to load or format falls back to a generic text.
      try {
         if (ce.getParams() != null)
            errMsg = I18N.loadStringFormat(ce.getID(), ce.getParams(), "com.sun.wbem.apps.common.CIMError");
	 else 
            errMsg = I18N.loadString(ce.getID(), "com.sun.wbem.apps.common.CIMError");
      } catch (Exception e) { 
         errMsg = I18N.loadString("ERR_UNKNOWN_ERROR",
           "com.sun.wbem.apps.common.common");
      }

      JOptionPane.showMessageDialog( p,
              Util.wrapText(errMsg, 40),
              I18N.loadString("TTL_CIM_ERROR"),
              JOptionPane.ERROR_MESSAGE);

   }

}
