package com.ro.lib;

import static org.junit.Assert.assertNotNull;

import com.ro.lib.config.LibraryConfiguration;
import com.ro.lib.online.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/** The context starts on MariaDB: Spring Data checks every repository query against the entities. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = LibraryConfiguration.class)
public class LibraryContextTest {

    @Autowired
    private UserService userService;

    @Test
    public void contextStarts() {
        assertNotNull(userService);
    }
}
