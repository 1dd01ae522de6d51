/*
 * Plain holder of a field name and a sort direction, ascending unless set false.
 */
package com.ro.lib.data.queryelement;

import lombok.Data;

@Data
public class OrderBy {

    private String field;
    private boolean ascending = true;

}
