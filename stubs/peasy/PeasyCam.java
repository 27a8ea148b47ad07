// Stand-in for PeasyCam: an orbit camera with only the members this sketch calls.
package peasy;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.MouseEvent;

/**
 * Looks at a centre from a fixed distance; a drag orbits the eye around the centre, sideways
 * about the vertical and up and down about the horizontal, while the camera is active.
 */
public class PeasyCam {
    private final PApplet app;
    private final double distance;
    private float centerX, centerY, centerZ;
    private float yaw, pitch;
    private boolean active = true;
    private int lastX, lastY;

    public PeasyCam(PApplet app, double distance) {
        this.app = app;
        this.distance = distance;
        app.registerMethod("pre", this);
        app.registerMethod("mouseEvent", this);
    }

    /** Aims at (x, y, z) from the same distance; the stand-in moves at once, whatever animationTimeMillis. */
    public void lookAt(double x, double y, double z, long animationTimeMillis) {
        centerX = (float) x;
        centerY = (float) y;
        centerZ = (float) z;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Applies the camera before each frame's draw(). */
    public void pre() {
        float d = (float) distance;
        float cp = PApplet.cos(pitch), sp = PApplet.sin(pitch);
        float cy = PApplet.cos(yaw), sy = PApplet.sin(yaw);
        app.camera(centerX + d * cp * sy, centerY - d * sp, centerZ + d * cp * cy,
                centerX, centerY, centerZ, sp * sy, cp, sp * cy);
    }

    public void mouseEvent(MouseEvent event) {
        int x = event.getX(), y = event.getY();
        // Any button orbits here; in PeasyCam only the left drag orbits, the right zooms and the
        // middle pans.
        if (event.getAction() == MouseEvent.DRAG && active) {
            yaw -= (x - lastX) * 0.01f;
            pitch += (y - lastY) * 0.01f;
        }
        lastX = x;
        lastY = y;
    }

    /** From here to endHUD(), drawing is in screen pixels over the scene. */
    public void beginHUD() {
        app.hint(PConstants.DISABLE_DEPTH_TEST);
        app.camera();
    }

    public void endHUD() {
        app.hint(PConstants.ENABLE_DEPTH_TEST);
        pre();
    }
}
