/*
 * Full-screen page that shows one company's introduction, looked up by the "companyId" extra. It
 * closes itself when the introduction view reports Back.
 */
package com.calvivik.app.mwiki;

import android.os.Bundle;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.mwiki.view.CompanyIntroduceView;
import com.calvivik.data.provider.WikiProvider;

public class WikiBrandActivity extends BaseActivity implements CompanyIntroduceView.OnIntroduceBackListener {
	
	CompanyIntroduceView mIntroduceView;
	private WikiProvider wikiProvider;
	private int companyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wiki_activity_brand);
		mIntroduceView=(CompanyIntroduceView)findViewById(R.id.wikiIntroduceView);
		mIntroduceView.setListener(this);
		// Falls back to 0 when the extra is missing, and that id is still passed to the provider
		// lookup.
		companyId = getIntent().getIntExtra("companyId", 0);
		wikiProvider = new WikiProvider(this);
		mIntroduceView.setCompany(wikiProvider.getCompany(companyId));
	}
	
	@Override
	public void onBack() {
		// Called by CompanyIntroduceView's back action; closing the activity returns to the
		// caller.
		finish();
	}
	
}
