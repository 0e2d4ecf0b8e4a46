/*
 * Reads and writes Label rows through greenDAO sessions from getDaoSession. Every query filters on
 * the Deleted flag, so a non-custom label removed by deleteLabel stays stored but drops out of all
 * results. Writes use the application session; queryLabels reads through a fresh session without
 * an identity scope.
 */
package com.calvivik.app.msettings.service;

import android.content.Context;

import com.calvivik.Log.ELog;
import com.calvivik.app.AppContext;
import com.calvivik.data.bean.Label;
import com.calvivik.data.dao.DaoMaster;
import com.calvivik.data.dao.DaoSession;
import com.calvivik.data.dao.LabelDao;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class LabelService {
	private Context ctx;
	/**
	 * Cap for queryLabels: the extra entry is appended only while fewer than this many labels are
	 * returned.
	 */
	private final int showNum = 10;

	public LabelService(Context ctx) {
		this.ctx = ctx;
	}

	public List<Label> querySelectedLabels() {
		DaoSession daoSession = getDaoSession(IdentityScopeType.Session);
		QueryBuilder<Label> queryBuilder = daoSession.getLabelDao()
				.queryBuilder();
		queryBuilder.where(LabelDao.Properties.Selected.eq(true),
				LabelDao.Properties.Deleted.eq(false));
		List<Label> labels = queryBuilder.list();
		ELog log = new ELog();
		// Only logs each result's Selected flag; the list is returned unchanged.
		for (int i = 0; i < labels.size(); i++) {
			log.i("labels.get(i).getSelected() is "
					+ labels.get(i).getSelected());
		}
		return labels;
	}

	public List<Label> queryLabels() {
		DaoSession daoSession = getDaoSession(IdentityScopeType.None);
		QueryBuilder<Label> queryBuilder = daoSession.getLabelDao()
				.queryBuilder();
		queryBuilder.where(LabelDao.Properties.Deleted.eq(false));
		List<Label> labels = queryBuilder.list();
		// Example: 9 live labels become 10 with a trailing entry whose id is null, so it is not a
		// stored row; 10 or more get nothing added.
		if (labels.size() < showNum) {
			Label entity = new Label(null, "添加标签", null, false, null, null, true,
					false);
			labels.add(entity);
		}
		return labels;
	}

	public void insertLabel(Label label) {
		DaoSession daoSession = getDaoSession(IdentityScopeType.Session);
		daoSession.getLabelDao().insert(label);
	}

	public void updateLabel(Label label) {
		DaoSession daoSession = getDaoSession(IdentityScopeType.Session);
		daoSession.getLabelDao().update(label);
	}

	public void saveSelectedLabels(List<Label> labels) {
		DaoSession daoSession = getDaoSession(IdentityScopeType.Session);
		for (int i = 0; i < labels.size(); i++) {
			Label label = labels.get(i);
			// Skips entries with a null id, such as the trailing entry from queryLabels, since
			// update needs a stored key.
			if (label.getId() != null) {
				daoSession.getLabelDao().update(label);
			}
		}
	}

	public void deleteLabel(Label label) {
		DaoSession daoSession = getDaoSession(IdentityScopeType.Session);
		// Custom labels are removed outright; others are flagged deleted and updated, which hides
		// them from both queries.
		if (label.getCustom()) {
			daoSession.getLabelDao().delete(label);
		} else {
			label.setDeleted(true);
			daoSession.getLabelDao().update(label);
		}
	}

	private DaoSession getDaoSession(IdentityScopeType type) {
		DaoSession daoSession;
		if (type == IdentityScopeType.Session) {
			daoSession = AppContext.getDaoSession(ctx);
		} else {
			DaoMaster daoMaster = AppContext.getDaoMaster(ctx);
			daoSession = daoMaster.newSession(IdentityScopeType.None);
		}

		return daoSession;
	}
}
