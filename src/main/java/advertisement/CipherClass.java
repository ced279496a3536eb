package advertisement;

/**
 * Keys the watched-percentage value of an advertisement to the advertisement id before it is sent
 * ("x" of the UPDATE_CREDIT request), so a value only makes sense together with its ad id.
 * getDecryptedValue undoes getEncryptedValue for the same id.
 */
public final class CipherClass {
    private CipherClass() {
    }

    private static int key(long adId) {
        long mixed = adId * 0x9E3779B97F4A7C15L;
        return (int) (mixed ^ (mixed >>> 32));
    }

    public static int getEncryptedValue(int value, long adId) {
        return value ^ key(adId);
    }

    public static int getDecryptedValue(int value, long adId) {
        return value ^ key(adId);
    }
}
