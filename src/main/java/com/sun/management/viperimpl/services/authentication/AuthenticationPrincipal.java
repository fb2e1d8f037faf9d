package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;

import java.io.Serializable;
import java.security.Principal;

/**
 * Encapsulates the identity of the authenticated entity.  Maintains
 * authenticated identities of the form (user, role) to support multiple roles
 * per user.
 * 
 * <P>The table below details the behavior of this entity:
 *
 * <pre>
 *         - NAME -     - ROLE -     - REPRESENTS -     - GETNAME() -
 *           user         null              user              user
 *           user         role        user in role             role
 * </pre>
 */
public class AuthenticationPrincipal implements Principal, Cloneable, Serializable
{
  /** The highest valid principal type. */
  private static final int AUTH_PRINCIPAL_TYPE_EOL = 2;

  /**
   * The three authority sources, Solaris/NT/MGMT files. 
   */
  public static final int AUTH_SOLARIS_USER   = 0; 
  public static final int AUTH_MGMT_SERVER    = 1; 
  /**
   * The constructor accepts only codes 0 through AUTH_PRINCIPAL_TYPE_EOL, so a type code above 2
   * also needs that bound raised.
   */
  public static final int AUTH_NT_USER        = 2; 

  /**
   * the name of the entity.
   */
  private String name = null;

  /**
   * the role this entity is part of.
   */
  private String role = null;
  
  /**
   * the type of identity.
   */
  private int type;

  /**
   * description of this entity. 
   */
  private String userDesc = null;

  /**
   * description of the role this entity is part of. 
   */
  private String roleDesc = null;

  /**
   * name of the host this entity is authenticated from. 
   */
  private String host = null;


  /**
   * Construct an AuthenticationPrincipal.
   *
   * @param   type        the type of identity.
   * @param   userName    the name of the entity.
   * @param   roleName    the name of the role in which
   *                      the principal is a part of.
   * 
   * @exception AuthenticationException Indicates that the type is invalid
   *                                    or the name is null or empty-string.
   */
  public AuthenticationPrincipal(int type, String userName, String roleName)
                         throws AuthenticationException
  {
    // set up the type.
    if (type < AUTH_SOLARIS_USER || type > AUTH_PRINCIPAL_TYPE_EOL)
      throw new AuthenticationException("EXSS_IPT", new Integer(type));
    // The type is checked first, so a bad type throws before the name is looked at.
    this.type = type;

    // set up the name.
    if (userName == null || userName.trim().length() == 0)
      throw new AuthenticationException("EXSS_IPN");
    // Null or whitespace-only names are rejected, but the name is stored untrimmed, so "ann " and
    // "ann" are different principals.
    this.name = userName;

    // set up the role. a null implies the entity user represents the 
    // authority, and not the role, set the role to null in that case
    if (roleName == null || roleName.trim().length() == 0)
      this.role = null;
    else
      this.role = roleName; 

    // default: host is set to null. 
    this.host = null;

  }


  /**
   * Determine if this AuthenticationPrincipal is equal to another.
   *
   * @return   <tt>true</tt> if the other principal has the same type,
   *           user name and role as this AuthenticationPrincipal.
   */
  @Override
  public boolean equals(Object another)
  {
    // Only type, user name and role take part. Descriptions and host are ignored, and a null role
    // matches only another null role.
    boolean same = false;
    AuthenticationPrincipal p = null;

    if (!(another instanceof AuthenticationPrincipal))
    {
      return (false);
    }

    p = (AuthenticationPrincipal)another;

    if (p.getUserType() == this.type && this.name.equals(p.getUserName()))
    {
      String r = p.getRoleName();

      // A role on one side and none on the other leaves same false.
      if (this.role != null && r != null)
      {
        if (this.role.equals(r))
          same = true;
      }

      else if (role == null && r == null)
      {
        // neither principal has a role
        same = true;
      }
    }

    return (same);
  }


  /**
   * Returns the host name from where this user is authenticated. 
   */
  public String getHostName()
  {
    return (this.host);
  }


  /**
   * Returns the name of the role in which the principal is a part of.
   * The user name is returned instead if no role is associated
   * with this principal.
   *
   * @return   a String containing the Authentication LIB User Authority Name.
   */
  public String getName()
  {
    // Follows the table above: the role name when one is set, otherwise the user name.
    String rv = null;
    if (this.role == null)
    {
      rv = this.name;
    }
    else
    {
      rv = this.role;
    }

    return (rv);
  }


  /**
   * Returns the description of the role in which the principal is a
   * part of.
   *
   * @return   a String containing the Authentication LIB User Authority
   *           description.
   */
  public String getRoleDesc()
  {
    return (this.roleDesc);
  }


  /**
   * Returns the name of the role in which the principal is a part of.
   *
   * @return a String containing the Authentication Lib User Authority Name.
   */
  public String getRoleName()
  {
    return (this.role);
  }


  /**
   * Returns the description of the entity in which this principal represents.
   *
   * @return   a String containing the Authentication LIB User Authority
   *           description.
   */
  public String getUserDesc()
  {
    return (this.userDesc);
  }


  /**
   * Returns the name of the entity in which this principal represents.
   *
   * @return a String containing the Authentication Lib User Authority Name.
   */
  public String getUserName()
  {
    return (this.name);
  }


  /**
   * Returns the type of the entity in which this principal represents.
   *
   * @return the user source type.
   */
  public int getUserType()
  {
    return (this.type);
  }


  /**
   * Returns a hashcode for this AuthenticationPrincipal.
   *
   * @return a hash code associated with this AuthenticationPrincipal.
   */
  @Override
  public int hashCode()
  {
    // Built from the same three fields that equals compares, so equal principals hash alike. Type
    // 0, name "ann" and role "ops" hash the string "0annops".
    String hashs = new String(Integer.toString(this.type)+ this.name);

    if (role != null)
    {
      hashs = hashs.concat(this.role);
    }

    return hashs.hashCode();
  }


  /**
   * Make a copy of the AuthenticationPrincipal.
   *
   * @return       a copy of the Authentication Principal.
   * @exception    AuthenticationException if new copy cannot be made.
   */
  public AuthenticationPrincipal newCopy()
                          throws AuthenticationException
  {
    // Goes through the validating constructor. Only host is carried over, so userDesc and roleDesc
    // start out null in the copy.
    AuthenticationPrincipal duplicate = new AuthenticationPrincipal(this.type,
                                                                    this.name,
                                                                    this.role);
    if (this.host != null)
    {
      duplicate.setHostName(this.host);
    }

    return (duplicate);
  }


  /**
   * Sets the host name from where this user is authenticated. 
   */
  public void setHostName(String hostname)
  {
    this.host = hostname;
  }


  /**
   * Set the role description.
   *
   * @param     desc	the role description
   */
  public void setRoleDesc(String desc)
  {
    this.roleDesc = desc;
  }


  /**
   * Set the user description.
   *
   * @param     desc	the user description
   */
  public void setUserDesc(String desc)
  {
    this.userDesc = desc;
  }


  /**
   * Return a string representation of the authentication principal.
   *
   */
  @Override
  public String toString()
  {
    String tstring;
    // Labels each type code. The default branch covers any value outside 0..2.
    switch (this.type)
    {
        case AUTH_SOLARIS_USER:
          tstring = "Solaris-user: ";
          break;
        case AUTH_MGMT_SERVER:
          tstring = "Mgmt-server: ";
          break;
        case AUTH_NT_USER:
          tstring = "NT-user: ";
          break;
        default:
          tstring = "Unknown-type: ";
    }

    // Type 1, name "ann", role "ops" and host "h1", with no descriptions, give "Mgmt-server: ann
    // in role: ops at host: h1".
    String desc = tstring + this.name;

    if (userDesc != null)
    {
      desc = desc + "(" + userDesc + ")";
    }

    if (this.role != null)
    {
      desc = desc + " in role: " + this.role;
    }

    if (roleDesc != null)
    {
      desc = desc + "(" + roleDesc + ")";
    }

    if (host != null)
    {
      desc = desc + " at host: " + this.host;
    }

    return (desc);
  }
}
