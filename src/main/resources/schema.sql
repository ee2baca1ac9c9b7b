-- Tables of every application, in one database; run at each connection, so each statement
-- keeps what is stored. Only reference data is seeded.

-- Identity data (ACCESSGOVERNANCECORE)
CREATE TABLE IF NOT EXISTS persons (id BIGINT AUTO_INCREMENT PRIMARY KEY, code VARCHAR(100) NOT NULL UNIQUE,
	name VARCHAR(200), surname VARCHAR(200));
CREATE TABLE IF NOT EXISTS pwdcfgs (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(200) NOT NULL UNIQUE,
	sync BIGINT DEFAULT 1 NOT NULL);
CREATE TABLE IF NOT EXISTS targets (id BIGINT AUTO_INCREMENT PRIMARY KEY, value VARCHAR(200) NOT NULL UNIQUE,
	pwdcfg_id BIGINT NOT NULL REFERENCES pwdcfgs(id));
CREATE TABLE IF NOT EXISTS accounts (id BIGINT AUTO_INCREMENT PRIMARY KEY, code VARCHAR(200) NOT NULL,
	person_id BIGINT NOT NULL REFERENCES persons(id), pwdcfg_id BIGINT NOT NULL REFERENCES pwdcfgs(id),
	block VARCHAR(20) DEFAULT '000000' NOT NULL);
CREATE TABLE IF NOT EXISTS changelogs (id BIGINT AUTO_INCREMENT PRIMARY KEY,
	account_id BIGINT NOT NULL REFERENCES accounts(id));
-- type: LOCAL_FIXED or REMOTE; a multi-valued attribute has a row for each value
CREATE TABLE IF NOT EXISTS changelog_attrs (id BIGINT AUTO_INCREMENT PRIMARY KEY,
	changelog_id BIGINT NOT NULL REFERENCES changelogs(id), type VARCHAR(20) NOT NULL, name VARCHAR(200) NOT NULL,
	old_value VARCHAR(4000), new_value VARCHAR(4000));
-- attr2 = '1': multi-valued
CREATE TABLE IF NOT EXISTS pwdcfg_attrkeys (id BIGINT AUTO_INCREMENT PRIMARY KEY,
	pwdcfg_id BIGINT NOT NULL REFERENCES pwdcfgs(id), name VARCHAR(200) NOT NULL, visible BIGINT, editable BIGINT,
	required BIGINT, defaultValue VARCHAR(4000), columnType BIGINT, attr2 VARCHAR(200));
CREATE TABLE IF NOT EXISTS entitlements (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(200) NOT NULL,
	type BIGINT, application_name VARCHAR(200), functionalityType_name VARCHAR(200), externalRef VARCHAR(200));
CREATE TABLE IF NOT EXISTS person_rights (id BIGINT AUTO_INCREMENT PRIMARY KEY,
	person_id BIGINT NOT NULL REFERENCES persons(id), entitlement_id BIGINT NOT NULL REFERENCES entitlements(id),
	name VARCHAR(200) NOT NULL, value VARCHAR(4000));

-- Access requests (ACCESSREQUESTS)
CREATE TABLE IF NOT EXISTS requests (id BIGINT AUTO_INCREMENT PRIMARY KEY, parentRequest_id BIGINT, reqtype INT,
	status VARCHAR(20) NOT NULL, applicant_userid VARCHAR(100), beneficiary_userid VARCHAR(100),
	delegant_userid VARCHAR(100), notes VARCHAR(4000), process VARCHAR(200), alias VARCHAR(200),
	attr8 VARCHAR(200), attr10 VARCHAR(4000));
-- kind: ADD, REMOVE or UPDATE
CREATE TABLE IF NOT EXISTS request_roles (id BIGINT AUTO_INCREMENT PRIMARY KEY,
	request_id BIGINT NOT NULL REFERENCES requests(id), kind VARCHAR(10) NOT NULL, entitlement_id BIGINT,
	name VARCHAR(200), administrative BIGINT, accountId BIGINT, account_cfg VARCHAR(200), account_code VARCHAR(200));
CREATE TABLE IF NOT EXISTS request_rights (id BIGINT AUTO_INCREMENT PRIMARY KEY,
	role_id BIGINT NOT NULL REFERENCES request_roles(id), entitlement_id BIGINT, entitlement_name VARCHAR(200),
	name VARCHAR(200), value VARCHAR(4000));
-- kind: LOCK, UNLOCK, RESET, CREATE, DELETE, UPDATE or CHANGEPWD
CREATE TABLE IF NOT EXISTS request_accounts (id BIGINT AUTO_INCREMENT PRIMARY KEY,
	request_id BIGINT NOT NULL REFERENCES requests(id), kind VARCHAR(10) NOT NULL, account_id BIGINT,
	code VARCHAR(200), person_code VARCHAR(100), pwdcfg_name VARCHAR(200), block VARCHAR(20));
CREATE TABLE IF NOT EXISTS request_fields (id BIGINT AUTO_INCREMENT PRIMARY KEY,
	request_id BIGINT NOT NULL REFERENCES requests(id), field VARCHAR(200), entityTypeEnum VARCHAR(20),
	repository VARCHAR(200), oldValue VARCHAR(4000), newValue VARCHAR(4000), columnType INT,
	localization VARCHAR(200), defaultValue VARCHAR(4000), editable BIGINT, mandatory BOOLEAN);
CREATE TABLE IF NOT EXISTS request_data (id BIGINT AUTO_INCREMENT PRIMARY KEY,
	request_id BIGINT NOT NULL REFERENCES requests(id), name VARCHAR(200), value VARCHAR(4000),
	attr2 VARCHAR(200), attr3 VARCHAR(200));
-- the ProcessType of the activity a permission names
CREATE TABLE IF NOT EXISTS activities (permission VARCHAR(200) PRIMARY KEY, type VARCHAR(20) NOT NULL);
INSERT INTO activities SELECT 'ADMIN/ADMIN', 'AUTHORIZATION' WHERE NOT EXISTS
	(SELECT 1 FROM activities WHERE permission = 'ADMIN/ADMIN');

-- Email (EMAILSERVICE)
CREATE TABLE IF NOT EXISTS email_configurations (name VARCHAR(200) PRIMARY KEY, value VARCHAR(4000));
CREATE TABLE IF NOT EXISTS languages (code VARCHAR(10) PRIMARY KEY, name VARCHAR(100) NOT NULL,
	defaultLanguage BOOLEAN DEFAULT FALSE NOT NULL);
INSERT INTO languages SELECT * FROM (VALUES ('en', 'English', TRUE), ('it', 'Italian', FALSE),
	('de', 'German', FALSE), ('fr', 'French', FALSE)) WHERE NOT EXISTS (SELECT 1 FROM languages);
CREATE TABLE IF NOT EXISTS email_templates (name VARCHAR(200) NOT NULL,
	language VARCHAR(10) NOT NULL REFERENCES languages(code), subject VARCHAR(1000), body VARCHAR(100000),
	PRIMARY KEY (name, language));
CREATE TABLE IF NOT EXISTS outgoing_emails (id BIGINT AUTO_INCREMENT PRIMARY KEY, status VARCHAR(20) NOT NULL,
	fromAddress VARCHAR(300), toAddresses VARCHAR(4000), cc_toAddresses VARCHAR(4000),
	ccn_toAddresses VARCHAR(4000), subject VARCHAR(1000), body VARCHAR(100000), application VARCHAR(200),
	userCode VARCHAR(100), additionalData VARCHAR(100000), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL);
