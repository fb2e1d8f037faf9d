/*
 * Callback for a scenario run: completion with a pass flag, or a fatal error.
 */
package tester;

public interface AutomaticTestListener
{

    public abstract void TestComplete(boolean flag);

    public abstract void scenarError(String s);
}
