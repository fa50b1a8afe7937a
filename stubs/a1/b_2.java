package a1;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/* Stand-in for the ad SDK's image loader (an obfuscated copy of an image library): its entry points
 * all lead to one loader, whose b(url) starts a request. */
public class b_2 {
    private static final b_2 LOADER = new b_2();

    public static b_2 c(Context context) {
        return LOADER;
    }

    public static b_2 d(Context context) {
        return LOADER;
    }

    public static b_2 e(View view) {
        return LOADER;
    }

    public b_2 d(Activity activity) {
        return this;
    }

    public b_2 g(Activity activity) {
        return this;
    }

    public h b(String url) {
        return new h(url);
    }
}
