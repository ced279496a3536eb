/*
 * Builds one API configuration from the billing URL, the stored user credentials and a
 * file-compression setup, then hands that same config object to both FileApi and API.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.ApiConfig;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileCompressionConfig;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.DialerService;

public class ApiUtil {

    public static void initiateFileApi() {
        // Compressed files are staged in the same temp media directory that the profile picture
        // helper uses.
        String cacheDir = ProfilePicUploadDownloadHelper.getTempFileMediaDirectory().getAbsolutePath();

        FileCompressionConfig fileCompressionConfig = new FileCompressionConfig.FileCompressionConfigBuilder()
                .withFileCompressionEnabled(Features.hasFileCompression())
                .withTempFileDirectory(cacheDir)
                .build();

        ApiConfig apiConfig = ApiConfig.newBuilder()
                .withUrl(DialerService.BILLING_URL)
                .withUserName(UserDataManager.getUserName())
                .withPassword(UserDataManager.getUserPassword())
                .witFileCompressionConfig(fileCompressionConfig)
                .withPrintResponse(true)
                .build();

        FileApi.configureWith(apiConfig);
        API.configureWith(apiConfig);
    }
}
