package com.elvalio.itelmobiledialer.media.codec.opus;

/**
 * Opus encoder in the native opus_codec library, in the same pattern as OPUSDecoder: each
 * instance takes the next id and every native call passes it.
 */
public class OPUSEncoder {
  /**
   * Set when the peer uses the old Opus framing; OPUSDecoder then decodes through decodeOld.
   */
  public static volatile boolean useOldOpusCodec = false;
  private int classID;
  private static int CommonClassID = 0;

  static {
    System.loadLibrary("opus_codec");
  }

  public OPUSEncoder(int samplerate, int bitrate, boolean fecEnabled) {
    classID = CommonClassID++;
    open(classID, samplerate, bitrate, fecEnabled ? 1 : 0);
  }

  /**
   * Encodes len samples (one 10/20/40/60 ms frame) and returns the number of bytes written.
   */
  public int encode(short[] bufShort, int offsetShort, int len, byte[] byteEnc, int offsetByte) {
    if (useOldOpusCodec) return encodeOld(classID, bufShort, offsetShort, len, byteEnc, offsetByte);
    return encode(classID, bufShort, offsetShort, len, byteEnc, offsetByte);
  }

  public void setBitrate(int bitrate) {
    setBitrate(classID, bitrate);
  }

  public void close() {
    close(classID);
  }

  private native void open(int eid, int samplerate, int bitrate, int fec);

  private native int encode(int eid, short[] bufShort, int offsetShort, int len, byte[] byteEnc, int offsetByte);

  private native int encodeOld(int eid, short[] bufShort, int offsetShort, int len, byte[] byteEnc, int offsetByte);

  private native void setBitrate(int eid, int bitrate);

  private native void close(int eid);
}
