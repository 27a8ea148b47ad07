/*
 * Animates a chain of Segment links that trails a point moving along a closed 3D curve, viewed
 * through a PeasyCam orbit camera and tuned with controlP5 sliders. setup builds a root segment
 * and 100 links, each parented to the link before it. Each frame, draw renders the HUD, copies the
 * slider values into every link, moves the point and pins the root to it. It then lets each link
 * parse and draw in list order. That order matters because a link's parse reads its parent's
 * position, which must already be updated this frame. Space re-randomizes the chain, and touching
 * a control pauses the camera until the mouse is released.
 */
import controlP5.ControlEvent;
import controlP5.ControlP5;

import java.awt.Dimension;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.opengl.PGraphicsOpenGL;
import processing.opengl.PJOGL;

import toxi.geom.Ray3D;
import toxi.geom.Vec3D;
import toxi.processing.ToxiclibsSupport;

@SuppressWarnings("serial")
public class NudiBranch extends PApplet {
    Guides        guides;
    PeasyCam      cam;
    /**
     * Number of links after the root. Link seedNormal values run from 1/100 = 0.01 up to 1.0.
     */
    int           totalSegments = 100;
    /**
     * Root of the chain: it is never parsed or drawn. It is only moved to the animated point each
     * frame and serves as parent of the first link.
     */
    Segment       firstSegment;
    /**
     * Holds the links in parent-before-child order, which setup, reset and draw all rely on.
     */
    ArrayList<Segment> segmentList = new ArrayList<Segment>();

    private static PrintStream out = System.out;
    public static ToxiclibsSupport gfx;

    /**
     * Declared as Vec3D but created as a Ray3D in setup; only its coordinates are used.
     */
    private Vec3D animatedPoint;
    GL2     gl;
    GLU     glu;
    ControlP5     controlP5;
    private boolean isGuideVisible;

    public static void main(String[] args) {
         PApplet.main(new String[]{"NudiBranch"});
    }

    public void setup() {
        size(1200, 800, "processing.opengl.PGraphics3D");

        setSize(new Dimension(1200, 800));
        background(0);
        cam = new PeasyCam(this, 1000);
        cam.lookAt(0, 0, 0, 0);

        createControls();

        gfx   = new ToxiclibsSupport(this);
        guides  = new Guides(this);

        firstSegment = new Segment(this);
        firstSegment.seed = 0;
        firstSegment.seedNormal = 0.0f;
        // Link i+1 gets seed i+1 and seedNormal (i+1)/100, so the last link has seedNormal 1.
        for(int i=0; i<totalSegments; i++){
            Segment segment = new Segment(this);
            segment.seed = i + 1;
            segment.seedNormal = (float) (i+1) / totalSegments;

            if(i==0){
                segment.parentSegment = firstSegment;
            }else{
                segment.parentSegment = segmentList.get(segmentList.size()-1);
            }
            // randomizeCurrentControls gives this link new current objects, and
            // setPreviousControls then binds to the parent's objects, which were already replaced
            // when the parent went through this loop.
            segment.randomizeCurrentControls();
            segment.setPreviousControls();
            segmentList.add(segment);
        }
        // Raw GL2 and GLU handles, used by getMouse3D for matrix reads and unprojection.
        gl    = ((PJOGL) ((PGraphicsOpenGL) g).pgl).gl.getGL2();
        glu = ((PJOGL) ((PGraphicsOpenGL) g).pgl).glu;
        animatedPoint = new Ray3D();
    }


    public void draw() {
        background(0);           //background black

        cam.beginHUD();
        guides.draw2DScope();
        controlP5.draw();
        // Runs each frame before the links parse, so slider changes take effect in the same frame.
        updateControlParams();
        cam.endHUD();

        if (isGuideVisible) {
            guides.draw3DAxes(400);
        }

        float sizer  = 400;
        // With t = frameCount * 0.01 the point traces x = 400 sin(πt/2), y = 400 cos(πt), z = 400
        // sin(πt). At frameCount 100 (t = 1) it sits at (400, -400, 0). y and z repeat every 200
        // frames and x every 400, so the path closes after 400 frames.
        float speeder = frameCount * 0.01f;
        animatedPoint.x = sin(PI* speeder * 0.5f ) * sizer +0;
        animatedPoint.y = cos(PI* speeder) * sizer +0;
        animatedPoint.z = sin(PI* speeder) * sizer +0;
        noFill();
        strokeWeight(15);
        stroke(255);
        gfx.point(animatedPoint);

        //Start segment follows the animated point
        firstSegment.current.set( animatedPoint );
        // Both are set, but only current is read by the first link's parse.
        firstSegment.previous.set( animatedPoint );

        //draw segments here.
        for(Segment segment : segmentList){
            // Each parse reads its parent's current, which an earlier iteration (or the root
            // update above) has already moved this frame.
            segment.parse(gfx);
            segment.draw(gfx);
        }

    }

    public void keyPressed(){
        if(key == ' '){
            reset();
        }
    }

    /**
     * Gives every link a fresh random position and direction, then rebinds it to its parent. The
     * root is untouched, so the next parse pulls each link back to segmentScalar from its parent,
     * keeping only the new random directions.
     */
    public void reset(){
        for(Segment segment : segmentList){
            segment.randomizeCurrentControls();
            segment.setPreviousControls();
        }
    }

    /**
     * Returns the world-space x, y, z under the mouse by reading the depth buffer at that pixel
     * and unprojecting it through the current viewport and matrices.
     */
    float[] getMouse3D(){
        // You must call beginPGL before attempting to notify the pgraphics that
        // you'll be performing OpenGL calls
        ((PGraphicsOpenGL) g).beginPGL();

        // Read the current viewport and matrices
        // These gl calls are the good old OpenGL 1.0 functions (no shaders!)
        int[] viewport = new int[4];
        double[] projection = new double[16];
        double[] modelview = new double[16];

        gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
        gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projection, 0);
        gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, modelview, 0);

        //Next, you'll want to read the pixel under your mouse position
        //This readPixels calls requires you specify the format you want the data
        //in and the datatype for that data. For example GL_DEPTH_COMPONENT gives
        //you the Z-buffer calculated value for the point at (mouseX,mouseY)
        FloatBuffer fb = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // OpenGL rows count from the bottom, so the mouse y is flipped against the sketch height.
        gl.glReadPixels( mouseX, height-mouseY, 1, 1, GL2.GL_DEPTH_COMPONENT, GL.GL_FLOAT, fb );
        fb.rewind();

        //Now you can pass the info you've gathered to the gluUnProject method
        double mousePosArr[] = new double[4];
        // Only the first three of the four output slots are returned.
        glu.gluUnProject(mouseX, height-mouseY, fb.get(0), modelview, 0, projection, 0, viewport, 0, mousePosArr, 0);

        //Make sure you are done with all your GL calls before calling endPGL
        ((PGraphicsOpenGL) g).endPGL();

        return new float[]{(float)mousePosArr[0],(float)mousePosArr[1],(float)mousePosArr[2]};
    }

    /////////////////////////////////////////////////////////
    //Globals
    /////////////////////////////////////////////////////////
    public float rootScalar          = 50.0f;
    /**
     * Public so the sliders of the same name in createControls can write them; updateControlParams
     * then copies them into every link.
     */
    public float rootFrameCountScalar = 0.1f;
    public float rootRotationScalar = 50.0f;
    public float rootSeedNormalScalar = 10.0f;
    /////////////////////////////////////////////////////////
    //ControlP5 stuff:
    /////////////////////////////////////////////////////////
    private void updateControlParams() {
        // frameCount is copied as well because Segment reads its own field, not the sketch's.
        for(Segment segment : segmentList){
            segment.segmentScalar      = rootScalar;
            segment.frameCount         = this.frameCount;
            segment.frameCountScalar   = rootFrameCountScalar;
            segment.rotationScalar     = rootRotationScalar;
            segment.seedNormalScalar   = rootSeedNormalScalar;
        }
    }

    private void createControls() {

        isGuideVisible = true;

        controlP5 = new ControlP5(this);
        // With auto drawing off, draw renders the controls itself inside the camera HUD, so they
        // stay fixed on screen.
        controlP5.setAutoDraw(false);

        final int offsetX            = 10;
        int       offsetY            = 10;
        final int buttonWidth        = 100;
        final int buttonHeight       = 20;
        final int buttonMargin       = 10;
        final int sliderWidth        = 190;
        final int sliderHeight       = 12;
        final int sliderHeightSpread = 20;

        //Toggle buttons.
        controlP5.addToggle("toggleIsGuideVisible", isGuideVisible, offsetX, offsetY, buttonWidth, buttonHeight);
        // The toggle row takes 50 px and each slider row 30 px, so the sliders sit at y = 60, 90,
        // 120 and 150.
        offsetY += buttonHeight + buttonMargin + 20;

        // controlP5 binds each controller to the member of this sketch with the same name. The
        // toggle calls toggleIsGuideVisible, and each slider writes its root field.
        controlP5.addSlider("rootScalar", 0, 1000, rootScalar, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;

        // Negative values reverse the ring's spin in Segment.draw.
        controlP5.addSlider("rootFrameCountScalar", -0.25f, 0.25f, rootFrameCountScalar, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;

        controlP5.addSlider("rootRotationScalar", 0, 500, rootRotationScalar, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;

        controlP5.addSlider("rootSeedNormalScalar", 0, 360, rootSeedNormalScalar, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;


    }

    public void toggleIsGuideVisible(boolean theFlag) {
        isGuideVisible = theFlag;
    }

    public void controlEvent(ControlEvent theEvent) {
        // Stops the camera during any control interaction so a slider drag does not also orbit the
        // view; mouseReleased turns it back on.
        cam.setActive(false);
    }

    public void mouseReleased() {
        cam.setActive(true);
    }


}
