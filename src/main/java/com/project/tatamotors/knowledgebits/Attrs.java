package com.project.tatamotors.knowledgebits;

/**
 * Attribute sets of the app's own views, as aapt builds them from res/values/attrs.xml.
 */
public final class Attrs {

    public static final class Styleable {
        /**
         * ScrollingImageView's attributes: 0 speed, 1 image or image array, 2 sequence size,
         * 3 repetition array, 4 start flag.
         */
        public static final int[] ParallaxView = R.styleable.ParallaxView;
    }
}
