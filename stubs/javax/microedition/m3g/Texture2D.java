// Stand-in for the Mobile 3D Graphics API (javax.microedition.m3g), which no served package
// provides: a plain scene that lets the ball (unnamed.Ball) load and run; nothing is rendered.
package javax.microedition.m3g;

public class Texture2D extends Object3D {
    private Image2D image;

    Texture2D(Image2D image) {
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }
}
