/*
 * Holds only the immutable name that subclasses such as Wallpaper build on.
 */
package items;

/**
 * One entry of a list that the user can click; the click listeners get it back.
 */
public class Item {

    private final String name;

    public Item(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
