package priv.seventeen.artist.arcartx.shimmer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a constructor taking InvocationData as the script constructor of that name, e.g. range.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.CONSTRUCTOR)
public @interface ShimmerObjectConstructor {
    String value();
}
