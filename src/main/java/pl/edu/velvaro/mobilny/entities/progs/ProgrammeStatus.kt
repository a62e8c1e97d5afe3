/*
 * Programme states, from active through diploma to graduated or cancelled.
 */
package pl.edu.velvaro.mobilny.entities.progs

enum class ProgrammeStatus { ACTIVE, CANCELLED, BEFORE_DIPLOMA, FINISHED, GRADUATED }
