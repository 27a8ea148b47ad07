/*
 * Models one link of a follow-the-leader chain. Each frame, parse keeps the link at exactly
 * segmentScalar from its parent along the line toward its old position, then aims its direction
 * back at the parent. draw renders that direction as a ray plus a ring of 30 points around the
 * link, phase-shifted by seed and frame count. setPreviousControls makes previous and
 * previousDirection refer to the parent's own objects, so parents must parse before children. The
 * scalar fields are written from the sketch every frame.
 */
import processing.core.PApplet;

import toxi.geom.Ray3D;
import toxi.geom.Vec3D;
import toxi.processing.ToxiclibsSupport;

public class Segment extends BoilerPlate {
    PApplet parent;
    public int seed = 0;
    public float seedNormal = 0;
    public Ray3D currentRotator;
    public Ray3D currentArbitrary;

    public Ray3D currentTangent;
    public Vec3D currentDirection;
    public Ray3D current;


    public Vec3D previousDirection;
    public Ray3D previous;

    public Segment parentSegment;


    /**
     * Link length: the distance parse keeps between this link and its parent.
     */
    public float segmentScalar = 10.0f;
    public int   frameCount;
    public float frameCountScalar;
    public float rotationScalar;
    public float seedNormalScalar;

    Segment(PApplet applet) {
        parent = applet;
        setScope("Segment");
        currentDirection = new Vec3D();
        current = new Ray3D();

        previousDirection = new Vec3D();
        previous = new Ray3D();

        currentArbitrary = new Ray3D( new Vec3D(), Vec3D.Y_AXIS);
        currentTangent = new Ray3D();
        currentRotator = new Ray3D();

    }

    /**
     * Replaces current and currentDirection with new objects, so a child must call
     * setPreviousControls afterwards to refer to them.
     */
    public void randomizeCurrentControls(){
        float r = 1.0f;
        currentDirection = new Vec3D( getRandom( -r , r),  getRandom( -r, r),  getRandom( -r, r) );
        r = 100.0f;
        current = new Ray3D(getRandom( -r , r), getRandom( -r, r), getRandom( -r, r),currentDirection );


    }

    public void setPreviousControls(){
        // Assigns references, so previous is the parent's current object itself.
        previousDirection = parentSegment.currentDirection;
        previous = parentSegment.current;
    }

    public void parse(ToxiclibsSupport gfx) {
        ////////////////////////////////////////////////////////////////////////
        //  NOTE: If we decide to convert this code into a vertex shading
        // language, I think this is how the information gets passed down.
        // Information flowing from previous to current.  Only a delta should
        // exist in the current.
        ////////////////////////////////////////////////////////////////////////
        previousDirection.set( parentSegment.currentDirection );
        previous.set( parentSegment.current );
        // Example: parent at (0,0,0), current at (30,40,0), segmentScalar 10. The offset (30,40,0)
        // is scaled to length 10, giving (6,8,0), and the parent position is added back. The
        // direction is then set to point from the link toward its parent.
        current.set( current.sub( previous) );
        current.normalizeTo( segmentScalar );
        current.addSelf( previous );

        //Direction: current rotation.
        current.setDirection(previous.sub(current) );

        //Parse out a third ray for doing other stuff
        currentArbitrary.set(current);
        //Parse out another ray for tangentialStuff
        currentTangent.set(current);

        currentRotator.set(current);

    }

    public void draw(ToxiclibsSupport gfx){
        parent.noFill();

        // Alpha is 1 - seedNormal, so links fade toward the tail of the chain, and the last link
        // (seedNormal 1) is drawn at zero alpha.
        setLineStyle(1, 0xFFFFFF00, 1-seedNormal);
        gfx.ray(current, segmentScalar);



        int   steps         = 30;
        Vec3D currentVec = new Vec3D(current);
        Vec3D dirVec = new Vec3D( current.getDirection() );
        // currentArbitrary holds the link's position after parse, so crossing it with the
        // direction gives a unit vector perpendicular to the link that starts the ring.
        Vec3D crossVec = (currentArbitrary.cross(dirVec.getNormalized()).normalize());




        for(int i=0; i<steps; i++){
            float percentage = (float)i / steps;
            float angleInRads = 2.0f * PApplet.PI * percentage;
            // The points are 2π/30 apart. The whole ring shifts by seedNormal * seedNormalScalar
            // per link and by frameCount * frameCountScalar over time. For example, seedNormal 0.5
            // with scalar 10 adds 5 rad.
            angleInRads += (seedNormal * seedNormalScalar);
            angleInRads += (frameCount * frameCountScalar);

            // Rotating around the direction keeps each point in the plane normal to the link.
            // Scaling by rotationScalar and adding the position gives a circle of that radius
            // centred on the link.
            Vec3D rotVec = crossVec.getRotatedAroundAxis( dirVec, angleInRads );
            currentRotator.setDirection(rotVec);
            rotVec.scaleSelf(rotationScalar);
            rotVec.addSelf(currentVec);

            setLineStyle( 1, 0xFFFF00FF, 1-seedNormal);
            gfx.point(rotVec);

        }


    }

    public void setLineStyle(int  weightParam, int colorParam, float alphaParam){
        parent.noFill();
        parent.strokeWeight( weightParam );
        // alphaParam in 0..1 is scaled to the 0..255 stroke alpha.
        parent.stroke( colorParam , 255 * alphaParam );
    }
}
