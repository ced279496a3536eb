/*
 * Installs AppUncaughtExceptionHandler as the default uncaught-exception handler for all threads,
 * or clears it again with null.
 */
package com.elvalio.logger

object UncaughtExceptionHandler {
    fun registerExceptionHandler(){
        Thread.setDefaultUncaughtExceptionHandler(AppUncaughtExceptionHandler())
    }

    fun unregisterExceptionHandler(){
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
