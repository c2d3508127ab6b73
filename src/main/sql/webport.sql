-- webport.sql: the database bundled with the app as assets/webport.db.
--
-- Build:  sqlite3 target/assets/webport.db < src/main/sql/webport.sql
--
-- DataBaseHelper copies this database on first run and then reads and writes it
-- directly. A fresh install also marks the upgrades db_ud4/db_ud8/db_ud14 as done
-- (SplashScreen), so this file already holds what upgradedatabaseDB8 would add:
-- ap_recentsearch.googleplus_url, trips_flights.email_notify_id, and the
-- googleflight / UA values in tm_items. trips_cars.time_sort is written by
-- updateTripsCars.
--
-- The seed rows share one small world with the local web-service replacement:
--   Airports  LAX Los Angeles (CA, US)   SFO San Francisco (CA, US)  JFK New York (NY, US)
--            ORD Chicago (IL, US)       LHR London (GB)             FRA Frankfurt (DE)
--            MUC Munich (Bavaria, DE)   CDG Paris (FR)              NRT Tokyo (JP)
--            SDQ Santo Domingo (DO)
--   City ids 1001 Los Angeles  1002 San Francisco  1003 New York  1004 Chicago
--            2001 London  2002 Frankfurt  2003 Munich  2004 Paris  3001 Tokyo
--            4001 Santo Domingo
--   Items    airlines AA UA DL LH BA AF JL; hotels HIL MAR HYT; cars ZE (Hertz)
--            ZI (Avis) ZD (Budget); agencies expedia orbitz kayak googleflight
-- Phone numbers are fictional (US 213-555-01xx, UK 020 7946 0xxx); fees and pet
-- policies are illustrative, not current airline data.
--
-- Conventions the code relies on:
--   flags reward_enabled, reward_field3, *_agency, isdeleted, maincat are 'y'/'n';
--   tm_items.s_phone and hotel_pets.phone are integers (read with getLong);
--   population and show_* are integers (read with getInt).

PRAGMA user_version = 1;   -- DataBaseHelper.DB_VERSION_NUMBER

BEGIN TRANSACTION;

-- Android expects this table in a database it opens.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');


-- ===================================================================
-- Items: airlines, hotels, car rentals and agencies.
-- getlist_rewards (SelectAirlines), getagencylist_rewards (BestfareActivity:
-- airline_agency/hotel_agency/car_agency = 'y'), geAirlinerewards/filterrewards
-- (Rewards* screens), getitemdetails (HotelList, CarList: s_code + s_type),
-- getrewardetails (Webresults), getRewardsmail (More, SettingsActivity).
-- ===================================================================
CREATE TABLE tm_items (
  _id                 INTEGER PRIMARY KEY AUTOINCREMENT,
  s_code              TEXT NOT NULL,
  s_title             TEXT NOT NULL,
  s_type              TEXT NOT NULL,              -- airline | hotel | car | agency
  s_phone             INTEGER,                    -- digits only, read with getLong
  s_mobile_url        TEXT,
  mobile_login_url    TEXT,
  reward_enabled      TEXT NOT NULL DEFAULT 'n',  -- 'y' lists it for rewards
  reward_field3       TEXT NOT NULL DEFAULT 'n',  -- 'y' asks for a third login field
  reward_field3_label TEXT NOT NULL DEFAULT '',   -- label of that field
  airline_agency      TEXT NOT NULL DEFAULT 'n',  -- offered in BestfareActivity for flights
  hotel_agency        TEXT NOT NULL DEFAULT 'n',  -- ... for hotels
  car_agency          TEXT NOT NULL DEFAULT 'n'   -- ... for car rentals
);

INSERT INTO tm_items (s_code, s_title, s_type, s_phone, s_mobile_url, mobile_login_url, reward_enabled, reward_field3, reward_field3_label, airline_agency, hotel_agency, car_agency) VALUES
  ('AA', 'American Airlines', 'airline', 12135550101, 'https://www.aa.com/', 'https://www.aa.com/loyalty/login', 'y', 'n', '', 'y', 'n', 'n'),
  ('UA', 'United Airlines', 'airline', 12135550102, 'https://www.united.com/', 'https://www.united.com/en/us/myunited', 'y', 'n', '', 'y', 'n', 'n'),
  ('DL', 'Delta Air Lines', 'airline', 12135550103, 'https://www.delta.com/', '', 'y', 'n', '', 'y', 'n', 'n'),
  ('LH', 'Lufthansa', 'airline', 12135550104, 'https://www.lufthansa.com/', 'https://www.miles-and-more.com/', 'y', 'y', 'PIN', 'y', 'n', 'n'),
  ('BA', 'British Airways', 'airline', 12135550105, 'https://www.britishairways.com/', '', 'y', 'y', 'Last name', 'y', 'n', 'n'),
  ('AF', 'Air France', 'airline', 12135550106, 'https://www.airfrance.com/', '', 'y', 'n', '', 'y', 'n', 'n'),
  ('JL', 'Japan Airlines', 'airline', 12135550107, 'https://www.jal.co.jp/en/', '', 'y', 'n', '', 'y', 'n', 'n'),
  ('HIL', 'Hilton', 'hotel', 12135550111, 'https://www.hilton.com/', 'https://www.hilton.com/en/hilton-honors/login/', 'y', 'n', '', 'n', 'y', 'n'),
  ('MAR', 'Marriott', 'hotel', 12135550112, 'https://www.marriott.com/', '', 'y', 'y', 'Last name', 'n', 'y', 'n'),
  ('HYT', 'Hyatt', 'hotel', 12135550113, 'https://www.hyatt.com/', '', 'y', 'n', '', 'n', 'y', 'n'),
  ('ZE', 'Hertz', 'car', 12135550121, 'https://www.hertz.com/', '', 'y', 'y', 'Last name', 'n', 'n', 'y'),
  ('ZI', 'Avis', 'car', 12135550122, 'https://www.avis.com/', '', 'y', 'n', '', 'n', 'n', 'y'),
  ('ZD', 'Budget', 'car', 12135550123, 'https://www.budget.com/', '', 'y', 'n', '', 'n', 'n', 'y'),
  ('expedia', 'Expedia', 'agency', 12135550131, 'https://www.expedia.com/', 'https://www.expedia.com/user/signin', 'y', 'n', '', 'y', 'y', 'y'),
  ('orbitz', 'Orbitz', 'agency', 12135550132, 'https://www.orbitz.com/', '', 'y', 'n', '', 'y', 'y', 'y'),
  ('kayak', 'Kayak', 'agency', 12135550133, 'https://www.kayak.com/', '', 'y', 'n', '', 'y', 'y', 'y'),
  ('googleflight', 'Google Flights', 'agency', 12135550134, 'https://www.google.com/flights/', '', 'y', 'n', '', 'y', 'n', 'n');

-- Saved reward accounts (value1 account number, value2 encrypted password,
-- value3 third field, value4 user id). Starts empty; RewardsAdd inserts,
-- RewardEditActivity updates, upgradedatabase() restores all columns.
CREATE TABLE user_rewards (
  _id              INTEGER PRIMARY KEY AUTOINCREMENT,
  s_code           TEXT,
  value1           TEXT,
  value2           TEXT,
  value3           TEXT,
  value4           TEXT,
  points           TEXT,
  miles_expirydate TEXT,
  last_updated     TEXT,
  autoupdate       TEXT,
  update_frequency TEXT
);


-- ===================================================================
-- Phone directory per region: phone_<region>, region pref na | eu | wo
-- (SelectLanguage, SelectCountry, SettingsActivity). getphonenumbers
-- (PhoneDirectory: airline, hotel, car, agency), filterphonelist,
-- removephonenumber; phone_wo also feeds getTripsList (MyTripsSelectAirlines:
-- s_title, item_code, s_icao_code).
-- ===================================================================

-- North America: US numbers
CREATE TABLE phone_na (
  _id          INTEGER PRIMARY KEY AUTOINCREMENT,
  s_title      TEXT NOT NULL,
  item_code    TEXT NOT NULL,              -- tm_items.s_code
  s_type       TEXT NOT NULL,              -- airline | hotel | car | agency
  s_phone      TEXT NOT NULL DEFAULT '',   -- rows with an empty phone are hidden
  s_icao_code  TEXT,                       -- airlines only
  s_url        TEXT,                       -- s_url, flightstatus, check_in: only selected
  flightstatus TEXT,                       --   by filterphonelist, which has no caller;
  check_in     TEXT,                       --   left NULL
  isdeleted    TEXT NOT NULL DEFAULT 'n'   -- 'y' after removephonenumber
);
INSERT INTO phone_na (s_title, item_code, s_type, s_phone, s_icao_code, isdeleted) VALUES
  ('American Airlines', 'AA', 'airline', '12135550101', 'AAL', 'n'),
  ('United Airlines', 'UA', 'airline', '12135550102', 'UAL', 'n'),
  ('Delta Air Lines', 'DL', 'airline', '12135550103', 'DAL', 'n'),
  ('Lufthansa', 'LH', 'airline', '12135550104', 'DLH', 'n'),
  ('British Airways', 'BA', 'airline', '12135550105', 'BAW', 'n'),
  ('Air France', 'AF', 'airline', '12135550106', 'AFR', 'n'),
  ('Japan Airlines', 'JL', 'airline', '12135550107', 'JAL', 'n'),
  ('Hilton', 'HIL', 'hotel', '12135550111', NULL, 'n'),
  ('Marriott', 'MAR', 'hotel', '12135550112', NULL, 'n'),
  ('Hyatt', 'HYT', 'hotel', '12135550113', NULL, 'n'),
  ('Hertz', 'ZE', 'car', '12135550121', NULL, 'n'),
  ('Avis', 'ZI', 'car', '12135550122', NULL, 'n'),
  ('Budget', 'ZD', 'car', '12135550123', NULL, 'n'),
  ('Expedia', 'expedia', 'agency', '12135550131', NULL, 'n'),
  ('Orbitz', 'orbitz', 'agency', '12135550132', NULL, 'n'),
  ('Kayak', 'kayak', 'agency', '12135550133', NULL, 'n'),
  ('Google Flights', 'googleflight', 'agency', '12135550134', NULL, 'n');

-- Europe: UK numbers
CREATE TABLE phone_eu (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_title TEXT NOT NULL, item_code TEXT NOT NULL,
  s_type TEXT NOT NULL, s_phone TEXT NOT NULL DEFAULT '', s_icao_code TEXT, s_url TEXT, flightstatus TEXT,
  check_in TEXT, isdeleted TEXT NOT NULL DEFAULT 'n');
INSERT INTO phone_eu (s_title, item_code, s_type, s_phone, s_icao_code, isdeleted) VALUES
  ('American Airlines', 'AA', 'airline', '442079460001', 'AAL', 'n'),
  ('United Airlines', 'UA', 'airline', '442079460002', 'UAL', 'n'),
  ('Delta Air Lines', 'DL', 'airline', '442079460003', 'DAL', 'n'),
  ('Lufthansa', 'LH', 'airline', '442079460004', 'DLH', 'n'),
  ('British Airways', 'BA', 'airline', '442079460005', 'BAW', 'n'),
  ('Air France', 'AF', 'airline', '442079460006', 'AFR', 'n'),
  ('Japan Airlines', 'JL', 'airline', '442079460007', 'JAL', 'n'),
  ('Hilton', 'HIL', 'hotel', '442079460011', NULL, 'n'),
  ('Marriott', 'MAR', 'hotel', '442079460012', NULL, 'n'),
  ('Hyatt', 'HYT', 'hotel', '442079460013', NULL, 'n'),
  ('Hertz', 'ZE', 'car', '442079460021', NULL, 'n'),
  ('Avis', 'ZI', 'car', '442079460022', NULL, 'n'),
  ('Budget', 'ZD', 'car', '442079460023', NULL, 'n'),
  ('Expedia', 'expedia', 'agency', '442079460031', NULL, 'n'),
  ('Orbitz', 'orbitz', 'agency', '442079460032', NULL, 'n'),
  ('Kayak', 'kayak', 'agency', '442079460033', NULL, 'n'),
  ('Google Flights', 'googleflight', 'agency', '442079460034', NULL, 'n');

-- Rest of the world: international (US) numbers
CREATE TABLE phone_wo (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_title TEXT NOT NULL, item_code TEXT NOT NULL,
  s_type TEXT NOT NULL, s_phone TEXT NOT NULL DEFAULT '', s_icao_code TEXT, s_url TEXT, flightstatus TEXT,
  check_in TEXT, isdeleted TEXT NOT NULL DEFAULT 'n');
INSERT INTO phone_wo (s_title, item_code, s_type, s_phone, s_icao_code, isdeleted) VALUES
  ('American Airlines', 'AA', 'airline', '12135550101', 'AAL', 'n'),
  ('United Airlines', 'UA', 'airline', '12135550102', 'UAL', 'n'),
  ('Delta Air Lines', 'DL', 'airline', '12135550103', 'DAL', 'n'),
  ('Lufthansa', 'LH', 'airline', '12135550104', 'DLH', 'n'),
  ('British Airways', 'BA', 'airline', '12135550105', 'BAW', 'n'),
  ('Air France', 'AF', 'airline', '12135550106', 'AFR', 'n'),
  ('Japan Airlines', 'JL', 'airline', '12135550107', 'JAL', 'n'),
  ('Hilton', 'HIL', 'hotel', '12135550111', NULL, 'n'),
  ('Marriott', 'MAR', 'hotel', '12135550112', NULL, 'n'),
  ('Hyatt', 'HYT', 'hotel', '12135550113', NULL, 'n'),
  ('Hertz', 'ZE', 'car', '12135550121', NULL, 'n'),
  ('Avis', 'ZI', 'car', '12135550122', NULL, 'n'),
  ('Budget', 'ZD', 'car', '12135550123', NULL, 'n'),
  ('Expedia', 'expedia', 'agency', '12135550131', NULL, 'n'),
  ('Orbitz', 'orbitz', 'agency', '12135550132', NULL, 'n'),
  ('Kayak', 'kayak', 'agency', '12135550133', NULL, 'n'),
  ('Google Flights', 'googleflight', 'agency', '12135550134', NULL, 'n');

-- ===================================================================
-- Countries of residence: getAllCountries("en") (SelectCountry).
-- aa1/aa2, ha1/ha2, ca1/ca2 = favourite airline/hotel/car agencies
-- (tm_items.s_code of s_type 'agency'), region = phone_<region>.
-- ===================================================================
CREATE TABLE countries_en (
  _id          INTEGER PRIMARY KEY AUTOINCREMENT,
  code         TEXT NOT NULL,
  country      TEXT NOT NULL,
  region       TEXT NOT NULL,      -- na | eu | wo
  aa1          TEXT,
  aa2          TEXT,
  ha1          TEXT,
  ha2          TEXT,
  ca1          TEXT,
  ca2          TEXT,
  show_travel  INTEGER NOT NULL DEFAULT 1,
  show_airline INTEGER NOT NULL DEFAULT 1,
  show_hotel   INTEGER NOT NULL DEFAULT 1,
  show_car     INTEGER NOT NULL DEFAULT 1,
  language     TEXT
);
INSERT INTO countries_en (code, country, region, aa1, aa2, ha1, ha2, ca1, ca2, show_travel, show_airline, show_hotel, show_car, language) VALUES
  ('US', 'United States', 'na', 'expedia', 'orbitz', 'expedia', 'kayak', 'kayak', 'orbitz', 1, 1, 1, 1, 'en'),
  ('DO', 'Dominican Republic', 'na', 'expedia', NULL, 'expedia', NULL, NULL, NULL, 1, 1, 1, 0, 'es'),
  ('GB', 'United Kingdom', 'eu', 'expedia', 'kayak', 'expedia', NULL, 'kayak', NULL, 1, 1, 1, 1, 'en'),
  ('DE', 'Germany', 'eu', 'expedia', 'kayak', 'kayak', NULL, 'kayak', NULL, 1, 1, 1, 1, 'de'),
  ('FR', 'France', 'eu', 'expedia', 'googleflight', 'expedia', NULL, 'kayak', NULL, 1, 1, 1, 1, 'fr'),
  ('JP', 'Japan', 'wo', 'googleflight', NULL, NULL, NULL, NULL, NULL, 0, 1, 1, 0, 'ja');

-- US state names -> codes: getStateCodes (AirportDetails, with the airport's s_state).
CREATE TABLE statecodes (
  _id       INTEGER PRIMARY KEY AUTOINCREMENT,
  statename TEXT NOT NULL,
  statecode TEXT NOT NULL
);
INSERT INTO statecodes (statename, statecode) VALUES
  ('California', 'CA'),
  ('Illinois', 'IL'),
  ('New York', 'NY');

-- ===================================================================
-- Airport finder per language: airport_finder_<default_language_code>
-- (AirportFinder: getContinenets, getCountries, getStates).
-- One row per state, or one row with s_state NULL for a country without states
-- (the app then asks getairports.php?countrycode=..). population is the same on
-- every row of a country. Continent and country names are localized; state
-- names stay in English because AirportFinder sends them to getairports.php.
-- Languages: en de es fr it nl pt sv da no fi ru ja zh ko.
-- ===================================================================

CREATE TABLE airport_finder_en (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_en (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('North America', 'United States', 'US', 331900000, 'California'),
  ('North America', 'United States', 'US', 331900000, 'Illinois'),
  ('North America', 'United States', 'US', 331900000, 'New York'),
  ('North America', 'Dominican Republic', 'DO', 11200000, NULL),
  ('Europe', 'Germany', 'DE', 84400000, NULL),
  ('Europe', 'France', 'FR', 68200000, NULL),
  ('Europe', 'United Kingdom', 'GB', 67300000, NULL),
  ('Asia', 'Japan', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_de (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_de (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('Nordamerika', 'Vereinigte Staaten', 'US', 331900000, 'California'),
  ('Nordamerika', 'Vereinigte Staaten', 'US', 331900000, 'Illinois'),
  ('Nordamerika', 'Vereinigte Staaten', 'US', 331900000, 'New York'),
  ('Nordamerika', 'Dominikanische Republik', 'DO', 11200000, NULL),
  ('Europa', 'Deutschland', 'DE', 84400000, NULL),
  ('Europa', 'Frankreich', 'FR', 68200000, NULL),
  ('Europa', 'Vereinigtes Königreich', 'GB', 67300000, NULL),
  ('Asien', 'Japan', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_es (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_es (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('América del Norte', 'Estados Unidos', 'US', 331900000, 'California'),
  ('América del Norte', 'Estados Unidos', 'US', 331900000, 'Illinois'),
  ('América del Norte', 'Estados Unidos', 'US', 331900000, 'New York'),
  ('América del Norte', 'República Dominicana', 'DO', 11200000, NULL),
  ('Europa', 'Alemania', 'DE', 84400000, NULL),
  ('Europa', 'Francia', 'FR', 68200000, NULL),
  ('Europa', 'Reino Unido', 'GB', 67300000, NULL),
  ('Asia', 'Japón', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_fr (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_fr (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('Amérique du Nord', 'États-Unis', 'US', 331900000, 'California'),
  ('Amérique du Nord', 'États-Unis', 'US', 331900000, 'Illinois'),
  ('Amérique du Nord', 'États-Unis', 'US', 331900000, 'New York'),
  ('Amérique du Nord', 'République dominicaine', 'DO', 11200000, NULL),
  ('Europe', 'Allemagne', 'DE', 84400000, NULL),
  ('Europe', 'France', 'FR', 68200000, NULL),
  ('Europe', 'Royaume-Uni', 'GB', 67300000, NULL),
  ('Asie', 'Japon', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_it (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_it (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('America del Nord', 'Stati Uniti', 'US', 331900000, 'California'),
  ('America del Nord', 'Stati Uniti', 'US', 331900000, 'Illinois'),
  ('America del Nord', 'Stati Uniti', 'US', 331900000, 'New York'),
  ('America del Nord', 'Repubblica Dominicana', 'DO', 11200000, NULL),
  ('Europa', 'Germania', 'DE', 84400000, NULL),
  ('Europa', 'Francia', 'FR', 68200000, NULL),
  ('Europa', 'Regno Unito', 'GB', 67300000, NULL),
  ('Asia', 'Giappone', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_nl (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_nl (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('Noord-Amerika', 'Verenigde Staten', 'US', 331900000, 'California'),
  ('Noord-Amerika', 'Verenigde Staten', 'US', 331900000, 'Illinois'),
  ('Noord-Amerika', 'Verenigde Staten', 'US', 331900000, 'New York'),
  ('Noord-Amerika', 'Dominicaanse Republiek', 'DO', 11200000, NULL),
  ('Europa', 'Duitsland', 'DE', 84400000, NULL),
  ('Europa', 'Frankrijk', 'FR', 68200000, NULL),
  ('Europa', 'Verenigd Koninkrijk', 'GB', 67300000, NULL),
  ('Azië', 'Japan', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_pt (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_pt (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('América do Norte', 'Estados Unidos', 'US', 331900000, 'California'),
  ('América do Norte', 'Estados Unidos', 'US', 331900000, 'Illinois'),
  ('América do Norte', 'Estados Unidos', 'US', 331900000, 'New York'),
  ('América do Norte', 'República Dominicana', 'DO', 11200000, NULL),
  ('Europa', 'Alemanha', 'DE', 84400000, NULL),
  ('Europa', 'França', 'FR', 68200000, NULL),
  ('Europa', 'Reino Unido', 'GB', 67300000, NULL),
  ('Ásia', 'Japão', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_sv (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_sv (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('Nordamerika', 'USA', 'US', 331900000, 'California'),
  ('Nordamerika', 'USA', 'US', 331900000, 'Illinois'),
  ('Nordamerika', 'USA', 'US', 331900000, 'New York'),
  ('Nordamerika', 'Dominikanska republiken', 'DO', 11200000, NULL),
  ('Europa', 'Tyskland', 'DE', 84400000, NULL),
  ('Europa', 'Frankrike', 'FR', 68200000, NULL),
  ('Europa', 'Storbritannien', 'GB', 67300000, NULL),
  ('Asien', 'Japan', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_da (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_da (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('Nordamerika', 'USA', 'US', 331900000, 'California'),
  ('Nordamerika', 'USA', 'US', 331900000, 'Illinois'),
  ('Nordamerika', 'USA', 'US', 331900000, 'New York'),
  ('Nordamerika', 'Den Dominikanske Republik', 'DO', 11200000, NULL),
  ('Europa', 'Tyskland', 'DE', 84400000, NULL),
  ('Europa', 'Frankrig', 'FR', 68200000, NULL),
  ('Europa', 'Storbritannien', 'GB', 67300000, NULL),
  ('Asien', 'Japan', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_no (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_no (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('Nord-Amerika', 'USA', 'US', 331900000, 'California'),
  ('Nord-Amerika', 'USA', 'US', 331900000, 'Illinois'),
  ('Nord-Amerika', 'USA', 'US', 331900000, 'New York'),
  ('Nord-Amerika', 'Den dominikanske republikk', 'DO', 11200000, NULL),
  ('Europa', 'Tyskland', 'DE', 84400000, NULL),
  ('Europa', 'Frankrike', 'FR', 68200000, NULL),
  ('Europa', 'Storbritannia', 'GB', 67300000, NULL),
  ('Asia', 'Japan', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_fi (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_fi (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('Pohjois-Amerikka', 'Yhdysvallat', 'US', 331900000, 'California'),
  ('Pohjois-Amerikka', 'Yhdysvallat', 'US', 331900000, 'Illinois'),
  ('Pohjois-Amerikka', 'Yhdysvallat', 'US', 331900000, 'New York'),
  ('Pohjois-Amerikka', 'Dominikaaninen tasavalta', 'DO', 11200000, NULL),
  ('Eurooppa', 'Saksa', 'DE', 84400000, NULL),
  ('Eurooppa', 'Ranska', 'FR', 68200000, NULL),
  ('Eurooppa', 'Yhdistynyt kuningaskunta', 'GB', 67300000, NULL),
  ('Aasia', 'Japani', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_ru (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_ru (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('Северная Америка', 'США', 'US', 331900000, 'California'),
  ('Северная Америка', 'США', 'US', 331900000, 'Illinois'),
  ('Северная Америка', 'США', 'US', 331900000, 'New York'),
  ('Северная Америка', 'Доминиканская Республика', 'DO', 11200000, NULL),
  ('Европа', 'Германия', 'DE', 84400000, NULL),
  ('Европа', 'Франция', 'FR', 68200000, NULL),
  ('Европа', 'Великобритания', 'GB', 67300000, NULL),
  ('Азия', 'Япония', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_ja (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_ja (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('北アメリカ', 'アメリカ合衆国', 'US', 331900000, 'California'),
  ('北アメリカ', 'アメリカ合衆国', 'US', 331900000, 'Illinois'),
  ('北アメリカ', 'アメリカ合衆国', 'US', 331900000, 'New York'),
  ('北アメリカ', 'ドミニカ共和国', 'DO', 11200000, NULL),
  ('ヨーロッパ', 'ドイツ', 'DE', 84400000, NULL),
  ('ヨーロッパ', 'フランス', 'FR', 68200000, NULL),
  ('ヨーロッパ', 'イギリス', 'GB', 67300000, NULL),
  ('アジア', '日本', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_zh (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_zh (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('北美洲', '美国', 'US', 331900000, 'California'),
  ('北美洲', '美国', 'US', 331900000, 'Illinois'),
  ('北美洲', '美国', 'US', 331900000, 'New York'),
  ('北美洲', '多米尼加共和国', 'DO', 11200000, NULL),
  ('欧洲', '德国', 'DE', 84400000, NULL),
  ('欧洲', '法国', 'FR', 68200000, NULL),
  ('欧洲', '英国', 'GB', 67300000, NULL),
  ('亚洲', '日本', 'JP', 124500000, NULL);

CREATE TABLE airport_finder_ko (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_continent TEXT NOT NULL,
  s_country TEXT NOT NULL, s_countrycode TEXT NOT NULL, population INTEGER NOT NULL, s_state TEXT);
INSERT INTO airport_finder_ko (s_continent, s_country, s_countrycode, population, s_state) VALUES
  ('북아메리카', '미국', 'US', 331900000, 'California'),
  ('북아메리카', '미국', 'US', 331900000, 'Illinois'),
  ('북아메리카', '미국', 'US', 331900000, 'New York'),
  ('북아메리카', '도미니카 공화국', 'DO', 11200000, NULL),
  ('유럽', '독일', 'DE', 84400000, NULL),
  ('유럽', '프랑스', 'FR', 68200000, NULL),
  ('유럽', '영국', 'GB', 67300000, NULL),
  ('아시아', '일본', 'JP', 124500000, NULL);

-- ===================================================================
-- Travel tools and reference lists.
-- ===================================================================

-- getbaggagefees (BaggageFees)
CREATE TABLE baggage_fees (
  _id       INTEGER PRIMARY KEY AUTOINCREMENT,
  airline   TEXT NOT NULL,
  firstbag  TEXT,
  secondbag TEXT
);
INSERT INTO baggage_fees (airline, firstbag, secondbag) VALUES
  ('Air France', 'Free on long-haul, EUR 25', 'EUR 100'),
  ('American Airlines', '$35', '$45'),
  ('British Airways', 'Free on long-haul, GBP 25', 'GBP 65'),
  ('Delta Air Lines', '$35', '$45'),
  ('Japan Airlines', 'Free', 'Free'),
  ('Lufthansa', 'Free on long-haul, EUR 30', 'EUR 100'),
  ('United Airlines', '$35', '$45');

-- getpets (Pets): type 'airline'
CREATE TABLE pets (
  _id     INTEGER PRIMARY KEY AUTOINCREMENT,
  name    TEXT NOT NULL,
  cabin   TEXT,
  checked TEXT,
  type    TEXT NOT NULL DEFAULT 'airline'
);
INSERT INTO pets (name, cabin, checked, type) VALUES
  ('Air France', 'Yes, up to 8 kg, EUR 125', 'Yes, up to 75 kg', 'airline'),
  ('American Airlines', 'Yes, $150', 'Military only', 'airline'),
  ('British Airways', 'No', 'Yes, via cargo', 'airline'),
  ('Delta Air Lines', 'Yes, $95', 'Military only', 'airline'),
  ('Japan Airlines', 'No', 'Yes, JPY 6000', 'airline'),
  ('Lufthansa', 'Yes, up to 8 kg', 'Yes, up to 32 kg', 'airline'),
  ('United Airlines', 'Yes, $150', 'No', 'airline');

-- getpetsHotels (PetsHotels): phone is read with getLong
CREATE TABLE hotel_pets (
  _id          INTEGER PRIMARY KEY AUTOINCREMENT,
  hotel_name   TEXT NOT NULL,
  pet_friendly TEXT,
  phone        INTEGER
);
INSERT INTO hotel_pets (hotel_name, pet_friendly, phone) VALUES
  ('Hilton', 'Many hotels, fee per stay', 12135550111),
  ('Hyatt', 'Dogs up to 50 lbs, fee per stay', 12135550113),
  ('Marriott', 'Varies by hotel', 12135550112);

-- getPackingList (PackingList): a category row has maincat 'y' and title =
-- category; its items follow it (by _id) with maincat 'n', the same title and
-- the item in subtitle. checked is not read (checks are kept in memory).
CREATE TABLE packing_list (
  _id      INTEGER PRIMARY KEY AUTOINCREMENT,
  subtitle TEXT NOT NULL DEFAULT '',
  title    TEXT NOT NULL,
  checked  TEXT NOT NULL DEFAULT 'n',
  maincat  TEXT NOT NULL DEFAULT 'n'
);
INSERT INTO packing_list (subtitle, title, checked, maincat) VALUES
  ('', 'Documents', 'n', 'y'),
  ('Passport', 'Documents', 'n', 'n'),
  ('Boarding pass', 'Documents', 'n', 'n'),
  ('Travel insurance', 'Documents', 'n', 'n'),
  ('', 'Clothing', 'n', 'y'),
  ('Jacket', 'Clothing', 'n', 'n'),
  ('Comfortable shoes', 'Clothing', 'n', 'n'),
  ('Sleepwear', 'Clothing', 'n', 'n'),
  ('', 'Toiletries', 'n', 'y'),
  ('Toothbrush and toothpaste', 'Toiletries', 'n', 'n'),
  ('Medication', 'Toiletries', 'n', 'n'),
  ('', 'Electronics', 'n', 'y'),
  ('Phone charger', 'Electronics', 'n', 'n'),
  ('Power adapter', 'Electronics', 'n', 'n'),
  ('Headphones', 'Electronics', 'n', 'n');

-- ===================================================================
-- Links per country of residence: more_travel_<country_of_res lower-case>.
-- getToolsUrl (ToolsList, type 'tool', default "de"), getCheckin (MoreTravel,
-- type 'fl' | 'ho' | 'ca', default "de"). "wo" is SelectLanguage's default
-- country. Countries: us do gb de fr es it nl jp cn kr ru wo. Each table lists
-- a few tools (type 'tool'), airlines ('fl'), hotels ('ho') and car rentals ('ca').
-- ===================================================================

CREATE TABLE more_travel_us (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_us (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('Travel advisories', 'https://travel.state.gov/', 'tool'),
  ('American Airlines', 'https://www.aa.com/', 'fl'),
  ('United Airlines', 'https://www.united.com/', 'fl'),
  ('Delta Air Lines', 'https://www.delta.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hyatt', 'https://www.hyatt.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca'),
  ('Budget', 'https://www.budget.com/', 'ca');

CREATE TABLE more_travel_do (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_do (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('American Airlines', 'https://www.aa.com/', 'fl'),
  ('JetBlue', 'https://www.jetblue.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho');

CREATE TABLE more_travel_gb (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_gb (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('Foreign travel advice', 'https://www.gov.uk/foreign-travel-advice', 'tool'),
  ('British Airways', 'https://www.britishairways.com/', 'fl'),
  ('American Airlines', 'https://www.aa.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca');

CREATE TABLE more_travel_de (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_de (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('Reise- und Sicherheitshinweise', 'https://www.auswaertiges-amt.de/', 'tool'),
  ('Lufthansa', 'https://www.lufthansa.com/', 'fl'),
  ('United Airlines', 'https://www.united.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca');

CREATE TABLE more_travel_fr (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_fr (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('Conseils aux voyageurs', 'https://www.diplomatie.gouv.fr/fr/conseils-aux-voyageurs/', 'tool'),
  ('Air France', 'https://www.airfrance.com/', 'fl'),
  ('Delta Air Lines', 'https://www.delta.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca');

CREATE TABLE more_travel_es (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_es (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('British Airways', 'https://www.britishairways.com/', 'fl'),
  ('Air France', 'https://www.airfrance.com/', 'fl'),
  ('Lufthansa', 'https://www.lufthansa.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca');

CREATE TABLE more_travel_it (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_it (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('Air France', 'https://www.airfrance.com/', 'fl'),
  ('Lufthansa', 'https://www.lufthansa.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca');

CREATE TABLE more_travel_nl (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_nl (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('Air France', 'https://www.airfrance.com/', 'fl'),
  ('Delta Air Lines', 'https://www.delta.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca');

CREATE TABLE more_travel_jp (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_jp (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('Japan Airlines', 'https://www.jal.co.jp/en/', 'fl'),
  ('American Airlines', 'https://www.aa.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca');

CREATE TABLE more_travel_cn (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_cn (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('Japan Airlines', 'https://www.jal.co.jp/en/', 'fl'),
  ('United Airlines', 'https://www.united.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca');

CREATE TABLE more_travel_kr (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_kr (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('Japan Airlines', 'https://www.jal.co.jp/en/', 'fl'),
  ('Delta Air Lines', 'https://www.delta.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca');

CREATE TABLE more_travel_ru (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_ru (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('Lufthansa', 'https://www.lufthansa.com/', 'fl'),
  ('Air France', 'https://www.airfrance.com/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca');

CREATE TABLE more_travel_wo (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL);
INSERT INTO more_travel_wo (title, url, type) VALUES
  ('Currency converter', 'https://www.xe.com/currencyconverter/', 'tool'),
  ('World clock', 'https://www.timeanddate.com/worldclock/', 'tool'),
  ('American Airlines', 'https://www.aa.com/', 'fl'),
  ('Lufthansa', 'https://www.lufthansa.com/', 'fl'),
  ('Japan Airlines', 'https://www.jal.co.jp/en/', 'fl'),
  ('Hilton', 'https://www.hilton.com/', 'ho'),
  ('Marriott', 'https://www.marriott.com/', 'ho'),
  ('Hyatt', 'https://www.hyatt.com/', 'ho'),
  ('Hertz', 'https://www.hertz.com/', 'ca'),
  ('Avis', 'https://www.avis.com/', 'ca'),
  ('Budget', 'https://www.budget.com/', 'ca');

-- ===================================================================
-- Recent searches (start empty).
-- ===================================================================

-- FlightsActivity: insertrecentsearch_flight, ifrowexists
CREATE TABLE fl_recentsearch (
  _id              INTEGER PRIMARY KEY AUTOINCREMENT,
  from_countrycode TEXT,
  to_countrycode   TEXT,
  from_label       TEXT,
  to_label         TEXT,
  dep_date         TEXT,
  ret_date         TEXT,
  non_stop         TEXT,
  travelers        INTEGER,
  triptype         TEXT,
  from_citycode    TEXT,
  to_citycode      TEXT
);

-- HotelsActivity: insertrecentsearch_hotel, ifrowexistshotel
CREATE TABLE ho_recentsearch (
  _id            INTEGER PRIMARY KEY AUTOINCREMENT,
  city_code      TEXT,
  citycode_label TEXT,
  checkin_date   TEXT,
  checkout_date  TEXT,
  no_guests      INTEGER,
  no_rooms       INTEGER,
  hoteltype      INTEGER,
  city           TEXT,
  state          TEXT,
  country        TEXT,
  stateid        TEXT,
  countryid      TEXT
);

-- CarsActivity: insertrecentsearch_car, ifrowexistscar
CREATE TABLE ca_recentsearch (
  _id                  INTEGER PRIMARY KEY AUTOINCREMENT,
  pickupcity_code      TEXT,
  pickupcity_label     TEXT,
  pickup_city          TEXT,
  pickupcity_state     TEXT,
  pickupcity_country   TEXT,
  pickupcity_stateid   TEXT,
  pickupcity_countryid TEXT,
  pickup_date          TEXT,
  dropoff_date         TEXT,
  different_dropoff    TEXT,
  pickuptime           INTEGER,
  dropofftime          INTEGER,
  dropoffcity_code     TEXT,
  dropoffcity_label    TEXT,
  dropoffcity          TEXT
);

-- Airport: insertrecentsearch_airport, ifairportrowexists;
-- AirportRecentSearchDialog: getAirportrecentsearch, removerecentsearchairport.
CREATE TABLE ap_recentsearch (
  _id                   INTEGER PRIMARY KEY AUTOINCREMENT,
  textview              TEXT,
  city                  TEXT,
  cityid                TEXT,
  cityname              TEXT,
  statename             TEXT,
  countryname           TEXT,
  gmt                   TEXT,
  countrycode           TEXT,
  latitude              TEXT,
  longitude             TEXT,
  phone_no              TEXT,
  email                 TEXT,
  wifi                  TEXT,
  arr_url               TEXT,
  dt_arr_url            TEXT,
  dep_url               TEXT,
  dt_dep_url            TEXT,
  mob_url               TEXT,
  dtop_url              TEXT,
  terminal_map          TEXT,
  foodshops             TEXT,
  terminal_map_dtop     TEXT,
  foodshops_dtop        TEXT,
  fb_url                TEXT,
  twitter_url           TEXT,
  googleplus_url        TEXT,   -- added by upgradedatabaseDB8 on old installs
  wiki_url              TEXT,
  grnd_transpo_url      TEXT,
  rental_car_url        TEXT,
  parking_url           TEXT,
  directions_url        TEXT,
  grnd_transpo_dtop_url TEXT,
  rental_car_url_dtop   TEXT,
  parking_dtop_url      TEXT,
  directions_dtop_url   TEXT
);

-- ===================================================================
-- My trips (start empty). Dates are 'yyyy-MM-dd' (compared with date('now'));
-- trips_flights.dep_date/arr_date are 'MM/dd/yyyy', times 'HH:mm'.
-- ===================================================================

-- MyTripsAddFlighs (insert, edit), MyTrips, MyBootReceiver, MyTripsNotification
CREATE TABLE trips_flights (
  _id               INTEGER PRIMARY KEY AUTOINCREMENT,
  airline_code      TEXT,
  airline_name      TEXT,
  airline_icao_code TEXT,
  flight_no         TEXT,
  from_airport_code TEXT,
  to_airport_code   TEXT,
  from_airport_name TEXT,
  to_airport_name   TEXT,
  entry_date        TEXT,
  record_no         TEXT,
  dep_time          TEXT,
  arr_time          TEXT,
  sort_time         TEXT,
  from_country      TEXT,
  to_country        TEXT,
  org_lat           TEXT,
  org_lon           TEXT,
  dest_lat          TEXT,
  dest_lon          TEXT,
  org_gmt_diff      TEXT,
  dest_gmt_diff     TEXT,
  dep_date          TEXT,
  arr_date          TEXT,
  org_ap_name       TEXT,
  dest_ap_name      TEXT,
  email_notify_id   TEXT   -- added by upgradedatabaseDB8 on old installs
);

-- MyTripsAddHotels (insert, update), MyTrips
CREATE TABLE trips_hotels (
  _id         INTEGER PRIMARY KEY AUTOINCREMENT,
  hotel_code  TEXT,
  hotel_name  TEXT,
  cityid      TEXT,
  city        TEXT,
  state       TEXT,
  country     TEXT,
  reservation TEXT,
  checkin     TEXT,
  checkout    TEXT
);

-- MyTripsAddHotels (insert, update), MyTrips
CREATE TABLE trips_cars (
  _id         INTEGER PRIMARY KEY AUTOINCREMENT,
  car_code    TEXT,
  car_name    TEXT,
  cityid      TEXT,
  city        TEXT,
  state       TEXT,
  country     TEXT,
  reservation TEXT,
  pickupdate  TEXT,
  dropoffdate TEXT,
  pickuptime  TEXT,
  dropofftime TEXT,
  time_sort   TEXT   -- written by updateTripsCars only
);

COMMIT;
