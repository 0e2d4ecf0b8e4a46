/*
 * Callback that receives the ImageView whose file thumbnail has finished loading.
 */
package com.calvivik.app.mrepository.listener;

import android.widget.ImageView;

public interface IconLoadFinishListener {
    /**
     * 获取文件缩略图后回调修改缩略图显示
     * @param imageView
     */
    void onIconLoadFinished(ImageView imageView);
}
