package priv.seventeen.artist.arcartx.shimmer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking InvocationData as a callable under the given name. A static handler outside
 * a namespace is an object function for values of the target class; an instance handler is an
 * object function of its own class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ShimmerInvokeHandler {
    String value();

    Class<?> target() default void.class;
}
