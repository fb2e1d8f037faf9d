/*
 * Holds the settings of one diskless client as plain fields behind getters and setters, and turns
 * them into text for display. Each String setter clears its field on null or empty input. The
 * sysidcfg lines are kept as a Vector and joined into one newline-ended block. toString prints
 * every field, and it uses that block for sysidcfg. The only state shared across objects is the
 * three public static defaults, which are read each time an object is created.
 */
package com.sun.wbem.solarisprovider.osserver;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Value holder for one diskless client. Every String setter maps null or "" to null, so getters
 * return either null or a non-empty string, never "". Of these fields, only root, swap, dump and
 * the two sizes come from the bootparams entry.
 */
public class DisklessClient {

  /**
   * Defaults for new objects. A size of 0 also stands for a size missing from the name service.
   */
  public static boolean DEFAULT_PW = false;
  /**
   * These defaults are not final, so code can reassign them. The change reaches only objects
   * created afterwards, because the field initializers below copy the value at construction time.
   */
  public static int DEFAULT_SWAP_SIZE = 0;
  public static int DEFAULT_DUMP_SIZE = 0;

  /**
   * The fields have package access, so code in this package can assign them directly and bypass
   * the null-for-empty rule that the setters apply.
   */
  boolean pw = DEFAULT_PW;
  String netmask = null;
  String securityPolicy = null;
  String terminal = null;
  String locale = null;
  String password = null;
  String ipAddress = null;
  String ethernetAddress = null;
  String hostName = null;
  String os = null;
  String fileServer = null;
  String root = null;                      // bootparams
  String swap = null;                      // bootparams
  String nameServerIpAddress = null;
  String dump = null;                      // bootparams
  String timeZone = null;
  String nameService = null;
  String nameServer = null;
  String domain = null;
  /**
   * Expected to hold String lines of sysidcfg text. It is null when there are none, and
   * getSysidcfgAsString reads it element by element.
   */
  Vector sysidcfg = null;
  /**
   * Copied from the static defaults when the object is built. With the defaults as shown, a new
   * object has swapSize and dumpSize of 0.
   */
  int swapSize = DEFAULT_SWAP_SIZE;        // bootparams
  int dumpSize = DEFAULT_DUMP_SIZE;        // bootparams

  public String getDomain() {
    return domain;
  }

  public String getDump() {
    return dump;
  }

  public int getDumpSize() {
    return dumpSize;
  }

  public String getEthernetAddress() {
    return ethernetAddress;
  }

  public String getFileServer() {
    return fileServer;
  }

  public String getHostName() {
    return hostName;
  }

  public String getIpAddress() {
     return ipAddress;
  }

  public String getLocale() {
    return locale;
  }

  public String getNameServer() {
    return nameServer;
  }

  public String getNameServerIpAddress() {
    return nameServerIpAddress;
  }

  public String getNameService() {
    return nameService;
  }

  public String getNetmask() {
    return netmask;
  }

  public String getOs() {
    return os;
  }

  public String getPassword() {
    return password;
  }

  public boolean getPw() {
    return pw;
  }

  public String getRoot() {
    return root;
  }

  public String getSecurityPolicy() {
    return securityPolicy;
  }

  public String getSwap() {
    return swap;
  }

  public int getSwapSize() {
    return swapSize;
  }

  /**
   * Returns the stored Vector itself, not a copy, so edits made through the result change this
   * object. The result is null rather than an empty Vector when setSysidcfg got null or an empty
   * one.
   */
  public Vector getSysidcfg() {
    return sysidcfg;
  }

  /**
   * Joins the sysidcfg lines, each followed by a newline. For example, ["a", "b"] gives "a\nb\n".
   * Returns null when there are no lines.
   */
  protected String getSysidcfgAsString() {
    String tmpString = null;
    StringBuffer sb = null;
    Iterator it = null;

    // The size test is still needed after setSysidcfg, because the caller keeps the Vector and may
    // empty it later, and package code may assign the field directly. Returning null here lets
    // toString print its own "null" line.
    if (sysidcfg == null || sysidcfg.size() == 0) {
      return null;
    }
    it = sysidcfg.iterator();
    sb = new StringBuffer();
    while (it.hasNext()) {
      // Reset on each pass so that if next() throws, this entry is written as "null" instead of
      // repeating the previous line.
      tmpString = null;
      try {
        // A non-String element throws ClassCastException here. A null element is written as
        // "null".
        tmpString = (String) it.next();
      } catch (NoSuchElementException e) {}
      // Every line, including the last, gets its own newline, so the result always ends in "\n".
      // toString depends on this to start the swapSize line on a new line.
      sb.append(new StringBuffer().append(tmpString).append("\n").toString());
    }
    return sb.toString();
  }

  public String getTerminal() {
    return terminal;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public void setDomain(String domain) {
    // Only the length is tested, so a blank but non-empty value such as " " is stored as given.
    if (domain == null || domain.length() == 0) {
      this.domain = null;
    } else {
      this.domain = domain;
    }
  }

  public void setDump(String dump) {
    if (dump == null || dump.length() == 0) {
      this.dump = null;
    } else {
      this.dump = dump;
    }
  }

  /**
   * Sizes are stored as given, with no range check, so negative values are kept.
   */
  public void setDumpSize(int dumpSize) {
    // Independent of dump: a size can be set while the dump path is null, and the reverse.
    this.dumpSize = dumpSize;
  }

  public void setEthernetAddress(String ethernetAddress) {
    if (ethernetAddress == null || ethernetAddress.length() == 0) {
      this.ethernetAddress = null;
    } else {
      this.ethernetAddress = ethernetAddress;
    }
  }

  public void setFileServer(String fileServer) {
    if (fileServer == null || fileServer.length() == 0) {
      this.fileServer = null;
    } else {
      this.fileServer = fileServer;
    }
  }

  public void setHostName(String hostName) {
    if (hostName == null || hostName.length() == 0) {
      this.hostName = null;
    } else {
      this.hostName = hostName;
    }
  }

  /**
   * No format check is made, so any non-empty text, such as "abc", is stored as the address.
   */
  public void setIpAddress(String ipAddress) {
    if (ipAddress == null || ipAddress.length() == 0) {
      this.ipAddress = null;
    } else {
      this.ipAddress = ipAddress;
    }
  }

  public void setLocale(String locale) {
    if (locale == null || locale.length() == 0) {
      this.locale = null;
    } else {
      this.locale = locale;
    }
  }

  public void setNameServer(String nameServer) {
    if (nameServer == null || nameServer.length() == 0) {
      this.nameServer = null;
    } else {
      this.nameServer = nameServer;
    }
  }

  public void setNameServerIpAddress(String nameServerIpAddress) {
    if (nameServerIpAddress == null || nameServerIpAddress.length() == 0) {
      this.nameServerIpAddress = null;
    } else {
      this.nameServerIpAddress = nameServerIpAddress;
    }
  }

  public void setNameService(String nameService) {
    if (nameService == null || nameService.length() == 0) {
      this.nameService = null;
    } else {
      this.nameService = nameService;
    }
  }

  /**
   * As with the other String setters, the value is not validated against the IP address. Only null
   * and "" are treated specially.
   */
  public void setNetmask(String netmask) {
    if (netmask == null || netmask.length() == 0) {
      this.netmask = null;
    } else {
      this.netmask = netmask;
    }
  }

  public void setOs(String os) {
    if (os == null || os.length() == 0) {
      this.os = null;
    } else {
      this.os = os;
    }
  }

  /**
   * Passing "" clears a password set earlier, the same as passing null. The pw flag is not touched
   * here.
   */
  public void setPassword(String password) {
    if (password == null || password.length() == 0) {
      this.password = null;
    } else {
      this.password = password;
    }
  }

  /**
   * Set on its own, with no link to password: pw can be true while password is null.
   */
  public void setPw(boolean pw) {
    this.pw = pw;
  }

  public void setRoot(String root) {
    if (root == null || root.length() == 0) {
      this.root = null;
    } else {
      this.root = root;
    }
  }

  public void setSecurityPolicy(String securityPolicy) {
    if (securityPolicy == null || securityPolicy.length() == 0) {
      this.securityPolicy = null;
    } else {
      this.securityPolicy = securityPolicy;
    }
  }

  public void setSwap(String swap) {
    if (swap == null || swap.length() == 0) {
      this.swap = null;
    } else {
      this.swap = swap;
    }
  }

  /**
   * Stored as given, with no link to the swap path.
   */
  public void setSwapSize(int swapSize) {
    this.swapSize = swapSize;
  }

  /**
   * An empty Vector is stored as null. A non-empty one is kept by reference, so later changes made
   * by the caller show through.
   */
  public void setSysidcfg(Vector sysidcfg) {
    // Passing null or an empty Vector is the way to clear the lines, and both leave getSysidcfg
    // returning null.
    if (sysidcfg == null || sysidcfg.size() == 0) {
      this.sysidcfg = null;
    } else {
      this.sysidcfg = sysidcfg;
    }
  }

  public void setTerminal(String terminal) {
    if (terminal == null || terminal.length() == 0) {
      this.terminal = null;
    } else {
      this.terminal = terminal;
    }
  }

  public void setTimeZone(String timeZone) {
    if (timeZone == null || timeZone.length() == 0) {
      this.timeZone = null;
    } else {
      this.timeZone = timeZone;
    }
  }

  /**
   * Lists every field as " name == value", one per line. Unset fields print "null", and the
   * password is included as held.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append(" pw == ");
    // Appending through StringBuffer renders a boolean as "true" or "false" and a null String as
    // "null", so unset fields still get a line each.
    sb.append(new StringBuffer().append(pw).append("\n").toString());
    sb.append(" netmask == ");
    sb.append(new StringBuffer().append(netmask).append("\n").toString());
    sb.append(" securityPolicy == ");
    sb.append(new StringBuffer().append(securityPolicy).append("\n").toString());
    sb.append(" terminal == ");
    sb.append(new StringBuffer().append(terminal).append("\n").toString());
    sb.append(" locale == ");
    sb.append(new StringBuffer().append(locale).append("\n").toString());
    sb.append(" password == ");
    sb.append(new StringBuffer().append(password).append("\n").toString());
    sb.append(" ipAddress == ");
    sb.append(new StringBuffer().append(ipAddress).append("\n").toString());
    sb.append(" ethernetAddress == ");
    sb.append(new StringBuffer().append(ethernetAddress).append("\n").toString());
    sb.append(" hostName == ");
    sb.append(new StringBuffer().append(hostName).append("\n").toString());
    sb.append(" os == ");
    sb.append(new StringBuffer().append(os).append("\n").toString());
    sb.append(" fileServer == ");
    sb.append(new StringBuffer().append(fileServer).append("\n").toString());
    sb.append(" root == ");
    sb.append(new StringBuffer().append(root).append("\n").toString());
    sb.append(" swap == ");
    sb.append(new StringBuffer().append(swap).append("\n").toString());
    sb.append(" nameServerIpAddress == ");
    sb.append(new StringBuffer().append(nameServerIpAddress).append("\n").toString());
    sb.append(" dump == ");
    sb.append(new StringBuffer().append(dump).append("\n").toString());
    sb.append(" timeZone == ");
    sb.append(new StringBuffer().append(timeZone).append("\n").toString());
    sb.append(" nameService == ");
    sb.append(new StringBuffer().append(nameService).append("\n").toString());
    sb.append(" nameServer == ");
    sb.append(new StringBuffer().append(nameServer).append("\n").toString());
    sb.append(" domain == ");
    sb.append(new StringBuffer().append(domain).append("\n").toString());
    sb.append(" sysidcfg == ");
    // The sysidcfg value may span several lines with no leading space. For example, ["a", "b"]
    // gives " sysidcfg == a\nb\n", and " swapSize == 0\n" follows directly.
    String sysidcfgString = getSysidcfgAsString();
    // The null branch supplies its own newline, because the null from getSysidcfgAsString carries
    // none, while a non-null block already ends in "\n".
    sb.append(sysidcfgString == null ? "null\n" : sysidcfgString);

    sb.append(" swapSize == ");
    // Sizes print as plain decimal numbers. A negative size stored earlier prints with its minus
    // sign, for example " swapSize == -1".
    sb.append(new StringBuffer().append(swapSize).append("\n").toString());
    sb.append(" dumpSize == ");
    sb.append(new StringBuffer().append(dumpSize).append("\n").toString());

    return sb.toString();
  }
}
