// Stand-in for toxiclibs' Ray3D: only the members this sketch calls.
package toxi.geom;

/** A ray: its position is the origin, and it keeps a direction of unit length. */
public class Ray3D extends Vec3D {
    protected Vec3D dir;

    public Ray3D() {
        this(new Vec3D(), Vec3D.Y_AXIS);
    }

    public Ray3D(Vec3D origin, Vec3D direction) {
        super(origin);
        setDirection(direction);
    }

    public Ray3D(float x, float y, float z, Vec3D direction) {
        this(new Vec3D(x, y, z), direction);
    }

    public Ray3D setDirection(Vec3D direction) {
        dir = direction.getNormalized();
        return this;
    }

    public Vec3D getDirection() {
        return dir;
    }
}
