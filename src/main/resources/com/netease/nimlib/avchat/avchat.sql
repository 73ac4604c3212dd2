CREATE TABLE IF NOT EXISTS avchat (record_id INTEGER PRIMARY KEY, channel_id INTEGER, status INTEGER, direction INTEGER, record TEXT)
