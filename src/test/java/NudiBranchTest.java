/*
 * Starts the sketch in its own window, waits for 30 frames, stops its loop and waits until frames
 * stop coming. From then on the test thread drives it: frame() asks for one redraw and polls
 * frameCount until it rises, while mouse() and key() post input events. The anonymous subclass
 * copies point() and 3D line() calls into the shared lists only while a test has set them, so a
 * test sets a list, draws one frame and then sets it back to null. Every test uses the one sketch,
 * so slider values, the toggle, the camera and a randomized chain carry over into later tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;
import processing.opengl.PGraphicsOpenGL;
import toxi.geom.Vec3D;

/** Runs the sketch as its main() does, pauses it and steps it one frame at a time. */
public class NudiBranchTest {
    static NudiBranch sketch;
    /** While not null, what the next frame draws: points, and the far ends of 3D lines. */
    static volatile List<Vec3D> points, lineEnds;

    @BeforeClass
    public static void start() throws InterruptedException {
        // Each override still calls super, so recording never changes what the sketch draws.
        sketch = new NudiBranch() {
            public void point(float x, float y, float z) {
                if (points != null) points.add(new Vec3D(x, y, z));
                super.point(x, y, z);
            }

            // Only the far end is kept, which is all axesDrawn() needs to recognise the X axis.
            public void line(float x1, float y1, float z1, float x2, float y2, float z2) {
                if (lineEnds != null) lineEnds.add(new Vec3D(x2, y2, z2));
                super.line(x1, y1, z1, x2, y2, z2);
            }
        };
        PApplet.runSketch(new String[] {"NudiBranch"}, sketch);
        // Thirty frames give setup() and the first draws time to finish before the sketch is
        // paused.
        waitFor(30);
        sketch.noLoop();
        // A frame already under way may still finish after noLoop(). Polling until frameCount
        // holds still for 300 ms makes frame() wait for exactly one new frame afterwards.
        int seen;
        do {
            seen = sketch.frameCount;
            Thread.sleep(300);
        } while (seen != sketch.frameCount);
    }

    @AfterClass
    public static void stop() {
        sketch.frame.dispose();
    }

    @Test
    public void chainFollowsTheAnimatedPoint() throws InterruptedException {
        frame();
        // The expected phase assumes the head drew with (frameCount − 1) × 0.01. For example,
        // after frame 41 the phase is 0.4, so x = sin(0.2π)·400 ≈ 235.1 and y = cos(0.4π)·400 ≈
        // 123.6.
        float speeder = (sketch.frameCount - 1) * 0.01f;
        Vec3D head = sketch.firstSegment.current;
        assertEquals(Math.sin(Math.PI * speeder * 0.5) * 400, head.x, 0.01);
        assertEquals(Math.cos(Math.PI * speeder) * 400, head.y, 0.01);
        assertEquals(Math.sin(Math.PI * speeder) * 400, head.z, 0.01);
        assertChainSpacedBy(sketch.rootScalar);
    }

    @Test
    public void spaceRandomizesTheChainAndOtherKeysDoNot() {
        float[] before = positions();
        // A delta of 0 means a key other than space must leave every coordinate bit-for-bit
        // unchanged.
        key('a');
        assertArrayEquals(before, positions(), 0);
        key(' ');
        float[] after = positions();
        assertFalse(Arrays.equals(before, after));
        for (float v : after) {
            assertTrue(v + " is not within 100 of the origin", Math.abs(v) <= 100);
        }
        // assertSame checks identity: previous must be the very object that is the parent's
        // current, not an equal copy.
        for (Segment segment : sketch.segmentList) {
            assertSame(segment.parentSegment.current, segment.previous);
        }
    }

    @Test
    public void eachSegmentDrawsARingSquareToItsRay() throws InterruptedException {
        points = new ArrayList<Vec3D>();
        frame();
        List<Vec3D> drawn = points;
        points = null;
        // The count expects one leading point, then 30 ring points for each of 100 segments.
        // Segment 10's ring therefore starts at index 1 + 10·30 = 301.
        assertEquals(1 + 100 * 30, drawn.size());
        Segment segment = sketch.segmentList.get(10);
        Vec3D dir = segment.current.getDirection();
        float radius = sketch.rootRotationScalar;
        for (int i = 0; i < 30; i++) {
            Vec3D p = drawn.get(1 + 10 * 30 + i);
            Vec3D r = p.sub(segment.current);
            // These three checks put each ring point at radius rootRotationScalar from the segment
            // and square to its direction. Neighbours sit one chord 2r·sin(π/30) apart, so the 30
            // points are evenly spaced, and (i + 1) % 30 wraps the last point back to the first.
            assertEquals(radius, length(r), 0.01);
            assertEquals(0, r.x * dir.x + r.y * dir.y + r.z * dir.z, 0.01);
            Vec3D next = drawn.get(1 + 10 * 30 + (i + 1) % 30);
            assertEquals(2 * radius * Math.sin(Math.PI / 30), length(next.sub(p)), 0.01);
        }
    }

    @Test
    public void dragOrbitsTheViewExceptOnAControl() throws InterruptedException {
        float[] start = camera();
        drag(600, 600, 700, 650);
        float[] turned = camera();
        assertFalse(Arrays.equals(start, turned));
        // A drag pressed at (100, 155) must leave the camera matrix exactly as it was.
        drag(100, 155, 300, 300);
        assertArrayEquals(turned, camera(), 0);
        drag(600, 600, 550, 500);
        assertFalse(Arrays.equals(turned, camera()));
    }

    @Test
    public void rootScalarSliderSetsTheSpacing() throws InterruptedException {
        // The test reads rootScalar straight after the click, with no frame drawn in between.
        mouse(MouseEvent.PRESS, 105, 66);
        mouse(MouseEvent.RELEASE, 105, 66);
        assertEquals(500, sketch.rootScalar, 0.01);
        frame();
        assertChainSpacedBy(500);
    }

    @Test
    public void toggleHidesAndShowsTheAxes() throws InterruptedException {
        assertTrue(axesDrawn());
        // Each click at (60, 20) flips the axes, so two clicks restore the state the test started
        // in.
        mouse(MouseEvent.PRESS, 60, 20);
        mouse(MouseEvent.RELEASE, 60, 20);
        assertFalse(axesDrawn());
        mouse(MouseEvent.PRESS, 60, 20);
        mouse(MouseEvent.RELEASE, 60, 20);
        assertTrue(axesDrawn());
    }

    static void assertChainSpacedBy(float spacing) {
        for (Segment segment : sketch.segmentList) {
            Vec3D toParent = segment.parentSegment.current.sub(segment.current);
            assertEquals(spacing, length(toParent), 0.01);
            Vec3D dir = segment.current.getDirection();
            // The length and the projection on the direction both equal spacing only when the
            // parent lies straight ahead along the segment's direction.
            assertEquals(spacing, toParent.x * dir.x + toParent.y * dir.y + toParent.z * dir.z, 0.01);
        }
    }

    static boolean axesDrawn() throws InterruptedException {
        lineEnds = new ArrayList<Vec3D>();
        frame();
        List<Vec3D> drawn = lineEnds;
        lineEnds = null;
        for (Vec3D end : drawn) {
            // The comparison is exact: only an end at (400, 0, 0) counts as the X axis, so red
            // lines of any other length read as no axes.
            if (end.x == 400 && end.y == 0 && end.z == 0) return true;
        }
        return false;
    }

    static float length(Vec3D v) {
        return (float) Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
    }

    static float[] positions() {
        float[] all = new float[3 * sketch.segmentList.size()];
        int i = 0;
        for (Segment segment : sketch.segmentList) {
            all[i++] = segment.current.x;
            all[i++] = segment.current.y;
            all[i++] = segment.current.z;
        }
        return all;
    }

    /** The camera that the next frame draws the scene with. */
    static float[] camera() throws InterruptedException {
        frame();
        // Reading the camera matrix with get(null) returns a fresh array, so the arrays compared
        // in dragOrbitsTheViewExceptOnAControl do not change afterwards.
        return ((PGraphicsOpenGL) sketch.g).camera.get(null);
    }

    static void drag(int fromX, int fromY, int toX, int toY) {
        mouse(MouseEvent.PRESS, fromX, fromY);
        mouse(MouseEvent.DRAG, toX, toY);
        mouse(MouseEvent.RELEASE, toX, toY);
    }

    static void mouse(int action, int x, int y) {
        // The event is a left-button event with no modifiers and a click count of 1.
        sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
    }

    static void key(char key) {
        sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, key));
    }

    static void frame() throws InterruptedException {
        // The target is taken before redraw(), so a frame that finishes at once is still counted.
        int next = sketch.frameCount + 1;
        sketch.redraw();
        waitFor(next);
    }

    static void waitFor(int frameCount) throws InterruptedException {
        // After 20 seconds without the frame, the test fails with a message instead of hanging.
        long deadline = System.currentTimeMillis() + 20000;
        while (sketch.frameCount < frameCount) {
            assertTrue("the sketch stopped drawing", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }
}
