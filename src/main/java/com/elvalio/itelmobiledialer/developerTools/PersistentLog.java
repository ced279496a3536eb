/*
 * Keeps a text log on external storage, in one file per calendar day under a logs folder named
 * from AppContext. log adds each entry in front of the day's existing text, so the newest entry is
 * always at the top. clear empties only the current day's file. getLogs reads that file back,
 * stopping after about 20000 characters. Each call finds its file again through getLogFile, which
 * creates the directory and file when they are missing.
 */
package com.elvalio.itelmobiledialer.developerTools;

import android.os.Environment;

import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.I;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class PersistentLog {

    /**
     * Stores strings passed, in the corresponding log file.
     *
     * @param log Any string
     */
    public static void log(String log) {
        try {
            File file = getLogFile();
            if (file != null) {
                // Each call reads and rewrites the whole file, so a call costs more as the day's
                // log grows.
                writeFile(file, log + System.lineSeparator() + readFile(file));
            } else {
                I.err("null file");
            }
        } catch (IOException e) {
            I.err(e);
            e.printStackTrace();
        }
    }

    public static void clear() {
        try {
            File file = getLogFile();
            if (file != null) {
                // getLogFile resolves the file from the current date, so files from earlier days
                // are left as they are.
                writeFile(file, "");
            } else {
                I.err("null file");
            }
        } catch (IOException e) {
            I.err(e);
            e.printStackTrace();
        }
    }

    private static String readFile(File file) {
        String inString = "";
        try {
            BufferedReader stdin = new BufferedReader(new FileReader(file));
            String inLine;
            StringBuilder inBuffer = new StringBuilder();
            // readLine strips line endings, so the platform separator is added back after each
            // line. If reading fails, the method returns "" and log then rewrites the file with
            // only the new entry.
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
            // FileWriter opened without the append flag truncates the file first. Failures are
            // printed to standard out and are not passed on to the caller.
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
                // The cap is checked before each append, so the result can run past it by up to
                // one line: at 19990 characters, a 50-character line is still added, giving 20040.
                // Lines are joined with no separator.
                while ((aLine = reader.readLine()) != null && stringBuilder.length() < 20000) {
                    stringBuilder.append(aLine);
                }
                reader.close();
                return stringBuilder.toString();
            }
        } catch (IOException e) {
            I.err(e);
            e.printStackTrace();
        }
        return "";
    }

    private static File getLogFile() throws IOException {
        File file = new File(getLogDirectory(), getLogFileName());
        if (!file.exists()) {
            // Returns null only when the file is missing and createNewFile reports false. Callers
            // handle this as their null-file case.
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
        // The pattern gives zero-padded year_month_day with no extension, using the default time
        // zone. Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH);
        return  sdf.format(timeStamp);
    }

    private static File getLogDirectory() {
        String path = AppContext.getAccess().getName() + File.separator + "logs";
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            // The result of mkdirs is ignored. If the directory can't be made, createNewFile in
            // getLogFile throws IOException, and the public method that called it catches that.
            file.mkdirs();
        }
        return file;
    }
}
