/*
 * Plain holder of one share's content. Setters fill it and getters return the values unchanged,
 * with no checks, so unset fields stay null and imageLocal stays false.
 */
package com.valletia.sharesdk;

/**
 * Content of one share: title and text, the image (a URL, or a file path when imageLocal), the
 * links and the site.
 */
public class ShareParam {
    private String title;
    private String text;
    /**
     * Holds a web address, or a file path on the device when imageLocal is true.
     */
    private String imageUrl;
    /**
     * False by default, so imageUrl counts as a URL unless a caller sets this flag.
     */
    private boolean imageLocal;
    private String site;
    private String siteUrl;
    private String titleUrl;
    /**
     * Kept apart from titleUrl and siteUrl; each link is stored exactly as given.
     */
    private String toUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isImageLocal() {
        return imageLocal;
    }

    public void setImageLocal(boolean imageLocal) {
        this.imageLocal = imageLocal;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }
}
