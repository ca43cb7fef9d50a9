package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Loads resources relative to this class, which is looked up by its full name "unnamed.j"
 * through Class.forName.
 */
public class j {

    private static Class resourceClass;

    public static void assertTrue(boolean b) {
        if (!b)
            throw new RuntimeException("ASSERT");
    }

    public static DataInputStream openResource(String s) {
        // The class is resolved only once and then cached in a static field.
        if (resourceClass == null)
            resourceClass = loadClassOrFail("unnamed.j");

        InputStream inputstream = resourceClass.getResourceAsStream(s);
        return new DataInputStream(inputstream);
    }

    private static Class loadClassOrFail(String s) {
        // The checked exception is rethrown as an unchecked error, so callers need no try block.
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
