/*
 * Mutable report settings: view, selected fields, filters, orderings, groupings, report type,
 * entity, date-filter field and translations, with Lombok supplying accessors, equals and
 * hashCode.
 */
package com.ro.lib.online.pojo.report;

import com.ro.lib.data.queryelement.Filter;
import com.ro.lib.data.queryelement.Group;
import com.ro.lib.data.queryelement.OrderBy;
import com.ro.lib.data.queryelement.SelectField;
import com.ro.lib.online.entity.report.ReportElementEntity;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class ReportProperties {

    /**
     * Defaults: LIST view here and VISIT type below, both replaceable through the setters.
     */
    protected ReportElementEntity.View view = ReportElementEntity.View.LIST;
    protected List<SelectField> fields;
    protected List<Filter> filters;
    protected List<OrderBy> orders;
    protected List<Group> groups;
    protected ReportType reportType = ReportType.VISIT;
    protected String reportEntity;
    /**
     * Name of the field dates are filtered by, createTimestamp unless set.
     */
    protected String dateFilterBy = "createTimestamp";
    protected Map<String, String> translations;
    protected boolean extraFilters = true;

    public enum ReportType {
        VISIT, LOYALTY, GUEST, USER, ADMIN
    }

}
