/*
 * A callback that receives backup progress and a final true/false result.
 */
package com.elvalio.itelmobiledialer.backup

interface GoogleDriveBackupStatusListener {
    fun onComplete(result: Boolean)
    fun onProgress(progress: Int)
}
