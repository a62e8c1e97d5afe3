package app.callbacks;

/**
 * Empty interface that declares no methods for implementers to provide.
 */
public interface Listener {
}
