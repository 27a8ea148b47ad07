/**
 * Base class of the sketch's parts: a name for what the part is, and random numbers.
 */
public class BoilerPlate {
    protected String scope;

    public void setScope(String scope) {
        this.scope = scope;
    }

    /** A uniformly random float from min to max. */
    public float getRandom(float min, float max) {
        // Equal bounds always give min; swapped bounds still land between them.
        return min + (float) Math.random() * (max - min);
    }
}
