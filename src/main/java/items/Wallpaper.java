/*
 * An immutable value that takes its name from Item. equals and hashCode cover the feed's fields,
 * so stored rows can be compared against a fresh feed, and getDirName turns the name into a base
 * that is safe for file names.
 */
package items;

import java.util.Objects;

/**
 * One wallpaper of an online section, as its feed gives it. The url is the key the previews look
 * it up by; the parallax and 3D sections join their layer urls with "###" into it.
 */
public class Wallpaper extends Item {

    private final String author;
    private final String url;
    private final String thumbUrl;
    private final String category;
    private final boolean favorite;

    public Wallpaper(String name, String author, String url, String thumbUrl, String category,
                     boolean favorite) {
        super(name);
        this.author = author;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.category = category;
        this.favorite = favorite;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCategory() {
        return category;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * The name with every character that a file name can't hold replaced by '_': the wallpaper's
     * own directory and the base of its file names.
     */
    public String getDirName() {
        // Example: "Sea waves!" becomes "Sea_waves_"; letters, digits, dots, underscores and
        // hyphens pass through unchanged.
        return getName().replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Equal when the feed gives the same values; the favourite mark is the user's and left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Wallpaper)) return false;
        Wallpaper other = (Wallpaper) o;
        // Objects.equals lets a field be null on both sides and still match.
        return Objects.equals(getName(), other.getName())
                && Objects.equals(author, other.author)
                && Objects.equals(url, other.url)
                && Objects.equals(thumbUrl, other.thumbUrl)
                && Objects.equals(category, other.category);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal wallpapers share a hash and behave
        // correctly in hash-based sets.
        return Objects.hash(getName(), author, url, thumbUrl, category);
    }
}
