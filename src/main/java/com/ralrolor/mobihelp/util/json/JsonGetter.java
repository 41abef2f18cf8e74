/*
 * Runtime-retained method annotation read by JsonParser.toJson: each annotated public method is
 * called with no arguments, and its result is stored under name.
 */
package com.ralrolor.mobihelp.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as the reader of the JSON property {@link #name()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsonGetter {
	String name();
}
