package app.callbacks;

/**
 * What a LifecycleListener callback receives.
 */
public class LifecycleEvent {
}
