// Stand-in for Facebook Audience Network (com.facebook.ads): only the members the project uses.
package com.facebook.ads;

/** A banner size in dp; a width of -1 fills the parent's width. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(300, 250);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
