/*
 * Holds one set of server-supplied configuration strings as a single ORMLite table row, keyed by a
 * long primary key with one String column per setting. Each setting is a private field that its
 * getter and setter read or write directly, with no validation or conversion. Parcelable support
 * rests on Java serialization: writeToParcel writes the whole object as one Serializable and
 * CREATOR reads it back and casts, so the two must stay paired. toString builds a one-line dump of
 * most settings for logging.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ServerConfigResponse implements Parcelable,Serializable {

    /**
     * Fixed stream version for Java serialization, which writeToParcel depends on; keeping it
     * unchanged lets data serialized by this class be read back after compatible field changes.
     */
    private static final long serialVersionUID = 52550482602219544L;
    /**
     * Constant id value offered to callers; nothing in this class assigns it, so id stays 0 until
     * setId is called.
     */
    public static final long STATIC_ID = 1;

    /**
     * Primary key column: with id = true ORMLite identifies the row by this value, so two objects
     * with the same id map to the same row.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String serviceLine;

    /**
     * Backing field for getVodBroker and setVodBroker; the column takes this field's name, not the
     * accessors' name.
     */
    @DatabaseField
    private String vodBrokerHost;

    @DatabaseField
    private String vodPub;

    @DatabaseField
    private String vodUpload;

    @DatabaseField
    private String logServer;

    @DatabaseField
    private String appDownload;

    @DatabaseField
    private String officialSite;

    @DatabaseField
    private String bbs;

    @DatabaseField
    private String faq;

    @DatabaseField
    private String shopping;

    @DatabaseField
    private String accessServer;

    @DatabaseField
    private String ipeiban;

    @DatabaseField
    private String imageUpload;

    @DatabaseField
    private String nemoConfigPageUrl;

    @DatabaseField
    private String featurenemo;

    @DatabaseField
    private String pstnOutNumbers;

    @DatabaseField
    private String liveCustomerService;

    @DatabaseField
    private String cloudMeetingRoom;

    @DatabaseField
    private String nemoConfigHelpPageUrl;

    @DatabaseField
    private String nemoNumberHelpUrl;

    @DatabaseField
    private String opennemos;

    @DatabaseField
    private String stunserver;

    @DatabaseField
    private String newFetaure;

    /**
     * Starts as an empty string rather than null, as do sharingServerUrl and liveEntryUrl, so a
     * fresh object reports "" for these three until a setter or a database load replaces them;
     * every other String field starts as null.
     */
    @DatabaseField
    private String tos = "";

    @DatabaseField
    private String albumServerClearPrefix;

    @DatabaseField
    private String sharingServerUrl = "";

    @DatabaseField
    private String liveEntryUrl = "";

    public String getServiceLine() {

        return serviceLine;
    }

    public void setServiceLine(String serviceLine) {

        this.serviceLine = serviceLine;
    }

    /**
     * Reads vodBrokerHost; this accessor pair and toString both use the shorter vodBroker label.
     */
    public String getVodBroker() {

        return vodBrokerHost;
    }

    public void setVodBroker(String vodBroker) {

        this.vodBrokerHost = vodBroker;
    }

    public String getVodPub() {

        return vodPub;
    }

    public void setVodPub(String vodPub) {

        this.vodPub = vodPub;
    }

    public String getVodUpload() {

        return vodUpload;
    }

    public void setVodUpload(String vodUpload) {

        this.vodUpload = vodUpload;
    }

    public String getLogServer() {

        return logServer;
    }

    public void setLogServer(String logServer) {

        this.logServer = logServer;
    }

    public String getAppDownload() {

        return appDownload;
    }

    public void setAppDownload(String appDownload) {

        this.appDownload = appDownload;
    }

    public String getOfficialSite() {
        return officialSite;
    }

    public void setOfficialSite(String officialSite) {
        this.officialSite = officialSite;
    }

    public String getBbs() {
        return bbs;
    }

    public void setBbs(String bbs) {
        this.bbs = bbs;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getShopping() {
        return shopping;
    }

    public void setShopping(String shopping) {
        this.shopping = shopping;
    }

    public String getAccessServer() {
        return accessServer;
    }

    public void setAccessServer(String accessServer) {
        this.accessServer = accessServer;
    }

    public String getIPeiban() {
        return ipeiban;
    }

    public void setIPeiban(String ipeiban) {
        this.ipeiban = ipeiban;
    }

    public String getImageUpload() {
        return imageUpload;
    }

    public void setImageUpload(String imageUpload) {
        this.imageUpload = imageUpload;
    }

    public String getNemoConfigPageUrl() {
        return nemoConfigPageUrl;
    }

    public void setNemoConfigPageUrl(String nemoConfigPageUrl) {
        this.nemoConfigPageUrl = nemoConfigPageUrl;
    }

    public String getFeaturenemo() {
        return featurenemo;
    }

    public void setFeaturenemo(String featurenemo) {
        this.featurenemo = featurenemo;
    }

    public String getPstnOutNumbers() {
        return pstnOutNumbers;
    }

    public void setPstnOutNumbers(String pstnOutNumbers) {
        this.pstnOutNumbers = pstnOutNumbers;
    }

    public String getLiveCustomerService() {
        return liveCustomerService;
    }

    public void setLiveCustomerService(String liveCustomerService) {
        this.liveCustomerService = liveCustomerService;
    }

    public String getCloudMeetingRoom() {
        return cloudMeetingRoom;
    }

    public void setCloudMeetingRoom(String cloudMeetingRoom) {
        this.cloudMeetingRoom = cloudMeetingRoom;
    }

    public String getNemoConfigHelpPageUrl() {
        return nemoConfigHelpPageUrl;
    }

    public void setNemoConfigHelpPageUrl(String nemoConfigHelpPageUrl) {
        this.nemoConfigHelpPageUrl = nemoConfigHelpPageUrl;
    }

    public String getNemoNumberHelpUrl() {
        return nemoNumberHelpUrl;
    }

    public void setNemoNumberHelpUrl(String nemoNumberHelpUrl) {
        this.nemoNumberHelpUrl = nemoNumberHelpUrl;
    }

    public String getOpennemos() {
        return opennemos;
    }

    public void setOpennemos(String opennemos) {
        this.opennemos = opennemos;
    }

    public String getStunserver() {
        return stunserver;
    }

    public void setStunserver(String stunserver) {
        this.stunserver = stunserver;
    }

    public String getNewFetaure() {
        return newFetaure;
    }

    public void setNewFetaure(String newFetaure) {
        this.newFetaure = newFetaure;
    }

    public String getTos() {
        return tos;
    }

    public void setTos(String tos) {
        this.tos = tos;
    }

    public String getAlbumServerClearPrefix() {
        return albumServerClearPrefix;
    }

    public void setAlbumServerClearPrefix(String albumServerClearPrefix) {
        this.albumServerClearPrefix = albumServerClearPrefix;
    }

    public String getSharingServerUrl() {
        return sharingServerUrl;
    }

    public void setSharingServerUrl(String sharingServerUrl) {
        this.sharingServerUrl = sharingServerUrl;
    }

    public String getLiveEntryUrl() {
        return liveEntryUrl;
    }

    public void setLiveEntryUrl(String liveEntryUrl) {
        this.liveEntryUrl = liveEntryUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns 0 because the parcel carries only the serialized object and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the whole object, id included, as one Java-serialized value and ignores flags;
     * CREATOR must read back exactly this single Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * Rebuilds an instance by reading the single Serializable written by writeToParcel and casting
     * it; if the parcel holds a different serializable type, the cast throws ClassCastException.
     */
    public static final Parcelable.Creator<ServerConfigResponse> CREATOR = new Parcelable.Creator<ServerConfigResponse>() {
        @Override
        public ServerConfigResponse createFromParcel(Parcel source) {
            return (ServerConfigResponse) source.readSerializable();
        }

        @Override
        public ServerConfigResponse[] newArray(int size) {
            return new ServerConfigResponse[size];
        }
    };

    /**
     * Concatenates most settings into one line, printing null fields as "null"; id, opennemos,
     * stunserver, newFetaure and albumServerClearPrefix are left out, so a new field appears in
     * logs only if it is added here by hand.
     */
    @Override
    public String toString() {
        return "[ServerConfigResponse]" + " serviceLine:" + serviceLine + ", vodBroker:" + vodBrokerHost
                + ", vodPub:" + vodPub + ", vodUpload:" + vodUpload + ", logServer:" + logServer + ", appDownload:"
                + appDownload + ", officialSite:" + officialSite + ", bbs:" + bbs + ", faq:" + faq + ", shopping:"
                + shopping + ", accessServer:" + accessServer + ", iPeiban:" + ipeiban + ", imageUpload:" + imageUpload
                + ", nemoConfigPageUrl:" + nemoConfigPageUrl + ", featurenemo:" + featurenemo + ", pstnOutNumbers:"
                + pstnOutNumbers + ", liveCustomerService:" + liveCustomerService + ", cloudMeetingRoom:"
                + cloudMeetingRoom + ", nemoConfigHelpPageUrl:" + nemoConfigHelpPageUrl + ", nemoNumberHelpUrl:"
                + nemoNumberHelpUrl + ", tos:" + tos + ", liveEntryUrl:" + liveEntryUrl + ", sharingServerUrl:"
                + sharingServerUrl;
    }
}
