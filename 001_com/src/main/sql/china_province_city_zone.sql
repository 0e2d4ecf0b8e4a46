-- china_province_city_zone.db (res/raw): provinces, cities and districts for the address picker.
-- A city's ProID is its province's ProSort; a district's CityID is its city's CitySort.
CREATE TABLE T_Province (ProSort INTEGER PRIMARY KEY, ProName TEXT, ProRemark TEXT);
CREATE TABLE T_City (CitySort INTEGER PRIMARY KEY, CityName TEXT, ProID INTEGER, CityRemark TEXT);
CREATE TABLE T_Zone (ZoneID INTEGER PRIMARY KEY, ZoneName TEXT, CityID INTEGER);
INSERT INTO T_Province (ProSort, ProName) VALUES (1, '北京市'), (2, '上海市'), (3, '广东省'), (4, '浙江省');
INSERT INTO T_City (CitySort, CityName, ProID) VALUES (1, '北京市', 1), (2, '上海市', 2), (3, '广州市', 3), (4, '深圳市', 3),
 (5, '杭州市', 4), (6, '宁波市', 4);
INSERT INTO T_Zone (ZoneID, ZoneName, CityID) VALUES (1, '东城区', 1), (2, '西城区', 1), (3, '海淀区', 1), (4, '朝阳区', 1),
 (5, '黄浦区', 2), (6, '浦东新区', 2), (7, '越秀区', 3), (8, '天河区', 3), (9, '福田区', 4), (10, '南山区', 4),
 (11, '西湖区', 5), (12, '上城区', 5), (13, '海曙区', 6), (14, '鄞州区', 6);
