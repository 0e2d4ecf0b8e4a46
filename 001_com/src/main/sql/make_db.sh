#!/bin/sh
# Makes the shipped SQLite databases in res/raw from the SQL beside this script (needs sqlite3).
# Run from anywhere: sh 001_com/src/main/sql/make_db.sh
cd "$(dirname "$0")" || exit 1
for db in ebt helper event china_province_city_zone; do
  rm -f "../res/raw/$db.db"
  sqlite3 "../res/raw/$db.db" < "$db.sql" || exit 1
done
