/*
 * Shows a pull-to-refresh list of messages. It reads them from a local message store in pages of
 * ten and tops it up from the server through MsgService callbacks. initData creates the adapter,
 * store and service that the other methods use, so it has to run before any of them. Tab methods
 * switch the message type, clear the list and try the cache first, asking the server only when the
 * cache is empty. Pull-down ("UP") and pull-up ("DOWN") go through loadNewMsg. For the combined
 * type 0, four requests are chained through mMsgGetAllNewsHandler and the list is redrawn once at
 * the end. type, positionType, pageIndex, currentMsgData and isSwitchTab carry state from a
 * request to its callback.
 */
package com.calvivik.app.mmessage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.app.common.data.EbtMessageData;
import com.calvivik.app.companymode.ActMsgDetail;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mmessage.adapter.MessageAdapter;
import com.calvivik.app.mmessage.service.MsgService;
import com.calvivik.app.widget.XListView;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.util.android.DownloaderConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageView extends FrameLayout {

	private String userId;
	private String companyId;
	private final String TAG = "MessageDialogActivity";

	private View rootView;
	private XListView msgListView;
	private MessageAdapter messageAdapter;
	private Context mContext;
	/**
	 * Local store used for page reads, for the maximum id sent with each server request, and for
	 * saving read flags.
	 */
	private EbtMessageData messsageData;
	/**
	 * The list object handed to the adapter; every refresh clears and refills this same list
	 * instead of replacing it.
	 */
	private List<EBTMessage> currentMsgData = new ArrayList<EBTMessage>();
	private int selectPostion = -1;
	/**
	 * 0 is the combined view that loadNewMsg splits into types 2, 1, 3 and 5. Type 3 goes to the
	 * proposal history endpoint and the other types go to the blog or corp endpoint. It stays -1
	 * until initData runs.
	 */
	private int type = -1;
	private int order = 0;
	/**
	 * Remembers the previous top row so the sticky date title is rewritten only when the top row
	 * changes.
	 */
	private int lastFirstVisibleItem = -1;
	private LinearLayout titleLayout;
	private TextView title;
	private MsgService msgService;
	/**
	 * Number of PageSize pages currently loaded into currentMsgData.
	 */
	private int pageIndex = 0;
	private final int PageSize = 10;
	/**
	 * Set by the tab methods so that the next history read that returns rows replaces the list,
	 * notifies the adapter and scrolls back to the top.
	 */
	private boolean isSwitchTab = false;
	/**
	 * "UP" fetches newer messages and "DOWN" fetches older ones; the server callbacks read it to
	 * choose between the newest reload and the next-page append.
	 */
	private String positionType;
	/**
	 * Requests still to send in the combined chain: 3 after the first request, then down to 0,
	 * where the list is redrawn.
	 */
	private int requestCount = 0;
	/**
	 * Sum of messages stored across one combined chain; it sizes the final reload so the new rows
	 * fit in whole pages.
	 */
	private int typeAllNewsCount = 0;
    private UserLicenceInfo mCurrentUser;

	public MessageView(Context context) {
	    this(context, null);
	}

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public MessageView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
		this.mContext = context;
        initView();
	}

    public void initData() {
        mCurrentUser = AppContext.getCurrentUser();
        // Turns the numeric identity into the string form the service calls take.
        this.userId = mCurrentUser.getIdentity() + "";
        // A registered corp company supplies its own company id; otherwise the stored agent card
        // is used, and "" is sent when there is no card or card company id.
        if(mCurrentUser.isRegisteredCorpCompany()) {
            this.companyId = mCurrentUser.getCompanyId() + "";
        } else {
            CardProvider cp = new CardProvider(mContext);
            AgentCard card = cp.getAgentCard();
            if (card != null && card.getCompanyId() != null) {
                this.companyId = String.valueOf(card.getCompanyId());
            } else {
                this.companyId = "";
            }
        }
        this.order = 1;
        this.type = 0;
        messsageData = new EbtMessageData(mContext);
        messageAdapter = new MessageAdapter(mContext);
        msgService = new MsgService();
        // Only from here does the list have an adapter, so scroll callbacks that call
        // messageAdapter come after this call.
        msgListView.setAdapter(messageAdapter);
    }

	private void initView() {
		rootView = inflate(mContext, R.layout.message_main_view, this);
		msgListView = (XListView) findViewById(R.id.desktop_message_listview);
		final View listview_empty = inflate(mContext,
                R.layout.view_listview_empty, null);
		// Shown by the list in place of rows whenever the adapter is empty.
		msgListView.setEmptyView(listview_empty);
		msgListView.setPullLoadEnable(true);
		titleLayout = (LinearLayout) findViewById(R.id.sort_key_layout);
		title = (TextView) findViewById(R.id.sort_key);
		setPageIndex(0);
		setListener();
	}

	/**
	 * 设置消息的类型
	 * 
	 * @param type
	 */
	public void setMsgType(int type) {
		this.type = type;
	}

	/**
	 * msg列表页码
	 */
	private int getPageIndex() {
		return pageIndex;
	}

	/**
	 * 设置当前msg页码
	 * 
	 * @param currPageIndex
	 */
	private void setPageIndex(int currPageIndex) {
		pageIndex = currPageIndex;
	}

	/**
	 * 监听事件
	 */
	private void setListener() {
		msgListView.setOnItemClickListener(itemClickListener);
		msgListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-down asks the server for messages newer than the cached maximum id.
				positionType = "UP";
                loadNewMsg(positionType);
			}

			@Override
			public void onLoadMore() {
				positionType = "DOWN";
				msgListView.getFooterView().show();// 显示更多view
				// Pull-up first tries the next cached page and only calls the server when the
				// cache returns no rows; otherwise it stops the footer at once.
				if (!refreshListViewWithHistoryData()) {
					msgListView.getFooterView().show();
                    loadNewMsg(positionType);
				} else {
					msgListView.stopLoadMore();
					msgListView.getFooterView().hide();
				}
			}

		});

		msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

                // Keeps a date title pinned above the list: hidden when the list is empty or the
                // list header is showing, otherwise visible.
                if (messageAdapter.getCount() < 1) {
                    if (titleLayout.getVisibility() == VISIBLE)
                        titleLayout.setVisibility(GONE);
                } else {
                    if (msgListView.isHeaderViewHide()) {
                        if (titleLayout.getVisibility() == GONE)
                            titleLayout.setVisibility(VISIBLE);
                    } else {
                        if (titleLayout.getVisibility() == VISIBLE)
                            titleLayout.setVisibility(GONE);
                    }

                    // The XListView header takes row 0, so adapter index is firstVisibleItem - 1.
                    EBTMessage msg = messageAdapter
                            .getItem(firstVisibleItem - 1);
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        // Title reads the date as yyyy-MM-dd, two spaces, then the weekday of the
                        // top message.
                        title.setText(TimeUtils.dateTime2String(
                                msg.getCreateDate(), "yyyy-MM-dd")
                                + "  "
                                + TimeUtils.getWeekOfDate(msg
                                        .getCreateDate()));
                    }

                    int nextSecPosition = messageAdapter
                            .getPositionForSection(firstVisibleItem - 1);
                    // When the adapter's section position for the top row equals firstVisibleItem,
                    // the title is pushed up by the amount the first child no longer covers it.
                    // Example: title height 40 and child bottom 25 give topMargin -15.
                    if (nextSecPosition + 1 == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                    .getLayoutParams();
                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                // The margin is reset only when it is not already 0, which avoids
                                // a layout pass on every scroll event.
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
		});
	}

	// 从本地缓存加载下一页
	private boolean refreshListViewWithHistoryData() {
		boolean hasNewItem = false;
		// Reads rows starting at the number already shown; for example, with 20 shown it asks the
		// store for rows 20 to 30. It returns false when the store has nothing, and callers take
		// that as the signal to ask the server.
		List<EBTMessage> list = getNextPageMessageData(type, order,
				currentMsgData.size());
		if (list.size() != 0) {
			if (isSwitchTab) {
				msgListView.stopLoadMore();
				msgListView.getFooterView().hide();
				currentMsgData.clear();
			}
			currentMsgData.addAll(list);
            int page = getPageIndex() + 1;
            setPageIndex(page);
			messageAdapter.setMsgList(currentMsgData);
            if (isSwitchTab) {
				isSwitchTab = false;
				messageAdapter.notifyDataSetChanged();
				msgListView.setSelection(0);
			}
			
			hasNewItem = true;
		}
		return hasNewItem;
	}

	private boolean refreshListViewWithNewestData(int updateNewsCount) {
		boolean hasNewItem = false;
		// Rounds the shown count plus the new count up to whole pages. Example: 23 shown + 5 new =
		// 28, 28/10 = 2 with remainder 8, so 3 pages and rows 0 to 30 are reloaded.
		int count = currentMsgData.size() + updateNewsCount;// 总共消息数加上新传过来的消息
		int pageIndex = count / PageSize;
		int pageCur = count % PageSize;
		if (pageCur > 0) {
			pageIndex = pageIndex + 1;
		}

		List<EBTMessage> list = new ArrayList<EBTMessage>();
		// With nothing shown and nothing new, one page is read, and pageIndex becomes 1 only if
		// that page has rows.
		if (pageIndex == 0) {
			list = getMessageLastCountPagesNews(type, order, 0, 1);
			if (list.size() > 0)
				setPageIndex(1);// 取第一页
		} else {
			list = getMessageLastCountPagesNews(type, order, 0, pageIndex);
			setPageIndex(pageIndex);
		}
		// Replaces the whole list rather than appending, so newly stored messages appear in order
		// ahead of the older ones.
		currentMsgData.clear();
		currentMsgData.addAll(list);
		messageAdapter.setMsgList(currentMsgData);
		msgListView.stopRefresh();
		isSwitchTab = false;

		if (list.size() != 0) {
			hasNewItem = true;
		}
		return hasNewItem;
	}

	private void loadNewMsg(String positionType) {
		// Starts the combined chain with type 2 and requestCount 3; mMsgGetAllNewsHandler then
		// moves type through 1, 3 and 5 and finally sets it back to 0.
		if (type == 0) {
			requestCount = 3;// 之后还要再发出三次请求
			typeAllNewsCount = 0;// 记录消息总数
			type = 2;
			String maxId = messsageData.getMaximumMsgId(type, positionType);
			msgService.getBlogOrCorpNewsFromServer(userId, companyId,
					maxId, positionType, "10", type + "",
					mMsgGetAllNewsHandler);
		} else {
			// The store's maximum id for this type and direction is the anchor from which the
			// server pages.
			String maxId = messsageData.getMaximumMsgId(type, positionType);
			if (type == 2) {
				msgService.getBlogOrCorpNewsFromServer(userId, companyId,
						maxId, positionType, "10", type + "",
						mMsgGetBlogNewsHandler);
			} else if (type == 1) {
				msgService.getBlogOrCorpNewsFromServer(userId, companyId,
						maxId, positionType, "10", type + "",
						mMsgGetBlogNewsHandler);
			} else if (type == 5) {
				msgService.getBlogOrCorpNewsFromServer(userId, companyId,
						maxId, positionType, "10", type + "",
						mMsgGetBlogNewsHandler);
			} else if (type == 3) {
				// The proposal history request takes no company id.
				msgService.getProposalHistoryInfoFromServer(userId, maxId,
						positionType, "10", type + "", mMsgGetBlogNewsHandler);
			}
		}
	}

	private List<EBTMessage> getNextPageMessageData(int nType, int norder,
			int start) {
		List<EBTMessage> list = new ArrayList<EBTMessage>();
		list = messsageData.getMessage(nType, norder, start, start + PageSize);// 后者不用计算，就算取到的数<end节目
		// 也知道结束了。
		return list;
	}

	private List<EBTMessage> getMessageLastCountPagesNews(int nType,
			int nOrder, int start, int pageIndex) {
		List<EBTMessage> list = new ArrayList<EBTMessage>();
		// Always reads from start, so pageIndex 3 returns rows 0 to 30 in a single query.
		list = messsageData
				.getMessage(nType, nOrder, start, start + pageIndex * PageSize);
		return list;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectPostion = position - 1;// 减去ListView的HeaderView的一个条目
			EBTMessage msg = messageAdapter.getItem(selectPostion);
			// The row is flagged read in memory and in the store before the detail screen opens,
			// so the list shows it as read on return.
			messageAdapter.getItem(selectPostion).setIsRead(true);
			messsageData.updateMsgIsRead(messageAdapter
					.getItem(selectPostion));
			messageAdapter.notifyDataSetChanged();
			Intent intent = new Intent(mContext, ActMsgDetail.class);
			intent.putExtra("EBTMessage", msg);
			mContext.startActivity(intent);
		}
	};

	public void openDetailAct(int serverMsgId) {
		// Fetches the message from the store by server id and returns quietly when the store has
		// no match.
		EBTMessage msg = messsageData.getMsgByServerId(serverMsgId);
		if (msg == null) {// 避免NPE
			return;
		}
		msg.setIsRead(true);
		messsageData.updateMsgIsRead(msg);
		Intent intent = new Intent(mContext, ActMsgDetail.class);
		intent.putExtra("EBTMessage", msg);
		mContext.startActivity(intent);

		// The shown row is searched by server id and flagged separately, since it need not be the
		// object just read from the store; the loop stops at the first match.
		List<EBTMessage> list = messageAdapter.getMsgList();
		for (int i = 0; i < list.size(); i++) {
			EBTMessage temp = list.get(i);
			if (temp.getServerId().intValue() == serverMsgId) {
				temp.setIsRead(true);
				messageAdapter.notifyDataSetChanged();
				return;
			}

		}
	}

	public void refreshAllNews() {
		if (titleLayout.getVisibility() == View.VISIBLE)
			titleLayout.setVisibility(View.GONE);
		// Resets to the combined type at page 0 and reads one page of cache through the
		// newest-data path.
		isSwitchTab = true;
		clearLvData();

		pageIndex = 0;// 重新点击总消息tab时，缓存里的总消息全部显示
		order = 1;
		type = 0;
		positionType = "DOWN";
		// If the cache holds nothing for the combined view, the server is asked from id "0". With
		// requestCount 3, the chain then continues with types 1, 3 and 5.
		if (!refreshListViewWithNewestData(0)) {
			positionType = "UP";
			requestCount = 3;// 循环请求调用
			type = 2;
			msgService.getBlogOrCorpNewsFromServer(userId, companyId,
					"0", positionType, "10", type + "",
					mMsgGetAllNewsHandler);
		} else {
			// The cache filled the list, so only the header and footer indicators need stopping.
			initListViewHeadOrFootView();
		}
	}

	public void getBlogOrCorpNews(int msgType) {
		if (titleLayout.getVisibility() == View.VISIBLE)
			titleLayout.setVisibility(View.GONE);
		// Same reset as refreshAllNews but for one type. The cache is read through the history
		// path, and if it is empty the server is asked from id "0", which routes to the
		// single-type callback.
		isSwitchTab = true;
		clearLvData();

		pageIndex = 0;// 从第一页开始
		order = 1;
		type = msgType;
		positionType = "DOWN";
		if (!refreshListViewWithHistoryData()) {
			positionType = "UP";
			msgService.getBlogOrCorpNewsFromServer(userId, companyId,
					"0", positionType, "10", type + "",
					mMsgGetBlogNewsHandler);
		} else {
			initListViewHeadOrFootView();
		}
	}

	public void getProposalHistoryInfoNews() {
		if (titleLayout.getVisibility() == View.VISIBLE)
			titleLayout.setVisibility(View.GONE);
		isSwitchTab = true;
		clearLvData();

		pageIndex = 0;// 从第一页开始
		order = 1;
		type = 3;
		positionType = "DOWN";
		if (!refreshListViewWithHistoryData()) {
			positionType = "UP";
			// Type 3 starts with an empty maximum id rather than "0".
			msgService.getProposalHistoryInfoFromServer(userId, "",
					positionType, "10", type + "", mMsgGetBlogNewsHandler);
		} else {
			initListViewHeadOrFootView();
		}
	}

	/**
	 * 清空列表数据
	 */
	private void clearLvData() {
		currentMsgData.clear();
		messageAdapter.setMsgList(currentMsgData);
		messageAdapter.notifyDataSetChanged();
	}

	/**
	 * Expects a JSON object with a "Message" array. The count that addEbtMessages returns decides
	 * the "no more" toast and how many extra rows the newest reload must fit.
	 */
	private void processMsgJson(String msgJson) {
		int news = 0;
		if (!TextUtils.isEmpty(msgJson)) {
			JSONArray entJSON = null;
			try {
				JSONTokener jsonParserCorp = new JSONTokener(msgJson);
				JSONObject jsonValueCorp = (JSONObject) jsonParserCorp
						.nextValue();
				entJSON = jsonValueCorp.getJSONArray("Message");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A fresh store instance is used here; the local shadows the field but writes to the
			// same store.
			EbtMessageData messsageData = new EbtMessageData(mContext);
			news = messsageData.addEbtMessages(entJSON);
			if (news < 1) {
				UIHelper.makeToast(mContext, getResources()
						.getString(R.string.msg_no_more), true);
			}
		} else {
			UIHelper.makeToast(mContext, getResources().getString(
					R.string.msg_no_more), true);
		}
		// "DOWN" appends the next cached page, and anything else reloads the newest pages
		// including the added rows.
		if ("DOWN".equals(positionType)) {
			refreshListViewWithHistoryData();
		} else {
			refreshListViewWithNewestData(news);
		}
		initListViewHeadOrFootView();
	}

	private void initListViewHeadOrFootView() {
		if ("DOWN".equals(positionType)) {
			msgListView.stopLoadMore();
			msgListView.getFooterView().hide();// 隐藏加载更多footView
		} else {
			msgListView.setRefreshTime(TimeUtils.getCurrentTime());// 顶部刷新时间
			msgListView.stopRefresh();
		}
	}

	/**
	 * Only stores the rows and adds to typeAllNewsCount; the chain redraws the UI once, after its
	 * last response.
	 */
	private void processAllMsgJson(String msgJson) {
		if (!TextUtils.isEmpty(msgJson)) {
			JSONArray entJSON = null;
			try {
				JSONTokener jsonParserCorp = new JSONTokener(msgJson);
				JSONObject jsonValueCorp = (JSONObject) jsonParserCorp
						.nextValue();
				entJSON = jsonValueCorp.getJSONArray("Message");
			} catch (Exception e) {
				e.printStackTrace();
			}

			EbtMessageData messsageData = new EbtMessageData(mContext);
			int count = messsageData.addEbtMessages(entJSON);// 返回消息条数
			typeAllNewsCount = typeAllNewsCount + count;// 记录消息总数
		}
	}

	/**
	 * 单类消息请求的回调
	 */
	private Handler mMsgGetBlogNewsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On failure the cached list is reloaded with no new count, which also stops the
			// refresh indicator.
			switch (msg.what) {
			case DownloaderConstants.DOWNLOAD_STATE_DONE:
				String jsonMsg = (String) msg.obj;
				processMsgJson(jsonMsg);
				break;
			default:
				UIHelper.makeToast(mContext, "加载数据失败", true);
				refreshListViewWithNewestData(0);
				initListViewHeadOrFootView();
				break;
			}
		}
	};

	/**
	 * 消息总消息，进行循环处理，保证全部为最新（http请求得分页），最后才更新ui.
	 */
	private Handler mMsgGetAllNewsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DownloaderConstants.DOWNLOAD_STATE_DONE:
				String jsonMsg = (String) msg.obj;
				processAllMsgJson(jsonMsg);
				break;
			default:
				UIHelper.makeToast(mContext, "加载数据失败", true);
				break;
			}

			// Runs after every response, failed or not, so one failed request does not stop the
			// chain. Example: responses adding 4, 0, 2 and 3 leave typeAllNewsCount at 9, and with
			// 10 shown an "UP" reload then covers 19 rows, that is 2 pages.
			if (requestCount == 3) {
				requestCount = requestCount - 1;
				type = 1;
				String maxId = messsageData.getMaximumMsgId(type, positionType);
				msgService.getBlogOrCorpNewsFromServer(userId, companyId,
						maxId, positionType, "10", type + "",
						mMsgGetAllNewsHandler);
			} else if (requestCount == 2) {
				requestCount = requestCount - 1;
				type = 3;
				String maxId = messsageData.getMaximumMsgId(type, positionType);
				msgService.getProposalHistoryInfoFromServer(userId, maxId,
						positionType, "10", type + "", mMsgGetAllNewsHandler);
			} else if (requestCount == 1) {
				requestCount = requestCount - 1;
				type = 5;
				String maxId = messsageData.getMaximumMsgId(type, positionType);
				msgService.getBlogOrCorpNewsFromServer(userId, companyId,
						maxId, positionType, "10", type + "",
						mMsgGetAllNewsHandler);
			} else {
				// 所有请求结束后再刷新界面
				type = 0;
				if ("DOWN".equals(positionType)) {
					refreshListViewWithHistoryData();
				} else {
					refreshListViewWithNewestData(typeAllNewsCount);
				}
				initListViewHeadOrFootView();
			}
		}
	};
}
