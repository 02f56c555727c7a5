-- Table read and written by no.altavia.snitch.jdbcsnitcher.dao.SnichReportDao (one row per appId).
CREATE TABLE IF NOT EXISTS snitch_report (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(255),
	appId VARCHAR(255),
	status VARCHAR(32),
	report_time BIGINT,
	time_limit BIGINT
);
