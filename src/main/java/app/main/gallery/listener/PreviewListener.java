package app.main.gallery.listener;

/**
 * Tells the preview screen which frame was picked in a frame strip.
 */
public interface PreviewListener {
    void onItemSelected(int position);
}
