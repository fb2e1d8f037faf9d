/*
 * Base of the indication classes: it holds one namespace string, taken from a default CIMNameSpace
 * and shared by every subclass for delivery. It also turns raw board type, domain state and
 * keyswitch codes into readable labels. Subclasses such as SGDomainStateChange use these labels in
 * their toString output.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMNameSpace;

/**
 * Base class of the SG indications, with helpers to describe their values.
 */
class SGEventChange extends Logger
{
//=======================================================================
// instance variables
//=======================================================================
    protected static String m_NameSpace = new CIMNameSpace().getNameSpace();

//=======================================================================
// method definition
//=======================================================================

    protected String boardTypeToString(int boardType){
        // boardType
		switch (boardType) {
                // Only codes 3 to 6 get a name, and any other value falls to the default. Every
                // result keeps the raw code in parentheses, so 4 gives "IO(4)" and 7 gives
                // "Unknown(7)".
                case 3:
                    return("CPU(" + boardType + ")");
                case 4:
                    return("IO(" + boardType + ")");
                case 5:
                    return("CPUWIBA(" + boardType + ")");
                case 6:
                    return("IOWIB(" + boardType + ")");
                default:
                    return("Unknown(" + boardType + ")");
		}
    }


    /**
     * The code is used directly as an index into a table of 15 labels.
     */
    protected String domainStateToString(int domainState){
        // domainState
        String stateToString[]={
                "0",
                "Unknown(1)",
                "Running Post(2)",
                "Standby(3)",
                "Active(4)",
                "Powered Off(5)",
                "Domain Idle(6)",
                "Running OBP(7)",
                "Booting(8)",
                "Running Solaris(9)",
                "Halted(10)",
                "ResetA(11)",
                "Panic(12)",
                "Debugger(13)",
                "Hang Detected(14)"};

        // Because the test is strictly greater than 0, the entry at index 0 is never returned. So
        // 0 gives "Unknown(0)", 9 gives "Running Solaris(9)", and 15 or above gives "Unknown(15)".
        if (domainState > 0 && domainState < stateToString.length) {
            return(stateToString[domainState]);
        }else{
            return("Unknown(" + domainState + ")");
        }
    }

    /**
     * Works in the same way as domainStateToString, but over a table of 17 labels. Index 0 is
     * again skipped, so 0 and anything from 17 up come back as "Unknown(n)".
     */
    protected String keyswitchPositionToString ( int keyswitchPosition ) {
        String positionToString[]={
                "0",
                "Unknown(1)",
                "Off(2)",
                "Standby(3)",
                "On(4)",
                "Diag(5)",
                "Secure(6)",
                "Off To Standby(7)",
                "Off To On(8)",
                "Off To Diag(9)",
                "Off To Secure(10)",
                "Standby To Off(11)",
                "Active To Off(12)",
                "Active To Standby(13)",
                "Reboot To On(14)",
                "Reboot To Diag(15)",
                "Reboot To Secure(16)"};
		if(keyswitchPosition > 0
           && keyswitchPosition < positionToString.length) {
            return(positionToString[keyswitchPosition]);
        } else{
            return("Unknown(" + keyswitchPosition + ")");
        }
    }
}
