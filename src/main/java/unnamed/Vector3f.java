/*
 * Mutable three-float vector. set overwrites all components in place, and add accumulates another
 * vector into this one, changing only the receiver. The no-argument constructor leaves every
 * component at 0.
 */
package unnamed;

public final class Vector3f
{

    public float x;
    public float y;
    public float z;

    public Vector3f()
    {
    }

    public Vector3f( float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void add( Vector3f other)
    {
        this.x += other.x;
        this.y += other.y;
        this.z += other.z;
    }

    @Override
    public final String toString()
    {
        return "Vector3f{" + "m_x=" + this.x + ", m_y=" + this.y + ", m_z=" + this.z + '}';
    }
}
