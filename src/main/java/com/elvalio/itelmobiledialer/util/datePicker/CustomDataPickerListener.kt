/*
 * Callback contract that receives a picked date as year, month and day of month.
 */
package com.elvalio.itelmobiledialer.util.datePicker

interface CustomDataPickerListener {
    fun onDatePicked(year: Int, month : Int, dayOfMonth : Int)
}
