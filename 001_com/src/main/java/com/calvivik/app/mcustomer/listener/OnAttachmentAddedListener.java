/*
 * Callback that receives one customer attachment entity after it has been added.
 */
package com.calvivik.app.mcustomer.listener;

import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;

public interface OnAttachmentAddedListener {
    void onAttachmentAdded(EntityCustomerAttachment attachment);
}
