/*
 * Builds the desktop tips dialog: a title, fixed tip text, a "don't show automatically again"
 * checkbox and an OK button. The checkbox shows the stored DESKTOP_IS_SHOW_NOTE_ALERT flag
 * inverted, so a checked box means the flag is false.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calvivik.app.StateManager;

/**
 * 桌面的“小贴士”：使用提示，勾选“不再自动显示”后桌面打开时不再弹出（desktop_is_show_note_alert）。
 */
public class NoticeDialog extends AlertDialog {

	public NoticeDialog(final Context context) {
		super(context);
		setTitle("小贴士");
		setMessage("· 点击桌面上的模块进入相应功能\n· 长按日历上的日期可以添加行程\n· 在“更多”中可以设置、更新和分享");
		CheckBox noMore = new CheckBox(context);
		noMore.setText("不再自动显示");
		// With no stored value the flag defaults to true, so the box starts unchecked.
		noMore.setChecked(!StateManager.getInstance(context).getBoolean(StateManager.DESKTOP_IS_SHOW_NOTE_ALERT, true));
		noMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is written at once, without waiting for the button.
				StateManager.getInstance(context).setBoolean(StateManager.DESKTOP_IS_SHOW_NOTE_ALERT, !isChecked);
			}
		});
		setView(noMore, 48, 0, 48, 0);
		// With a null listener the button only closes the dialog.
		setButton(BUTTON_POSITIVE, "知道了", (DialogInterface.OnClickListener) null);
	}
}
