/*
 * Holds one ethers record: an ethernet address, a host name and a comment. The three-argument
 * constructor stores empty strings as null, so getters return either null or a non-empty value.
 * The one-argument constructor tests its string with isEthernetAddr to decide which of the two
 * fields it fills.
 */
package com.sun.wbem.solarisprovider.osserver;

import java.util.StringTokenizer;

public class EtherObject {

  private String ethernetAddr = null;
  private String hostName = null;
  private String comment = null;

  /**
   * Construct a EtherObject from the ethernet address hex string or
   * the hostName string.
   */
  public EtherObject(String etheeOrHostName) {
    // A string such as "8:0:20:a:b:c" becomes the address; anything failing the test, such as
    // "client1", becomes the host name.
    if (isEthernetAddr(etheeOrHostName)) {
      this.ethernetAddr = etheeOrHostName;
      hostName = null;
    } else {
      this.ethernetAddr = null;
      hostName = etheeOrHostName;
    }
    comment = null;
  }

  /**
   * Construct a EtherObject from the ethernet address hex string,
   * hostname string, and comment string.
   */
  public EtherObject(String ethernetAddr, String hostName, String comment) {
    if (ethernetAddr == null || ethernetAddr.length() == 0) {
      this.ethernetAddr = null;
    } else {
      this.ethernetAddr = ethernetAddr;
    }
    if (hostName == null || hostName.length() == 0) {
      this.hostName = null;
    } else {
      this.hostName = hostName;
    }
    if (comment == null || comment.length() == 0) {
      this.comment = null;
    } else {
      this.comment = comment;
    }
  }

  /**
   * Host names match ignoring case, addresses match exactly, and a null field on either side makes
   * the result false, so two objects both lacking an address are never equal.
   */
  public boolean equals(EtherObject p_etherObj) {
    if (p_etherObj == null) return false;
    String tmpString = p_etherObj.getHostName();
    if (tmpString == null ||
        hostName == null ||
        !tmpString.equalsIgnoreCase(hostName)) return false;
    tmpString = p_etherObj.getEthernetAddr();
    if (tmpString == null ||
        ethernetAddr == null ||
        !tmpString.equals(ethernetAddr)) return false;
    return true;
  }

  public String getComment() { return comment; }
  public String getEthernetAddr() { return ethernetAddr; }
  public String getHostName() { return hostName; }

  public boolean isEthernetAddr(String etheeOrHostName) {
    if (etheeOrHostName == null) return false;
    StringTokenizer st = null;
    st = new StringTokenizer(etheeOrHostName, ":");
    // StringTokenizer skips empty tokens, so consecutive colons do not add a token; exactly six
    // are required.
    if (st.countTokens() != 6) return false;
    for (int i = 0; i < 6; i++) {
      try {
        // Each part only has to parse as hex; its size is not checked.
        Integer.parseInt(st.nextToken().trim(), 16);
      } catch (Exception e) {
        return false;
      }
    }
    return true;
  }

  public void setComment(String comment) { this.comment = comment; }
  public void setEthernetAddr(String ethernetAddr) {
    this.ethernetAddr = ethernetAddr;
  }
  public void setHostName(String hostName) { this.hostName = hostName; }

  public String toString() {
    String tmpString = "\n\t";
    tmpString += "ethernet address: " + ethernetAddr + "\n\t";
    tmpString += "hostname: " + hostName + "\n\t";
    tmpString += "comment: " + comment + "\n\t";
    return tmpString;
  }
}
