/*
 * Tracks a list of nodes and the index of the selected one, and shows the selected node's name and
 * descriptions in the umbrella view's panel while loading its sound. Selection changes come from
 * clicks on the config's control list, from turnDirectionStep and from setEnable. Each change is
 * posted as a message to a Handler, which tells the config's rolled listener the index and then
 * fills the panel, or on a close message clears it. The enable flag gates both stepping and
 * display, and disabling hides the panel and posts a close message.
 */
package com.calvivik.graph.umbrella;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.graph.component.Sound;
import com.calvivik.graph.indemnify.ResourceUtil;

import java.util.LinkedList;

public class Control {
	/**
	 * Message codes for the handler: UMB_PLAY and UMB_LISTROLL take the same path, while UMB_CLOSE
	 * hides the panel and stops the sound.
	 */
	public static final int UMB_PLAY = 0;//"播放："-节点状态播放
	public static final int UMB_CLOSE = 1;//"关闭" -节点状态关闭
	public static final int UMB_LISTROLL = 2;//列表拨动

	private Node playingNode;

	private Context context;
	private View wiki_view_tab2;
	private UmbrellaView umbrellaView;
	/**
	 * Must be set through setVoiceover(Sound) before a play message is handled, since playNowNode
	 * calls it without a null check.
	 */
	private Sound soundOver = null;
	private boolean enable = true;
	private UmbrellaConfig umbrellaConfig;
	private LinkedList<Node> nodes = null;
	/**
	 * -1 means nothing is selected. setEnable moves it to 0, and turnDirectionStep keeps it within
	 * 0 to nodes.size() - 1.
	 */
	private int nowIndex = -1;


	public Control(Context context, UmbrellaView umbrellaView,
			View wiki_view_tab2, UmbrellaConfig umbrellaConfig) {
		this.context = context;
		this.wiki_view_tab2 = wiki_view_tab2;
		this.umbrellaView = umbrellaView;
		this.umbrellaConfig = umbrellaConfig;

		// setNodes attaches the list listener and calls setEnable(true), which sets nowIndex to 0
		// and posts a play message. That message runs later on the handler's looper, so it shows
		// the config index applied just below.
		setNodes(umbrellaConfig.getNodes());
		if (umbrellaConfig.getCurrentIndex() >= 0
				&& umbrellaConfig.getCurrentIndex() < umbrellaConfig.getNodes()
						.size()) {
			nowIndex = umbrellaConfig.getCurrentIndex();
		}

		setVoiceover();
	}

	private void setVoiceover() {

	}




	private void setNodesListener(){
		setEnable(true);
		ListView listView = umbrellaConfig.getCtrlListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Clicks that arrive during a rotation are dropped, so nowIndex never changes
				// mid-animation.
				if (!umbrellaView.isActioning()) {
					int oldIndex = nowIndex;
					nowIndex = position;

					if (enable) {

						umbrellaView.rotate(oldIndex, nowIndex);
						// Re-enabling posts a play message for the new index.
						setEnable(true);
					} else {
						umbrellaView.open();
					}
				}
			}
		});
	}

	private void clearAbout() {
		Log.i("my","clearAbout");
		umbrellaConfig.getOnUmbrellaRolledListener().setSelectedIndex(-1);

		// 使面板不可见
		switchOtherViews(View.INVISIBLE);
	}

	/**
	 * All four views are looked up by resource name on every call, so each of these ids must exist
	 * in the umbrella view's layout.
	 */
	private void switchOtherViews(int visibility) {
		RelativeLayout a_01_umbrBoard = (RelativeLayout) umbrellaView
				.findViewById(ResourceUtil.getId(context, "a_01_umbrBoard"));
		TextView a_01_umbrnodename1 = (TextView) umbrellaView
				.findViewById(ResourceUtil.getId(context, "a_01_umbrnodename1"));
		TextView a_01_umbrNodeDesc1 = (TextView) umbrellaView
				.findViewById(ResourceUtil.getId(context, "a_01_umbrNodeDesc1"));
		LinearLayout a_01_umbrNodeDescBoard = (LinearLayout) umbrellaView
				.findViewById(ResourceUtil.getId(context, "a_01_umbrNodeDescBoard"));

		a_01_umbrBoard.setVisibility(visibility);
		a_01_umbrnodename1.setVisibility(visibility);
		a_01_umbrNodeDesc1.setVisibility(visibility);
		a_01_umbrNodeDescBoard.setVisibility(visibility);
	}

	public void turnDirectionStep(int dirStep) {
		if (enable && nodes.size() != 0) {
			// Larger jumps are reduced to a single step in the same direction; for example, -3
			// becomes -1.
			if (Math.abs(dirStep) > 1) {
				Log.i("my", "大于一步   dirStep =  " + dirStep);
				dirStep = dirStep / Math.abs(dirStep);
			}
			nowIndex += dirStep;
			// Java's remainder keeps the sign of the left operand, so wrapping needs the
			// correction below. With 5 nodes, 0 + (-1) = -1, -1 % 5 = -1, and adding 5 gives 4.
			nowIndex = nowIndex % nodes.size();
			if (nowIndex < 0) {
				nowIndex += nodes.size();
			}
			Message msg = new Message();
			msg.what = UMB_LISTROLL;
			handler.sendMessage(msg);
		}

	}

	private void playNowNode() {
		Log.i("Control","playNowNode enable="+enable);
		if (enable) {
			if (nodes.size() == 0) {
				Log.i("Control", "group2Nodes中无节点");
				return;
			}
			// nowIndex must also be below nodes.size(), since nodes.get throws for an index past
			// the end.
			if (nowIndex < 0) {
				Log.i("Control", "无选中节点nowIndex = " + nowIndex);
				playingNode = null;
				return;
			}
			Node node = nodes.get(nowIndex);
			if (node == null) {
				Log.i("Control", "该节点不存在");
				return;
			}
			switchOtherViews(View.VISIBLE);

			playingNode = node;

			TextView a_01_umbrnodename1 = (TextView) umbrellaView
					.findViewById(ResourceUtil.getId(context, "a_01_umbrnodename1"));
			a_01_umbrnodename1.setText(playingNode.getName());

			TextView a_01_umbrNodeDesc1 = (TextView) umbrellaView
					.findViewById(ResourceUtil.getId(context, "a_01_umbrNodeDesc1"));
			a_01_umbrNodeDesc1.setText(playingNode.getDesc1());

			TextView a_01_umbrnodename2 = (TextView) umbrellaView
					.findViewById(ResourceUtil.getId(context, "a_01_umbrnodename2"));
			a_01_umbrnodename2.setText(playingNode.getName());

			TextView a_01_umbrNodeDesc2 = (TextView) umbrellaView
					.findViewById(ResourceUtil.getId(context, "a_01_umbrNodeDesc2"));
			a_01_umbrNodeDesc2.setText(playingNode.getDesc2());

			// 声音
			soundOver.loadFile(umbrellaConfig.getSoundPath(),
					playingNode.getSound());
			if( Sound.soundAutoPlay){
				// 执行
				soundOver.playHandler();
			}
		}
	}

	public void onDestroy() {
		if (soundOver != null) {
			soundOver.destroyHandler();
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates Control, so
	 * construction must happen on a thread with a Looper, such as the main thread. Messages are
	 * handled in posting order.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UMB_PLAY:
				umbrellaConfig.getOnUmbrellaRolledListener().setSelectedIndex(
						nowIndex);
				playNowNode();
				break;
			case UMB_CLOSE:
				clearAbout();
				soundOver.stopHandler();
				break;
			case UMB_LISTROLL:
				umbrellaConfig.getOnUmbrellaRolledListener().setSelectedIndex(
						nowIndex);
				playNowNode();
				break;
			}
		}
	};

	public void stopNodeHandler() {
		Log.i("my","stopNodeHandler");
		Message msg = new Message();
		msg.what = UMB_CLOSE;
		handler.sendMessage(msg);
	}

	public void playNowNodeHandler() {
		Log.i("my","playNowNodeHandler");
		Message msg = new Message();
		msg.what = UMB_PLAY;
		handler.sendMessage(msg);
	}

	public void setEnable(boolean enable) {
		Log.i("my","setEnable enable="+enable);
		// Guarantees a selection before the play message is posted, so enabling with no selection
		// shows node 0.
		if (nowIndex < 0) {
			nowIndex = 0;
		}
		this.enable = enable;
		if (enable) {
			switchOtherViews(View.VISIBLE);
			playNowNodeHandler();
		} else {
			switchOtherViews(View.INVISIBLE);
			stopNodeHandler();
		}
	}

	public Sound getVoiceover() {
		return soundOver;
	}

	public void setVoiceover(Sound voiceover) {
		this.soundOver = voiceover;
	}

	public LinkedList<Node> getNodes() {
		return nodes;
	}

	/**
	 * Replacing the list also re-registers the click listener and re-enables, which posts a play
	 * message for the current index.
	 */
	public void setNodes(LinkedList<Node> nodes) {
		this.nodes = nodes;
		setNodesListener();
	}

	public int getNowIndex() {
		return nowIndex;
	}

	/**
	 * No range check is done here, and the next play or step reads the index as given.
	 */
	public void setNowIndex(int nowIndex) {
		this.nowIndex = nowIndex;
	}

	public boolean isEnable() {
		return enable;
	}

	private class VoiceoverOnClickListener implements View.OnClickListener {
		private boolean checked = false;
		private View voiceoverCtrl;
		private Sound sound;

		public VoiceoverOnClickListener(View voiceoverCtrl, Sound sound) {
			this.voiceoverCtrl = voiceoverCtrl;
			this.sound = sound;
		}

		public void onClick(View v) {
			// Each click flips the state, mirrors it into the CheckBox, and then plays or pauses
			// the sound to match.
			checked = !checked;
			this.setChecked(checked);
			if (checked) {
				sound.playHandler();
			} else {
				sound.pauseHandler();
			}
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
			if (checked) {
				((CheckBox) voiceoverCtrl).setChecked(true);
			} else {
				((CheckBox) voiceoverCtrl).setChecked(false);
			}
		}
	}

}
