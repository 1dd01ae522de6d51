package com.ro.lib;

import static org.junit.Assert.assertNotNull;

import com.ro.lib.online.service.UserService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The context starts on MariaDB: Spring Data checks every repository query against the entities. */
public class LibraryContextTest extends DatabaseTest {

    @Autowired
    private UserService userService;

    @Test
    public void contextStarts() {
        // Injection alone shows the context started. A bad repository query would fail startup
        // first.
        assertNotNull(userService);
    }
}
