/*
 * Tests the venue-related repositories one query at a time. It covers customizations by venue and
 * provider, referrers by name, and external mappings by id, type and external id. It also covers
 * web templates, deep links by data, and a person's mapping to an external connection by its
 * three-part key. Ids come from System.nanoTime() and names from unique(), so rows from earlier
 * runs in the shared database neither collide with nor match the ones saved here.
 */
package com.ro.lib.online.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.DatabaseTest;
import com.ro.lib.online.entity.BranchDeepLinksEntity;
import com.ro.lib.online.entity.CustomEntity;
import com.ro.lib.online.entity.ExternalMappingEntity;
import com.ro.lib.online.entity.ExternalMappingEntity.MappingType;
import com.ro.lib.online.entity.ExternalUserConnectionEntity;
import com.ro.lib.online.entity.ExternalUserConnectionMappingEntity;
import com.ro.lib.online.entity.ExternalUserConnectionMappingPK;
import com.ro.lib.online.entity.ReferrerCustomizationEntity;
import com.ro.lib.online.entity.WebTemplateEntity;
import com.ro.lib.online.service.UserService;
import com.ro.lib.online.service.social.ExternalConnectionProvider;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Saves two or more rows for each query and checks that it finds the right one. */
public class VenueRepositoriesTest extends DatabaseTest {

    @Autowired
    private CustomRepository customRepository;
    @Autowired
    private ReferrerCustomizationRepository referrerCustomizationRepository;
    @Autowired
    private ExternalMappingRepository externalMappingRepository;
    @Autowired
    private WebTemplateRepository webTemplateRepository;
    @Autowired
    private BranchDeepLinksRepository branchDeepLinksRepository;
    @Autowired
    private ExternalUserConnectionRepository externalUserConnectionRepository;
    @Autowired
    private ExternalUserConnectionMappingRepository externalUserConnectionMappingRepository;
    @Autowired
    private UserService userService;

    @Test
    public void customizationsAreFoundByVenueTypeAndName() {
        // One venue id is shared by two customizations that differ only in provider type.
        long venue = System.nanoTime();
        CustomEntity facebook = new CustomEntity();
        facebook.setId(venue);
        facebook.setType(ExternalConnectionProvider.FACEBOOK);
        facebook.setFacebookMsg("Book with us");
        CustomEntity twitter = new CustomEntity();
        twitter.setId(venue);
        twitter.setType(ExternalConnectionProvider.TWITTER);
        customRepository.save(Arrays.asList(facebook, twitter));
        assertEquals("Book with us",
                customRepository.findByVenueAndType(venue, ExternalConnectionProvider.FACEBOOK).getFacebookMsg());
        // A provider with no saved row must yield null rather than an exception.
        assertNull(customRepository.findByVenueAndType(venue, ExternalConnectionProvider.GOOGLE));

        ReferrerCustomizationEntity first = new ReferrerCustomizationEntity();
        first.setId(venue);
        first.setName(unique("referrer"));
        ReferrerCustomizationEntity second = new ReferrerCustomizationEntity();
        // The second referrer gets its own id, so the lookup has to tell the two apart by name
        // alone.
        second.setId(venue + 1);
        second.setName(unique("referrer"));
        referrerCustomizationRepository.save(Arrays.asList(first, second));
        assertEquals(second, referrerCustomizationRepository.findByName(second.getName()));
    }

    @Test
    public void externalMappingsAreFoundAndStamped() throws InterruptedException {
        long venue = System.nanoTime();
        ExternalMappingEntity mapping = new ExternalMappingEntity();
        mapping.setId(venue);
        // Both mappings point at the same external id, so the later lookup by external id starts
        // with two candidates.
        mapping.setExternalId(venue);
        mapping.setType(MappingType.FACEBOOK);
        ExternalMappingEntity other = new ExternalMappingEntity();
        other.setId(venue + 1);
        other.setExternalId(venue);
        other.setType(MappingType.FACEBOOK);
        // The returned instance is kept because it carries the timestamps that the assertions
        // read.
        mapping = externalMappingRepository.save(mapping);
        externalMappingRepository.save(other);
        assertNotNull(mapping.getCreateTimestamp());
        // The pause lets the update timestamp move strictly past the first one.
        Thread.sleep(5);
        // Moving mapping to another external id leaves other as the only row for venue, which the
        // last two asserts rely on.
        mapping.setExternalId(venue + 7);
        ExternalMappingEntity updated = externalMappingRepository.save(mapping);
        assertTrue(updated.getUpdateTimestamp().isAfter(mapping.getUpdateTimestamp()));

        // The lookup by id and type sees the new external id, so the second save changed the
        // stored row.
        assertEquals(Long.valueOf(venue + 7),
                externalMappingRepository.findOneByIdAndType(venue, MappingType.FACEBOOK).getExternalId());
        assertEquals(other.getId(), externalMappingRepository.findAllByExternalId(venue).get(0).getId());
        assertEquals(1, externalMappingRepository.findAllByExternalId(venue).size());
    }

    @Test
    public void templatesDeepLinksAndConnectionMappingsAreFound() {
        long id = System.nanoTime();
        WebTemplateEntity template = new WebTemplateEntity();
        template.setTemplateId(id);
        WebTemplateEntity next = new WebTemplateEntity();
        next.setTemplateId(id + 1);
        webTemplateRepository.save(Arrays.asList(template, next));
        // get takes the template id and must return the second template, not the first.
        assertEquals(next, webTemplateRepository.get(id + 1));

        BranchDeepLinksEntity link = new BranchDeepLinksEntity();
        link.setData(unique("venue="));
        BranchDeepLinksEntity another = new BranchDeepLinksEntity();
        another.setData(unique("venue="));
        branchDeepLinksRepository.save(Arrays.asList(link, another));
        // The two data strings differ by their nanoTime suffix, so only link matches.
        assertEquals(link.getId(), branchDeepLinksRepository.findOneByData(link.getData()).getId());

        // A real person is created through UserService because the connection mapping refers to a
        // user by id.
        long person = userService.createUser("Hala", unique("mapping") + "@test.example", "pw", null, null, null, null,
                null, false).getId();
        ExternalUserConnectionEntity connection = new ExternalUserConnectionEntity();
        connection.setProvider(ExternalConnectionProvider.GOOGLE);
        connection.setProviderUserId(unique("g"));
        // The connection row is saved before the mapping that refers to it by provider and
        // provider user id.
        externalUserConnectionRepository.save(connection);
        ExternalUserConnectionMappingEntity mapping = new ExternalUserConnectionMappingEntity();
        mapping.setPersonId(person);
        mapping.setProvider(connection.getProvider());
        mapping.setProviderUserId(connection.getProviderUserId());
        externalUserConnectionMappingRepository.save(mapping);
        // The key is built from the person id, the provider and the provider user id, in that
        // constructor order.
        ExternalUserConnectionMappingEntity read = externalUserConnectionMappingRepository.findOne(
                new ExternalUserConnectionMappingPK(person, connection.getProvider(), connection.getProviderUserId()));
        // Both associations must resolve from the stored key columns.
        assertEquals(person, read.getUser().getId());
        assertEquals(connection.getProviderUserId(), read.getExternalUserConnection().getProviderUserId());
    }
}
