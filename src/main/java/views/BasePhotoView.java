/*
 * Base for photo layouts. The constructor builds the view through the subclass's createView, and
 * setData stores the data and then calls bindData to show it.
 */
package views;

import android.content.Context;
import android.view.View;

/**
 * A layout of photos: builds its view once, when created, and binds the data it is given.
 */
public abstract class BasePhotoView<T> {
    protected Context context;
    protected T data;
    private View view;

    public BasePhotoView(Context context) {
        this.context = context;
        // Built here, so what createView sets up is there right after construction.
        this.view = createView();
    }

    /**
     * Runs inside the base constructor, before any subclass field initializer or constructor body,
     * so a subclass field with an initializer would overwrite what this sets.
     */
    public abstract View createView();

    /**
     * Shows data, which setData has just stored.
     */
    public abstract void bindData();

    public View getView() {
        return view;
    }

    public void setData(T data) {
        this.data = data;
        bindData();
    }
}
