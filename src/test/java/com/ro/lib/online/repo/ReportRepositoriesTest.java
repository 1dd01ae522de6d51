/*
 * Runs the report repositories and entities against the database. Element properties are stored as
 * JSON and must read back equal. Filter data must stay in step with its JSON text. Reports are
 * found by URL, and groups are listed by their order field. Report URLs come from unique(), so
 * rows left by earlier runs cannot match.
 */
package com.ro.lib.online.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.DatabaseTest;
import com.ro.lib.data.queryelement.Filter;
import com.ro.lib.data.queryelement.Group;
import com.ro.lib.data.queryelement.OrderBy;
import com.ro.lib.data.queryelement.SelectField;
import com.ro.lib.online.entity.report.ReportElementEntity;
import com.ro.lib.online.entity.report.ReportEntity;
import com.ro.lib.online.entity.report.ReportFilterEntity;
import com.ro.lib.online.entity.report.ReportGroupEntity;
import com.ro.lib.online.pojo.report.ReportProperties;
import com.ro.lib.online.repo.report.ReportElementRepository;
import com.ro.lib.online.repo.report.ReportGroupRepository;
import com.ro.lib.online.repo.report.ReportRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ReportRepositoriesTest extends DatabaseTest {

    @Autowired
    private ReportRepository reportRepository;

    @Autowired
    private ReportElementRepository reportElementRepository;

    @Autowired
    private ReportGroupRepository reportGroupRepository;

    /**
     * Saves a report under the given URL and returns the saved instance, which carries the id that
     * later checks compare.
     */
    private ReportEntity report(String url) {
        ReportEntity report = new ReportEntity();
        report.setUrl(url);
        return reportRepository.save(report);
    }

    @Test
    public void elementPropertiesRoundTripThroughJson() throws InterruptedException {
        // Fills every kind of part, lists, a map and plain fields, so the JSON round trip covers
        // each of them.
        ReportProperties properties = new ReportProperties();
        properties.setView(ReportElementEntity.View.PIE);
        properties.setReportType(ReportProperties.ReportType.USER);
        properties.setFields(Arrays.asList(new SelectField()));
        properties.getFields().get(0).setField("name");
        properties.setFilters(Arrays.asList(new Filter()));
        properties.getFilters().get(0).setValue("Beirut");
        properties.setOrders(Arrays.asList(new OrderBy()));
        properties.setGroups(Arrays.asList(new Group()));
        properties.getGroups().get(0).setField("city");
        properties.setTranslations(Collections.singletonMap("name", "Nom"));
        properties.setDateFilterBy("updateTimestamp");

        ReportElementEntity element = new ReportElementEntity();
        element.setReport(report(unique("/reports/")));
        element.setReportProperties(properties);
        element = reportElementRepository.save(element);
        assertNotNull(element.getCreateTimestamp());
        // The pause gives the second save a strictly later update timestamp for isAfter to see.
        Thread.sleep(5);
        element.setTitle("Members by city");
        ReportElementEntity updated = reportElementRepository.save(element);
        assertTrue(updated.getUpdateTimestamp().isAfter(element.getUpdateTimestamp()));

        ReportElementEntity read = reportElementRepository.findOne(element.getId());
        // The properties read back must equal those written, as judged by ReportProperties.equals.
        assertEquals(properties, read.getReportProperties());
        assertEquals(element.getReport().getId(), read.getReport().getId());

        read = new ReportElementEntity();
        // Details that are not valid JSON must read as default, empty properties rather than
        // throw.
        read.setDetails("not json");
        assertEquals(new ReportProperties(), read.getReportProperties());
    }

    @Test
    public void filterDataIsKeptWithItsJsonAndReadBack() {
        ReportFilterEntity filter = new ReportFilterEntity();
        // Setting the JSON text fills the data map, and setting the map rewrites the JSON; the
        // next asserts check both directions.
        filter.setDataJson("{\"options\":[\"a\",\"b\"]}");
        assertEquals(Arrays.asList("a", "b"), filter.getData().get("options"));
        Map<String, Object> data = Collections.singletonMap("min", (Object) 3);
        filter.setData(data);
        assertEquals("{\"min\":3}", filter.getDataJson());
        persist(filter);
        // Clearing the persistence context makes find load the row from the database instead of
        // returning the cached filter.
        entityManager.clear();
        assertEquals(data, entityManager.find(ReportFilterEntity.class, filter.getId()).getData());
    }

    @Test
    public void reportsAreFoundByUrlAndGroupsComeInOrder() {
        String url = unique("/reports/");
        ReportEntity wanted = report(url);
        // A second report whose URL only extends the first shows that the lookup matches the whole
        // URL, not a prefix.
        report(url + "x");
        assertEquals(wanted.getId(), reportRepository.findOneByUrl(url).getId());

        ReportGroupEntity late = new ReportGroupEntity();
        late.setOrder(20);
        ReportGroupEntity early = new ReportGroupEntity();
        // Orders of -20 and 20 keep these two apart around any groups that other runs left behind.
        early.setOrder(-20);
        reportGroupRepository.save(Arrays.asList(late, early));
        List<ReportGroupEntity> groups = reportGroupRepository.findAllOrderByOrder();
        // Checks that the whole list is non-decreasing by order, since the shared table may hold
        // groups from earlier runs.
        for (int i = 1; i < groups.size(); i++) {
            assertTrue(groups.get(i - 1).getOrder() <= groups.get(i).getOrder());
        }
        // indexOf relies on the saved entities' equals to find them in the loaded list.
        assertTrue(groups.indexOf(early) < groups.indexOf(late));
    }
}
