/*
 * Stores one input of a report's filter form, with its input name, tag name, order and free-form
 * settings kept as JSON text. The data map and dataJson text are two views of the same settings:
 * loading decodes the text into the map, and each setter refreshes the other field.
 */
package com.ro.lib.online.entity.report;

import com.ro.lib.data.crud.Crud;
import com.ro.lib.data.crud.CrudField;
import com.ro.lib.util.JsonUtils;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PostLoad;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "report_filter", schema = "onlinedb")
@ToString
@EqualsAndHashCode
@Crud(name = "report-filter")
public class ReportFilterEntity {

    @Getter
    @Setter
    @Id
    @Column(name = "filter_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Getter
    @Setter
    @ManyToOne
    @JoinColumn(name = "report_id")
    @CrudField(value = "report", type = CrudField.FieldsType.DEFAULT_PARENT)
    private ReportEntity report;

    @Getter
    @Setter
    @Column(name = "input_name")
    @CrudField(value = "inputName")
    private String inputName;

    @Getter
    @Setter
    @Column(name = "tag_name")
    @CrudField(value = "jspTag", type = CrudField.FieldsType.JSP_TAG)
    private String jspTag;

    /**
     * Backquoted because ORDER is a reserved SQL word.
     */
    @Getter
    @Setter
    @Column(name = "`order`")
    private int order;

    @Transient
    @Getter
    private Map<String, Object> data;

    @Column(name = "data", columnDefinition = "TEXT")
    @Getter
    protected String dataJson;

    /**
     * Decoding errors are ignored here, so an unreadable JSON value leaves data unchanged, which
     * is null on a fresh load, instead of failing the load.
     */
    @PostLoad
    public void postLoad() {
        try {
            data = JsonUtils.instance.decode(dataJson);
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike postLoad, a decoding exception here is not caught and reaches the caller, after
     * dataJson has already been assigned.
     */
    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
        this.data = JsonUtils.instance.decode(this.dataJson);
    }

    /**
     * Encodes the map at once, so the column value matches whatever map was last set.
     */
    public void setData(Map<String, Object> data) {
        this.data = data;
        this.dataJson = JsonUtils.instance.encode(this.data);
    }

}
