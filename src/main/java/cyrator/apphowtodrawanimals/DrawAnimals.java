/*
 * Holds one lesson step that Gson fills from JSON: name, text and image, kept private with getters
 * and no setters.
 */
package cyrator.apphowtodrawanimals;

/**
 * One step of a lesson, with the URI of its image. Read and written by Gson.
 */
public class DrawAnimals {
    private String name;
    private String content;
    private String image;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
