package pl.edu.velvaro.mobilny.entities.cards

/** The kind of an identity card, as the API names it. */
enum class CardType { STUDENT, EMPLOYEE, DOCTORAL }
