/*
 * Exposes only the inherited JPA CRUD and paging operations for external user connections, keyed
 * by a composite primary key class.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.ExternalUserConnectionEntity;
import com.ro.lib.online.entity.ExternalUserConnectionPK;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ExternalUserConnectionRepository extends JpaRepository<ExternalUserConnectionEntity, ExternalUserConnectionPK> { 

}
