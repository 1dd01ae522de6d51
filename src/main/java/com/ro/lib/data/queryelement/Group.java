/*
 * Plain holder of one field name; Lombok supplies accessors and equality.
 */
package com.ro.lib.data.queryelement;

import lombok.Data;

@Data
public class Group {

    private String field;

}
