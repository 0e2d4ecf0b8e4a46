package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.calvivik.app.mdesktop.ui.EventSettingDialog;

/**
 * EventSettingDialog (how many days ahead the desktop lists events) with the listener the event
 * list uses: onSelected gets the picked value, onCancel a cancelled dialog.
 */
public class AlertDaysDialog extends EventSettingDialog {

	public AlertDaysDialog(Context context) {
		super(context);
	}

	public void setOnAlertDaysListener(final OnAlertDaysListener listener) {
		setCallBackListener(new OnDialogListener() {
			@Override
			public void onConfirmed(int updateNum) {
				listener.onSelected(updateNum);
			}

			@Override
			public void onConfirmed() {
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
	}

	public interface OnAlertDaysListener {
		void onSelected(int alertDays);

		void onCancel();
	}
}
