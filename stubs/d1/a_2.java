package d1;

/* Stand-in for the ad SDK's image data source type (obfuscated). */
public enum a_2 {
    LOCAL, REMOTE
}
