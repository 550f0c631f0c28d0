CREATE TABLE IF NOT EXISTS ads_info (ad_uuid TEXT NOT NULL UNIQUE, ad_title TEXT, ad_summary TEXT, ad_url TEXT, ad_image TEXT, ad_screen_type TEXT, status INTEGER DEFAULT 0, access_time INTEGER)
