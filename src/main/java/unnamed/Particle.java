/*
 * Holds a particle's position, its frame, and a size taken from the _time argument. time starts at
 * 0.
 */
package unnamed;

public final class Particle
{
  Particle( CollisionResolver _level, float _time, float _x, float _z, int _velocity )
  {
    size = _time;
    time = 0;
    position = new PointF( _x, _z );
    frame = CollisionResolver.levelCodes[ 0 ];
  }

  public PointF position;
  public int   frame;

  public float size;
  public float time;
}
