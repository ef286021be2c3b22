/*
 * Callback through which a list reports a click by the clicked item's adapter position alone.
 */
package listener;

/**
 * Told the adapter position of an item that was clicked.
 */
public interface PhotoItemListener {
    void onItemPosition(int adapterPosition);
}
