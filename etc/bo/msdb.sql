-- Tables of the msdb database that com.brireria.bo.dao.ManagerStudioDAO reads and deletes from.
-- Written for SQL Server; here it runs on H2 in MODE=MSSQLServer (INIT=RUNSCRIPT of the Proxool URL).
CREATE TABLE IF NOT EXISTS CommercialInfo (
    CommercialId BIGINT NOT NULL PRIMARY KEY,
    Name NVARCHAR(256) NOT NULL
);
CREATE TABLE IF NOT EXISTS CommercialAccount (
    CommercialId BIGINT NOT NULL,
    Account BIGINT NOT NULL PRIMARY KEY
);
