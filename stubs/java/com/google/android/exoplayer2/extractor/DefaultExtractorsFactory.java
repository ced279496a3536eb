// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), whose API the registry no longer serves; written here from its callers.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
