/*
 * Marker interface shared by every loaded screen model.
 */
package state

interface ModelState
