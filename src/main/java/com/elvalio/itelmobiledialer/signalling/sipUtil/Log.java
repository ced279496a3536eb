/*
 * Sends each log call to Timber when SIPProvider.DEBUG is set and, once enableFileLogging has
 * opened a writer, also appends a timestamped line to a log file named for the current day. File
 * output is gated on both WRITE_FILE_LOG and a non-null fos, so calls made before
 * enableFileLogging reach only Timber. File writes go into a 4096-character buffer and reach the
 * disk when the buffer fills or when saveLog flushes it. The overloads that take a Throwable also
 * write its message and one line per stack frame. Timber receives only the message; the TAG
 * appears only in file lines.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.os.Environment;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class Log {
    /**
     * Shared by every logging method and replaced by enableFileLogging; null until the first
     * successful enable, or after a close whose replacement could not be opened.
     */
    private static BufferedWriter fos;
    /**
     * Set before anything else in enableFileLogging, so it stays true even when opening the file
     * then fails; the fos null check is what actually stops file output in that case.
     */
    private static boolean WRITE_FILE_LOG = false;
    private static SimpleDateFormat commonTimeFormatter = null;
    private static String logFilename;
    private static File logFile = null;
    private static File logDirectory = null;

    /**
     * Calling this again on the same day reopens the same file in append mode. On a later day it
     * starts a new file, and the earlier writer is closed first. Any failure is printed and
     * swallowed.
     */
    public static void enableFileLogging() {
        try {
            WRITE_FILE_LOG = true;
            commonTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

            // The result of mkdirs is not checked; if the folder cannot be made, the FileWriter
            // below throws and the outer catch handles it.
            logDirectory = new File(Environment.getExternalStorageDirectory(), "SDKLogs");
            if (!logDirectory.exists()) {
                logDirectory.mkdirs();
            }
            // Only the calendar date goes into the name, so all runs on one day share a file.
            logFilename = "SDK_Log_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) + ".log";
            logFile = new File(logDirectory, logFilename);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Cleared so that, if opening the new writer throws, the logging methods see null
                // and skip file output instead of writing to a closed stream.
                fos = null;
            }
            // Opened in append mode, so earlier lines in the day's file are kept.
            fos = new BufferedWriter(new FileWriter(logFile, true), 4096);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buffered lines are otherwise held in memory; call this before the process may end, or recent
     * lines can be lost. It does nothing when no writer is open.
     */
    public static void saveLog() {
        if (fos != null) {
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    // Serialised, because every logging thread shares the one SimpleDateFormat.
    private static synchronized String timestamp() {
        return commonTimeFormatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Each file line has the form "timestamp<TAB> V/TAG:<TAB>msg" followed by CRLF. An exception
     * while writing is printed and otherwise ignored, so logging never throws to the caller.
     */
    public static void v(String TAG, String msg) {
        if (SIPProvider.DEBUG) {
            Timber.v(msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                String newLine = timestamp() + "\t V/" + TAG + ":\t" + msg + "\r\n";
                fos.write(newLine);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the header line, then the throwable's message, when it has one, with no line ending,
     * so it runs straight into the first frame line. Each frame is written as "at
     * method(Class:line)" ending in LF only.
     */
    public static void v(String TAG, String msg, Throwable tr) {
        if (SIPProvider.DEBUG) {
            Timber.v(tr, msg);
        }

        if (WRITE_FILE_LOG && fos != null) {
            try {
                String newLine = timestamp() + "\t V/" + TAG + ":\t" + msg + "\r\n";
                fos.write(newLine);

                String message = tr.getMessage();
                if (message != null) {
                    fos.write(message);
                }

                for (StackTraceElement stackTraceElement : tr.getStackTrace()) {
                    fos.write("at " + stackTraceElement.getMethodName() + "(" + stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + ")" + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void d(String TAG, String msg) {
        if (SIPProvider.DEBUG) {
            Timber.d(msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                String newLine = timestamp() + "\t D/" + TAG + ":\t" + msg + "\r\n";
                fos.write(newLine);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void d(String TAG, String msg, Throwable tr) {
        if (SIPProvider.DEBUG) {
            Timber.d(tr, msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                String newLine = timestamp() + "\t D/" + TAG + ":\t" + msg + "\r\n";

                fos.write(newLine);

                String message = tr.getMessage();
                if (message != null) {
                    fos.write(message);
                }

                for (StackTraceElement stackTraceElement : tr.getStackTrace()) {
                    fos.write("at " + stackTraceElement.getMethodName() + "(" + stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + ")" + "\n");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void i(String TAG, String msg) {
        if (SIPProvider.DEBUG) {
            Timber.i(msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                // The info level uses the marker "KI" in the file, while the other levels use a
                // single letter.
                String newLine = timestamp() + "\t KI/" + TAG + ":\t" + msg + "\r\n";
                fos.write(newLine);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void i(String TAG, String msg, Throwable tr) {
        if (SIPProvider.DEBUG) {
            Timber.i(tr, msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                String newLine = timestamp() + "\t KI/" + TAG + ":\t" + msg + "\r\n";
                fos.write(newLine);

                String message = tr.getMessage();
                if (message != null) {
                    fos.write(message);
                }

                for (StackTraceElement stackTraceElement : tr.getStackTrace()) {
                    fos.write("at " + stackTraceElement.getMethodName() + "(" + stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + ")" + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void w(String TAG, String msg) {
        if (SIPProvider.DEBUG) {
            Timber.w(msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                String newLine = timestamp() + "\t W/" + TAG + ":\t" + msg + "\r\n";
                fos.write(newLine);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void w(String TAG, String msg, Throwable tr) {
        if (SIPProvider.DEBUG) {
            Timber.w(tr, msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                String newLine = timestamp() + "\t W/" + TAG + ":\t" + msg + "\r\n";
                fos.write(newLine);


                String message = tr.getMessage();
                if (message != null) {
                    fos.write(message);
                }

                for (StackTraceElement stackTraceElement : tr.getStackTrace()) {
                    fos.write("at " + stackTraceElement.getMethodName() + "(" + stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + ")" + "\n");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(String TAG, String msg) {
        if (SIPProvider.DEBUG) {
            Timber.e(msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                String newLine = timestamp() + "\t E/" + TAG + ":\t" + msg + "\r\n";
                fos.write(newLine);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(String TAG, String msg, Throwable tr) {
        if (SIPProvider.DEBUG) {
            Timber.e(tr, msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                String newLine = timestamp() + "\t E/" + TAG + ":\t" + msg + "\r\n";
                fos.write(newLine);

                String message = tr.getMessage();
                if (message != null) {
                    fos.write(message);
                }

                for (StackTraceElement stackTraceElement : tr.getStackTrace()) {
                    fos.write("at " + stackTraceElement.getMethodName() + "(" + stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + ")" + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
