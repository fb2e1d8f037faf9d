package javax.wbem.query;

/**
 * A FROM clause.
 */
public abstract class FromExp {
}
