package app.callback;

/**
 * The per-screen callback that BaseActivity hands its consent and billing results to. Each screen
 * overrides only the events it cares about.
 */
public interface ActivityCallback {
    /**
     * The consent flow is done (answered, not needed, or the server failed), so the screen may go on.
     */
    default void onReady() {
    }

    /**
     * Ads were removed or a purchase changed state.
     */
    default void onAdsStateChanged() {
    }
}
