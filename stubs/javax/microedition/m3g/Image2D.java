// Stand-in for the Mobile 3D Graphics API (javax.microedition.m3g), which no served package
// provides: a plain scene that lets the ball (unnamed.Ball) load and run; nothing is rendered.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int RGB = 99;
    public static final int RGBA = 100;

    private final int format;
    private final Image image;

    public Image2D(int format, Image image) {
        this.format = format;
        this.image = image;
    }
}
