// Stand-in for the Style enum of MaterialStyledDialogs (com.github.javiersantos.materialstyleddialogs),
// which no package registry serves: the two header styles app.dialogs.DialogFactory draws.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    /** The header shows an icon above the title. */
    HEADER_WITH_ICON,
    /** The header shows the title alone. */
    HEADER_WITH_TITLE
}
