// Stand-in for the Mobile 3D Graphics API (javax.microedition.m3g), which no served package
// provides: a plain scene that lets the ball (unnamed.Ball) load and run; nothing is rendered.
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance;
    private Object target;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = target;
    }

    /** Draws nothing: the stand-in has no renderer. */
    public void render(World world) {
    }

    public void releaseTarget() {
        target = null;
    }
}
