/*
 * Gathers the SNMP object identifiers and trap type numbers that the SG provider code uses. The
 * chassis, slot and domain tables each have an entry OID, and each column constant adds one more
 * arc to it. The trap section pairs six numeric trap types with event OIDs. Each event OID is the
 * event base OID with the trap type number added as its last arc.
 */
package com.sun.wbem.wdr;

/**
 * This interface contains the SNMP OID related information for the SGCIMProvider.
 *
 *
 */
public interface SGSNMPOID {

    /** Sun Fire base OID */
    static final String sunFire                     = "1.3.6.1.4.1.42.2.70";

    /** Chassis */
    static final String chassisEntry                = "1.3.6.1.4.1.42.2.70.1.1.1";
    /**
     * Each chassis column OID is chassisEntry plus one arc, for example ".1" for chassisIndex and
     * ".25" for chassisSystemSerialNumber.
     */
    static final String chassisIndex                = "1.3.6.1.4.1.42.2.70.1.1.1.1";
    static final String chassisLocation             = "1.3.6.1.4.1.42.2.70.1.1.1.6";
    static final String chassisContact              = "1.3.6.1.4.1.42.2.70.1.1.1.7";
    static final String chassisSystemSerialNumber   = "1.3.6.1.4.1.42.2.70.1.1.1.25";

    /** Slots */
    static final String slotEntry                   = "1.3.6.1.4.1.42.2.70.2.1.1";
    /**
     * The slot columns add one arc to slotEntry in the same way, so a slot value's OID begins with
     * slotEntry.
     */
    static final String slotChassisIndex            = "1.3.6.1.4.1.42.2.70.2.1.1.1";
    static final String slotIndex                   = "1.3.6.1.4.1.42.2.70.2.1.1.2";
    static final String slotBoardType               = "1.3.6.1.4.1.42.2.70.2.1.1.4";
    static final String slotState                   = "1.3.6.1.4.1.42.2.70.2.1.1.5";
    static final String slotTestStatus              = "1.3.6.1.4.1.42.2.70.2.1.1.6";
    static final String slotPowerStatus             = "1.3.6.1.4.1.42.2.70.2.1.1.7";
    static final String slotDomain                  = "1.3.6.1.4.1.42.2.70.2.1.1.8";
    static final String slotName                    = "1.3.6.1.4.1.42.2.70.2.1.1.10";

    // dup of above with .0
    static final String slotChassisIndex0           = "1.3.6.1.4.1.42.2.70.2.1.1.1.0";
    static final String slotIndex0                  = "1.3.6.1.4.1.42.2.70.2.1.1.2.0";
    static final String slotBoardType0              = "1.3.6.1.4.1.42.2.70.2.1.1.4.0";
    static final String slotState0                  = "1.3.6.1.4.1.42.2.70.2.1.1.5.0";
    static final String slotTestStatus0             = "1.3.6.1.4.1.42.2.70.2.1.1.6.0";
    static final String slotPowerStatus0            = "1.3.6.1.4.1.42.2.70.2.1.1.7.0";
    static final String slotDomain0                 = "1.3.6.1.4.1.42.2.70.2.1.1.8.0";
    static final String slotName0                   = "1.3.6.1.4.1.42.2.70.2.1.1.10.0";

    /** Domain */
    static final String domainEntry                 = "1.3.6.1.4.1.42.2.70.12.1.1";
    /**
     * The domain columns add one arc to domainEntry, for example ".9" for domainStatus and ".14"
     * for domainKeySwitch.
     */
    static final String domainIndex                 = "1.3.6.1.4.1.42.2.70.12.1.1.1";
    static final String domainDomain                = "1.3.6.1.4.1.42.2.70.12.1.1.2";
    static final String domainACLDescr              = "1.3.6.1.4.1.42.2.70.12.1.1.8";
    static final String domainStatus                = "1.3.6.1.4.1.42.2.70.12.1.1.9";
    static final String domainKeySwitch             = "1.3.6.1.4.1.42.2.70.12.1.1.14";

    /** trap types */
    static final int boardPresenceChangedTrap   = 1;
    static final int slotAssignmentChangedTrap  = 2;
    static final int aclChangedTrap             = 3;
    static final int boardStatusChangedTrap     = 4;
    static final int domainStateChangeTrap      = 9;
    static final int slotAvailabilityChangeTrap = 19;

    /**
     * Each event OID is built by string concatenation. For example, domainStateChange is
     * sunFireEvents + ".9", which gives "1.3.6.1.4.1.42.2.70.18.9", and the last arc matches
     * domainStateChangeTrap.
     */
    static final String sunFireEvents = "1.3.6.1.4.1.42.2.70.18";
    static final String boardPresenceChanged   = sunFireEvents + ".1";
    static final String slotAssignmentChanged  = sunFireEvents + ".2";
    static final String aclChanged             = sunFireEvents + ".3";
    static final String boardStatusChanged     = sunFireEvents + ".4";
    static final String domainStateChange      = sunFireEvents + ".9";
    static final String slotAvailabilityChange = sunFireEvents + ".19";

}
