/*
 * Abstract mapped superclass that makes entities serializable and adds no columns.
 */
package com.ro.lib.data;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
