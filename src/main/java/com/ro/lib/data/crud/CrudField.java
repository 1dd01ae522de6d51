/*
 * Runtime-retained field annotation holding a required value, a FieldsType that defaults to
 * DEFAULT, and a list flag that defaults to true.
 */
package com.ro.lib.data.crud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CrudField {

    enum FieldsType {
        DEFAULT, DEFAULT_PARENT, JSP_TAG
    }

    String value();

    FieldsType type() default FieldsType.DEFAULT;

    boolean list() default true;

}
