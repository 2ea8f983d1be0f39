/*
 * Holds one burst for the gallery list: its name, its frame paths, and whether its row is
 * selected.
 */
package app.main.gallery.model;

import java.util.ArrayList;

/**
 * One saved burst: its name and the paths of its frames.
 */
public class BurstItem {
    private String name;
    /**
     * Starts empty, never null; setPaths keeps the caller's list itself.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private boolean selected;

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
