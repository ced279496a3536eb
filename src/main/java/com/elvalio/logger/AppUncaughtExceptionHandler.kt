package com.elvalio.logger

import timber.log.Timber

/**
 * Writes an uncaught exception to the log (and so to the log file when file logging is on), then
 * hands it to the handler that was the default before this one, so the app still ends as usual.
 */
class AppUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            Timber.e(throwable, "Uncaught exception in thread %s", thread.name)
        } catch (ignored: Throwable) {
        }
        previousHandler?.uncaughtException(thread, throwable)
    }
}
