-- helper.db: the help menus and pages (res/raw/helper.db), read by the help screens.
PRAGMA user_version = 1;
CREATE TABLE menus (Id INTEGER PRIMARY KEY, name TEXT, parent INTEGER DEFAULT 0, state TEXT, sort INTEGER,
  description TEXT, CreateTime TEXT);
CREATE TABLE content (Id INTEGER PRIMARY KEY, title TEXT, content TEXT, menu INTEGER, sort INTEGER, description TEXT,
  CreateTime TEXT);
CREATE VIEW v_content_menu AS SELECT c.Id AS helper_id, c.title, c.menu, m.parent AS parent_menu, m.name AS menu_name
  FROM content c JOIN menus m ON m.Id = c.menu;
INSERT INTO menus (Id, name, parent, state, sort, description) VALUES
 (1, '入门', 0, '1', 1, '开始使用'), (2, '客户管理', 0, '1', 2, '客户与家庭'), (3, '常见问题', 0, '1', 3, '问题解答'),
 (4, '登录与账号', 1, '1', 1, NULL), (5, '添加客户', 2, '1', 1, NULL), (6, '数据备份', 3, '1', 1, NULL);
INSERT INTO content (Id, title, content, menu, sort, description) VALUES
 (1, '如何登录', '<p>输入账号和密码，点击“登录”。首次登录需要联网。</p>', 4, 1, '登录'),
 (2, '如何添加客户', '<p>在客户页点击“+”，填写姓名等信息后保存。</p>', 5, 1, '添加客户'),
 (3, '如何备份数据', '<p>在设置-安全中点击“备份”，数据库会打包保存到存储卡。</p>', 6, 1, '备份'),
 (4, '常见问题', '<p>遇到问题请先检查网络，再重试。</p>', 3, 1, '常见问题');
