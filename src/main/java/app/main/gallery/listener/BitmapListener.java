package app.main.gallery.listener;

/**
 * Tells the editor which filter preview was picked.
 */
public interface BitmapListener {
    void onBitmapSelected(int position);
}
