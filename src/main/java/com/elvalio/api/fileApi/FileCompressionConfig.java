package com.elvalio.api.fileApi;

import com.lanranix.lightcompressorlibrary.VideoQuality;

/**
 * Config for compressing files before upload
 */
public class FileCompressionConfig {
    private String tempFileDirectory;
    private boolean isFileCompressionEnabled;
    private int videoDefaultWidth;
    private int videoDefaultHeight;
    private int videoDefaultBitRate;
    private int imageMaxWidth = 480;
    private int imageMaxQuality = 100;
    private VideoQuality videoQuality = VideoQuality.MEDIUM;

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public boolean isFileCompressionEnabled() {
        return isFileCompressionEnabled;
    }

    public int getVideoDefaultBitRate() {
        return videoDefaultBitRate;
    }

    public int getVideoDefaultHeight() {
        return videoDefaultHeight;
    }

    public int getVideoDefaultWidth() {
        return videoDefaultWidth;
    }

    public int getImageMaxWidth() {
        return imageMaxWidth;
    }

    public int getImageMaxQuality() {
        return imageMaxQuality;
    }

    public String getTempFileDirectory() {
        return tempFileDirectory;
    }

    public static final class FileCompressionConfigBuilder {
        private String tempFileDirectory;
        private boolean isFileCompressionEnabled;
        private int videoDefaultWidth;
        private int videoDefaultHeight;
        private int videoDefaultBitRate;
        private int imageMaxWidth = 480;
        private int imageMaxQuality = 100;
        private VideoQuality videoQuality = VideoQuality.MEDIUM;

        /**
         * Default is false. FileCompression is done only if<br>
         * {@code withFileCompressionEnabled(true)} is set
         */
        public FileCompressionConfigBuilder withFileCompressionEnabled(boolean FileCompressionEnabled) {
            isFileCompressionEnabled = FileCompressionEnabled;
            return this;
        }

        /**
         * This value is used for compression of the Video
         */
        public FileCompressionConfigBuilder withVideoDefaultWidth(int videoDefaultWidth) {
            this.videoDefaultWidth = videoDefaultWidth;
            return this;
        }

        /**
         * This value is used for compression of the Video
         */
        public FileCompressionConfigBuilder withVideoDefaultHeight(int videoDefaultHeight) {
            this.videoDefaultHeight = videoDefaultHeight;
            return this;
        }

        /**
         * This value is used for compression of the Video
         */
        public FileCompressionConfigBuilder withVideoDefaultBitRate(int videoDefaultBitRate) {
            this.videoDefaultBitRate = videoDefaultBitRate;
            return this;
        }

        /**
         * This value is used for compression of the image<br>
         * Default is 480
         */
        public FileCompressionConfigBuilder withImageMaxWidth(int imageMaxWidth) {
            this.imageMaxWidth = imageMaxWidth;
            return this;
        }

        /**
         * This value is used for compression of the image<br>
         * Default is 100, & Minimum is 50
         */
        public FileCompressionConfigBuilder withImageMaxQuality(int imageMaxQuality) {
            if (imageMaxQuality > 100) {
                this.imageMaxQuality = 100;
            } else {
                this.imageMaxQuality = Math.max(imageMaxQuality, 50);
            }
            return this;
        }

        /**
         * Default value is VideoQuality.MEDIUM
         *
         * @param videoQuality VideoQuality of video compression
         */
        public FileCompressionConfigBuilder withVideoQuality(VideoQuality videoQuality) {
            this.videoQuality = videoQuality;
            return this;
        }

        /**
         * A Directory for creating temporary files.<br></br><br></br>
         * Temporary files created during compression will be saved in this directory<br></br>
         * This is mandatory. If in any case {@code withFileCompressionEnabled(true)}<br></br>
         * {@code withTempFileDirectory(<Directory>)}<br></br>
         * should be called
         */
        public FileCompressionConfigBuilder withTempFileDirectory(String tempFileDirectory) {
            this.tempFileDirectory = tempFileDirectory;
            return this;
        }

        public FileCompressionConfig build() {
            FileCompressionConfig fileCompressionConfig = new FileCompressionConfig();
            fileCompressionConfig.videoDefaultWidth = videoDefaultWidth;
            fileCompressionConfig.videoDefaultBitRate = videoDefaultBitRate;
            fileCompressionConfig.videoDefaultHeight = videoDefaultHeight;
            fileCompressionConfig.tempFileDirectory = tempFileDirectory;
            fileCompressionConfig.isFileCompressionEnabled = isFileCompressionEnabled;
            fileCompressionConfig.imageMaxWidth = imageMaxWidth;
            fileCompressionConfig.imageMaxQuality = imageMaxQuality;
            fileCompressionConfig.videoQuality = videoQuality;
            return fileCompressionConfig;
        }
    }
}
