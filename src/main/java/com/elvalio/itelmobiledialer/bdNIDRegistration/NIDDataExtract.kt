/*
 * Pulls a date of birth and an ID number out of free text, such as recognised card text, using
 * regular expressions. getNIDNumber prefers a 17-digit match, then a 13-digit one, then a 10-digit
 * one.
 */
package com.elvalio.itelmobiledialer.bdNIDRegistration

class NIDDataExtract {
    private val dateOfBirthRegularExpression =
        "[0-9][0-9] (Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec) [1-2][0-9][0-9][0-9]".toRegex()
    private val nidRegularExpression10digit = "[0-9]{3}( )?[0-9]{3}( )?[0-9]{4}".toRegex()
    private val nidRegularExpression13digit = "[0-9]{13}".toRegex()
    private val nidRegularExpression17digit = "[0-9]{17}".toRegex()
    fun getNIDDateOfBirth(str: String): String? {
        return dateOfBirthRegularExpression.find(str)?.value
    }

    fun getNIDNumber(str: String): String? {
        val dob = dateOfBirthRegularExpression.find(str)
        val result10 = nidRegularExpression10digit.find(str)
        val result13 = nidRegularExpression13digit.find(str)
        val result17 = nidRegularExpression17digit.find(str)
        val birthDay = if (dob != null) dob.value else ""

        return when {
            // This is checked first because any 17-digit run also matches the 13-digit and
            // 10-digit patterns.
            result17 != null -> result17.value
            // 13 digit numbers are prefixed with the birth year
            result13 != null -> if (dob != null) {
                // The last four characters of the matched date are the year. For example, 05 Mar
                // 1990 with 1234567890123 gives 19901234567890123, which has 17 digits.
                val shortBirthDay = birthDay.substring(birthDay.length - 4)
                "$shortBirthDay${result13.value}"
            } else result13.value
            result10 != null -> result10.value
            else -> null
        }
    }
}
