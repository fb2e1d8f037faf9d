package javax.wbem.provider;

/**
 * Marks a provider that checks the caller's rights itself, so the object manager leaves the
 * namespace access check to it.
 */
public interface Authorizable {
}
