package x1;

/* Stand-in for the ad SDK's image target type (obfuscated). */
public interface g_2 {
}
