/*
 * Callback receiving an integer event code and up to three optional arguments.
 */
package unnamed;

public interface EventListener {
    public void HandleEvent(int eventCode, Object arg1, Object arg2, Object arg3);
}
