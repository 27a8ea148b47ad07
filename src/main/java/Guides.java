import processing.core.PApplet;

/**
 * Visual guides: the 3D axes and a fixed sight through the centre of the window.
 */
public class Guides {
    PApplet parent;

    Guides(PApplet applet) {
        parent = applet;
    }

    /** A thin cross through the centre of the window, drawn in screen pixels. */
    public void draw2DScope() {
        // Dividing by 2.0f keeps the half pixel for odd sizes, so the cross sits at the exact
        // centre.
        float cx = parent.width / 2.0f;
        float cy = parent.height / 2.0f;
        parent.strokeWeight(1);
        // Alpha 128 lets the scene show through the cross.
        parent.stroke(255, 128);
        parent.line(cx - 20, cy, cx + 20, cy);
        parent.line(cx, cy - 20, cx, cy + 20);
    }

    /** The three axes from the origin, each length long: X red, Y green, Z blue. */
    public void draw3DAxes(float length) {
        // Drawn in the current transform, so the axes turn with the camera.
        parent.strokeWeight(1);
        parent.stroke(255, 0, 0);
        parent.line(0, 0, 0, length, 0, 0);
        parent.stroke(0, 255, 0);
        parent.line(0, 0, 0, 0, length, 0);
        parent.stroke(0, 0, 255);
        parent.line(0, 0, 0, 0, 0, length);
    }
}
