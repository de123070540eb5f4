package com.norlerel.edison.core.databinding;

import androidx.annotation.StyleableRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base class for dynamic themes that layouts receive through a data binding variable.
 */
@SuppressWarnings("unused")
public abstract class DynamicThemeBase {
    /**
     * Returns the name of the layout variable that holds this theme.
     */
    public abstract String getVariableName();

    /**
     * Use this annotation to indicate that variable's value (in all dynamic theme classes) will be changed
     * by the theme.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Brandable {
        /**
         * The style resource attribute.
         */
        @StyleableRes int styleAttr() default 0;

        /**
         * The sub-style resource attribute.
         */
        @StyleableRes int substyleAttr() default 0;

        /**
         * The theme attribute.
         */
        @StyleableRes int themeAttr() default 0;

        /**
         * The color attribute.
         */
        @StyleableRes int colorAttr() default 0;
    }

    /**
     * Use this annotation to indicate that this theme variable must be set/updated by value from
     * real XML file.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface XmlPath {
        /**
         * The path in the XML file.
         */
        String path();
    }
}
