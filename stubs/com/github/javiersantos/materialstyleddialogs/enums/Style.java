// Stand-in for MaterialStyledDialogs' Style (com.github.javiersantos:MaterialStyledDialogs): not available here.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_ICON
}
