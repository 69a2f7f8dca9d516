-- The database that SQLHelper talks to. The INSERTs give values by position, in this column order.
-- The given SQL names Contacts also as contacts: the server runs with lower_case_table_names=1.
CREATE DATABASE IF NOT EXISTS trackme_db;
USE trackme_db;

CREATE TABLE IF NOT EXISTS Users (
    Username VARCHAR(50) NOT NULL PRIMARY KEY,
    Email VARCHAR(100) NOT NULL,
    Password CHAR(32) NOT NULL, -- MD5 hex
    PasswordHint VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS Contacts (
    Username VARCHAR(50) NOT NULL,
    ContactName VARCHAR(50) NOT NULL,
    ContactEmail VARCHAR(100),
    ContactPhone VARCHAR(30),
    Selected TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS Coordinates (
    Username VARCHAR(50) NOT NULL,
    LocationTime BIGINT NOT NULL, -- milliseconds since 1970
    Latitude DOUBLE NOT NULL,
    Longitude DOUBLE NOT NULL,
    JourneyNumber INT NOT NULL
);
