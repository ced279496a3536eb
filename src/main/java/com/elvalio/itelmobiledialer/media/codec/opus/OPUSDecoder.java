/*
 * Wraps native Opus decoder state that the opus_codec library keeps per integer ID. The
 * constructor takes the next ID from a static counter and opens native state for that sample rate.
 * Every later call passes the same ID, so reset and close only touch this instance's state.
 */
package com.elvalio.itelmobiledialer.media.codec.opus;

public class OPUSDecoder {
  private int classID;
  /**
   * Shared by every instance and incremented per construction, so each decoder gets a distinct ID
   * for its native state.
   */
  private static int CommonClassID = 0;

  static {
    System.loadLibrary("opus_codec");
  }

  public OPUSDecoder(int samplerate) {
    classID = CommonClassID++;
    open( classID, samplerate );
  }

  public int decode(byte[] byteEnc, int offsetByte, int len, short[] bufShort, int offsetShort) {
    // A static flag on OPUSEncoder routes normal packets to the older native decode path;
    // lost-packet decoding has no such switch.
    if (OPUSEncoder.useOldOpusCodec) return decodeOld(classID, byteEnc, offsetByte, len, bufShort, offsetShort);
    return decode(classID, byteEnc, offsetByte, len, bufShort, offsetShort);
  }

  public int decodeLostPacket(byte[] byteEnc, int offsetByte, int len, short[] bufShort, int offsetShort) {
    return decodeLostPacket(classID, byteEnc, offsetByte, len, bufShort, offsetShort);
  }


  public void reset() {
    reset(classID);
  }

  public void close() {
    close(classID);
  }

  private native void open(int did, int samplerate);

  private native int decode(int did, byte[] byteEnc, int offsetByte, int len, short[] bufShort, int offsetShort);

  private native int decodeOld(int did, byte[] byteEnc, int offsetByte, int len, short[] bufShort, int offsetShort);

  private native int decodeLostPacket(int did, byte[] byteEnc, int offsetByte, int len, short[] bufShort, int offsetShort);

  private native void reset(int did);

  private native void close(int did);
}
