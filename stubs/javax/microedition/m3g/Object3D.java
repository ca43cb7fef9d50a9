// Stand-in for the Mobile 3D Graphics API (javax.microedition.m3g), which no served package
// provides: a plain scene that lets the ball (unnamed.Ball) load and run; nothing is rendered.
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
    int userID;
    /** The objects that this one refers to, searched by find. */
    final Vector parts = new Vector();

    public int getUserID() {
        return userID;
    }

    /** This object or the first object that it refers to, directly or not, with the user ID. */
    public Object3D find(int id) {
        if (userID == id) {
            return this;
        }
        for (int i = 0; i < parts.size(); i++) {
            Object3D found = ((Object3D) parts.elementAt(i)).find(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
