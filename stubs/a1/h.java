package a1;

import android.widget.ImageView;

/* Stand-in for the ad SDK's image request (obfuscated): no image is fetched here, so into-view (y)
 * shows the placeholder, then the error drawable, and tells the listener that the load failed. */
public class h {
    private final String url;
    private int placeholder;
    private int error;
    private w1.d_2 listener;

    h(String url) {
        this.url = url;
    }

    public h k(int placeholderRes) {
        placeholder = placeholderRes;
        return this;
    }

    public h g(int errorRes) {
        error = errorRes;
        return this;
    }

    public h a(w1.e_2 options) {
        return this;
    }

    public h v(w1.d_2 listener) {
        this.listener = listener;
        return this;
    }

    public void y(ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (error != 0) {
            view.setImageResource(error);
        }
        if (listener != null) {
            listener.onLoadFailed(new g1.y_2("no image is fetched here: " + url), url, null, true);
        }
    }
}
