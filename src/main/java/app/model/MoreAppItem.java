package app.model;

/**
 * One thumbnail of the more-apps row.
 */
public class MoreAppItem {
    private final String imageUrl;

    public MoreAppItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
