/*
 * Sets up Timber logging and shares collected log and recording files by email. configureTimber
 * can plant a rotating file tree under the app's external "Log" folder and a caller-tagging debug
 * tree. Each plant happens only if a tree of that type is not already in Timber's forest. The two
 * share methods zip matching files from a fixed folder into one archive and hand it to a send
 * intent through a FileProvider URI. They can then delete the source files.
 */
package com.elvalio.logger

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import fr.bipi.tressence.file.FileLoggerTree
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import timber.log.Timber

object Logger {
    fun configureTimber(context: Context, debugOn: Boolean, writeLogToFile: Boolean) {
        if(writeLogToFile){
            try {
                // The folder is created on first use. The file tree built below caps each file at
                // 100 * 1024 * 1024 = 104,857,600 bytes and keeps at most 2 files. Any failure
                // while setting this up is only printed, so debug logging can still be set up
                // afterwards.
                val file = File(context.getExternalFilesDir(null), "/Log")
                if(!file.exists()){
                    file.mkdirs()
                }
                //Plant tree
                val fileLogging: Timber.Tree = FileLoggerTree.Builder()
                    .withFileName("AppLog_%g.log")
                    .withDirName(file.absolutePath)
                    .withSizeLimit(100 * 1024 * 1024)
                    .withFileLimit(2)
                    .withMinPriority(Log.VERBOSE)
                    .appendToFile(true)
                    .build()
                // This scans the forest for an existing file tree, so calling configureTimber
                // again does not plant a second one. A second tree would write every message
                // twice.
                var hasTree = false
                for (tree in Timber.forest()) {
                    if(tree is FileLoggerTree){
                        hasTree = true
                    }
                }
                if(!hasTree){
                    Timber.plant(fileLogging)
                }
            } catch (ex: Exception){
                ex.printStackTrace()
            }
        }

        // The same duplicate check is applied to the debug tree.
        if(debugOn){
            var hasTree = false
            for (tree in Timber.forest()) {
                if(tree is TimberDebugTree){
                    hasTree = true
                }
            }
            if(!hasTree){
                Timber.plant(TimberDebugTree())
            }
        }
    }

    @Throws(IOException::class)
    fun shareFileLogs(context: Context, emailAddresses: Array<String>, deleteSharedLogs: Boolean) {
        // If the Log folder does not exist, opening the zip stream throws the declared
        // IOException. If listFiles returns null, an empty archive is still written and sent.
        val logDir = File(context.getExternalFilesDir(null), "/Log")
        val zipFile = File(logDir,"log.zip")
        val zos = ZipOutputStream(FileOutputStream(zipFile))
        val fileList = logDir.listFiles()
        fileList?.let{
            for (f: File in fileList) {
                // Only ".log" files are packed, so an earlier log.zip in the same folder is never
                // packed into the new one.
                if(f.name.endsWith(".log")){
                    zos.putNextEntry(ZipEntry(f.name))
                    val inputStream = FileInputStream(f.absolutePath)
                    val buffer = ByteArray(1024)
                    var length: Int
                    // read returns -1 at end of file, which ends the copy. Each chunk is at most
                    // 1024 bytes.
                    while (inputStream.read(buffer).also { length = it } > 0) {
                        zos.write(buffer, 0, length)
                    }
                    inputStream.close()
                    zos.closeEntry()
                }
            }
        }
        zos.flush()
        zos.close()

        val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        emailIntent.type = "text/plain"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Dialer log to developer")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")

        val uriList = arrayListOf<Uri>()
        // The authority must match a FileProvider declared for the app; otherwise getUriForFile
        // throws IllegalArgumentException.
        uriList.add(FileProvider.getUriForFile(context, context.getPackageName() + ".logprovider", zipFile))

        emailIntent.type = "text/plain"
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)

        context.startActivity(emailIntent)

        // The logs are deleted right after the intent is started. Only the zip is attached, and
        // the zip itself is kept.
        if(deleteSharedLogs){
            val files = logDir.listFiles()
            files?.let {
                for (f: File in files) {
                    if(f.name.endsWith(".log")){
                        f.delete()
                    }
                }
            }
        }
    }

    /**
     * Works like shareFileLogs, but zips ".raw" files from the "record" folder into record.zip. It
     * sends them with the same subject and provider authority, and optionally deletes the ".raw"
     * files.
     */
    @Throws(IOException::class)
    fun shareAudioRecordingIfAvailable(context: Context, emailAddresses: Array<String>, deleteSharedLogs: Boolean) {
        val reocrdDir = File(context.getExternalFilesDir(null), "/record")
        val zipFile = File(reocrdDir,"record.zip")
        val zos = ZipOutputStream(FileOutputStream(zipFile))
        val fileList = reocrdDir.listFiles()
        fileList?.let{
            for (f: File in fileList) {
                if(f.name.endsWith(".raw")){
                    zos.putNextEntry(ZipEntry(f.name))
                    val inputStream = FileInputStream(f.absolutePath)
                    val buffer = ByteArray(1024)
                    var length: Int
                    while (inputStream.read(buffer).also { length = it } > 0) {
                        zos.write(buffer, 0, length)
                    }
                    inputStream.close()
                    zos.closeEntry()
                }
            }
        }
        zos.flush()
        zos.close()

        val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        emailIntent.type = "text/plain"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Dialer log to developer")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")

        val uriList = arrayListOf<Uri>()
        uriList.add(FileProvider.getUriForFile(context, context.getPackageName() + ".logprovider", zipFile))

        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)

        context.startActivity(emailIntent)

        if(deleteSharedLogs){
            val files = reocrdDir.listFiles()
            files?.let {
                for (f: File in files) {
                    if(f.name.endsWith(".raw")){
                        f.delete()
                    }
                }
            }
        }
    }
}
