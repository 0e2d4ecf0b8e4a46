-- event.db, shipped as res/raw/event.db (R.raw.event): the usage log that EventLogUtils writes
-- and EbtUploadLogsHelper sends. Rebuild with: sqlite3 ../res/raw/event.db < event.sql
CREATE TABLE [event] ( [Id] INTEGER, [eventId] INTEGER, [eventContent] VARCHAR(500), [createTime] DATETIME, [remark] varchar(10000));
PRAGMA user_version = 1;
