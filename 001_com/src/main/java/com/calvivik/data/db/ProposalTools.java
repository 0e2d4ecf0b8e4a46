/*
 * Names the proposal_tools table, where a tool row has a repository ID, name, description and last
 * update time.
 */
package com.calvivik.data.db;

public final class ProposalTools implements EbtBaseColumns {

    public static final String TABLE_NAME = "proposal_tools";
    public static final String COLUMN_REPOSITORYID = "repositoryId";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_LASTUPDATETIME = "lastUpdateTime";

    /**
     * The V_ constants form a group of keys separate from the COLUMN_ ones; ID still comes from
     * EbtBaseColumns as "id".
     */
    public static final String V_CONTENTTYPE = "contentType";
    public static final String V_LOCALPATH = "localPath";
    public static final String V_PACKAGENAME = "packageName";
    public static final String V_CLASSNAME = "className";
}
