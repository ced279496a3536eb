// Stand-in for the LightCompressor video library (com.lanranix.lightcompressorlibrary), not served by any registry; written here from its callers.
package com.lanranix.lightcompressorlibrary;

public enum VideoQuality {
    VERY_HIGH, HIGH, MEDIUM, LOW, VERY_LOW
}
