package priv.seventeen.artist.arcartx.shimmer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose static handlers are static functions under this namespace, e.g. Math.sin.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ShimmerNamespace {
    String value();
}
