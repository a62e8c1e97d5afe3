package app.callbacks;

/**
 * Common supertype of the app's callback interfaces.
 */
public interface Listener {
}
