package com.ro.lib.config;

import org.hibernate.dialect.MySQL57Dialect;
import org.hibernate.engine.jdbc.env.spi.NameQualifierSupport;

/**
 * MySQL57Dialect that writes table names with the schema the entities name (onlinedb): Hibernate's
 * joined-subclass persisters look tables up by that qualified name, while MariaDB's driver alone would
 * drop the schema ("Table onlinedb.person_AUD not found").
 */
public class SchemaQualifyingDialect extends MySQL57Dialect {

    @Override
    public NameQualifierSupport getNameQualifierSupport() {
        return NameQualifierSupport.SCHEMA;
    }
}
