// Stand-in for the Mobile 3D Graphics API (javax.microedition.m3g), which no served package
// provides: a plain scene that lets the ball (unnamed.Ball) load and run; nothing is rendered.
package javax.microedition.m3g;

public class Mesh extends Object3D {
    private final float[] orientation = new float[4];
    private final float[] scale = {1.0f, 1.0f, 1.0f};
    private final float[] translation = new float[3];

    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation[0] = angle;
        orientation[1] = ax;
        orientation[2] = ay;
        orientation[3] = az;
    }

    public void setScale(float sx, float sy, float sz) {
        scale[0] = sx;
        scale[1] = sy;
        scale[2] = sz;
    }

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }
}
