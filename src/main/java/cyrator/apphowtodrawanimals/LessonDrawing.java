/*
 * Holds one lesson as Gson reads it: name, favorite flag and ordered steps; only the flag has a
 * setter.
 */
package cyrator.apphowtodrawanimals;

import java.util.ArrayList;

/**
 * One lesson and its steps. Read and written by Gson.
 */
public class LessonDrawing {
    private String name;
    private boolean favorite;
    /**
     * Null when the JSON has no such key.
     */
    private ArrayList<DrawAnimals> drawAnimals;

    public String getName() {
        return name;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public ArrayList<DrawAnimals> getDrawAnimals() {
        return drawAnimals;
    }
}
