/*
 * Builds and shows styled Material dialogs. A Builder collects text, colours, buttons and flags;
 * build then inflates md_styled_dialog, fills its header, title, description and divider from
 * those values, and hands the view to a MaterialDialog.Builder as its custom view. Only show is
 * public, so every dialog made here is shown as soon as it is built. The text setters take string
 * resource ids and read them at once through the context, so the builder holds ready text rather
 * than ids.
 */
package app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

import me.syvotor.live.wallpaper.R;

/**
 * Styled dialog: a coloured header over the title, a description and the buttons of a
 * {@link MaterialDialog}.
 */
public final class DialogFactory {

    /**
     * No instances are made; only the nested Builder is used.
     */
    private DialogFactory() {
    }

    public static class Builder {
        private final Context context;
        /**
         * HEADER_WITH_ICON is the default, and it is the only style for which build makes the
         * header icon visible.
         */
        private Style style = Style.HEADER_WITH_ICON;
        private CharSequence title;
        private CharSequence description;
        private int headerColor;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private MaterialDialog.SingleButtonCallback positiveCallback;
        private MaterialDialog.SingleButtonCallback negativeCallback;
        /**
         * The icon zoom is on by default, unlike the window animation and the divider, which start
         * off.
         */
        private boolean iconAnimation = true;
        private boolean dialogAnimation;
        private boolean divider;
        /**
         * Dialogs close on back, on an outside touch and after a button's callback unless these
         * flags are turned off.
         */
        private boolean cancelable = true;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
            // The header takes the theme's primary colour unless setHeaderColor names another
            this.headerColor = ThemeUtils.getPrimaryColor(context);
        }

        public Builder setTitle(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            this.description = context.getText(descriptionRes);
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        /**
         * @param colorRes a colour resource
         */
        public Builder setHeaderColor(int colorRes) {
            // This resolves a colour resource id into its colour value, unlike the constructor's
            // theme lookup, so it must be given a resource id, not a colour value.
            this.headerColor = ThemeUtils.getColor(context, colorRes);
            return this;
        }

        public Builder setPositiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        /**
         * Zooms the header icon in and out once; the HEADER_WITH_TITLE style has no icon to zoom.
         */
        public Builder withAnimation(boolean animate) {
            this.iconAnimation = animate;
            return this;
        }

        /**
         * Slides the dialog window in and out.
         */
        public Builder withDialogAnimation(boolean animate) {
            this.dialogAnimation = animate;
            return this;
        }

        /**
         * Draws a line above the buttons, when there are any.
         */
        public Builder withDivider(boolean divider) {
            this.divider = divider;
            return this;
        }

        /**
         * Whether back and a touch outside close the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether a button closes the dialog after its callback.
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        private MaterialDialog build() {
            // With a null root the view is inflated without a parent and is placed only when
            // MaterialDialog adds it as its custom view.
            View view = LayoutInflater.from(context).inflate(R.layout.md_styled_dialog, null);
            view.findViewById(ResourceIds.md_styled_header_color).setBackgroundColor(headerColor);

            ImageView icon = view.findViewById(ResourceIds.md_styled_header);
            // Other styles never touch the icon, so it keeps whatever visibility the layout gives
            // it.
            if (style == Style.HEADER_WITH_ICON) {
                icon.setVisibility(View.VISIBLE);
                if (iconAnimation) {
                    // The zoom starts during build, so it plays as show puts the dialog on screen
                    // right after.
                    ZoomAnimator.animateZoom(context, icon);
                }
            }

            TextView titleView = view.findViewById(ResourceIds.md_styled_dialog_title);
            // A null title or description hides its view, so no blank line takes up room.
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            TextView descriptionView = view.findViewById(ResourceIds.md_styled_dialog_description);
            if (description != null) {
                descriptionView.setText(description);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            // The divider needs both the flag and at least one button text; withDivider(true) with
            // no button text leaves it hidden.
            if (divider && (positiveText != null || negativeText != null)) {
                view.findViewById(ResourceIds.md_styled_dialog_divider).setVisibility(View.VISIBLE);
            }

            // The false argument keeps the custom view out of a scroll wrapper, so the inflated
            // layout sizes itself.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .customView(view, false)
                    .cancelable(cancelable)
                    .autoDismiss(autoDismiss);
            // A button appears only if its text was set; each callback is passed on separately,
            // only when one was given.
            if (positiveText != null) {
                builder.positiveText(positiveText);
            }
            if (negativeText != null) {
                builder.negativeText(negativeText);
            }
            if (positiveCallback != null) {
                builder.onPositive(positiveCallback);
            }
            if (negativeCallback != null) {
                builder.onNegative(negativeCallback);
            }
            MaterialDialog dialog = builder.build();
            if (dialogAnimation) {
                // The window animation is set on the built dialog's window attributes before show,
                // so the enter animation applies too.
                dialog.getWindow().getAttributes().windowAnimations = R.style.MdStyledDialogAnimation;
            }
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
