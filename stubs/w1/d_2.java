package w1;

/* Stand-in for the ad SDK's image request listener (obfuscated). */
public interface d_2 {
    boolean onLoadFailed(g1.y_2 exception, Object model, x1.g_2 target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, x1.g_2 target, d1.a_2 dataSource,
                            boolean isFirstResource);
}
