/*
 * Plain holder of a field name and its title, both strings.
 */
package com.ro.lib.data.queryelement;

import lombok.Data;

@Data
public class SelectField {

    private String field;
    private String title;

}
