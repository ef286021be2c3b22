package callbacks;

/**
 * Marks the section activities that host the online fragments (collection, favourites, settings
 * and about); the fragments reach their host through the listeners beside it.
 */
public interface ActivityCallbacks {
}
