// Stand-in for the Mobile 3D Graphics API (javax.microedition.m3g), which no served package
// provides: a plain scene that lets the ball (unnamed.Ball) load and run; nothing is rendered.
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

public class Loader {
    /**
     * Opens the named resource (IOException when it is missing) and answers one world (user ID 1)
     * holding a camera (3) and a mesh (5) whose texture is 14: the objects that the ball looks up.
     * The file's contents are not read.
     */
    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " not found");
        }
        in.close();
        World world = new World();
        world.userID = 1;
        Camera camera = new Camera();
        camera.userID = 3;
        Mesh mesh = new Mesh();
        mesh.userID = 5;
        Texture2D texture = new Texture2D(new Image2D(Image2D.RGBA, null));
        texture.userID = 14;
        mesh.parts.addElement(texture);
        world.parts.addElement(camera);
        world.parts.addElement(mesh);
        return new Object3D[] {world};
    }
}
