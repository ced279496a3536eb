// Stand-in for the LightCompressor video library (com.lanranix.lightcompressorlibrary), not served by any registry; written here from its callers.
package com.lanranix.lightcompressorlibrary;

public interface CompressionListener {
    void onStart();

    void onSuccess();

    void onFailure(String failureMessage);

    void onProgress(float percent);

    void onCancelled();
}
