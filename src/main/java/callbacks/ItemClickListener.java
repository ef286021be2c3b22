/*
 * A callback that hands over the list item that was clicked.
 */
package callbacks;

import items.Item;

/**
 * Told which item of a list the user clicked.
 */
public interface ItemClickListener {
    void onItemClicked(Item item);
}
