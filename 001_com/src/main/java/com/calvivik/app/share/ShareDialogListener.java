/*
 * Callbacks for the three actions a share dialog offers its host.
 */
package com.calvivik.app.share;

public interface ShareDialogListener {
    void shareToPersonalSpace();

    void sendMsgAndMail();

    void copyLink();
}
