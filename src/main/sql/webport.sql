create table android_metadata (locale TEXT DEFAULT 'en_US');
