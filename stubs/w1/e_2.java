package w1;

/* Stand-in for the ad SDK's image request options (obfuscated): the transformation to apply. */
public class e_2 {
    public final Object transformation;

    e_2(Object transformation) {
        this.transformation = transformation;
    }

    public static e_2 v(Object transformation) {
        return new e_2(transformation);
    }
}
