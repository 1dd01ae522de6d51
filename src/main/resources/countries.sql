INSERT IGNORE INTO onlinedb.country (country_id, iso2, calling_code) VALUES
(1, 'LB', 961),
(2, 'AE', 971),
(3, 'SA', 966),
(4, 'US', 1),
(5, 'GB', 44);
