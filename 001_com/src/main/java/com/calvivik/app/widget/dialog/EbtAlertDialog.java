/*
 * Collects the alert's parts in a Builder and, in create, puts them into the dialog's inflated
 * layout. The title and message fill their text views, a content view takes the message's place,
 * and bindButton wires each of the two buttons, hiding any that got no text. The close button
 * cancels the dialog, while a button without a listener dismisses it.
 */
package com.calvivik.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvivik.app.R;

/**
 * The app's alert: a title bar (with an optional close button), a message or a content view, and
 * up to two buttons. Built through {@link Builder} like android.app.AlertDialog; a button calls its
 * listener with the button's DialogInterface constant, which closes the dialog when it is done (a
 * button without a listener just closes it).
 */
public class EbtAlertDialog extends BaseDialog {

    public EbtAlertDialog(Context context) {
        // Each instance uses the dialog style from resources.
        super(context, R.style.dialog);
    }

    /**
     * Setters only store values and return the builder for chaining; nothing is built until
     * create, so setter order does not matter and the last call for a field wins.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean showCloseBtn;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // Resource ids resolve through the builder's context at the time of the call.
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * Same as setContentView.
         */
        public Builder setView(View view) {
            return setContentView(view);
        }

        public Builder setShowCloseBtn(boolean show) {
            this.showCloseBtn = show;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public EbtAlertDialog create() {
            final EbtAlertDialog dialog = new EbtAlertDialog(context);
            // The layout must be set before findViewById, which searches the dialog's content.
            dialog.setContentView(R.layout.widget_ebt_alert_dialog);
            View layout = dialog.findViewById(R.id.ebt_alert_root);
            ((TextView) layout.findViewById(R.id.ebt_alert_title)).setText(title);
            View close = layout.findViewById(R.id.ebt_alert_close);
            // Hidden unless setShowCloseBtn(true) was called.
            close.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel rather than dismiss, so a cancel listener on the dialog also hears
                    // this close.
                    dialog.cancel();
                }
            });
            TextView messageView = (TextView) layout.findViewById(R.id.ebt_alert_message);
            FrameLayout content = (FrameLayout) layout.findViewById(R.id.ebt_alert_content);
            if (contentView != null) {
                // A view can have only one parent and addView throws if it already has one;
                // detaching it first lets a view from an earlier dialog or layout be placed here.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                content.addView(contentView);
                // With a content view any message set is ignored.
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
            // The button's DialogInterface constant is passed to the listener, so one listener can
            // serve both buttons.
            bindButton(dialog, (Button) layout.findViewById(R.id.ebt_alert_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.ebt_alert_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bindButton(final EbtAlertDialog dialog, Button button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button shows only when text was given; a listener set without text never runs.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener closes the dialog itself when it is done; without one the button only closes it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
