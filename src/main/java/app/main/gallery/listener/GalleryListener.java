package app.main.gallery.listener;

/**
 * Callbacks from the gallery grid adapters to their fragment.
 */
public interface GalleryListener {
    /**
     * A long press: selection starts with this item.
     */
    void onItemClick(int position);

    /**
     * A tap while selecting toggles the item.
     */
    void onSelectionChanged(int position, boolean selected);

    /**
     * A plain tap opens the item.
     */
    void onPreviewClick(int position);

    void onEditClick(int position);
}
