/*
 * Holds everything one file-API request needs: type, URL, headers, form fields or JSON body, files
 * to upload, download target, encryption settings and the callback to notify. Instances are
 * assembled only through the nested Builder, whose build() copies each field across. Code in the
 * same package reads them through package-private getters. toString renders a multi-section dump
 * for logging and prints only the sections whose values are set.
 */
package com.elvalio.api.fileApi;

import com.elvalio.api.fileApi.types.RequestType;
import com.elvalio.crypto.file.FileEncryptionParameters;

import java.io.File;
import java.util.Map;

public class InternalRequestParams {
    private RequestType requestType;
    private String url;
    private File downloadDestFile;
    /**
     * Maps a part name to the file sent under it; may be null, which toString treats as nothing to
     * upload.
     */
    private Map<String, File> uploadingFiles;
    private Map<String, String> formDatas;
    private Map<String, String> headers;
    private String jsonBody;
    private InternalResponseClient responseClient;
    private boolean ktFile;
    private boolean isProfilePicture;
    private FileEncryptionParameters encryptionParameters;

    RequestType getRequestType() {
        return requestType;
    }

    String getUrl() {
        return url;
    }

    File getDownloadDestFile() {
        return downloadDestFile;
    }

    /**
     * Derived, not stored: appends ".encrypted" to the download path, so /data/a.pdf gives
     * /data/a.pdf.encrypted; downloadDestFile must be non-null or this throws
     * NullPointerException.
     */
    File getDownloadEncryptedDestFile() {
        return new File(downloadDestFile.getAbsolutePath() + ".encrypted");
    }


    Map<String, File> getUploadingFiles() {
        return uploadingFiles;
    }

    Map<String, String> getFormDatas() {
        return formDatas;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    InternalResponseClient getResponseClient() {
        return responseClient;
    }

    boolean isProfilePicture() {
        return isProfilePicture;
    }

    boolean isKtFile() {
        return ktFile;
    }

    FileEncryptionParameters getEncryptionParameters() {
        return encryptionParameters;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    @Override
    public String toString() {
        // The dump starts with the URL and then the request type; String.valueOf prints "null" for
        // an unset type instead of failing.
        StringBuilder sb = new StringBuilder(url + "\n" + "requestType=" + String.valueOf(requestType) + "\n");
        sb.append("ktFile: ").append(ktFile).append("\n");
        // Encryption is reported only by whether parameters were supplied, not by their content.
        sb.append("isEncryptedFileTransfer: ").append(encryptionParameters != null).append("\n");
        // Each map or body section prints only when non-null; an empty map still prints its star
        // borders with nothing between them.
        if (headers != null) {
            sb.append("******************* headers **************************").append("\n");
            for (String header : headers.keySet()) {
                sb.append(header).append(": ").append(headers.get(header)).append("\n");
            }
            sb.append("*********************************************************").append("\n");
        }

        if (formDatas != null) {
            sb.append("******************* form data ******************************").append("\n");
            for (String field : formDatas.keySet()) {
                sb.append(field).append(": ").append(formDatas.get(field)).append("\n");
            }
            sb.append("*********************************************************").append("\n");
        }

        if (jsonBody != null) {
            sb.append("******************* Json Body ******************************").append("\n");
            // No newline follows the body, so the closing border shares its last line.
            sb.append("json body: ").append(jsonBody);
            sb.append("*********************************************************").append("\n");
        }

        if (uploadingFiles != null) {
            sb.append("******************** uploading files *******************************").append("\n");
            for (String file : uploadingFiles.keySet()) {
                sb.append(file).append(": ").append(uploadingFiles.get(file)).append("\n");
            }
            sb.append("**********************************************************").append("\n");
        }

        // The download path ends the dump with no trailing newline.
        if (downloadDestFile != null) {
            sb.append("Download dest file :").append(downloadDestFile.getAbsolutePath());
        }
        return sb.toString();
    }

    /**
     * A mutable, package-private builder; every with-method overwrites its field and returns the
     * same builder, so calls chain in any order and the last call for a field wins.
     */
    static final class Builder {
        private RequestType requestType;
        private String url;
        private Map<String, String> headers;
        private Map<String, String> formDatas;
        private Map<String, File> uploadingFiles;
        private String jsonBody;
        private File downloadDestFile;
        private InternalResponseClient responseClient;
        /**
         * Both flags default to false when their with-method is never called.
         */
        private boolean ktFile = false;
        private boolean isProfilePicture;
        private FileEncryptionParameters encryptionParameters;

        public Builder() {
        }

        Builder withRequestType(RequestType val) {
            requestType = val;
            return this;
        }

        Builder withUrl(String val) {
            url = val;
            return this;
        }

        Builder withHeaders(Map<String, String> val) {
            headers = val;
            return this;
        }

        Builder withFormDatas(Map<String, String> val) {
            formDatas = val;
            return this;
        }

        Builder withJsonBody(String val) {
            jsonBody = val;
            return this;
        }

        Builder withUploadingFiles(Map<String, File> val) {
            uploadingFiles = val;
            return this;
        }

        Builder withDownloadDestFile(File val) {
            downloadDestFile = val;
            return this;
        }

        Builder withResponseClient(InternalResponseClient val) {
            responseClient = val;
            return this;
        }

        Builder withIsProfilePicture(boolean val) {
            isProfilePicture = val;
            return this;
        }

        Builder withEncryptionParameters(FileEncryptionParameters val) {
            encryptionParameters = val;
            return this;
        }

        Builder withKtFile(boolean val) {
            ktFile = val;
            return this;
        }

        /**
         * Copies each field by reference with no validation: unset fields stay null or false, and
         * the maps handed in are shared, so later changes to them show through the built params.
         */
        InternalRequestParams build() {
            InternalRequestParams params = new InternalRequestParams();
            params.requestType = requestType;
            params.headers = headers;
            params.formDatas = formDatas;
            params.jsonBody = jsonBody;
            params.downloadDestFile = downloadDestFile;
            params.uploadingFiles = uploadingFiles;
            params.url = url;
            params.ktFile = ktFile;
            params.responseClient = responseClient;
            params.isProfilePicture = isProfilePicture;
            params.encryptionParameters = encryptionParameters;
            return params;
        }
    }
}
