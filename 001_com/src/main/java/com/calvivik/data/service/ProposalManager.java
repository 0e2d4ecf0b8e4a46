/*
 * Reads proposal summaries for a date range, and full proposal details by id. Both calls are
 * delegated to a proposal DAO that the DAO factory supplies when the manager is constructed.
 */
package com.calvivik.data.service;

import com.calvivik.ida.DAOFactory;
import com.calvivik.ida.ebtservice.bean.ProposalDetailInfo;
import com.calvivik.ida.ebtservice.bean.ProposalInfo;
import com.calvivik.ida.ebtservice.dao.IProposalDAO;
import com.calvivik.ida.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 计划建议书管理类
 */
public class ProposalManager {
    private static final String TAG = "ProposalManager";
    private IProposalDAO mAdapter = null;

    public ProposalManager() {
        mAdapter = DAOFactory.createInstance().getProposalDAO();
    }

    /**
     * 获取计划建议书列表
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @throws Exception
     */
    public List<ProposalInfo> getProposalList(Date startDate, Date endDate) throws Exception {

        // Both bounds are reduced to yyyy-MM-dd text before reaching the DAO, so only the calendar
        // day of each Date counts and any time of day is dropped.
        String startTime = DateUtils.dateTime2String(startDate, "yyyy-MM-dd");
        String endTime = DateUtils.dateTime2String(endDate, "yyyy-MM-dd");
        List<ProposalInfo> list = mAdapter.getProposalList(startTime, endTime);
        return list;
    }

    /**
     * 获取计划建议书的详细信息
     *
     * @param proposalId 计划建议书的ID
     * @throws Exception
     */
    public ProposalDetailInfo getProposalInfo(String proposalId) throws Exception {
        ProposalDetailInfo info = mAdapter.getProposalInfo(proposalId);
        return info;
    }
}
