// Stand-in for toxiclibs' ToxiclibsSupport: draws the two shapes this sketch uses with the sketch's current style.
package toxi.processing;

import processing.core.PApplet;
import toxi.geom.Ray3D;
import toxi.geom.Vec3D;

public class ToxiclibsSupport {
    private final PApplet app;

    public ToxiclibsSupport(PApplet app) {
        this.app = app;
    }

    public void point(Vec3D p) {
        app.point(p.x, p.y, p.z);
    }

    /** A line from the ray's origin, length along its direction. */
    public void ray(Ray3D ray, float length) {
        Vec3D d = ray.getDirection();
        app.line(ray.x, ray.y, ray.z, ray.x + d.x * length, ray.y + d.y * length, ray.z + d.z * length);
    }
}
