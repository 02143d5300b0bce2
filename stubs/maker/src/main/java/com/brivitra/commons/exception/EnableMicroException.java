package com.brivitra.commons.exception;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the maker's exception-handling switch: a marker only, the program's own
 * ControllerExceptionHandler handles the errors.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EnableMicroException {
    boolean apiService() default false;
}
