/*
 * Reads the companies linked to an agent corporation through the CorpCompanyBaseLine table from
 * the local database. Each match becomes a CompanyInfo holding only id and name. The database is
 * opened before the query and closed after the cursor is closed.
 */
package com.calvivik.data.provider.corpCompanyBaseLine;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.provider.BaseProvider;

import java.util.ArrayList;
import java.util.List;

public class CorpCompanyBaseLineManager extends BaseProvider implements DaoCorpCompanyBaseLine {

    public CorpCompanyBaseLineManager(Context context) {
        super(context);
    }

    @Override
    public List<CompanyInfo> getAgentCorpProposalBrandList(long agentCorpId) {

        List<CompanyInfo> companyInfoList = new ArrayList<>();
        dbManager.open();
        String querySql = "select cCompany.[ID],cCompany.[Name] from cCompany " +
                "inner join CorpCompanyBaseLine corp on cCompany.[Id] = corp.BrandID " +
                "where corp.CorpCompanyID = ?";

        // The id is turned into text and bound to the placeholder; when no link rows match, the
        // result is an empty list.
        Cursor cursor = dbManager.rawQuery(querySql, new String[]{"" + agentCorpId});
        while (cursor.moveToNext()) {

            CompanyInfo companyInfo = new CompanyInfo();
            companyInfo.Id = getInt(cursor, "Id");
            companyInfo.Name = getString(cursor, "Name");
            companyInfoList.add(companyInfo);
        }

        cursor.close();
        dbManager.close();

        return companyInfoList;
    }
}
