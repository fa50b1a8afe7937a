package g1;

/* Stand-in for the ad SDK's image load failure (obfuscated). */
public class y_2 extends Exception {
    public y_2(String message) {
        super(message);
    }
}
