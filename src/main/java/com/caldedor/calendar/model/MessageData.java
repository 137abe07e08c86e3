/*
 * Carries one message's text, dates, web link, four image URLs, deeplink and duplicatedBy as plain
 * strings, plus an alert flag. Nothing is parsed or checked here; createdDate and expireDate stay
 * text. Every field starts null or false until its setter runs.
 */
package com.caldedor.calendar.model;

public class MessageData {

    private String mmdId;
    private String createdDate;
    private String expireDate;
    private String title;
    private String body;
    /**
     * Kept as given; WebViewContainer.loadUrlFromIntent reads an intent extra of the same name and
     * skips empty, NA and null values, but this class accepts any string.
     */
    private String webUrl;
    /**
     * Defaults to false; only setAlertNotification changes it.
     */
    private boolean isAlertNotification;

    private String smallImageUrl;
    private String bannerImageUrl;
    private String extraImageUrl;
    private String largeImageUrl;

    /**
     * Free text; DeepLinkEnum.isValid can tell whether it names a known screen, but this class
     * never calls it.
     */
    private String deeplink;
    private String duplicatedBy;

    public String getMmdId() {
        return mmdId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getExtraImageUrl() {
        return extraImageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDuplicatedBy() {
        return duplicatedBy;
    }

    public void setDuplicatedBy(String duplicatedBy) {
        this.duplicatedBy = duplicatedBy;
    }

    public boolean isAlertNotification() {
        return isAlertNotification;
    }

    public void setMmdId(String mmdId) {
        this.mmdId = mmdId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setExtraImageUrl(String extraImageUrl) {
        this.extraImageUrl = extraImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setAlertNotification(boolean alertNotification) {
        this.isAlertNotification = alertNotification;
    }
}
