/*
 * Keeps an SDK debug log on external storage, using the same prepend-and-rewrite mechanism as
 * PersistentLog. It differs in three ways: the log is written only while SIPProvider.DEBUG is set,
 * file names carry an "sdk_" prefix, and the folder is a fixed path instead of one taken from the
 * app's name. clear and getLogs don't check the flag, so they act on the current day's file either
 * way. Errors are reported through Timber.
 */
package com.elvalio.itelmobiledialer.developerTools;

import android.os.Environment;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import timber.log.Timber;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class SdkLog {

    private static final String TAG = "SdkLog";

    /**
     * Stores strings passed, in the corresponding log file, only when SIPProvider.DEBUG is set.
     *
     * @param log Any string
     */
    public static void log(String log) {
        try {
            // The flag is checked before any file access, so when it is off, no directory or file
            // is created.
            if (!SIPProvider.DEBUG)
                return;
            File file = getLogFile();
            if (file != null) {
                // The new entry goes before the old content and the whole file is rewritten, so
                // the newest line is first.
                writeFile(file, log + System.lineSeparator() + readFile(file));
            } else {
                Timber.e("log: null file");
            }
        } catch (IOException e) {
            Timber.e(e, "log: ");
            e.printStackTrace();
        }
    }

    public static void clear() {
        try {
            File file = getLogFile();
            if (file != null) {
                writeFile(file, "");
            } else {
                Timber.e("clear: null file");
            }
        } catch (IOException e) {
            Timber.e(e, "clear: ");
            e.printStackTrace();
        }
    }

    private static String readFile(File file) {
        String inString = "";
        try {
            BufferedReader stdin = new BufferedReader(new FileReader(file));
            String inLine;
            StringBuilder inBuffer = new StringBuilder();
            // Line endings lost by readLine are put back. A read failure returns "", and the
            // rewrite in log then keeps only the new entry.
            while ((inLine = stdin.readLine()) != null) {
                inBuffer.append(inLine);
                inBuffer.append(System.lineSeparator());
            }
            inString = inBuffer.toString();
            stdin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inString;
    }

    private static void writeFile(File file, String str) {
        try {
            // Opening without the append flag truncates the file, which both the prepend in log
            // and the emptying in clear depend on.
            FileWriter writer = new FileWriter(file);
            writer.write(str);
            writer.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public static String getLogs() {
        try {
            File file = getLogFile();
            if (file != null) {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String aLine;
                // The length is checked before each append, so the text can pass 20000 characters
                // by one line. Lines are joined with no separator between them.
                while ((aLine = reader.readLine()) != null && stringBuilder.length() < 20000) {
                    stringBuilder.append(aLine);
                }
                reader.close();
                return stringBuilder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static File getLogFile() throws IOException {
        File file = new File(getLogDirectory(), getLogFileName());
        if (!file.exists()) {
            // null is returned only when the file is missing and can't be created. log and clear
            // report that case through Timber.
            if (file.createNewFile()) {
                return file;
            } else {
                return null;
            }
        }
        return file;
    }

    private static String getLogFileName() {
        long timeStamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH);
        // Uses PersistentLog's date pattern with an "sdk_" prefix, so each day in the default time
        // zone gets a new file.
        return "sdk_" + sdf.format(timeStamp);
    }

    private static File getLogDirectory() {
        String path = "ReveSdk" + File.separator + "logs";
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            // The result of mkdirs is ignored. If it fails, createNewFile throws IOException,
            // which the public callers catch.
            file.mkdirs();
        }
        return file;
    }
}
