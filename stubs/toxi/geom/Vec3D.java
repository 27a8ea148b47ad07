// Stand-in for toxiclibs' Vec3D: only the members this sketch calls.
package toxi.geom;

public class Vec3D {
    /**
     * Here Y_AXIS is a mutable Vec3D that any caller could alter, whereas toxiclibs declares it as
     * a ReadonlyVec3D.
     */
    public static final Vec3D Y_AXIS = new Vec3D(0, 1, 0);

    public float x, y, z;

    public Vec3D() {
    }

    public Vec3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3D(Vec3D v) {
        this(v.x, v.y, v.z);
    }

    public Vec3D set(Vec3D v) {
        x = v.x;
        y = v.y;
        z = v.z;
        return this;
    }

    public Vec3D sub(Vec3D v) {
        return new Vec3D(x - v.x, y - v.y, z - v.z);
    }

    public Vec3D cross(Vec3D v) {
        return new Vec3D(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    public Vec3D addSelf(Vec3D v) {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    public Vec3D scaleSelf(float s) {
        x *= s;
        y *= s;
        z *= s;
        return this;
    }

    public Vec3D normalizeTo(float length) {
        float mag = (float) Math.sqrt(x * x + y * y + z * z);
        return mag > 0 ? scaleSelf(length / mag) : this;
    }

    public Vec3D normalize() {
        return normalizeTo(1);
    }

    public Vec3D getNormalized() {
        return new Vec3D(this).normalize();
    }

    /** Rodrigues' rotation of this vector by angle radians about axis. */
    public Vec3D getRotatedAroundAxis(Vec3D axis, float angle) {
        Vec3D k = axis.getNormalized();
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        float dot = k.x * x + k.y * y + k.z * z;
        return new Vec3D(this).scaleSelf(cos)
                .addSelf(k.cross(this).scaleSelf(sin))
                .addSelf(k.scaleSelf(dot * (1 - cos)));
    }
}
