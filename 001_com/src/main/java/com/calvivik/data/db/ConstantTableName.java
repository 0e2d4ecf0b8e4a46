/*
 * Holds a table name whose constant name matches its string value.
 */
package com.calvivik.data.db;

public class ConstantTableName {
    public static final String CorpCompanyBaseLine = "CorpCompanyBaseLine";
}
