/*
 * Empty type with no fields or methods; it carries no event data.
 */
package app.callbacks;

public class LifecycleEvent {
}
