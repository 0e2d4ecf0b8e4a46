-- event.db: the usage log (res/raw/event.db); the app records events and uploads them to the log service.
PRAGMA user_version = 1;
CREATE TABLE [event] ([Id] INTEGER, [eventId] INTEGER, [eventContent] VARCHAR(500), [createTime] DATETIME,
  [remark] VARCHAR(10000));
CREATE VIEW event_view AS SELECT * FROM event;
