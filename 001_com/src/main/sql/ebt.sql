-- ebt.db: the app's local database, shipped as res/raw/ebt.db and copied to disk on first run.
-- Tables and views are named as the code reads and writes them; see README for how the .db is made.
PRAGMA user_version = 1;

-- customers -----------------------------------------------------------------------------------
CREATE TABLE customer (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, name TEXT, nickname TEXT, namePrefix TEXT,
  sex INTEGER, birthday TEXT, isConfirm INTEGER, careerCategory INTEGER, cellPhone TEXT, email TEXT, portraitPath TEXT,
  level TEXT, title TEXT, companyName TEXT, jobTitle TEXT, jobDuty TEXT, department TEXT, companyAddress TEXT,
  familyAddress TEXT, qq TEXT, height INTEGER, weight INTEGER, educationGrading TEXT, bloodType TEXT, isMarrage INTEGER,
  hasSocialInsurance INTEGER, socialInsuranceRemark TEXT, notes TEXT, description TEXT, remark TEXT, isDemo INTEGER DEFAULT 0,
  isRegular INTEGER DEFAULT 1, isTopDemo INTEGER DEFAULT 0, relationFlag INTEGER DEFAULT 1, groupsId INTEGER,
  refCustomerId INTEGER, ChangeStatus INTEGER DEFAULT 0, createTime TEXT, updateTime TEXT);
CREATE TABLE customer_contact (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, customerUUId TEXT, customerId INTEGER,
  ctype INTEGER, cvalue TEXT, description TEXT, isDefault INTEGER DEFAULT 0, ChangeStatus INTEGER DEFAULT 0, createTime TEXT,
  lastUpdateTime TEXT);
CREATE TABLE customer_address (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, customerUUId TEXT, typeRemark TEXT,
  province TEXT, city TEXT, district TEXT, details TEXT, zipCode TEXT, ChangeStatus INTEGER DEFAULT 0, lastUpdateTime TEXT);
CREATE TABLE customer_attachment (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, customerUUId TEXT, fileName TEXT,
  fileType TEXT, path TEXT, content TEXT, remark TEXT, HashKey TEXT, ServUrl TEXT, ChangeStatus INTEGER DEFAULT 0, lastUpdateTime TEXT);
CREATE TABLE customer_groups (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, customerId INTEGER, name TEXT, pinYin TEXT,
  description TEXT, remark TEXT, createTime TEXT, ChangeStatus INTEGER DEFAULT 0, lastUpdateTime TEXT);
CREATE TABLE customer_c_group (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, customerUUId TEXT, groupUUId TEXT,
  ChangeStatus INTEGER DEFAULT 0, lastUpdateTime TEXT);
CREATE TABLE customer_labels (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, content TEXT, color TEXT,
  createTime TEXT, ChangeStatus INTEGER DEFAULT 0, lastUpdateTime TEXT);
CREATE TABLE customer_c_label (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, customerUUId TEXT, labelUUId TEXT,
  ChangeStatus INTEGER DEFAULT 0, lastUpdateTime TEXT);
CREATE TABLE customer_source (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, customerUUId TEXT, sourceType TEXT,
  sourceName TEXT, sourceValue TEXT, ChangeStatus INTEGER DEFAULT 0, lastUpdateTime TEXT);
CREATE TABLE customer_relation (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, customerUUId TEXT, relationUUId TEXT,
  relationType TEXT, relationName TEXT, remark TEXT, ChangeStatus INTEGER DEFAULT 0, lastUpdateDate TEXT);
CREATE TABLE customer_health (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, customerUUId TEXT, content TEXT,
  ChangeStatus INTEGER DEFAULT 0, lastUpdateTime TEXT);
CREATE TABLE customer_insurance_record (id INTEGER PRIMARY KEY AUTOINCREMENT, customerId INTEGER, companyName TEXT,
  insuranceName TEXT, policyNumber TEXT, recognizee TEXT, coverage TEXT, premium REAL, terms INTEGER, termsType INTEGER,
  during INTEGER, duringType INTEGER, payPeriod INTEGER, effectDateTime TEXT, resource TEXT, remark TEXT,
  autoInsurance INTEGER DEFAULT 0, carNum TEXT, engineNum TEXT);
CREATE TABLE customer_family_income (id INTEGER PRIMARY KEY AUTOINCREMENT, customerId INTEGER, relationName TEXT,
  personName TEXT, sex INTEGER, birthday TEXT, isConfirm INTEGER, career INTEGER, amount INTEGER, resource TEXT,
  lastUpdateDate TEXT);
CREATE TABLE customer_label (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, color TEXT, createTime TEXT);
CREATE TABLE SeqNum (_ID INTEGER PRIMARY KEY, SeqNum INTEGER DEFAULT 0, syncTime TEXT);
INSERT INTO SeqNum (_ID, SeqNum, syncTime) VALUES (1, 0, NULL);
CREATE TABLE BrandCustomer (id INTEGER PRIMARY KEY AUTOINCREMENT, BrandID TEXT, CustomerID TEXT, CustomerData TEXT);

CREATE VIEW v_customer AS SELECT c.id, c.uuid, c.name, c.nickname, c.namePrefix, c.sex, c.birthday, c.isConfirm,
  c.careerCategory, c.cellPhone, c.email, c.portraitPath, c.level, c.title, c.companyName, c.jobTitle, c.jobDuty,
  c.department, c.companyAddress, c.familyAddress, c.qq, c.height, c.weight, c.bloodType, c.isMarrage, c.description,
  c.remark, c.isDemo, c.isRegular, c.isTopDemo, c.relationFlag, c.groupsId, g.name AS groupName,
  s.sourceName AS resource, c.refCustomerId,
  (SELECT count(*) FROM customer_insurance_record r WHERE r.customerId = c.id) AS insuranceCount,
  c.createTime, c.updateTime
  FROM customer c LEFT JOIN customer_groups g ON g.id = c.groupsId
  LEFT JOIN customer_source s ON s.customerUUId = c.uuid AND ifnull(s.ChangeStatus, 0) <> 3
  WHERE ifnull(c.ChangeStatus, 0) <> 3;
CREATE VIEW v_customer_relation AS SELECT r.customerUUId AS customerId, c.uuid, r.relationName, c.name, c.sex,
  c.birthday, c.careerCategory FROM customer_relation r JOIN customer c ON c.uuid = r.relationUUId
  WHERE ifnull(r.ChangeStatus, 0) <> 3 AND ifnull(c.ChangeStatus, 0) <> 3;
CREATE VIEW v_customer_label AS SELECT cl.id, cl.customerUUId, l.id AS labelId, l.content, l.color
  FROM customer_c_label cl JOIN customer_labels l ON l.uuid = cl.labelUUId
  WHERE ifnull(cl.ChangeStatus, 0) <> 3 AND ifnull(l.ChangeStatus, 0) <> 3;

-- proposal events ------------------------------------------------------------------------------
CREATE TABLE proposal_event (Id INTEGER PRIMARY KEY AUTOINCREMENT, ProposalID INTEGER, LocalProposalID INTEGER,
  CustomerUuID TEXT, ProposalName TEXT, PageName TEXT, CreateTime TEXT, ServerCreateTime TEXT, Status INTEGER DEFAULT 0,
  DeletedFlag INTEGER DEFAULT 0, ServerEventID INTEGER, GroupSession TEXT, OprName TEXT, TimeSpan INTEGER,
  AppraiseTag TEXT, ViewStatus TEXT, LeaveMessage TEXT);
CREATE VIEW v_proposal_event AS SELECT * FROM proposal_event;
CREATE VIEW v_customer_proposal_event AS SELECT c.uuid, c.name, c.nickname, c.title, c.portraitPath, c.sex, c.birthday,
  (SELECT count(*) FROM proposal_event e WHERE e.CustomerUuID = c.uuid AND e.Status = 0 AND e.DeletedFlag = 0) AS count
  FROM customer c WHERE ifnull(c.ChangeStatus, 0) <> 3;
CREATE VIEW v_customer_proposal_folder_event_view AS SELECT c.*,
  (SELECT count(*) FROM proposal_event e WHERE e.CustomerUuID = c.uuid AND e.Status = 0 AND e.DeletedFlag = 0) AS eventCount,
  (SELECT max(e.ServerCreateTime) FROM proposal_event e WHERE e.CustomerUuID = c.uuid AND e.DeletedFlag = 0) AS eventUpdateTime
  FROM customer c WHERE ifnull(c.ChangeStatus, 0) <> 3;

-- proposals (greenDAO) -------------------------------------------------------------------------
CREATE TABLE proposal (id INTEGER PRIMARY KEY AUTOINCREMENT, customerId INTEGER NOT NULL, hasEvent INTEGER NOT NULL,
  createDate TEXT, updateDate TEXT);
CREATE TABLE proposal_folder (id INTEGER PRIMARY KEY AUTOINCREMENT, parentId INTEGER NOT NULL, folderName TEXT,
  hasSend INTEGER NOT NULL DEFAULT 0, thumbnail TEXT, agentId INTEGER, proposalId INTEGER, type INTEGER, pushAccounter INTEGER,
  proposalLink TEXT, lastPushTime TEXT, lastPushTime2 TEXT, updateDate TEXT, createDate TEXT, ProposalTag TEXT,
  DeletedFlag INTEGER DEFAULT 0, ExpireFlag INTEGER, ExpireDate TEXT);
CREATE TABLE proposal_product (id INTEGER PRIMARY KEY AUTOINCREMENT, folderId INTEGER NOT NULL, productId INTEGER NOT NULL,
  sortNum INTEGER NOT NULL, jsonObj TEXT, premium REAL NOT NULL, coverage REAL NOT NULL, cRelationship TEXT, cName TEXT,
  cAge INTEGER NOT NULL, cSex INTEGER NOT NULL, cCategory INTEGER NOT NULL, createDate TEXT);
CREATE TABLE proposal_history (id INTEGER PRIMARY KEY AUTOINCREMENT, parentId INTEGER NOT NULL, remark TEXT, createTime TEXT);
CREATE TABLE proposal_operation (id INTEGER PRIMARY KEY AUTOINCREMENT, ProposalId INTEGER NOT NULL, ProposalName TEXT,
  OprName TEXT, CreateTime TEXT);
CREATE TABLE proposal_favorite (id INTEGER PRIMARY KEY AUTOINCREMENT, customerId TEXT, productId INTEGER NOT NULL,
  json TEXT, createDate TEXT);
CREATE TABLE proposal_tools (id INTEGER PRIMARY KEY AUTOINCREMENT, repositoryId INTEGER, name TEXT, description TEXT,
  lastUpdateTime TEXT);
CREATE VIEW v_proposal_tools AS SELECT t.id, t.repositoryId, t.name, t.description, t.lastUpdateTime, r.contentType,
  r.localPath, r.packageName, r.className, r.intentString, r.shortcutIcon
  FROM proposal_tools t LEFT JOIN repository r ON r.id = t.repositoryId;
CREATE VIEW v_proposal_customer AS SELECT p.id, (SELECT count(*) FROM proposal_folder f WHERE f.parentId = p.id
  AND f.DeletedFlag = 0) AS folderCount, p.hasEvent, p.updateDate, c.id AS customerId, c.name, c.nickname, c.sex,
  c.portraitPath, c.birthday, c.careerCategory, c.namePrefix, (SELECT count(*) FROM proposal_event e
  WHERE e.CustomerUuID = c.uuid AND e.Status = 0 AND e.DeletedFlag = 0) AS eventCount
  FROM proposal p JOIN customer c ON c.id = p.customerId
  WHERE ifnull(c.ChangeStatus, 0) <> 3;
CREATE VIEW v_proposal_product AS SELECT pp.id, pp.folderId, pp.productId, pp.sortNum, pp.jsonObj, pp.premium,
  pp.coverage, pp.cRelationship, pp.cName, pp.cAge, pp.cSex, pp.cCategory, p.ShortName, p.ProductName, p.Description,
  p.CompanyId, p.d_picFile AS thumbnail FROM proposal_product pp LEFT JOIN cProduct p ON p.Id = pp.productId;
CREATE VIEW v_proposal_folder AS SELECT f.id, f.parentId, f.folderName, f.hasSend, f.thumbnail, f.agentId,
  f.proposalId, f.type, f.pushAccounter, f.proposalLink, f.lastPushTime, f.lastPushTime2, f.updateDate, f.createDate,
  f.ProposalTag, f.DeletedFlag, (SELECT sum(pp.premium) FROM proposal_product pp WHERE pp.folderId = f.id) AS amount,
  (SELECT group_concat(DISTINCT pp.cName) FROM proposal_product pp WHERE pp.folderId = f.id) AS relations,
  (SELECT count(*) FROM proposal_product pp WHERE pp.folderId = f.id) AS productCount FROM proposal_folder f;
CREATE VIEW v_proposal_folder2 AS SELECT f.id, f.parentId, f.folderName, f.updateDate,
  (SELECT count(*) FROM proposal_product pp WHERE pp.folderId = f.id) AS productCount FROM proposal_folder f
  WHERE f.DeletedFlag = 0;

-- demo proposals (greenDAO) --------------------------------------------------------------------
CREATE TABLE DEMO_PRO (_id INTEGER PRIMARY KEY AUTOINCREMENT, DEMO_PRO_UUID TEXT, P_NAME TEXT, P_TYPE INTEGER NOT NULL,
  P_STATE INTEGER NOT NULL, CUSTOMER_ID TEXT, CUSTOMER_NAME TEXT, APPLICANT_ID INTEGER NOT NULL, APPLICANT_NAME TEXT,
  PRO_INSURANT_ID INTEGER, PRO_INSURANT_NAME TEXT, AGENT_ID INTEGER, DELETED_FLAG INTEGER, THUMBNAIL TEXT,
  TOTAL_PREMIUM REAL, PRODUCT_COUNT INTEGER, ALL_RELATION_NAME TEXT, CREATE_DATE TEXT, UPDATE_DATE TEXT,
  HTML_PROPOSAL TEXT, SEND_HTML_PROPOSAL TEXT, MODULE_CONFIG TEXT, MODULE_UUID TEXT, SERVER_PROPOSAL_ID TEXT,
  PUSH_ACCOUNTER INTEGER, PUSH_PROPOSAL_TAG TEXT, PUSH_COUNT INTEGER, PUSH_LETTER TEXT, PUSH_PHONE TEXT,
  PUSH_EMAIL TEXT, PUSH_TIME TEXT, PUSH_PROPOSAL_LINK TEXT, EXPIRE_FLAG INTEGER, EXPIRE_DATE TEXT);
CREATE TABLE DEMO_PRO_INSURANT (_id INTEGER PRIMARY KEY AUTOINCREMENT, INSURANT_UUID TEXT, IS_APPLICANT INTEGER,
  NAME TEXT, NICKNAME TEXT, PORTRAIT_PATH TEXT, SEX INTEGER NOT NULL, BIRTHDAY TEXT, CAREER_CATEGORY INTEGER,
  CELL_PHONE TEXT, EMAIL TEXT, C_RELATIONSHIP TEXT, APPLICANT_ID TEXT, PROPOSAL_ID INTEGER, INS_CUSTOMER_ID TEXT,
  INS_CREATE_DATE TEXT, INS_UPDATE_DATE TEXT);
CREATE TABLE DEMO_PRO_INSURANT_PRODUCT (_id INTEGER PRIMARY KEY AUTOINCREMENT, DETAIL_UUID TEXT,
  PROPOSAL_ID INTEGER NOT NULL, PRODUCT_ID INTEGER NOT NULL, PRODUCT_NAME TEXT, IS_MAIN_PRODUCT INTEGER,
  INSURANT_ID INTEGER NOT NULL, JSON_PRODUCT_OPTIONS TEXT, PREMIUM REAL, COVERAGE REAL, COVERAGE_UNIT TEXT,
  PAYMENT_METHOD TEXT, PAYMENT_PERIOD TEXT, COVERAGE_PERIOD TEXT, PRODUCT_CREATE_DATE TEXT, PRODUCT_UPDATE_DATE TEXT);
CREATE TABLE DEMO_PRO_TEMPLATE (_id INTEGER PRIMARY KEY AUTOINCREMENT, UUID TEXT, TEMP_NAME TEXT, TEMP_CONTENT TEXT,
  TEMP_VER TEXT, TEMP_CREATE_TIME TEXT, TEMP_UPDATE_TIME TEXT, CORP_ID TEXT, TEMP_TYPE INTEGER, TEMP_ORDER INTEGER);
-- the two proposal templates (100 and 101) in the form assets/template/template.html reads: the modules in their order
INSERT INTO DEMO_PRO_TEMPLATE (UUID, TEMP_NAME, TEMP_CONTENT, TEMP_VER, TEMP_CREATE_TIME, TEMP_UPDATE_TIME, CORP_ID,
  TEMP_TYPE, TEMP_ORDER) VALUES
  ('6f1c2a10-0000-4000-8000-000000000100', '标准方案', '{"modules":["cover","agent","customer","products","total"]}', '1',
   '2024-01-01 00:00:00', '2024-01-01 00:00:00', '', 100, 1),
  ('6f1c2a10-0000-4000-8000-000000000101', '公司建议书', '{"modules":["cover","customer","products","total","agent"]}', '1',
   '2024-01-01 00:00:00', '2024-01-01 00:00:00', '', 101, 1);
CREATE VIEW VIEW_DEMO_PRO_CUSTOMER_PRODUCT AS SELECT d.PRODUCT_NAME, p.CompanyId AS COMPANY_ID, p.d_picFile AS THUMBNAIL,
  p.IsLocal AS IS_LOCAL, d._id AS PRO_ITEM_ID, pro.APPLICANT_ID, pro._id AS PROPOSAL_ID, pro.P_NAME AS PROPOSAL_NAME,
  d.INSURANT_ID, d.PRODUCT_ID, d.JSON_PRODUCT_OPTIONS, d.PREMIUM, d.COVERAGE
  FROM DEMO_PRO_INSURANT_PRODUCT d JOIN DEMO_PRO pro ON pro._id = d.PROPOSAL_ID LEFT JOIN cProduct p ON p.Id = d.PRODUCT_ID;
CREATE VIEW VIEW_DEMO_PRO_UNION_INSURANT AS SELECT d._id AS PRO_ITEM_ID, i._id AS INSURANT_ID, i.NAME, i.SEX, i.BIRTHDAY,
  i.CAREER_CATEGORY, i.CELL_PHONE, i.EMAIL, i.C_RELATIONSHIP, ifnull(i.INS_CUSTOMER_ID, 0) AS RELATION_CUSTOMER_ID,
  i.PROPOSAL_ID, pro.P_NAME AS PROPOSAL_NAME, d.PRODUCT_ID, d.PRODUCT_NAME, p.CompanyId AS COMPANY_ID,
  p.d_picFile AS THUMBNAIL, d.JSON_PRODUCT_OPTIONS, ifnull(d.PREMIUM, 0) AS PREMIUM, d.COVERAGE, d.COVERAGE_UNIT
  FROM DEMO_PRO_INSURANT_PRODUCT d JOIN DEMO_PRO_INSURANT i ON i._id = d.INSURANT_ID
  LEFT JOIN DEMO_PRO pro ON pro._id = i.PROPOSAL_ID LEFT JOIN cProduct p ON p.Id = d.PRODUCT_ID;
CREATE VIEW VIEW_DEMO_PRO_DETAIL AS SELECT d.PROPOSAL_ID, d._id AS PRODUCT_INDEX, d.IS_MAIN_PRODUCT, i._id AS INSURANT_ID,
  i.NAME AS INSURANT_NAME, i.SEX, i.BIRTHDAY, i.CAREER_CATEGORY, i.C_RELATIONSHIP, d.PRODUCT_ID, p.ProductName AS PRODUCT_NAME,
  p.ShortName AS SHORT_NAME, p.d_picFile AS PRODUCT_THUMBNAIL, c.Id AS BRAND_ID, c.Name AS BRAND_NAME,
  c.ShortName AS BRAND_SHORT_NAME, p.ProductCategoryId AS CATEGORY_ID, pc.Name AS CATEGORY_NAME,
  p.IsProposaled AS IS_PROPOSALED, p.ContractProperty AS CONTRACT_PROPERTY, p.d_fenHongXingZhi AS HAS_DIVIDENTS,
  p.d_baoZhangQiJian AS GUARANTEE_PERIOD, p.d_jiaoFeiQiJian AS PAYMENT_PERIOD, p.d_startSellingDate AS START_SELLING_DATE,
  p.d_stopSellingDate AS STOP_SELLING_DATE, p.d_SaleChannelIDs AS SALE_CHANNEL_IDS,
  p.CompositionProperty AS COMPOSITION_PROPERTY, p.d_touBaoNianLing_min AS MIN_AGE, p.d_touBaoNianLing_max AS MAX_AGE,
  p.AccOccupation AS ACC_OCCUPATION, p.LocalProductVersion AS LOCAL_PRODUCT_VERSION,
  p.LocalResourceVersion AS LOCAL_RESOURCE_VERSION, p.Description AS DESCRIPTION, p.ModelMap AS MODEL_MAP,
  d.JSON_PRODUCT_OPTIONS, d.PREMIUM, d.COVERAGE
  FROM DEMO_PRO_INSURANT_PRODUCT d JOIN DEMO_PRO_INSURANT i ON i._id = d.INSURANT_ID
  LEFT JOIN cProduct p ON p.Id = d.PRODUCT_ID LEFT JOIN cCompany c ON c.Id = p.CompanyId
  LEFT JOIN cProductCategory pc ON pc.Id = p.ProductCategoryId;
CREATE VIEW View_Proposal_list AS SELECT pro._id AS pId, pro.APPLICANT_NAME AS applicantName,
  pro.PRO_INSURANT_NAME AS insuranceName, (SELECT d.PRODUCT_NAME FROM DEMO_PRO_INSURANT_PRODUCT d WHERE d.PROPOSAL_ID = pro._id
  ORDER BY d.IS_MAIN_PRODUCT DESC LIMIT 1) AS productName, pro.P_STATE AS pState, pro.CREATE_DATE AS createDate
  FROM DEMO_PRO pro;
CREATE VIEW View_Proposal_Detail AS SELECT pro._id AS pId, pro.P_NAME AS pName, pro.P_STATE AS pState,
  pro.CREATE_DATE AS createDate, a._id AS applicantId, a.NAME AS applicantName, a.SEX AS applicantSex,
  a.BIRTHDAY AS applicantBirthday, a.CELL_PHONE AS applicantPhone, a.CAREER_CATEGORY AS applicantCareerLevel,
  a.EMAIL AS applicantEmail, i._id AS insuranceId, i.NAME AS insuranceName,
  i.SEX AS insuranceSex, i.BIRTHDAY AS insuranceBirthday, i.CAREER_CATEGORY AS insuranceCareerLevel,
  i.CELL_PHONE AS insurancePhone, i.EMAIL AS insuranceEmail, d.PRODUCT_ID AS ProductID, d.PRODUCT_NAME AS productName,
  d.IS_MAIN_PRODUCT AS isMainProduct, d.JSON_PRODUCT_OPTIONS AS jsonOptions, d.PREMIUM AS premium, d.COVERAGE AS coverage
  FROM DEMO_PRO pro JOIN DEMO_PRO_INSURANT_PRODUCT d ON d.PROPOSAL_ID = pro._id
  LEFT JOIN DEMO_PRO_INSURANT i ON i._id = d.INSURANT_ID LEFT JOIN DEMO_PRO_INSURANT a ON a._id = pro.APPLICANT_ID;
-- a proposal's card (ItemViewDemoPro) shows its total premium and its insured persons' names: every update of a
-- proposal recounts them from its product rows (the app writes the whole row back from the entity, so they are
-- recounted after it), and a change of its product rows updates the proposal
CREATE TRIGGER DEMO_PRO_TOTALS AFTER UPDATE ON DEMO_PRO BEGIN
  UPDATE DEMO_PRO SET
    TOTAL_PREMIUM = (SELECT sum(d.PREMIUM) FROM DEMO_PRO_INSURANT_PRODUCT d WHERE d.PROPOSAL_ID = NEW._id),
    PRODUCT_COUNT = (SELECT count(*) FROM DEMO_PRO_INSURANT_PRODUCT d WHERE d.PROPOSAL_ID = NEW._id),
    ALL_RELATION_NAME = (SELECT group_concat(i.NAME) FROM DEMO_PRO_INSURANT i WHERE i._id IN
      (SELECT d.INSURANT_ID FROM DEMO_PRO_INSURANT_PRODUCT d WHERE d.PROPOSAL_ID = NEW._id))
  WHERE _id = NEW._id;
END;
CREATE TRIGGER DEMO_PRO_PRODUCT_ADDED AFTER INSERT ON DEMO_PRO_INSURANT_PRODUCT BEGIN
  UPDATE DEMO_PRO SET PRODUCT_COUNT = NULL WHERE _id = NEW.PROPOSAL_ID;
END;
CREATE TRIGGER DEMO_PRO_PRODUCT_CHANGED AFTER UPDATE ON DEMO_PRO_INSURANT_PRODUCT BEGIN
  UPDATE DEMO_PRO SET PRODUCT_COUNT = NULL WHERE _id IN (OLD.PROPOSAL_ID, NEW.PROPOSAL_ID);
END;
CREATE TRIGGER DEMO_PRO_PRODUCT_REMOVED AFTER DELETE ON DEMO_PRO_INSURANT_PRODUCT BEGIN
  UPDATE DEMO_PRO SET PRODUCT_COUNT = NULL WHERE _id = OLD.PROPOSAL_ID;
END;

-- other greenDAO tables ------------------------------------------------------------------------
CREATE TABLE LABEL (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, COLOR TEXT, SELECTED INTEGER, CREATE_DATE TEXT,
  UPDATE_DATE TEXT, CUSTOM INTEGER, DELETED INTEGER);
CREATE TABLE CORP_CHANNEL (_id INTEGER PRIMARY KEY AUTOINCREMENT, CHANNEL_ID TEXT NOT NULL, COPRT_CODE TEXT NOT NULL,
  PARENT_ID TEXT, PARENT_NAME TEXT, CHANNEL_NAME TEXT NOT NULL, IS_LEAF_CODE TEXT NOT NULL, CATEGORY TEXT NOT NULL,
  VAL_CODE TEXT NOT NULL, IS_COP_CHANNEL INTEGER, LOGO_URL TEXT, M_ACTIONS TEXT, GROUP_LOGO_URL TEXT, DESCRIPT TEXT,
  ROOT_ID TEXT, ROOT_NAME TEXT);
CREATE TABLE USER_AUTHOR (_id INTEGER PRIMARY KEY AUTOINCREMENT, APK_VERSION TEXT, APK_START_TIME TEXT,
  IS_RESET_APK_AUTHOR INTEGER, DOWNLOAD_COUNT TEXT);
CREATE TABLE url_download_resource_recorder (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, url TEXT, disk_path TEXT,
  md5 TEXT);

-- insurers, products, categories (the wiki) ----------------------------------------------------
CREATE TABLE BrandType (Id INTEGER PRIMARY KEY, CName TEXT);
CREATE TABLE cCompany (Id INTEGER PRIMARY KEY, CreateTime TEXT, Name TEXT, ShortName TEXT, EnglishName TEXT,
  IsShow INTEGER DEFAULT 1, Logo TEXT, ImageResource TEXT, ServerImageResource TEXT, VideoRes TEXT, ServerVideoRes TEXT,
  BrandTypeID INTEGER, Alpha TEXT, UpdateFlag INTEGER DEFAULT 0, ResPrefix TEXT, OfficialWebsite TEXT, Weight INTEGER,
  SortWeight INTEGER DEFAULT 0, IsShown INTEGER DEFAULT 1, isAgency INTEGER DEFAULT 0, BusinessRegions TEXT,
  RegisteredPlace TEXT, RegisteredCapital TEXT, BusinessScope TEXT, ArtificialPerson TEXT, ServicePhone TEXT,
  ComplaintsPhone TEXT, RegisteredDate TEXT, CompanyUpdateTime TEXT, LocalCompanyUpdateTime TEXT, Version INTEGER,
  LocalVersion INTEGER, AutoExplanUrl TEXT, ExtendJSON TEXT, CompanyImagesVersion INTEGER DEFAULT 0,
  LocalCompanyImagesVersion INTEGER DEFAULT 0, CompanyVideosVersion INTEGER DEFAULT 0, LocalCompanyVideosVersion INTEGER DEFAULT 0,
  ShowArea INTEGER DEFAULT 1, ItemInterpretationResource TEXT, CorpCompID INTEGER, InsurerProposalSysID TEXT);
CREATE TABLE cProductCategory (Id INTEGER PRIMARY KEY AUTOINCREMENT, BrandID INTEGER, Name TEXT, Sequence INTEGER,
  TopCategory INTEGER DEFAULT 1, FatherCategory INTEGER, Level INTEGER, IsRoot INTEGER, UpdateFlag INTEGER DEFAULT 0,
  ServerId INTEGER, Agency INTEGER, IsShow INTEGER DEFAULT 1, CreateTime TEXT);
CREATE TABLE cProduct (Id INTEGER PRIMARY KEY, CreateTime TEXT, ProductCategoryId INTEGER, CompanyId INTEGER,
  PlanCode TEXT, ProductName TEXT, ShortName TEXT, UpdateFlag INTEGER DEFAULT 0, d_isMajor INTEGER, d_isSale INTEGER,
  d_baoZhangQiJian TEXT, d_jiaoFeiQiJian TEXT, d_fenHongXingZhi TEXT, d_touBaoNianLing_max TEXT, d_touBaoNianLing_min TEXT,
  d_picFile TEXT, d_SaleChannelIDs TEXT, d_startSellingDate TEXT, d_stopSellingDate TEXT, d_productVersion INTEGER DEFAULT 0,
  d_resourceVersion INTEGER DEFAULT 0, AccSex INTEGER, AccOccupation INTEGER, Description TEXT, ExtendJSON TEXT,
  customerId INTEGER, InsurerProposalSysID TEXT, ListOrder TEXT, IsLocal INTEGER DEFAULT 0, LocalProductVersion INTEGER DEFAULT 0,
  LocalResourceVersion INTEGER DEFAULT 0, LocalResourceUpdateTime TEXT, LocalProductUpdateTime TEXT,
  LocalResourceSuccess INTEGER DEFAULT 0, LocalProductSuccess INTEGER DEFAULT 0, IsShow INTEGER DEFAULT 1, ModelMap TEXT,
  productWeight INTEGER DEFAULT 0, IsProposaled INTEGER DEFAULT 0, CompositionProperty TEXT, ContractProperty TEXT,
  AttachPlanCode TEXT, RelyPlanCode TEXT, RecordTime TEXT, RecordNo TEXT, RecordIRC TEXT, RecordCategory TEXT,
  IsInsrPrpslSysPrdct INTEGER, PayCategory TEXT);
CREATE VIEW v_product AS SELECT p.*, pc.Name AS categoryName, pc.Id AS categoryId, p.CreateTime AS createTime
  FROM cProduct p LEFT JOIN cProductCategory pc ON pc.Id = p.ProductCategoryId;
CREATE VIEW v_product_channel AS SELECT * FROM v_product;
CREATE VIEW v_product_favorite AS SELECT v.*, f.customerId AS favoriteCustomerId FROM v_product v
  LEFT JOIN proposal_favorite f ON f.productId = v.Id;
CREATE VIEW v_customer_favorite_product AS SELECT f.customerId, f.createDate, v.*, f.customerId AS favoriteCustomerId
  FROM proposal_favorite f JOIN v_product v ON v.Id = f.productId;
CREATE TABLE wiki_history (id INTEGER PRIMARY KEY AUTOINCREMENT, customerId INTEGER, productId INTEGER, jsonObj TEXT,
  lastUpdateTime TEXT);
CREATE VIEW v_wiki_history AS SELECT c.id, c.name, c.nickname, c.sex, c.birthday, c.careerCategory, c.portraitPath,
  count(h.id) AS count FROM wiki_history h JOIN customer c ON c.id = h.customerId GROUP BY c.id;
CREATE VIEW v_wiki_product_history AS SELECT v.*, h.customerId AS historyCustomerId, h.lastUpdateTime
  FROM wiki_history h JOIN v_product v ON v.Id = h.productId;
CREATE TABLE wiki_search (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, groups INTEGER, sequence INTEGER, fieldName TEXT);
CREATE TABLE wiki_search_item (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, searchId INTEGER, sequence INTEGER,
  fieldValue TEXT);
CREATE TABLE wiki_repository (id INTEGER PRIMARY KEY AUTOINCREMENT, productId INTEGER, repositoryId INTEGER,
  sequence INTEGER, isOk INTEGER DEFAULT 0, createTime TEXT);
CREATE VIEW v_wiki_company AS SELECT c.*, (SELECT count(*) FROM cProduct p WHERE p.CompanyId = c.Id AND p.IsShow = 1)
  AS count FROM cCompany c WHERE c.IsShow = 1;
CREATE VIEW v_wiki_company2 AS SELECT * FROM v_wiki_company;
CREATE VIEW v_wiki_company_edit AS SELECT c.*, (SELECT count(*) FROM cProduct p WHERE p.CompanyId = c.Id
  AND p.IsLocal = 1) AS count FROM cCompany c;
CREATE VIEW v_wiki_company2_edit AS SELECT * FROM v_wiki_company_edit;
CREATE VIEW v_wiki_company_demo AS SELECT c.*, (SELECT count(*) FROM cProduct p WHERE p.CompanyId = c.Id
  AND p.IsShow = 1 AND p.IsLocal = 1) AS count FROM cCompany c;
CREATE VIEW v_wiki_company2_demo AS SELECT * FROM v_wiki_company_demo;
CREATE VIEW v_wiki_channel_edit AS SELECT pc.Id, pc.Agency, pc.Name, pc.IsShow, pc.Sequence,
  (SELECT count(*) FROM cProduct p WHERE p.ProductCategoryId = pc.Id) AS count FROM cProductCategory pc;
CREATE VIEW v_wiki_channel_demo AS SELECT pc.Id, pc.Agency, pc.Name, pc.IsShow, pc.Sequence,
  (SELECT count(*) FROM cProduct p WHERE p.ProductCategoryId = pc.Id AND p.IsShow = 1) AS count FROM cProductCategory pc
  WHERE pc.IsShow = 1;

-- company (corporate) data ---------------------------------------------------------------------
CREATE TABLE CorpCompany (Id INTEGER PRIMARY KEY, CreateTime TEXT, UpdatedDateTime TEXT, CorpCompnayVersion INTEGER,
  Name TEXT, EnglishName TEXT, ShortName TEXT, Logo TEXT, ServicePhone TEXT, ComplaintsPhone TEXT, OfficialWebsite TEXT,
  RegisteredDate TEXT, BusinessRegions TEXT, RegisteredPlace TEXT, RegisteredCapital TEXT, BusinessScope TEXT,
  ArtificialPerson TEXT, CorpCompanyResourceDataVersion INTEGER, LocalCorpCompanyResourceDataVersion INTEGER, ResPrefix TEXT,
  ImageResource TEXT, ServerImageResource TEXT, VideoRes TEXT, ServerVideoRes TEXT, CompanyUpdateTime TEXT,
  LocalCompanyUpdateTime TEXT, CompanyImagesVersion INTEGER, LocalCompanyImagesVersion INTEGER, CompanyVideosVersion INTEGER,
  LocalCompanyVideosVersion INTEGER, AutoExplanUrl TEXT, ExtendJSON TEXT, BrandID INTEGER, IsShow INTEGER, LocalVersion INTEGER,
  Version INTEGER, ItemInterpretationResource TEXT, ParentID INTEGER, Alpha TEXT, IsShown INTEGER, Province TEXT, City TEXT,
  Address TEXT);
CREATE TABLE cCorpCompany (ID INTEGER PRIMARY KEY, CreateTime TEXT, UpdatedDateTime TEXT, CorpCompanyID INTEGER,
  CompanyVersion INTEGER, Name TEXT, EnglishName TEXT, ShortName TEXT, Logo TEXT, ServicePhone TEXT, ComplaintsPhone TEXT,
  OfficialWebsite TEXT, RegisteredDate TEXT, BusinessRegions TEXT, RegisteredPlace TEXT, RegisteredCapital TEXT,
  BusinessScope TEXT, ArtificialPerson TEXT, ResPrefix TEXT, ApkRes TEXT, LocalCompanyVersion INTEGER, CompanyUpdateTime TEXT,
  LocalCompanyUpdateTime TEXT, IsShown INTEGER, WikiLogo TEXT, Province TEXT, City TEXT, ZipCode TEXT, Address TEXT,
  CorpStartDate TEXT, CorpEndDate TEXT, OffLinePrdctCnt INTEGER, OfflineTimeSpan INTEGER, OfflineTimeSpanFlag INTEGER, Alpha TEXT);
CREATE TABLE CorpCompBrand (Id INTEGER PRIMARY KEY AUTOINCREMENT, CorpCompanyID INTEGER, BrandID INTEGER, ShowArea INTEGER,
  UpdatedDateTime TEXT, CreateTime TEXT);
CREATE TABLE CorpCompTag (Id INTEGER PRIMARY KEY AUTOINCREMENT, CorpCompanyID INTEGER, BrandID INTEGER, ProductID INTEGER,
  TagName TEXT, TagContent TEXT, TagLink TEXT, ShowArea INTEGER, StartDate TEXT, EndDate TEXT, CreateTime TEXT,
  UpdatedDateTime TEXT);
CREATE TABLE CorpFolder (Id INTEGER PRIMARY KEY, CreatedDateTime TEXT, UpdatedDateTime TEXT, CFolderName TEXT,
  ListSequence INTEGER, CorpCompanyID INTEGER, Thumbnail TEXT, IsShow INTEGER DEFAULT 1);
CREATE TABLE CorpProduct (Id INTEGER PRIMARY KEY, CreateTime TEXT, CorpFolderID INTEGER, CompanyId INTEGER,
  ProductName TEXT, ShortName TEXT, CompositionProperty TEXT, IsShow INTEGER DEFAULT 1, IsProposaled INTEGER DEFAULT 0,
  IsLocal INTEGER DEFAULT 0, LocalProductVersion INTEGER DEFAULT 0, LocalResourceVersion INTEGER DEFAULT 0,
  LocalResourceUpdateTime TEXT, LocalProductUpdateTime TEXT, LocalResourceSuccess INTEGER DEFAULT 0,
  LocalProductSuccess INTEGER DEFAULT 0, Description TEXT, ExtendJSON TEXT, d_resourceVersion INTEGER DEFAULT 0,
  d_baoZhangQiJian TEXT, d_jiaoFeiQiJian TEXT, d_fenHongXingZhi TEXT, d_touBaoNianLing_max TEXT, d_touBaoNianLing_min TEXT,
  d_picFile TEXT, d_SaleChannelIDs TEXT, d_startSellingDate TEXT, d_stopSellingDate TEXT, d_productVersion INTEGER DEFAULT 0,
  d_isMajor INTEGER, d_isSale INTEGER);
CREATE VIEW v_wiki_corpfolder AS SELECT f.*, (SELECT count(*) FROM CorpProduct p WHERE p.CorpFolderID = f.Id) AS count
  FROM CorpFolder f;
CREATE VIEW v_wiki_corpfolder_demo AS SELECT f.*, (SELECT count(*) FROM CorpProduct p WHERE p.CorpFolderID = f.Id
  AND p.IsShow = 1) AS count FROM CorpFolder f;
-- a corporation's baseline per brand: the server's versions (BaseLine of CorpCompDataQueryTest) and, in the _Local
-- twins, the versions CorpPmsSyncProvider last stored (null until the first PMS update)
CREATE TABLE CorpCompanyBaseLine (Id INTEGER PRIMARY KEY AUTOINCREMENT, CorpCompanyID INTEGER, BrandID INTEGER,
  BaseLineID INTEGER, InRuleVer INTEGER, InRuleVer_Local INTEGER, LifeInsRuleVer INTEGER, LifeInsRuleVer_Local INTEGER,
  DiseInsRuleVer INTEGER, DiseInsRuleVer_Local INTEGER, SurvRuleVer INTEGER, SurvRuleVer_Local INTEGER, ProductVer TEXT,
  ProductVer_Local TEXT, InvestModelVer TEXT, InvestModelVer_Local TEXT, BrandInfoVer TEXT, BrandInfoVer_Local TEXT,
  HealthNotifyVer TEXT, HealthNotifyVer_Local TEXT, FinanceNotifyVer TEXT, FinanceNotifyVer_Local TEXT,
  OccptionalNotifyVer TEXT, OccptionalNotifyVer_Local TEXT, BodyNotifyVer TEXT, BodyNotifyVer_Local TEXT,
  OccupationalVer TEXT, OccupationalVer_Local TEXT, OrganizationVer TEXT, OrganizationVer_Local TEXT, OrgCategoryVer TEXT,
  OrgCategoryVer_Local TEXT, AreaVer TEXT, AreaVer_Local TEXT, MetaDataVer TEXT, MetaDataVer_Local TEXT, MetaMapVer TEXT,
  MetaMapVer_Local TEXT, HaveProposal TEXT, CreateTime TEXT, UpdatedDateTime TEXT);
CREATE TABLE DataVersion (Id INTEGER PRIMARY KEY AUTOINCREMENT, CreateTime TEXT, ServerVersion INTEGER DEFAULT 0,
  UpdateTime TEXT, localVersion INTEGER DEFAULT 0);

-- engines --------------------------------------------------------------------------------------
CREATE TABLE engine (id INTEGER PRIMARY KEY AUTOINCREMENT, localVersion INTEGER, serverVersion INTEGER, serverUrl TEXT,
  createTime TEXT, updateTime TEXT);
CREATE TABLE PMS_Engine (id INTEGER PRIMARY KEY AUTOINCREMENT, localVersion INTEGER, serverVersion INTEGER, serverUrl TEXT,
  createTime TEXT, updateTime TEXT);

-- underwriting rules (PMS) ---------------------------------------------------------------------
CREATE TABLE PMS_RProduct (RuleProductID TEXT PRIMARY KEY, BrandID TEXT, PlanCode TEXT, CName TEXT, CShortName TEXT,
  ContractProperty TEXT, PlanCategory TEXT, AttachPlanCodeL TEXT, AttachPlanCodeS TEXT, Area TEXT, Organization TEXT,
  CustomerCategory TEXT, MatchWeight INTEGER DEFAULT 0);
CREATE TABLE PMS_ProductRule (Id INTEGER PRIMARY KEY AUTOINCREMENT, RuleProductID TEXT, RuleID TEXT, FilterID TEXT,
  Name TEXT, SRuleContentID TEXT, FRuleContentID TEXT, OrderNum INTEGER, StopType INTEGER, Description TEXT);
CREATE TABLE PMS_RuleFilter (FilterID TEXT PRIMARY KEY, TermID TEXT, EngineMethod TEXT, ValueObj TEXT, ValueProperty TEXT,
  RefObj TEXT, RefProperty TEXT, Operator TEXT, CheckValue TEXT);
CREATE TABLE PMS_RuleContent (RuleContentID TEXT PRIMARY KEY, TermID TEXT, Name TEXT, EngineMethod TEXT, ValueObj TEXT,
  ValueProperty TEXT, RefObj TEXT, RefProperty TEXT, Operator TEXT, CheckValue TEXT, TipMessage TEXT, Category TEXT,
  StartTime TEXT, EndTime TEXT, StopFlag INTEGER DEFAULT 0, IsBundle INTEGER DEFAULT 0);
CREATE TABLE PMS_AttachedRule (RuleID TEXT PRIMARY KEY, BrandID TEXT, Category INTEGER, UnderwritingType TEXT,
  OrgName TEXT, OrgCode TEXT, OrgCategory TEXT, MinAge INTEGER, MaxAge INTEGER, Operator TEXT, CheckValue TEXT,
  TipMessage TEXT, StopFlag INTEGER DEFAULT 0, StartTime TEXT, EndTime TEXT);
CREATE TABLE PMS_MetaData (Id INTEGER PRIMARY KEY AUTOINCREMENT, BrandID TEXT, Category TEXT, Code TEXT, Name TEXT,
  Value TEXT, Description TEXT, OrderNo INTEGER);
CREATE TABLE PMS_MetaMap (Id INTEGER PRIMARY KEY AUTOINCREMENT, BrandID TEXT, Category TEXT, Code TEXT, DataType INTEGER,
  MapValue TEXT);
CREATE TABLE PMS_NotifyQuestion (Id INTEGER PRIMARY KEY AUTOINCREMENT, BrandID TEXT, Code TEXT, CodeType TEXT,
  QuestionContext TEXT, AnswerType TEXT, AnswerItems TEXT, InvestmentFlag TEXT, AccSex TEXT, AccMinAge TEXT, AccMaxAge TEXT,
  Category TEXT);
CREATE TABLE PMS_CustomApkVersion (Id INTEGER PRIMARY KEY AUTOINCREMENT, CorpCompanyID INTEGER, VersionCode INTEGER,
  VersionID INTEGER, ReleaseDate TEXT, VersionName TEXT, VerDescription TEXT, VersionAddress TEXT, CreateTime TEXT,
  UpdateTime TEXT, ApkSize TEXT);
CREATE TABLE PMS_CustomApkVersionLog (Id INTEGER PRIMARY KEY AUTOINCREMENT, CorpCompanyID INTEGER, VersionCode INTEGER,
  Description TEXT);

-- the document repository ----------------------------------------------------------------------
CREATE TABLE repository_category (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, root INTEGER DEFAULT 0,
  show INTEGER DEFAULT 1, sequence INTEGER, createTime TEXT);
CREATE TABLE repository (id INTEGER PRIMARY KEY AUTOINCREMENT, repositoryCategoryId INTEGER, productCategoryId INTEGER,
  accountCategoryId INTEGER, careerCategoryId INTEGER, customerCategoryId INTEGER, ageGroupId INTEGER, sexId INTEGER,
  code TEXT, name TEXT, contentType INTEGER, size INTEGER, localPath TEXT, author TEXT, authorization TEXT, owner TEXT,
  description TEXT, packageName TEXT, className TEXT, intentString TEXT, shortcutIcon BLOB, isCover INTEGER DEFAULT 0,
  coverIndex INTEGER DEFAULT -1, repFrom INTEGER DEFAULT 0, sequency INTEGER, createTime TEXT, updateTime TEXT);
CREATE TABLE keywords (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, createTime TEXT);
CREATE TABLE repository_keywords (id INTEGER PRIMARY KEY AUTOINCREMENT, repositoryId INTEGER, keywordsId INTEGER);
CREATE VIEW v_repository AS SELECT r.* FROM repository r;
CREATE VIEW v_repository_category AS SELECT c.id, c.name, c.root, c.show, c.sequence,
  (SELECT count(*) FROM repository r WHERE r.repositoryCategoryId = c.id) AS count FROM repository_category c;
INSERT INTO repository_category (id, name, root, show, sequence) VALUES (0, '资源商店', 1, 1, -1);
INSERT INTO repository_category (id, name, root, show, sequence) VALUES (1, '默认文件夹', 1, 1, 0);
INSERT INTO repository_category (id, name, root, show, sequence) VALUES (2, '产品资料', 0, 1, 1);

-- favourites, messages, dictionaries -----------------------------------------------------------
CREATE TABLE favorite (id INTEGER PRIMARY KEY AUTOINCREMENT, customerId INTEGER, description TEXT, createTime TEXT);
CREATE TABLE favoriteAndProduct_otm (id INTEGER PRIMARY KEY AUTOINCREMENT, favoriteId INTEGER, productId INTEGER);
CREATE TABLE ebt_message (id INTEGER PRIMARY KEY AUTOINCREMENT, serverId INTEGER, type INTEGER, categoryId INTEGER,
  categoryName TEXT, title TEXT, cotent TEXT, contentUrl TEXT, openType TEXT, isRead INTEGER DEFAULT 0, announceTime TEXT,
  createDate TEXT, createTime TEXT);
CREATE TABLE sys_city (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT, parentCode TEXT);
CREATE TABLE sys_dic (id INTEGER PRIMARY KEY AUTOINCREMENT, dicKey INTEGER, dicValue TEXT, type INTEGER, description TEXT,
  sequency INTEGER, value INTEGER, defaultValue INTEGER DEFAULT 0);

-- the agent's business card (read and written by the card screens) -----------------------------
CREATE TABLE AgentCard (Id INTEGER PRIMARY KEY, UpdateTime TEXT, CreateTime TEXT, AgentName TEXT, NickName TEXT,
  PortraitAddress TEXT, Phone TEXT, WeChat TEXT, Mail TEXT, CompanyId INTEGER, CompanyName TEXT, CompanyLink TEXT,
  Job TEXT, CompanyLogo TEXT, CardLink TEXT, Sign TEXT, WikiBrandID INTEGER, ZoneLink TEXT, ZoneEdtLink TEXT);
CREATE TABLE AgentCredential (Id INTEGER PRIMARY KEY, UpdateTime TEXT, CreateTime TEXT, Name TEXT, SerialNum TEXT,
  InvalidDate TEXT, ImgAddress TEXT, Note TEXT);
CREATE TABLE AgentHonor (Id INTEGER PRIMARY KEY, UpdateTime TEXT, CreateTime TEXT, AgentId INTEGER, Title TEXT,
  OccurTime TEXT, Picture TEXT, Description TEXT, Url TEXT, AttachURL TEXT);
CREATE TABLE AgentServiceProject (Id INTEGER PRIMARY KEY, UpdateTime TEXT, CreateTime TEXT, ProjectName TEXT,
  Picture TEXT, Description TEXT, Url TEXT);

-- rows the screens need to show something ------------------------------------------------------
-- dictionaries: 110 income source, 120 age group, 130 customer category, 140 account category, 180 relation
-- (value = the related person's sex), 190 term in years, 200 paid to age, 210 cover in years, 220 cover to age,
-- 230 cover for the paying period, 240 note type
INSERT INTO sys_dic (dicKey, dicValue, type, description, sequency, value, defaultValue) VALUES
 (10,'工资收入',110,NULL,1,NULL,0),(20,'经营收入',110,NULL,2,NULL,0),(30,'投资收入',110,NULL,3,NULL,0),
 (10,'0-17岁',120,NULL,1,NULL,0),(20,'18-40岁',120,NULL,2,NULL,0),(30,'41-60岁',120,NULL,3,NULL,0),(40,'60岁以上',120,NULL,4,NULL,0),
 (10,'准客户',130,NULL,1,NULL,0),(20,'老客户',130,NULL,2,NULL,0),(30,'转介绍',130,NULL,3,NULL,0),
 (10,'个人',140,NULL,1,NULL,0),(20,'企业',140,NULL,2,NULL,0),
 (10,'丈夫',180,NULL,1,1,0),(20,'妻子',180,NULL,2,0,0),(30,'儿子',180,NULL,3,1,0),(40,'女儿',180,NULL,4,0,0),
 (50,'父亲',180,NULL,5,1,0),(60,'母亲',180,NULL,6,0,0),(70,'其他',180,NULL,7,NULL,1),
 (1,'1年',190,NULL,1,1,0),(5,'5年',190,NULL,2,5,0),(10,'10年',190,NULL,3,10,0),(20,'20年',190,NULL,4,20,0),
 (55,'55岁',200,NULL,1,55,0),(60,'60岁',200,NULL,2,60,0),(65,'65岁',200,NULL,3,65,0),
 (1,'1年',210,NULL,1,1,0),(10,'10年',210,NULL,2,10,0),(20,'20年',210,NULL,3,20,0),(30,'30年',210,NULL,4,30,0),
 (70,'70岁',220,NULL,1,70,0),(80,'80岁',220,NULL,2,80,0),(105,'终身',220,NULL,3,105,0),
 (1,'趸交',230,NULL,1,1,0),(10,'10年交',230,NULL,2,10,0),(20,'20年交',230,NULL,3,20,0),
 (10,'生日',240,NULL,1,NULL,0),(20,'拜访',240,NULL,2,NULL,0),(30,'续期',240,NULL,3,NULL,0);
INSERT INTO sys_city (code, name, parentCode) VALUES ('110000','北京','0'),('310000','上海','0'),('440000','广东','0'),
 ('110100','北京市','110000'),('310100','上海市','310000'),('440100','广州市','440000'),('440300','深圳市','440000');

-- two insurers with product categories and products at catalogue version 0; the data service's version 1 has them
-- too (with their product files) and adds its own insurer
INSERT INTO BrandType (Id, CName) VALUES (1, '寿险'), (2, '财险');
INSERT INTO cCompany (Id, Name, ShortName, EnglishName, IsShow, BrandTypeID, Alpha, SortWeight, ShowArea, ServicePhone,
  OfficialWebsite, RegisteredCapital, CompanyUpdateTime) VALUES
 (101, '安康人寿保险股份有限公司', '安康人寿', 'Ankang Life', 1, 1, 'A', 1, 1, '95500', 'http://www.life.example', '50亿元', '2015-03-01 00:00:00'),
 (102, '恒泰财产保险股份有限公司', '恒泰财险', 'Hengtai P&C', 1, 2, 'H', 2, 1, '95501', 'http://www.pc.example', '30亿元', '2015-03-01 00:00:00');
INSERT INTO cProductCategory (Id, ServerId, BrandID, Name, Sequence, TopCategory, Level, IsRoot, Agency, IsShow) VALUES
 (11, 11, 101, '重疾险', 1, 1, 1, 1, 101, 1), (12, 12, 101, '寿险', 2, 1, 1, 1, 101, 1), (13, 13, 102, '意外险', 1, 1, 1, 1, 102, 1);
INSERT INTO cProduct (Id, CreateTime, ProductCategoryId, CompanyId, PlanCode, ProductName, ShortName, d_isMajor, d_isSale,
  d_baoZhangQiJian, d_jiaoFeiQiJian, d_fenHongXingZhi, d_touBaoNianLing_min, d_touBaoNianLing_max, d_SaleChannelIDs,
  d_startSellingDate, d_productVersion, d_resourceVersion, AccSex, AccOccupation, Description, IsLocal, IsShow,
  IsProposaled, CompositionProperty, ContractProperty, d_picFile) VALUES
 (1001, '2015-03-01 00:00:00', 11, 101, 'AK01', '安康终身重大疾病保险', '安康重疾', 1, 1, '终身', '10年|20年', '不分红',
  '0', '55', '1', '2015-03-01', 1, 1, 2, 4, '保障 40 种重大疾病，终身保障。', 0, 1, 1, '1', 'M', 'http://res.service.example/Images/product1001.png'),
 (1002, '2015-03-01 00:00:00', 12, 101, 'AK02', '安康定期寿险', '安康定寿', 1, 1, '20年', '20年', '不分红',
  '18', '60', '1', '2015-03-01', 1, 1, 2, 4, '身故保障至保障期满。', 0, 1, 1, '1', 'M', 'http://res.service.example/Images/product1002.png'),
 (1003, '2015-03-01 00:00:00', 13, 102, 'HT01', '恒泰综合意外伤害保险', '恒泰意外', 1, 1, '1年', '趸交', '不分红',
  '18', '65', '1', '2015-03-01', 1, 1, 2, 6, '意外身故与伤残保障。', 0, 1, 1, '1', 'M', 'http://res.service.example/Images/product1003.png');
INSERT INTO wiki_search (id, name, groups, sequence, fieldName) VALUES (1, '保障期间', 1, 1, 'd_baoZhangQiJian'),
 (2, '交费期间', 1, 2, 'd_jiaoFeiQiJian'), (3, '投保年龄', 2, 3, 'd_touBaoNianLing_min|d_touBaoNianLing_max');
INSERT INTO wiki_search_item (name, searchId, sequence, fieldValue) VALUES ('终身', 1, 1, '终身'), ('20年', 1, 2, '20年'),
 ('1年', 1, 3, '1年'), ('趸交', 2, 1, '趸交'), ('10年', 2, 2, '10年'), ('20年', 2, 3, '20年'), ('0-17岁', 3, 1, '0|17'),
 ('18-60岁', 3, 2, '18|60');
-- the wiki's contract filter (WikiProvider keeps 合同属性): d_isMajor holds the contract property as a number (1 main)
INSERT INTO wiki_search (id, name, groups, sequence, fieldName) VALUES (4, '合同属性', 1, 4, 'd_isMajor');
INSERT INTO wiki_search_item (name, searchId, sequence, fieldValue) VALUES ('主险', 4, 1, '1'), ('附加险', 4, 2, '0');
INSERT INTO DataVersion (CreateTime, ServerVersion, UpdateTime, localVersion) VALUES ('2015-03-01 00:00:00', 0, '2015-03-01 00:00:00', 0);
INSERT INTO LABEL (NAME, COLOR, SELECTED, CUSTOM, DELETED) VALUES ('重疾', '#E53935', 0, 0, 0), ('养老', '#1E88E5', 0, 0, 0),
 ('教育', '#43A047', 0, 0, 0);
-- an underwriting rule for 安康重疾 (AK01): the insured may be at most 55 years old
INSERT INTO PMS_RProduct (RuleProductID, BrandID, PlanCode, CName, CShortName, ContractProperty, MatchWeight) VALUES
 ('R-AK01', '101', 'AK01', '安康终身重大疾病保险', '安康重疾', 'M', 1);
INSERT INTO PMS_ProductRule (RuleProductID, RuleID, FilterID, Name, SRuleContentID, OrderNum, StopType, Description) VALUES
 ('R-AK01', 'PR-AK01-AGE', NULL, '投保年龄', 'RC-AK01-AGE', 1, 0, '被保人投保年龄');
INSERT INTO PMS_RuleContent (RuleContentID, TermID, Name, EngineMethod, ValueObj, ValueProperty, RefObj, RefProperty,
  Operator, TipMessage, Category, StopFlag, IsBundle) VALUES
 ('RC-AK01-AGE', '1', '被保人年龄', 'e_FixedValueCompare', '*', 'PIAge', 'fixed', '55', '<=',
  '被保人投保年龄不能超过55周岁', '0', 1, 0);
-- seven sample customers (the app renames these uuids per device on first run, CustomerData.resetPreInstalledCustomer)
INSERT INTO customer (uuid, name, nickname, namePrefix, sex, birthday, isConfirm, careerCategory, cellPhone, email, level,
  title, companyName, jobTitle, isMarrage, isDemo, isRegular, isTopDemo, relationFlag, ChangeStatus, createTime) VALUES
 ('D3DC87FA-BA33-4F67-99F6-D274B10BD6151', '王建国', '老王', 'W', 1, '1975-05-12 00:00:00', 1, 1, '13800000001', 'wang@mail.example', 'A', '先生', '华信科技', '经理', 1, 1, 1, 1, 1, 0, '2015-03-01 09:00:00'),
 ('D3D92628-0644-469B-B342-603194B8ACF22', '李秀兰', NULL, 'L', 0, '1978-08-20 00:00:00', 1, 1, '13800000002', NULL, 'B', '女士', '华信科技', '会计', 1, 0, 1, 0, 1, 0, '2015-03-01 09:00:00'),
 ('C777C8F5-A816-4A74-8134-49E5D7AC8B9F3', '王小明', NULL, 'W', 1, '2005-01-15 00:00:00', 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 1, 0, 0, 0, '2015-03-01 09:00:00'),
 ('B1E7FAB5-A56F-4227-BE4A-7D9C1351C0124', '张伟', '阿伟', 'Z', 1, '1988-11-03 00:00:00', 1, 2, '13800000004', 'zhang@mail.example', 'A', '先生', '远航物流', '主管', 0, 1, 0, 0, 1, 0, '2015-03-01 09:00:00'),
 ('CE6F718E-376A-4364-BBCF-962EC969A9DA5', '刘芳', NULL, 'L', 0, '1990-02-28 00:00:00', 1, 1, '13800000005', NULL, 'C', '女士', '明德中学', '教师', 0, 0, 0, 0, 1, 0, '2015-03-01 09:00:00'),
 ('3950BCE8-55D8-4B44-A096-DF54298FC2B16', '陈志强', NULL, 'C', 1, '1968-07-07 00:00:00', 1, 3, '13800000006', NULL, 'B', '先生', '陈氏建材', '总经理', 1, 0, 1, 0, 1, 0, '2015-03-01 09:00:00'),
 ('B467A186-F682-4089-83D8-C78AB9D5F6AA7', '赵敏', NULL, 'Z', 0, '1982-12-01 00:00:00', 1, 1, '13800000007', 'zhao@mail.example', 'A', '女士', '仁和医院', '医生', 1, 1, 1, 0, 1, 0, '2015-03-01 09:00:00');
INSERT INTO customer_relation (uuid, customerUUId, relationUUId, relationType, relationName, ChangeStatus) VALUES
 ('R-0001', 'D3DC87FA-BA33-4F67-99F6-D274B10BD6151', 'D3D92628-0644-469B-B342-603194B8ACF22', '20', '妻子', 0),
 ('R-0002', 'D3DC87FA-BA33-4F67-99F6-D274B10BD6151', 'C777C8F5-A816-4A74-8134-49E5D7AC8B9F3', '30', '儿子', 0);
INSERT INTO customer_contact (uuid, customerUUId, ctype, cvalue, isDefault, ChangeStatus) VALUES
 ('CC-0001', 'D3DC87FA-BA33-4F67-99F6-D274B10BD6151', 1, '13800000001', 1, 0),
 ('CC-0002', 'D3DC87FA-BA33-4F67-99F6-D274B10BD6151', 2, 'wang@mail.example', 1, 0);
