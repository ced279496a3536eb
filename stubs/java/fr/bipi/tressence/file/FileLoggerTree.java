// Stand-in for Treessence's FileLoggerTree (fr.bipi.tressence.file), served only by jitpack; written here from its callers.
// A Timber tree that writes each log line to rotating files through java.util.logging.FileHandler
// ("%g" in the file name is the rotation number).
package fr.bipi.tressence.file;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import timber.log.Timber;

public class FileLoggerTree extends Timber.Tree {
    private final Logger logger;
    private final int minPriority;

    private FileLoggerTree(Logger logger, int minPriority) {
        this.logger = logger;
        this.minPriority = minPriority;
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= minPriority;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        logger.log(priority >= Log.ERROR ? Level.SEVERE : priority >= Log.WARN ? Level.WARNING : Level.INFO,
                priorityLetter(priority) + "/" + (tag == null ? "" : tag) + ": " + message);
    }

    private static String priorityLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE: return "V";
            case Log.DEBUG: return "D";
            case Log.INFO: return "I";
            case Log.WARN: return "W";
            case Log.ERROR: return "E";
            default: return "A";
        }
    }

    public static class Builder {
        private String fileName = "log";
        private String dirName = "";
        private int sizeLimit = 1024 * 1024;
        private int fileLimit = 3;
        private int minPriority = Log.VERBOSE;
        private boolean appendToFile = true;

        public Builder withFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder withDirName(String dirName) {
            this.dirName = dirName;
            return this;
        }

        public Builder withSizeLimit(int sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        public Builder withFileLimit(int fileLimit) {
            this.fileLimit = fileLimit;
            return this;
        }

        public Builder withMinPriority(int minPriority) {
            this.minPriority = minPriority;
            return this;
        }

        public Builder appendToFile(boolean appendToFile) {
            this.appendToFile = appendToFile;
            return this;
        }

        public FileLoggerTree build() throws IOException {
            String path = new File(dirName, fileName).getAbsolutePath();
            FileHandler handler = new FileHandler(path, sizeLimit, fileLimit, appendToFile);
            handler.setFormatter(new Formatter() {
                private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

                @Override
                public String format(LogRecord record) {
                    return format.format(new Date(record.getMillis())) + " " + record.getMessage() + "\n";
                }
            });
            Logger logger = Logger.getLogger("FileLoggerTree." + path);
            logger.setUseParentHandlers(false);
            logger.setLevel(Level.ALL);
            for (java.util.logging.Handler old : logger.getHandlers()) {
                logger.removeHandler(old);
                old.close();
            }
            logger.addHandler(handler);
            return new FileLoggerTree(logger, minPriority);
        }
    }
}
