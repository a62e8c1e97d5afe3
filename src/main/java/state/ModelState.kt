package state

/**
 * Marker for a screen's loaded model: what a view model hands to its fragment's bindModel.
 */
interface ModelState
