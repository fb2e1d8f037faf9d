/*
 * Exposes cron table entries as ScheduledJob CIM instances through the WBEM instance-provider
 * interface. Each operation creates its own Crontab bound to this provider and calls initialize()
 * before reading or changing entries. Two private helpers convert between CIM instances and
 * one-based CrontabEntries. Jobs are identified by their Owner and Name keys. Write operations
 * first call checkJobModifyRights for the owner. Read operations use checkJobViewRights, where a
 * null result lists every owner's entries and a non-null result limits them to that user.
 * Exceptions of type com.sun.wbem.cim.CIMException are rethrown as javax CIMExceptions through
 * toJavax.
 */
package com.sun.wbem.solarisprovider.scheduledjob;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.provider.Authorizable;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 * Logging, rights checks, provUtil and toJavax are not defined here and are inherited, so
 * behaviour on failure follows the superclass; the code below reads as if logErrorAndThrow ends
 * the call.
 */
public class  Solaris_ScheduledJob_Cron
    extends
            ScheduledJobProvider
    implements
            javax.wbem.provider.InstanceProvider, Authorizable
{
    /**
     * Scheduler name and job type are constants, so every path and instance built here reports
     * them as "Cron" regardless of the entry.
     */
    private static String CRON_JOB_SCHEDULER_NAME = "Cron";
    private static String CRON_JOB_TYPE = "Cron";
    /**
     * Property names are matched against object-path keys with equalsIgnoreCase, but passed as
     * given to getProperty and setProperty on instances.
     */
    private static String FIELDNAME_JOB_STATUS = "JobStatus";
    private static String FIELDNAME_TIME_SUBMITTED = "TimeSubmitted";
    private static String FIELDNAME_ELAPSED_TIME = "ElapsedTime";
    private static String FIELDNAME_UNTIL_TIME = "UntilTime";
    private static String FIELDNAME_NOTIFY = "Notify";
    private static String FIELDNAME_OWNER = "Owner";
    private static String FIELDNAME_PRIORITY = "Priority";
    private static String FIELDNAME_OWNING_JOB_SCHEDULER_NAME =
        "OwningJobSchedulerName";
    private static String FIELDNAME_JOB_TYPE = "JobType";
    private static String FIELDNAME_NAME = "Name";
    private static String FIELDNAME_COMMAND = "Command";
    private static String FIELDNAME_HOURS = "Hours";
    private static String FIELDNAME_MINUTES = "Minutes";
    private static String FIELDNAME_DAYS_OF_THE_WEEK = "DaysOfTheWeek";
    private static String FIELDNAME_DAYS_OF_THE_MONTH = "DaysOfTheMonth";
    private static String FIELDNAME_MONTHS = "Months";

    protected String providerName = "Solaris_ScheduledJob_Cron";


    //*************************************************************************
    // Constructors
    //*************************************************************************

    public Solaris_ScheduledJob_Cron()
    {
    }


    /**
     * Nothing to release: each operation creates its own local Crontab, and no state is kept
     * between calls.
     */
    public void cleanup()
    {
        return;
    }


    public CIMObjectPath
        createInstance(
            CIMObjectPath cop,
            CIMInstance instance)
        throws
            CIMException
    {
        // The outer try exists only to translate com.sun.wbem.cim.CIMException into the javax type
        // the interface declares.
        try {
        // The owner comes from the new instance's Owner property, not from the object path passed
        // in.
        String owner =
            (String)instance.getProperty(FIELDNAME_OWNER).getValue().getValue();

        // if the client didn't specify an owner, there's nothing we can do
        // about that... report an error.
        if (owner == null)
        {
            logErrorAndThrow("LM_7650", "LM_7651");
        }

        // now convert the CIM instance to a cron instance
        checkJobModifyRights(owner, cop);
        Crontab crontab = new Crontab(this);
        CrontabEntries crontabEntry = cimToCrontabEntry(owner, instance);
        // initialize() must run before addEntry, just as it precedes every read or change of the
        // crontab in this class.
        crontab.initialize();
        crontab.addEntry(crontabEntry);

        // establish the object path of the new cron entry
        CIMObjectPath returnValue = new CIMObjectPath(cop.getObjectName(),
                                                      cop.getNameSpace());
        // The returned path carries only the Owner and Name keys, read back from entry 1 of the
        // converted single-entry CrontabEntries.
        returnValue.addKey(FIELDNAME_OWNER,
                           new CIMValue(crontabEntry.getOwner(1)));
        returnValue.addKey(FIELDNAME_NAME,
                           new CIMValue(crontabEntry.getName(1)));

        logSuccess("LM_7500", "LM_7501",
                   crontabEntry.getName(1),
                   crontabEntry.getOwner(1));
        return returnValue;
        } catch (com.sun.wbem.cim.CIMException e) {
            throw toJavax(e);
        }
    }


    public void
        setInstance(
            CIMObjectPath cop,
            CIMInstance instance)
        throws
            CIMException
    {
        try {
        // Owner and Name are taken from the object path keys and identify the existing job; the
        // new content comes from the instance argument.
        String owner = null;
        String name = null;
        CIMValue value = null;
        String newOwner = null;

        Crontab crontab = new Crontab(this);
        Enumeration e = cop.getKeys().elements();
        // Keys are scanned case-insensitively, and if a key appears twice the last value wins.
        while (e.hasMoreElements())
        {
            CIMProperty property = (CIMProperty)e.nextElement();
            if (property.getName().equalsIgnoreCase(FIELDNAME_OWNER))
            {
                owner = (String) property.getValue().getValue();
            }
            if (property.getName().equalsIgnoreCase(FIELDNAME_NAME))
            {
                name = (String) property.getValue().getValue();
            }
        }

        // Name is checked before Owner, so a path missing both reports the missing name.
        if (name == null)
        {
            logErrorAndThrow("LM_7652", "LM_7654");
        }
        if (owner == null)
        {
            logErrorAndThrow("LM_7652", "LM_7653");
        }

        // does the requesting user have rights to modify this job?
        checkJobModifyRights(owner, cop);

        // the owner requested by the client in the new instance
        newOwner = (String)
                instance.getProperty(FIELDNAME_OWNER).getValue().getValue();

        // no owner given in the instance means the current owner is kept
        if (newOwner == null)
        {
            newOwner = owner;
        }

        // changing the owner of an existing job is not allowed
        if (newOwner.compareTo(owner) != 0)
        {
            logErrorAndThrow("LM_7652", "LM_7655", owner, newOwner);
        }

        // ok, they have rights to modify; let's go ahead and do that...
        CrontabEntries crontabEntry = cimToCrontabEntry(newOwner, instance);
        crontab.initialize();
        // The entry to replace is looked up by the path's owner and name; the replacement is built
        // from the instance with the same owner.
        crontab.modifyEntry(owner, name, crontabEntry);
        logSuccess("LM_7504", "LM_7505", name, owner);
        } catch (com.sun.wbem.cim.CIMException e) {
            throw toJavax(e);
        }
    }


    public void
        deleteInstance(
            CIMObjectPath cop)
        throws
            CIMException
    {
        try {
        String name = null;
        String owner = null;

        // Same key extraction as setInstance: owner and name come from the object path, matched
        // case-insensitively.
        Crontab crontab = new Crontab(this);
        Enumeration e = cop.getKeys().elements();
        while (e.hasMoreElements())
        {
            CIMProperty property = (CIMProperty) e.nextElement();
            if (property.getName().equalsIgnoreCase(FIELDNAME_OWNER))
            {
                owner = (String) property.getValue().getValue();
            }
            if (property.getName().equalsIgnoreCase(FIELDNAME_NAME))
            {
                name = (String) property.getValue().getValue();
            }
        }

        if (name == null)
        {
            logErrorAndThrow("LM_7656", "LM_7657");
        }

        if (owner == null)
        {
            logErrorAndThrow("LM_7656", "LM_7658");
        }

        // does the requesting user have rights to modify this job?
        checkJobModifyRights(owner, cop);

        // ok, they have rights to modify; let's go ahead and delete it...
        crontab.initialize();
        crontab.deleteEntry(owner, name);
        logSuccess("LM_7502", "LM_7503", name, owner);
        } catch (com.sun.wbem.cim.CIMException e) {
            throw toJavax(e);
        }
    }


    public CIMObjectPath[]
        enumerateInstanceNames(
            CIMObjectPath cop,
            CIMClass cc)
        throws
            CIMException
    {
        try {
        CrontabEntries crontabEntries = null;

        // A null userName selects all owners' entries below; otherwise only this user's entries
        // are listed.
        String userName = checkJobViewRights(cop);

        Crontab crontab = new Crontab(this);
        CIMObjectPath cop1 = null;
        Vector instanceNames = new Vector();

        crontab.initialize();

        if (userName == null)
        {
            // These calls pass true as the second argument, while enumerateInstances passes false
            // for the same two lookups.
            crontabEntries = crontab.getAllEntries(true);
        }
        else
        {
            crontabEntries = crontab.getEntriesByOwner(userName, true, false);
        }

        // A null result from Crontab is returned to the caller as null rather than as an empty
        // array.
        if (crontabEntries == null)
        {
            return null;
        }

        // CrontabEntries is indexed from 1 through getNumberOfEntries inclusive: with three
        // entries the loop visits 1, 2 and 3.
        for (int i = 1; i <= crontabEntries.getNumberOfEntries(); i++)
        {
            // Each name gets four keys: the two fixed Cron values plus the entry's owner and name.
            cop1 = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
            cop1.addKey(FIELDNAME_OWNING_JOB_SCHEDULER_NAME,
                        new CIMValue(CRON_JOB_SCHEDULER_NAME));
            cop1.addKey(FIELDNAME_JOB_TYPE,
                        new CIMValue(CRON_JOB_TYPE));
            cop1.addKey(FIELDNAME_OWNER,
                        new CIMValue(crontabEntries.getOwner(i)));
            cop1.addKey(FIELDNAME_NAME,
                        new CIMValue(crontabEntries.getName(i)));
            instanceNames.addElement(cop1);
        }
        // The Vector is copied into an array sized to match, so an empty crontab yields a
        // zero-length array.
        CIMObjectPath[] returnValue = new CIMObjectPath[instanceNames.size()];
        instanceNames.toArray(returnValue);

        return returnValue;
        } catch (com.sun.wbem.cim.CIMException e) {
            throw toJavax(e);
        }
    }


    public CIMInstance[]
        enumerateInstances(
            CIMObjectPath cop,
            boolean localOnly,
            boolean includeQualifiers,
            boolean includeClassOrigin,
            String[] propertyList,
            CIMClass cc)
        throws
            CIMException
    {
        try {
        CrontabEntries crontabEntries = null;
        // The same view-rights rule as enumerateInstanceNames decides whether all owners or only
        // the returned user are listed.
        String userName = checkJobViewRights(cop);

        Crontab crontab = new Crontab(this);
        CIMInstance instance = null;
        Vector instances = new Vector();

        crontab.initialize();

        if (userName == null)
        {
            crontabEntries = crontab.getAllEntries(false);
        }
        else
        {
            crontabEntries = crontab.getEntriesByOwner(userName, false, false);
        }

        if (crontabEntries == null)
        {
            return null;
        }

        // Each entry is converted with its one-based index; unlike getInstance, the results are
        // not passed through localElements or filterProperties.
        for (int i = 1; i <= crontabEntries.getNumberOfEntries(); i++)
        {
            instance = crontabEntryToCim(crontabEntries, i,
                                         cc, localOnly);
            instances.addElement(instance);
        }
        CIMInstance[] returnValue = new CIMInstance[instances.size()];
        instances.toArray(returnValue);

        return returnValue;
        } catch (com.sun.wbem.cim.CIMException e) {
            throw toJavax(e);
        }
    }


    public CIMInstance
        getInstance(
            CIMObjectPath cop,
            boolean localOnly,
            boolean includeQualifiers,
            boolean includeClassOrigin,
            String[] propertyList,
            CIMClass cc)
        throws
            CIMException
    {
        try {
        String name = null;
        String owner = null;
        CrontabEntries crontabEntry = null;
        CIMInstance instance = null;
        CIMValue value = null;
        String userName = null;

        Crontab crontab = new Crontab(this);
        // The view check runs before the keys are read; its result is compared with the owner key
        // further down.
        userName = checkJobViewRights(cop);

        Enumeration e = cop.getKeys().elements();
        while (e.hasMoreElements())
        {
            CIMProperty p = (CIMProperty)e.nextElement();
            if (p.getName().equalsIgnoreCase(FIELDNAME_OWNER))
            {
                owner = (String) p.getValue().getValue();
            }
            if (p.getName().equalsIgnoreCase(FIELDNAME_NAME))
            {
                name = (String) p.getValue().getValue();
            }
        }

        // Name is checked before Owner, so a path missing both reports the missing name.
        if (name == null)
        {
            logErrorAndThrow("LM_7661", "LM_7662");
        }

        if (owner == null)
        {
            logErrorAndThrow("LM_7661", "LM_7663");
        }

        // ensure the user has permission to view this job
        if (userName != null)
        {
            if (owner.compareTo(userName) != 0)
            {
                logErrorAndThrow("LM_7661", "LM_7664", owner);
            }
        }

        // ok, they have rights to view.
        crontab.initialize();
        // A null result means no entry with this owner and name exists, which is reported as an
        // error.
        crontabEntry = crontab.getEntryByName(owner, name);
        if (crontabEntry == null)
        {
            logErrorAndThrow("LM_7661", "LM_7665", name, owner);
        }

        // getEntryByName returns a collection, and the single match is read at index 1.
        instance = crontabEntryToCim(crontabEntry, 1,
                                     cc, localOnly);
        // localElements is applied first, then filterProperties trims the result to the requested
        // properties, qualifiers and class origins.
        if (localOnly)
        {
            instance = instance.localElements();
        }

        return instance.filterProperties(propertyList, includeQualifiers,
                                         includeClassOrigin);
        } catch (com.sun.wbem.cim.CIMException e) {
            throw toJavax(e);
        }
    }


    /**
     *  Base provider-level security checking.  This prevents a non-
     *  authenticated user from viewing any data managed by this provider.
     */
    public CIMInstance[]
        execQuery(
            CIMObjectPath cop,
            String queryString,
            String queryLanguage,
            CIMClass cc)
        throws
            CIMException
    {
        try {
        // Any CIMException from the authentication check is replaced by the provider's own error
        // message pair.
        try
        {
            provUtil.checkAuthenticated();
        }
        catch (CIMException e)
        {
            logErrorAndThrow("LM_10600", "LM_10613");
        }

        // parse the WQL query and filter the enumerated instances with it
        ByteArrayInputStream bais =
            new ByteArrayInputStream(queryString.getBytes());
        WQLParser parser = new WQLParser(bais);
        CIMInstance[] enumeratedInstances = null;
        Vector matchedInstances = new Vector();
        try
        {
            // Parsing happens inside the inner try, so a malformed query lands in the same error
            // report as a failed evaluation.
            SelectExp selectExp = parser.querySpecification();
            SelectList selectList = selectExp.getSelectList();
            NonJoinExp fromExp = (NonJoinExp) selectExp.getFromClause();
            QueryExp queryExp = selectExp.getWhereClause();
            // Instances are enumerated with localOnly false and no property list, and the WHERE
            // clause then filters them in memory. Every job visible to the caller is converted
            // before any is tested.
            enumeratedInstances = enumerateInstances(cop, false, false,
                                                     false, null, cc);
            // The null check covers enumerateInstances returning null, which gives an empty result
            // array here.
            for (int i = 0; enumeratedInstances != null &&
                     i < enumeratedInstances.length; i++)
            {
                // A query without a WHERE clause matches every enumerated instance.
                if (queryExp == null ||
                    queryExp.apply(enumeratedInstances[i]) == true)
                {
                    // selectList.apply projects each matching instance onto the selected
                    // properties before it is collected.
                    matchedInstances.addElement(
                        selectList.apply(enumeratedInstances[i]));
                }
            }
        }
        catch (CIMException e)
        {
            logErrorAndThrow("LM_10600", "LM_10640");
        }
        catch (Exception e)
        {
            logErrorAndThrow("LM_10600", "LM_10640");
        }
        CIMInstance[] temp = new CIMInstance[matchedInstances.size()];
        matchedInstances.toArray(temp);
        return temp;
        } catch (com.sun.wbem.cim.CIMException e) {
            throw toJavax(e);
        }
    }


    /*
     * Converts a ScheduledJob CIM instance into a single crontab entry
     * belonging to the given owner.
     */
    private CrontabEntries
        cimToCrontabEntry(
            String owner,
            CIMInstance instance)
        throws
            CIMException
    {
        // One slot, filled at index 1, because CrontabEntries indices start at 1.
        CrontabEntries returnValue = new CrontabEntries(1);

        // The owner comes from the caller, not from the instance; Name and Command are cast to
        // String and the five schedule fields to Vector, and JobStatus is not read.
        returnValue.setEntry(1,
                             owner,
                             (String) instance.getProperty(FIELDNAME_NAME).
                                 getValue().getValue(),
                             (String) instance.getProperty(FIELDNAME_COMMAND).
                                 getValue().getValue(),
                             (Vector) instance.getProperty(FIELDNAME_HOURS).
                                 getValue().getValue(),
                             (Vector) instance.getProperty(FIELDNAME_MINUTES).
                                 getValue().getValue(),
                             (Vector) instance.
                                 getProperty(FIELDNAME_DAYS_OF_THE_WEEK).
                                     getValue().getValue(),
                             (Vector) instance.
                                 getProperty(FIELDNAME_DAYS_OF_THE_MONTH).
                                     getValue().getValue(),
                             (Vector) instance.getProperty(FIELDNAME_MONTHS).
                                 getValue().getValue()
                            );

        return returnValue;
    }


    /*
     * Converts the crontab entry at the given index into a ScheduledJob
     * CIM instance.
     */
    private CIMInstance
        crontabEntryToCim(
            CrontabEntries crontabEntry,
            int index,
            CIMClass cc,
            boolean localOnly)
        throws
            CIMException
    {
        CIMInstance instance = null;

        // The instance starts from the class definition cc, and only the properties set below are
        // filled from the entry.
        instance = cc.newInstance();

        // The fixed scheduler name and job type match the keys enumerateInstanceNames puts on
        // every path.
        instance.setProperty(FIELDNAME_OWNING_JOB_SCHEDULER_NAME,
                             new CIMValue(CRON_JOB_SCHEDULER_NAME));
        instance.setProperty(FIELDNAME_JOB_TYPE, new CIMValue(CRON_JOB_TYPE));
        instance.setProperty(FIELDNAME_OWNER,
                             new CIMValue(crontabEntry.getOwner(index)));
        instance.setProperty(FIELDNAME_COMMAND,
                             new CIMValue(crontabEntry.getCommand(index)));
        instance.setProperty(FIELDNAME_NAME,
                             new CIMValue(crontabEntry.getName(index)));
        // JobStatus is written here for reads only; cimToCrontabEntry never reads it back.
        instance.setProperty(FIELDNAME_JOB_STATUS,
                             new CIMValue(crontabEntry.getJobStatus(index)));
        // The schedule fields use the Vector getters, which matches the Vector casts
        // cimToCrontabEntry applies when converting in the other direction.
        instance.setProperty(FIELDNAME_HOURS,
                             new CIMValue(crontabEntry.getHoursAsVector(index)));
        instance.setProperty(FIELDNAME_MINUTES,
                             new CIMValue(crontabEntry.getMinutesAsVector(
                                              index)));
        instance.setProperty(FIELDNAME_DAYS_OF_THE_WEEK,
                             new CIMValue(crontabEntry.getDaysOfTheWeekAsVector(
                                              index)));
        instance.setProperty(FIELDNAME_DAYS_OF_THE_MONTH,
                             new CIMValue(crontabEntry.getDaysOfTheMonthAsVector(
                                              index)));
        instance.setProperty(FIELDNAME_MONTHS,
                             new CIMValue(crontabEntry.getMonthsAsVector(
                                              index)));

        return instance;
    }
}
