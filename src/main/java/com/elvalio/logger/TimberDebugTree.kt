/*
 * A debug tree that puts the caller's file name, line number and method in front of every message.
 * It finds the caller by walking a fresh stack trace past frames that belong to Timber or to this
 * logger.
 */
package com.elvalio.logger

import timber.log.Timber

internal class TimberDebugTree : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, getLogPrefix() + message, t)
    }

    /**
     * Frames from these classes are skipped, so the prefix points at the code that called Timber.
     */
    private val ignoreList = listOf(
        Timber::class.java.name,
        "timber.log.Timber\$Forest", // the static facade in Timber 5
        "timber.log.Timber\$1", // the same facade in Timber 4
        Timber.Tree::class.java.name,
        Timber.DebugTree::class.java.name,
        TimberDebugTree::class.java.name,
        Logger::class.java.name//Custom class
    )

    private fun getLogPrefix(): String {
        val element = Throwable().stackTrace.first { it.className !in ignoreList }
        return createLogPrefix(element)
    }

    private fun createLogPrefix(element: StackTraceElement): String {
        return "[(${element.fileName}:${element.lineNumber})->${element.methodName}] : "
    }
}
