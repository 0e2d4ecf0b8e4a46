/*
 * Message panel shown as a narrow, full-height window pinned to the top-left, with a tab list and
 * a right-hand view for the selected tab. loadTabs builds the tabs from the current user and the
 * unread counts, and showTab swaps in the view for a tab. An optional JSON message passed in the
 * intent chooses which tab opens first. Leaving the company or blog tab stamps a read time in the
 * EbtMessage preferences and broadcasts the change. finish works in two steps: while the right
 * panel is open it only collapses the panel, and a second call closes the activity.
 */
package com.calvivik.app.mmessage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.app.mmessage.bean.MessageMainMode;
import com.calvivik.app.mmessage.view.AccountMessageView;
import com.calvivik.app.mmessage.view.CompanyMessageView;
import com.calvivik.app.mmessage.view.EbtMessageView;
import com.calvivik.app.mmessage.view.ProposalMessageView;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.entity.AuthorProposal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.CompanyLocalStore;
import unnamed.DateUtils;
import unnamed.DesktopDataHelper;
import unnamed.MessageListAdapter;
import unnamed.UiUtils;
import unnamed.UserLogUtils;

/**
 * 站内信息主界面
 *
 */
public class MessageActivity extends BaseActivity {
	/**
	 * Tab ids are stored in MessageMainMode.id and compared in showTab and in the click handler.
	 * They are not list positions, because which tabs are present depends on the user.
	 */
	private static int TAB_PROPOSAL = 1;
	private static int TAB_COMPANY = 2;
	private static int TAB_BLOG = 3;
	private static int TAB_ACCOUNT = 4;

	private final String TAG = "MessageDialogActivity";
	private Context context;
	private ListView listView;
	private FrameLayout contentContainer, blankView;
	private MessageListAdapter adapter;

	private String messageJson;
	private EBTMessage message;

	/**
	 * Id of the tab now shown, or -1 after finish collapses the panel; the click handler reads it
	 * to decide which read time to save.
	 */
	private int currentTab;

	private List<MessageMainMode> tabs = new ArrayList<MessageMainMode>();
	private Animation enterAnimation;
	private Animation exitAnimation;
	private UserLicenceInfo currentUser;
	private boolean isCorpUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setFinishOnTouchOutside(true);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.activity_message_view);
		this.context = this;
		Display display = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = display.getHeight() - UiUtils.dip2px(context, 45f);
		lp.width = UiUtils.dip2px(context, 450f);
		lp.windowAnimations = R.style.popupAnimation_flip_left_in_left_out;
		this.getWindow().setAttributes(lp);
		this.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);

		currentUser = UserLicenceInfo.getCurrentUser();
		// isCorpUser must be set before initView, because loadTabs reads it to decide whether the
		// company tab exists.
		if (currentUser.isRegisteredCorpCompany()) {
			isCorpUser = true;
		} else {
			isCorpUser = false;
		}
		parseMessage();
		initView();
		bindListeners();
		enterAnimation = AnimationUtils.loadAnimation(context, R.anim.card_flip_left_in);
		exitAnimation = AnimationUtils.loadAnimation(context, R.anim.card_flip_left_out);

		// A type 1 message opens the company tab, but only for corporate users, and a type 2
		// message opens the blog tab. Any other type, a type 1 for a non-corporate user, or no
		// message leaves tabIndex at -1, so the panel starts collapsed with nothing selected.
		if (message != null) {
			int tabIndex = -1;
			if (message.getType() == 1) {
				if (isCorpUser) {
					int size = tabs.size();
					for (int i = 0; i < size; i++) {
						if (tabs.get(i).id == TAB_COMPANY) {
							tabIndex = i;
							break;
						}
					}
					adapter.setSelectedIndex(tabIndex);
				}
			} else if (message.getType() == 2) {
				int size = tabs.size();
				for (int i = 0; i < size; i++) {
					if (tabs.get(i).id == TAB_BLOG) {
						tabIndex = i;
						break;
					}
				}
				adapter.setSelectedIndex(tabIndex);
			}
			if (tabIndex >= 0) {
				showTab(tabIndex);
				// currentTab is set only after showTab, so the opening tab's read time is saved
				// when the user moves off it.
				currentTab = tabs.get(tabIndex).id;
			} else {
				adapter.setSelectedIndex(-1);
				contentContainer.setVisibility(View.GONE);
			}
		} else {
			adapter.setSelectedIndex(-1);
			contentContainer.setVisibility(View.GONE);
		}
	}

	private void parseMessage() {
		messageJson = getIntent().getStringExtra("message");
		// A missing or empty extra leaves message null. Any parse failure, such as a missing key,
		// a value that fails the cast, or a bad AuditTime, also resets it to null, so later code
		// sees either a fully filled message or none.
		if (messageJson != null && !messageJson.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(messageJson);
			try {
				message = new EBTMessage();
				JSONObject response = (JSONObject) jsonParser.nextValue();
				message.setId(response.getInt("Id"));
				// Messages built from the intent always start unread.
				message.setIsRead(false);
				message.setTitle(response.getString("Title"));
				message.setCotent(response.getString("Content"));
				message.setType(response.getInt("Type"));
				message.setAnnounceTime((DateUtils.stringToDateTime(DateUtils.changeDateFormat(response.getString("AuditTime")))));

			} catch (JSONException e) {
				message = null;
			} catch (Exception e) {
				message = null;
			}
		}
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.message_main_listview);
		// Tabs are loaded before the adapter receives them, so the list shows them on its first
		// draw.
		loadTabs();
		adapter = new MessageListAdapter(this);
		adapter.setTabs(tabs);
		listView.setAdapter(adapter);

		contentContainer = (FrameLayout) findViewById(R.id.message_main_right);
		blankView = (FrameLayout) findViewById(R.id.message_main_right_blank_view);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// currentTab holds the id of the tab being left. Moving away from the company tab
				// stores the read time under readCropMsgTime, the blog tab under readBokeMsgTime,
				// and both send com.calvivik.app.message_broadcast.
				int newTab = tabs.get(position).id;
				if (currentTab == TAB_COMPANY) {
					if (newTab != TAB_COMPANY) {
						SharedPreferences preferences = context.getSharedPreferences("EbtMessage",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("readCropMsgTime", DateUtils.dateTime2String(new Date()));
						editor.commit();
						// 发送广播
						Intent intent = new Intent("com.calvivik.app.message_broadcast");
						context.sendBroadcast(intent);
					}
				} else if (currentTab == TAB_BLOG) {
					if (newTab != TAB_BLOG) {
						SharedPreferences preferences = context.getSharedPreferences("EbtMessage",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("readBokeMsgTime", DateUtils.dateTime2String(new Date()));
						editor.commit();
						// 发送广播
						Intent intent = new Intent("com.calvivik.app.message_broadcast");
						context.sendBroadcast(intent);
					}
				}
				adapter.setSelectedIndex(position);
				showTab(position);
				currentTab = newTab;

			}
		});

		blankView.setOnClickListener(blankClickListener);
	}

	private View.OnClickListener blankClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.message_main_right_blank_view:
				finish();
				break;
			}
		}
	};

	public void loadTabs() {
		// The same list object is kept and refilled, so an adapter already holding it sees the new
		// contents after notifyDataSetChanged.
		tabs.clear();
		CompanyLocalStore cls = new CompanyLocalStore(getContext());
		DesktopDataHelper ddh = new DesktopDataHelper(getContext());

		// Type 2 counts unread blog messages and type 1 counts company messages; both long counts
		// are cast to int for the tabs.
		long eBokeMsgCount = cls.getUnReadedMsgCountByType(2);

		long companyMsgCount = cls.getUnReadedMsgCountByType(1);

		int wikiMsgCount = ddh.getNewProposalEvents().size();
		currentUser = UserLicenceInfo.getCurrentUser();
		AuthorProposal pa = currentUser.getProposalAuthor();
		// Tabs are added in a fixed order of proposal, company, then blog, and only blog is added
		// unconditionally. A non-corporate user without proposal access therefore sees a single
		// tab at position 0.
		if (pa != null && pa.getIsProposalAvailable().isAvailable()) {
			tabs.add(new MessageMainMode("方案云", R.drawable.message_wiki_normal_icon, R.drawable.message_wiki_pressed_icon,
					wikiMsgCount, TAB_PROPOSAL));
		}
		if (isCorpUser) {
			tabs.add(new MessageMainMode("我的公司", R.drawable.messege_company_normal_icon,
					R.drawable.messege_company_pressed_icon, (int) companyMsgCount, TAB_COMPANY));
		}
		tabs.add(new MessageMainMode("博客", R.drawable.message_blog_normal_icon, R.drawable.message_blog_pressed_icon,
				(int) eBokeMsgCount, TAB_BLOG));
	}

	private void showTab(int index) {
		// index is a list position; it is mapped to a tab id here because positions shift with the
		// tabs present.
		int tabId = tabs.get(index).id;
		contentContainer.removeAllViews();
		if (tabId == TAB_PROPOSAL) {
			ProposalMessageView proposalMessageView = new ProposalMessageView(this);
			proposalMessageView.setOnFinishActivityListener(tabListener);
			contentContainer.addView(proposalMessageView);
			UserLogUtils.saveUserLog("MESSAGE_PROPOSAL_TAB", "", "");
		} else if (tabId == TAB_COMPANY) {
			// The company and blog views receive the parsed message, which is null when no valid
			// message came in the intent.
			CompanyMessageView companyMessageView = new CompanyMessageView(message, this);
			companyMessageView.setOnReturnActivityListener(tabListener);
			contentContainer.addView(companyMessageView);
			UserLogUtils.saveUserLog("MESSAGE_COMPANY_TAB", "", "");

		} else if (tabId == TAB_BLOG) {
			EbtMessageView ebtMessageView = new EbtMessageView(message, this);
			ebtMessageView.setOnReturnActivityListener(tabListener);
			contentContainer.addView(ebtMessageView);
			UserLogUtils.saveUserLog("MESSAGE_BLOG_TAB", "", "");

		} else if (tabId == TAB_ACCOUNT) {
			AccountMessageView accountMessageView = new AccountMessageView(this);
			contentContainer.addView(accountMessageView);
			UserLogUtils.saveUserLog("MESSAGE_ACCOUNT_TAB", "", "");
		} else {
			ProposalMessageView proposalMessageView = new ProposalMessageView(this);
			proposalMessageView.setOnFinishActivityListener(tabListener);
			contentContainer.addView(proposalMessageView);
		}

		// The enter animation plays only when the panel was hidden, so switching tabs while the
		// panel is open does not replay it.
		if (contentContainer.getVisibility() != View.VISIBLE) {
			contentContainer.startAnimation(enterAnimation);
			contentContainer.setVisibility(View.VISIBLE);
		}

		// The blank area is hidden whenever content shows and is shown again by finish when the
		// panel collapses.
		blankView.setVisibility(View.GONE);
	}

	private TabListener tabListener = new TabListener() {

		@Override
		public void onFinish() {
			finish();
		}

		@Override
		public void onReturn() {
			// Reloading the tabs refreshes the unread counts after a tab view reports a return.
			MessageActivity.this.loadTabs();
			adapter.setTabs(MessageActivity.this.tabs);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An outside touch goes through finish, so with the panel open it only collapses the
		// panel; the close log is written either way.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			this.finish();
			UserLogUtils.saveUserLog("DESKTOP_MESSAGE_DIALOG_CLOSE", "", "");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// On an open panel this animates the panel out and clears the selection. It also resets
		// currentTab to -1, so the next tab click saves no read time, and shows the blank area,
		// whose click calls finish again. With the panel hidden, the activity really finishes.
		if (contentContainer.getVisibility() == View.VISIBLE) {
			contentContainer.startAnimation(exitAnimation);
			contentContainer.setVisibility(View.GONE);
			adapter.setSelectedIndex(-1);
			currentTab = -1;
			blankView.setVisibility(View.VISIBLE);
		} else {
			super.finish();
		}
	}

	/**
	 * Callbacks from the tab views: onFinish goes through the two-step finish, and onReturn
	 * rebuilds the tab list and refreshes the adapter.
	 */
	public static interface TabListener {
		public void onFinish();

		public void onReturn();
	}
}
