/*
 * Declares six lifecycle-stage callbacks, each taking a LifecycleEvent; a concrete implementer
 * must define all six.
 */
package app.callbacks;

public interface LifecycleListener extends Listener {
	
	void onCreate(LifecycleEvent event);
	
	void onStart(LifecycleEvent event);
	
	void onResume(LifecycleEvent event);
	
	void onPause(LifecycleEvent event);
	
	void onStop(LifecycleEvent event);
	
	void onDestroy(LifecycleEvent event);
}
