/*
 * Preference keys and a sentinel shared by the video codec probe: four keys hold encoder names and
 * color formats per codec, one holds the H.264 library choice for the next run, and NOT_FOUND
 * marks a missing result.
 */
package com.elvalio.itelmobiledialer.signalling.video;

public interface VideoConstants {


    String VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME = "video_available_mediacodec_h263_encoder_name";

    String VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME = "video_available_mediacodec_h264_encoder_name";

    String VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 = "video_available_mediacodec_colorformat_for_h263";

    String VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 = "video_available_mediacodec_colorformat_for_h264";

    String VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264 = "video_selected_codec_for_next_run_for_h264";

    String VIDEO_CODEC_LIBRARY_FFMPEG = "video_codec_library_ffmpeg";

    String NOT_FOUND = "not_found";
}
