/*
 * Developer tool that counts and prints each emission of the contact, message and subscriber table
 * streams. It uses the dashboard as both ViewModel owner and lifecycle owner, so the observers
 * stop when the dashboard is destroyed.
 */
package com.elvalio.itelmobiledialer.developerTools

import androidx.lifecycle.ViewModelProvider

import com.elvalio.itelmobiledialer.dashboard.BaseDashboard

class TableUpdateLogger(private val baseDashboard: BaseDashboard) {

    private var contactTableUpdateCount = 0
    var messageTableUpdateCount = 0
    var subscriberTableUpdate = 0

    fun startLogging() {
        val tableObserver = ViewModelProvider(baseDashboard)[TableUpdateViewModel::class.java]

        // LiveData delivers its current value on first observe, so the first count of 1 may
        // reflect the initial load rather than a change.
        tableObserver.getLiveContactTable().observe(baseDashboard) {
            contactTableUpdateCount++
            println("TableUpdateLogger : contact table updated $contactTableUpdateCount")
        }

        tableObserver.getLiveMessageTable().observe(baseDashboard) {
            messageTableUpdateCount++
            println("TableUpdateLogger : message table updated $messageTableUpdateCount")
        }

        tableObserver.getLiveSubscriberTable().observe(baseDashboard) {
            subscriberTableUpdate++
            println("TableUpdateLogger : subscriber table updated $subscriberTableUpdate")
        }
    }
}
