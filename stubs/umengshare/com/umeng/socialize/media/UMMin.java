/* Stand-in for Umeng share's UMMin (com.umeng.socialize.media), which no registry serves: a WeChat
 * mini program card to share (fallback url, title, description, thumbnail, page path, program id). */
package com.umeng.socialize.media;

/**
 * This only stores values; unlike Umeng's UMMin, it extends no media base class.
 */
public class UMMin {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
