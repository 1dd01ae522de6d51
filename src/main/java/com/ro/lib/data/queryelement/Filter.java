/*
 * Plain holder of a field name, an operator and a value, all strings.
 */
package com.ro.lib.data.queryelement;

import lombok.Data;

@Data
public class Filter {

    private String field;
    private String operator;
    private String value;

}
