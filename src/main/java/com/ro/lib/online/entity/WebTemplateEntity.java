/*
 * Maps onlinedb.web_template rows to a Lombok data class keyed by a template_id that has no
 * generator.
 */
package com.ro.lib.online.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "web_template", schema = "onlinedb")
@Data
public class WebTemplateEntity {

    @Id
    @Column(name = "template_id")
    private long templateId;
}
