package n1;

/* Stand-in for the ad SDK's rounded-corner image transformation (obfuscated); the image loader fetches
 * no image here, so nothing is rounded. */
public class v_2 {

    public v_2(int radius) {
    }
}
