/*
 * Link preview callback: onPre before loading, onPos with the result and a null flag.
 */
package com.elvalio.itelmobiledialer.linkPreview;

public interface LinkPreviewCallback {
    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
