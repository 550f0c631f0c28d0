ALTER TABLE ads_info ADD COLUMN ad_hours TEXT
CREATE INDEX IF NOT EXISTS idx_ads_info_access_time ON ads_info (access_time)
