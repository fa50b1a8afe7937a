package w1;

/* Stand-in for the ad SDK's image request options (obfuscated); no image is fetched here, so no
 * transformation is applied. */
public class e_2 {

    public static e_2 v(Object transformation) {
        return new e_2();
    }
}
