/*
 * Builds the library's Spring context: a DataSource from the db.* properties, a Hibernate entity
 * manager factory over the entities under com.ro.lib, a JPA transaction manager, and a start-up
 * run of countries.sql. Values come from application.properties. Only the Hibernate settings named
 * in JPA_PROPERTIES reach Hibernate, and Spring wires the beans to each other by parameter type.
 */
package com.ro.lib.config;

import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Joins the library: its services, repositories and entities over MariaDB, with the settings of
 * application.properties.
 */
@Configuration
@ComponentScan("com.ro.lib")
@EnableJpaRepositories("com.ro.lib")
@EnableTransactionManagement
@PropertySource("classpath:application.properties")
public class LibraryConfiguration {

    /**
     * Each key must be present in application.properties: Properties.setProperty rejects a null
     * value, so a missing key makes entityManagerFactory fail with a NullPointerException at
     * start-up.
     */
    private static final String[] JPA_PROPERTIES = {"hibernate.dialect", "hibernate.hbm2ddl.auto",
            "hibernate.enable_lazy_load_no_trans", "jadira.usertype.autoRegisterUserTypes",
            "org.hibernate.envers.default_schema"};

    /**
     * Static so Spring can register this post-processor before it creates this class's other
     * beans, which lets ${...} placeholders resolve.
     */
    @Bean
    public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
        return new PropertySourcesPlaceholderConfigurer();
    }

    @Bean
    public DataSource dataSource(Environment env) {
        // DriverManagerDataSource opens a new JDBC connection for each request and pools none.
        DriverManagerDataSource dataSource = new DriverManagerDataSource(env.getProperty("db.url"),
                env.getProperty("db.user"), env.getProperty("db.password"));
        dataSource.setDriverClassName(env.getProperty("db.driver"));
        return dataSource;
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource, Environment env) {
        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setDataSource(dataSource);
        // Finds @Entity classes by scanning this package, so no persistence.xml has to list them.
        factory.setPackagesToScan("com.ro.lib");
        factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        Properties properties = new Properties();
        for (String key : JPA_PROPERTIES) {
            properties.setProperty(key, env.getProperty(key));
        }
        factory.setJpaProperties(properties);
        return factory;
    }

    @Bean
    public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
        // Backs the @Transactional methods, such as PrincipalService.updatePassword, binding one
        // EntityManager to each transaction.
        return new JpaTransactionManager(entityManagerFactory);
    }

    /** Loads the reference data (countries) once Hibernate has made the schema. */
    @Bean
    public DataSourceInitializer referenceData(DataSource dataSource, EntityManagerFactory entityManagerFactory) {
        // Taking the entityManagerFactory parameter makes Spring build the factory, and run
        // Hibernate's schema step with it, before this initializer executes the script.
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        // The script runs on every start-up. By default, a failing statement throws and stops the
        // context from starting.
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("countries.sql")));
        return initializer;
    }
}
