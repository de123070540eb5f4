package com.norlerel.edison.core.entitlements;

import androidx.annotation.BoolRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base for data-binding holders of entitlement flags. Subclasses mark their flags with the
 * annotations below.
 */
public abstract class EntitlementsBase {

    /**
     * Returns the name of the binding variable.
     * Override this in every subclass of EntitlementsBase and return something like "myExample".
     */
    public abstract String getVariableName();

    /**
     * Marks a boolean field of a subclass of EntitlementsBase as an entitlement flag.
     * path() optionally gives the field's xml path.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface XmlPath {
        // An empty string means no path was given.
        String path() default "";
    }

    /**
     * Gives the boolean resource id holding the default value of the annotated field.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface DefaultConfigResId {
        // 0 means no default resource, since 0 is never a valid resource id.
        @BoolRes
        int value() default 0;
    }

}
