package com.sun.wbem.utility.log;

/**
 * BSMAudit provides the Java interface to the underlying Solaris BSM audit
 * library.
 */
public class BSMAudit {

  /**
   * Human readable name for the library being referenced
   */
  public static String LIB_NAME = "WBEM BSMAudit LIBRARY";

  /**
   * indicates whether the library was successfully loaded. This should ALWAYS
   * be true
   */
  private static boolean library_loaded = false;

  static {
    // The library is loaded once, when the class is initialized. library_loaded becomes true only
    // if loadLibrary returns normally. While it is false, every public method below throws
    // BSMAuditException "EXM_NNL" with LIB_NAME as its parameter. The one exception is a delete or
    // group call given a null name or home, which returns -1 first.
    try {
      System.loadLibrary("provutil");
      library_loaded = true;
    } catch (Exception e) {
      // there is nothing we can do about this
    } catch (UnsatisfiedLinkError e) {
      // there is nothing we can do about this
    }
  }

  /*****************************************************************************

     auditUserCreate should be used whenever creating a user occurs.

   @param  username  user's login name
   @param  groupname user's group name
   @param  shell  the default shell for the user
   @param  comment  the user's comment field
   @param  clearence  the user's clearance level
   @param  defaultLabel
   @param  homedir  the path to the user's home directory
   @param  minLabel  the minimum clearance level the user has
   @param  maxLabel  the maximum clearance level the user has
   @param  monetaryLowerLimit the lowest amount of money the user can have
   @param  monetaryUpperLimit the highest amount of money the user can have
   @param  name  The person's real name
   @param  defaultProject the user's default project designation
   @param  uid  the user's unique ID
   @param  gid  the user's group ID number
   @param  taskid  the user's task ID
   @param  status  the status of the action
   @param  home  the user's home directory
   @param  process  the process that created the user

   @exception  if library failed to load, BSMAudit Exception is thrown as well
     as any internal errors
   *****************************************************************************/
  public static int auditUserCreate(
      String username,
      String groupname,
      String shell,
      String comment,
      String clearence,
      String defaultLabel,
      String homedir,
      String minLabel,
      String maxLabel,
      String monetaryLowerLimit,
      String monetaryUpperLimit,
      String name,
      String defaultProject,
      int uid,
      int gid,
      int taskid,
      String status,
      String home,
      int process)
  throws BSMAuditException {
    // Every String argument is replaced by "" when null, so the native side never receives a null
    // String here. The int arguments are passed through unchanged.
    if (library_loaded) {
      if (username == null) {
        username = "";
      }
      if (groupname == null) {
        groupname = "";
      }
      if (shell == null) {
        shell = "";
      }
      if (comment == null) {
        comment = "";
      }
      if (clearence == null) {
        clearence = "";
      }
      if (defaultLabel == null) {
        defaultLabel = "";
      }
      if (homedir == null) {
        homedir = "";
      }
      if (minLabel == null) {
        minLabel = "";
      }
      if (maxLabel == null) {
        maxLabel = "";
      }
      if (monetaryLowerLimit == null) {
        monetaryLowerLimit = "";
      }
      if (monetaryUpperLimit == null) {
        monetaryUpperLimit = "";
      }
      if (name == null) {
        name = "";
      }
      if (defaultProject == null) {
        defaultProject = "";
      }
      if (status == null) {
        status = "";
      }
      if (home == null) {
        home = "";
      }
      // Arguments are bound by position, so this order must match the native declaration of
      // auditUserCreateEvent exactly.
      return auditUserCreateEvent(username, groupname, shell, comment,
          clearence, defaultLabel, homedir, minLabel, maxLabel,
          monetaryLowerLimit, monetaryUpperLimit, name, defaultProject,
          uid, gid, taskid, status, home, process);
    }
    // This is reached only when the native library did not load.
    throw new BSMAuditException("EXM_NNL", LIB_NAME);
  }

  /*****************************************************************************

     auditUserModify should be used whenever modifying a user occurs.  This

      function combines all of the information associated with a user and
      writes that information to the audit trail.

   @param  username  user's login name
   @param  groupname user's group name
   @param  shell  the default shell for the user
   @param  comment  the user's comment field
   @param  clearence  the user's clearance level
   @param  defaultLabel
   @param  minLabel  the minimum clearance level the user has
   @param  maxLabel  the maximum clearance level the user has
   @param  monetaryLowerLimit the lowest amount of money the user can have
   @param  monetaryUpperLimit the highest amount of money the user can have
   @param  name  The person's real name
   @param  defaultProject the user's default project designation
   @param  uid  the user's unique ID
   @param  gid  the user's group ID number
   @param  taskid  the user's task ID
   @param  status  the status of the action
   @param  home  the user's home directory
   @param  process  the process that created the user

   @exception  if library failed to load, BSMAudit Exception is thrown as well
     as any internal errors

  *****************************************************************************/
  public static int auditUserModify(
      String username,
      String groupname,
      String shell,
      String comment,
      String clearence,
      String defaultLabel,
      String minLabel,
      String maxLabel,
      String monetaryLowerLimit,
      String monetaryUpperLimit,
      String name,
      String defaultProject,
      int uid,
      int gid,
      int taskid,
      String status,
      String home,
      int process)
  throws BSMAuditException {
    // This is the same null-to-"" rule as auditUserCreate. There is no homedir argument here, so
    // the native signature has one String fewer.
    if (library_loaded) {
      if (username == null) {
        username = "";
      }
      if (groupname == null) {
        groupname = "";
      }
      if (shell == null) {
        shell = "";
      }
      if (comment == null) {
        comment = "";
      }
      if (clearence == null) {
        clearence = "";
      }
      if (defaultLabel == null) {
        defaultLabel = "";
      }
      if (minLabel == null) {
        minLabel = "";
      }
      if (maxLabel == null) {
        maxLabel = "";
      }
      if (monetaryLowerLimit == null) {
        monetaryLowerLimit = "";
      }
      if (monetaryUpperLimit == null) {
        monetaryUpperLimit = "";
      }
      if (name == null) {
        name = "";
      }
      if (defaultProject == null) {
        defaultProject = "";
      }
      if (status == null) {
        status = "";
      }
      if (home == null) {
        home = "";
      }
      // The order must match auditUserModifyEvent, which differs from auditUserCreateEvent only by
      // the missing homedir.
      return auditUserModifyEvent(username, groupname, shell, comment,
          clearence, defaultLabel, minLabel, maxLabel,
          monetaryLowerLimit, monetaryUpperLimit, name, defaultProject,
          uid, gid, taskid, status, home, process);
    }
    throw new BSMAuditException("EXM_NNL", LIB_NAME);
  }

  /*****************************************************************************
     auditUserDelete writes an audit trail of users removed from the system

   @param  userid  User's login name
   @param  home  the path to the user's home directory
   @param  status  user's status; negative values record a failure
   @param  process  process invoking operation on user
   @param  returnval  any return values
   @param  error  error code

   @exception  if library failed to load, BSMAudit Exception is thrown as well
     as any internal errors
   *****************************************************************************/
  public static int auditUserDelete(String userid,
      String home, int status, String process, String returnval, int error)
  throws BSMAuditException {
    /** if userid or home is null,
     audit trail will not be generated */
    if ((userid == null) || (home == null)) {
      // This check comes before library_loaded. A null userid or home therefore returns -1 even
      // when the library failed to load. process and returnval are passed on even when null.
      return -1;
    }

    if (library_loaded) {
      // status 0 counts as success and any negative value selects the failure entry point; for
      // example, -1 goes to auditDeleteUserFailure. status itself is never passed to native code.
      if (status >= 0) {
        return auditDeleteUserSuccess(userid, home, process,
            returnval, error);
      } else {
        return auditDeleteUserFailure(userid, home, process,
            returnval, error);
      }
    }

    throw new BSMAuditException("EXM_NNL", LIB_NAME);
  }

  /*****************************************************************************
     auditModifyByGroup(String, String, int, String, String, int)

     auditModifyByGroup writes an audit trail of group modifications

   @param  groupname  Groupname
   @param  home  the path to the user's home directory
   @param  status  user's status; negative values record a failure
   @param  process  process invoking operation on user
   @param  returnval  any return values
   @param  error  error code

   @exception  if library failed to load, BSMAudit Exception is thrown as well
     as any internal errors
   *****************************************************************************/
  public synchronized static int auditModifyByGroup(String groupname,
      String home, int status, String process, String returnval,
      int error)
  throws BSMAuditException {
    /** if groupname or home is null,
     audit trail will not be generated */
    if ((groupname == null) || (home == null)) {
      return -1;
    }

    // Only this method is synchronized on BSMAudit.class. Concurrent group records are written one
    // at a time, but the lock does not order them against the other audit calls.
    if (library_loaded) {
      // The same sign rule as auditUserDelete applies: 0 or more selects success, and negative
      // selects failure.
      if (status >= 0) {
        return auditModifyGroupSuccess(groupname, home, process,
            returnval, error);
      } else {
        return auditModifyGroupFailure(groupname, home, process,
            returnval, error);
      }
    }
    throw new BSMAuditException("EXM_NNL", LIB_NAME);
  }

  /*****************************************************************************
     auditReboot writes an audit trail for a reboot system call.

   @param  status  any status values
   @param  home  path to the user's home directory
   @param  process  process invoking operation on user
   @param  error  error code

   @exception  if library failed to load, BSMAudit Exception is thrown as well
     as any internal errors
   *****************************************************************************/
  public static int auditReboot(int status, String home, String process,
      int error) throws BSMAuditException {
    if (library_loaded) {
      // home and process are passed as given, including null. The native parameter names differ
      // from these, so only position decides what each value becomes.
      return auditRebootEvent(status, home, process, error);
    }
    throw new BSMAuditException("EXM_NNL", LIB_NAME);
  }

  /*****************************************************************************
     auditHalt(int, String, String, int) writes an audit trail for a halt
     system call.

   @param  status  any status values
   @param  home  path to the user's home directory
   @param  process  process invoking operation on user
   @param  error  error code

   @exception  if library failed to load, BSMAudit Exception is thrown as well
     as any internal errors
   *****************************************************************************/
  public static int auditHalt(int status, String home, String process,
      int error) throws BSMAuditException {
    if (library_loaded) {
      return auditHaltEvent(status, home, process, error);
    }
    throw new BSMAuditException("EXM_NNL", LIB_NAME);
  }

  /*****************************************************************************
     auditShutdown(int, String, String, int) writes an audit trail for a
     shutdown system call.

   @param  status  any status values
   @param  home  path to the user's home directory
   @param  process  process invoking operation on user
   @param  returnval  any return values

   @exception  if library failed to load, BSMAudit Exception is thrown as well
     as any internal errors
   *****************************************************************************/
  public static int auditShutdown(int status, String home,
      String process, int returnval) throws BSMAuditException {
    if (library_loaded) {
      // returnval fills the trailing int slot. home and process go into the two String slots in
      // that order.
      return auditShutdownEvent(status, home, process, returnval);
    }
    throw new BSMAuditException("EXM_NNL", LIB_NAME);
  }

  /*****************************************************************************
     auditActive returns boolean value indicating whether auditing is active
     for the supplied event

   @param  process  process invoking operation on user
   @param  home  path to the user's home directory
   @param  event  the event to check

   @exception  if library failed to load, BSMAudit Exception is thrown as well
     as any internal errors
   @return  boolean value
   *****************************************************************************/
  public static boolean auditActive(String process,
      String home, int event) throws BSMAuditException {

    int ret = 0;

    if (library_loaded) {
      // Any nonzero native result means active, so 1 and -1 both give true. Only 0 gives false.
      ret = isAuditActive(process, home, event);
      if (ret != 0) {
        return true;
      } else {
        return false;
      }
    }
    throw new BSMAuditException("EXM_NNL", LIB_NAME);
  }

  /*****************************************************************************
     auditOn() calls the native audit-on routine and returns true when it
     reports a nonzero result.

   @exception  if library failed to load, BSMAudit Exception is thrown as well
     as any internal errors
   *****************************************************************************/
  public static boolean auditOn() throws BSMAuditException {

    if (library_loaded) {
      // Nonzero means on, so only a native result of 0 gives false.
      if (isAuditOn() != 0) {
        return true;
      } else {
        return false;
      }
    }
    throw new BSMAuditException("EXM_NNL", LIB_NAME);
  }

  /*****************************************************************************
     auditOff() turns off the audit trail.

   @exception  if library failed to load, BSMAudit Exception is thrown as well
     as any internal errors
   *****************************************************************************/
  public static void auditOff() throws BSMAuditException {
    if (library_loaded) {
      // The native call returns nothing, so no failure from it reaches the caller.
      isAuditOff();
      return;
    }
    throw new BSMAuditException("EXM_NNL", LIB_NAME);
  }

  // private native methods
  private native static int auditUserCreateEvent(
      String username,
      String groupname,
      String shell,
      String comment,
      String clearence,
      String defaultLabel,
      String homedir,
      String minLabel,
      String maxLabel,
      String monetaryLowerLimit,
      String monetaryUpperLimit,
      String name,
      String defaultProject,
      int uid,
      int gid,
      int taskid,
      String status,
      String home,
      int process);

  private native static int auditUserModifyEvent(
      String username,
      String groupname,
      String shell,
      String comment,
      String clearence,
      String defaultLabel,
      String minLabel,
      String maxLabel,
      String monetaryLowerLimit,
      String monetaryUpperLimit,
      String name,
      String defaultProject,
      int uid,
      int gid,
      int taskid,
      String status,
      String home,
      int process);

  /**
   * This pair shares one signature. auditUserDelete chooses between them by the sign of status.
   */
  private native static int auditDeleteUserSuccess(
      String userid,
      String home,
      String process,
      String returnval,
      int error);

  private native static int auditDeleteUserFailure(
      String userid,
      String home,
      String process,
      String returnval,
      int error);

  /**
   * Reboot, halt and shutdown share the shape (int, String, String, int). Their wrappers fill
   * these slots with status, home, process and the trailing int, in that order.
   */
  private native static int auditRebootEvent(
      int error,
      String process,
      String exit_status,
      int events);

  private native static int auditHaltEvent(
      int error,
      String process,
      String exit_status,
      int events);

  private native static int auditShutdownEvent(
      int error,
      String ruser,
      String rhost,
      int events);

  /**
   * This pair shares one signature. auditModifyByGroup chooses between them by the sign of status.
   */
  private native static int auditModifyGroupSuccess(
      String groupname,
      String home,
      String process,
      String returnval,
      int error);

  private native static int auditModifyGroupFailure(
      String groupname,
      String home,
      String process,
      String returnval,
      int error);

  private native static void isAuditOff();

  private native static int isAuditOn();

  /**
   * The second String receives the home argument of auditActive.
   */
  private native static int isAuditActive(
      String process,
      String returnval,
      int events);

}
