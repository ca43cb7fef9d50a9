/*
 * A mutable four-part value with w, x, y and z. set overwrites all four, scale multiplies each by
 * m in place, and toString prints them with labels.
 */
package unnamed;

public final class Quaternion
{
  public float w;
  public float x;
  public float y;
  public float z;

  public final void set(float _w, float _x, float _y, float _z)
  {
    w = _w;
    x = _x;
    y = _y;
    z = _z;
  }

  public final void scale( float m )
  {
    w *= m;
    x *= m;
    y *= m;
    z *= m;
  }
  
  public final String toString()
  {
    return "Quatf{" +
      "m_w=" + w +
      ", m_x=" + x +
      ", m_y=" + y +
      ", m_z=" + z +
      '}';
  }
}
