package app.main.gallery.model;

import android.graphics.Bitmap;

/**
 * A captured camera frame; start and end mark the range picked for a GIF.
 */
public class CapturedFrame {
    private Bitmap bitmap;
    private boolean start;
    private boolean end;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
