package app.main.gallery.model;

import android.graphics.Bitmap;

/**
 * A media file in a gallery tab; videos carry a thumbnail, images do not.
 */
public class GalleryItem {
    private String path;
    private Bitmap thumbnail;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
