/*
 * Stores one element of a report, such as a list, chart or count, with its title, its row and
 * order in the layout, a span width and a JSON details column. getReportProperties and
 * setReportProperties translate between that JSON text and a ReportProperties object, caching the
 * decoded object in a field that is not persisted. JPA lifecycle callbacks stamp the create and
 * update times before each insert and update.
 */
package com.ro.lib.online.entity.report;

import com.ro.lib.data.crud.Crud;
import com.ro.lib.data.crud.CrudField;
import com.ro.lib.online.pojo.report.ReportProperties;
import com.ro.lib.util.JsonUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.joda.time.LocalDateTime;

@Entity
@Table(name = "report_element", schema = "onlinedb")
@EqualsAndHashCode
@Crud(name = "report-element")
public class ReportElementEntity {

    /**
     * Persisted by constant name (see type), so renaming a constant breaks the rows that already
     * hold the old name.
     */
    public enum View {
        LIST, PIE, BAR, LINE, COUNT, PIVOT, STACKED_BAR, LIST_DATE;
    }

    @Id
    @Getter
    @Setter
    @Column(name = "element_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @ManyToOne
    @JoinColumn(name = "report_id")
    @CrudField(value = "report", type = CrudField.FieldsType.DEFAULT_PARENT)
    @Getter
    @Setter
    private ReportEntity report;

    @Column(name = "element_title")
    @CrudField("title")
    @Getter
    @Setter
    private String title;

    @Column(name = "element_row")
    @CrudField("row")
    @Getter
    @Setter
    private int row;

    @Column(name = "element_order")
    @CrudField("order")
    @Getter
    @Setter
    private int order;

    @Column(name = "element_type")
    @Enumerated(EnumType.STRING)
    @CrudField("type")
    @Getter
    @Setter
    private View type;

    /**
     * Width of the element in the layout grid, stored in the span column.
     */
    @Column(name = "element_span")
    @CrudField("span")
    @Getter
    @Setter
    private int bootstrapSpan;

    @Column(name = "element_details", columnDefinition = "TEXT")
    @CrudField(value = "details", list = false)
    @Getter
    @Setter
    private String details;

    @Column(name = "update_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    @Getter
    @Setter
    private LocalDateTime updateTimestamp;

    @Column(name = "create_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    @Getter
    @Setter
    private LocalDateTime createTimestamp;

    /**
     * Cache of the decoded details; it is filled on the first getReportProperties call and is not
     * cleared when details is changed through its plain setter.
     */
    @Transient
    private ReportProperties reportProperties;

    /**
     * Decodes only while the cache is null. Any decoding exception is swallowed and replaced with
     * an empty ReportProperties, which is then cached, so later calls keep returning that empty
     * object.
     */
    public ReportProperties getReportProperties() {
        try {
            if (reportProperties == null) {
                reportProperties = JsonUtils.instance.decode(details, ReportProperties.class);
            }
        } catch (Exception ex) {
            reportProperties = new ReportProperties();
        }
        return reportProperties;
    }

    /**
     * Writes the JSON text and the cache together, so the persisted column and the decoded view
     * stay in step.
     */
    public void setReportProperties(ReportProperties properties) {
        details = JsonUtils.instance.encode(properties);
        this.reportProperties = properties;
    }

    @PrePersist
    public void prePersist() {
        // Both stamps share one clock reading, so a new row starts with equal create and update
        // times.
        createTimestamp = updateTimestamp = new LocalDateTime(System.currentTimeMillis());
    }

    @PreUpdate
    public void preUpdate() {
        updateTimestamp = new LocalDateTime(System.currentTimeMillis());
    }

    @Override
    public String toString() {
        // Returns only the title, which may be null.
        return title;
    }
}
