// Stand-in for the Mobile 3D Graphics API (javax.microedition.m3g), which no served package
// provides: a plain scene that lets the ball (unnamed.Ball) load and run; nothing is rendered.
package javax.microedition.m3g;

public class Camera extends Object3D {
    private float fovy;
    private float aspectRatio;
    private float near;
    private float far;

    /** Fills params with fovy, aspect ratio, near and far; answers the perspective type (50). */
    public int getProjection(float[] params) {
        params[0] = fovy;
        params[1] = aspectRatio;
        params[2] = near;
        params[3] = far;
        return 50;
    }

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }
}
