// Stand-in for androidx.emoji (emoji / emoji-bundled), not served by the registry; written here from its callers.
// Emoji are drawn by the platform font; init only records the configuration.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;
    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) {
            synchronized (EmojiCompat.class) {
                if (instance == null) instance = new EmojiCompat(config);
            }
        }
        return instance;
    }

    public abstract static class Config {
        protected Config() {
        }
    }
}
