/*
 * Has the same logging entry points as Log: messages go to Timber when SIPProvider.DEBUG is set
 * and, after enableFileLogging, to a per-day log file. Every file line passes through one
 * synchronized writeLine, which formats and writes it and then flushes it to disk at once. The
 * Throwable overloads send the throwable only to Timber; their file line holds just the message.
 * No separate flush call is provided, because each line is already flushed.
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

public class Log_old {
    private static BufferedWriter fos;
    private static boolean WRITE_FILE_LOG = false;
    private static SimpleDateFormat commonTimeFormatter = null;
    private static String logFilename;
    private static File logFile = null;
    private static File logDirectory = null;

    /**
     * A failure is printed and swallowed; WRITE_FILE_LOG is already true at that point.
     */
    public static void enableFileLogging() {
        try {
            WRITE_FILE_LOG = true;
            commonTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

            logDirectory = new File(Environment.getExternalStorageDirectory(), "SDKLogs");
            if (!logDirectory.exists()) {
                logDirectory.mkdirs();
            }
            logFilename = "SDK_Log_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) + ".log";
            logFile = new File(logDirectory, logFilename);
            // Append mode keeps earlier entries from the same day. Each line is flushed as it is
            // written, and a writer from an earlier call is closed before it is replaced.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            fos = new BufferedWriter(new FileWriter(logFile, true), 4096);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Serialised, because every logging thread shares the one SimpleDateFormat and writer.
    private static synchronized void writeLine(String marker, String TAG, String msg) throws IOException {
        // Line layout: the timestamp to the millisecond, a tab and a space, the marker, a slash,
        // the TAG, a colon and a tab, then msg and CRLF.
        fos.write(commonTimeFormatter.format(new Date(System.currentTimeMillis())) + "\t " + marker + "/" + TAG + ":\t" + msg + "\r\n");
        // Flushing each line keeps the file current even if the process stops, at the cost of one
        // disk write per call.
        fos.flush();
    }

    public static void v(String TAG, String msg) {
        if (SIPProvider.DEBUG) {
            Timber.v(msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                writeLine("V", TAG, msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The throwable goes only to Timber; the file receives the same single line as the
     * two-argument overload.
     */
    public static void v(String TAG, String msg, Throwable tr) {
        if (SIPProvider.DEBUG) {
            Timber.v(tr, msg);
        }
        if (WRITE_FILE_LOG && fos != null) {
            try {
                writeLine("V", TAG, msg);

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
                writeLine("D", TAG, msg);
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
                writeLine("D", TAG, msg);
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
                // The info level is marked "KI" in the file.
                writeLine("KI", TAG, msg);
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
                writeLine("KI", TAG, msg);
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
                writeLine("W", TAG, msg);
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
                writeLine("W", TAG, msg);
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
                writeLine("E", TAG, msg);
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
                writeLine("E", TAG, msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
