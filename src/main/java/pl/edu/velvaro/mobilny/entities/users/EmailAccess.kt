/*
 * How a user's email can be reached, from none to plaintext or captcha.
 */
package pl.edu.velvaro.mobilny.entities.users

enum class EmailAccess { NO_ACCESS, NO_EMAIL, PLAINTEXT, REQUIRE_CAPTCHA }
