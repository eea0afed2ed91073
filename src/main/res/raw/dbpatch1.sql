-- Database version 1: the tables of AppSettings and DataSelection.
-- A line starting with ";" ends each statement.
CREATE TABLE config (
    name TEXT PRIMARY KEY,
    value TEXT
)
;
-- One row per DSEventLog record.
CREATE TABLE event_log (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    Category INTEGER,
    SystemId INTEGER,
    Type INTEGER,
    EVTime INTEGER,
    EVText TEXT,
    EXLong INTEGER,
    Error INTEGER,
    EXText TEXT
)
;
-- kind 1 is the client quota, kind 2 the customer quota.
CREATE TABLE quota_info (
    kind INTEGER PRIMARY KEY,
    flag INTEGER,
    method INTEGER,
    total INTEGER,
    totalUnit INTEGER,
    warningLevel1 INTEGER,
    warningLevel2 INTEGER,
    warningLevel3 INTEGER,
    stopLevel INTEGER,
    usage INTEGER
)
;
-- One row per DSFileInfo; BackupType is the backup item (7 = images), AclData an image's thumbnail.
CREATE TABLE file_catalog (
    FileID INTEGER PRIMARY KEY,
    DirID INTEGER,
    BackupType INTEGER,
    WriteTime INTEGER,
    ScanTime INTEGER,
    LastSeen INTEGER,
    AclData BLOB,
    Signature BLOB,
    EncIV BLOB,
    DirName TEXT,
    FileName TEXT,
    selected INTEGER DEFAULT 0
)
;
