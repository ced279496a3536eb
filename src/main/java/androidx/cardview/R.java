package androidx.cardview;

/**
 * Wrapper class for the resources within the cardview library.
 */
public final class R {

    private R() {
        // Utility class, don't instantiate.
    }

    public static final class attr {
        public static final int cardBackgroundColor = 0x7f010093;
        public static final int cardCornerRadius = 0x7f010094;
        public static final int cardElevation = 0x7f010095;
        public static final int cardMaxElevation = 0x7f010097;
        public static final int cardPreventCornerOverlap = 0x7f010098;
        public static final int cardUseCompatPadding = 0x7f010099;
        public static final int cardViewStyle = 0x7f01009a;
        public static final int contentPadding = 0x7f010146;
        public static final int contentPaddingBottom = 0x7f010147;
        public static final int contentPaddingLeft = 0x7f010149;
        public static final int contentPaddingRight = 0x7f01014a;
        public static final int contentPaddingTop = 0x7f01014c;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 0x7f060076;
        public static final int cardview_light_background = 0x7f060077;
        public static final int cardview_shadow_end_color = 0x7f060078;
        public static final int cardview_shadow_start_color = 0x7f060079;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 0x7f07005e;
        public static final int cardview_default_elevation = 0x7f07005f;
        public static final int cardview_default_radius = 0x7f070060;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 0x7f14001f;
        public static final int CardView = 0x7f140102;
        public static final int CardView_Dark = 0x7f140103;
        public static final int CardView_Light = 0x7f140104;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView = {
                0x0101013f, 0x01010140, 0x7f010093, 0x7f010094,
                0x7f010095, 0x7f010097, 0x7f010098, 0x7f010099,
                0x7f010146, 0x7f010147, 0x7f010149, 0x7f01014a,
                0x7f01014c
        };

        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
