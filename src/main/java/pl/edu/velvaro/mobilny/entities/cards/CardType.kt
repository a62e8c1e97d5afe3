/*
 * The three card kinds: student, employee and doctoral.
 */
package pl.edu.velvaro.mobilny.entities.cards

enum class CardType { STUDENT, EMPLOYEE, DOCTORAL }
