package n1;

/* Stand-in for the ad SDK's rounded-corner image transformation (obfuscated): its radius in pixels. */
public class v_2 {
    public final int radius;

    public v_2(int radius) {
        this.radius = radius;
    }
}
