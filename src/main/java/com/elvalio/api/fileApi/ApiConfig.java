package com.elvalio.api.fileApi;

/**
 * Server and account settings shared by API, FileApi and KtFileApi. Built with newBuilder().
 */
public class ApiConfig {
    private String url;
    private String ktUrl;
    private String userName;
    private String password;
    private String authToken;
    private boolean debugEnabled;
    private boolean printResponse;
    private FileCompressionConfig fileCompressionConfig;

    private ApiConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public String getKtUrl() {
        return ktUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getAuthToken() {
        return authToken;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isPrintResponse() {
        return printResponse;
    }

    public FileCompressionConfig getFileCompressionConfig() {
        return fileCompressionConfig;
    }

    public static final class Builder {
        private final ApiConfig config = new ApiConfig();

        private Builder() {
        }

        public Builder withUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder withUserName(String userName) {
            config.userName = userName;
            return this;
        }

        public Builder withPassword(String password) {
            config.password = password;
            return this;
        }

        public Builder witFileCompressionConfig(FileCompressionConfig fileCompressionConfig) {
            config.fileCompressionConfig = fileCompressionConfig;
            return this;
        }

        public Builder withPrintResponse(boolean printResponse) {
            config.printResponse = printResponse;
            return this;
        }

        public ApiConfig build() {
            ApiConfig built = new ApiConfig();
            built.url = config.url;
            built.ktUrl = config.ktUrl;
            built.userName = config.userName;
            built.password = config.password;
            built.authToken = config.authToken;
            built.debugEnabled = config.debugEnabled;
            built.printResponse = config.printResponse;
            built.fileCompressionConfig = config.fileCompressionConfig;
            return built;
        }
    }
}
