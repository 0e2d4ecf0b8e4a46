package com.calvivik.app.share;

/**
 * What a share sends: title, text, link and the path of the picture.
 */
public class ShareInfo {
    public String title;
    public String content;
    public String url;
    public String imagePath;

    public ShareInfo(String title, String content, String url, String imagePath) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imagePath = imagePath;
    }
}
