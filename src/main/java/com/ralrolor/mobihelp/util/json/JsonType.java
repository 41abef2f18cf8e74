/*
 * Class annotation whose name JsonParser writes as "type" and reads back by prefixing the request
 * package, so a name that differs from the simple name makes fromJson fail.
 */
package com.ralrolor.mobihelp.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a class that JsonParser can write and read back. The name is the class's simple name in
 * com.ralrolor.mobihelp.service.request.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsonType {
	String name();
}
