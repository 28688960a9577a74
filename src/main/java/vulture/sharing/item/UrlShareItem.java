/*
 * Share item of type 0 that describes a URL with an integer media value and a prop string,
 * serialized to JSON by toJson.
 */
package vulture.sharing.item;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlShareItem extends ShareItem {
    private String url;
    private String prop;
    private int media;

    public UrlShareItem() {
        super(0);
    }

    public UrlShareItem(String url, int media, String prop) {
        // Chains to the no-argument constructor so the type code 0 is set before the fields are
        // assigned.
        this();
        this.url = url;
        this.media = media;
        this.prop = prop;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setMedia(int media) {
        this.media = media;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public int getMedia() {
        return media;
    }

    public String getProp() {
        return prop;
    }

    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", getType());
            // A null URL is written as an explicit JSON null and also leaves out media and prop.
            if (getUrl() == null) {
                jo.put("url", JSONObject.NULL);
            } else {
                jo.put("url", getUrl());
            }
            if (getUrl() != null) {
                // With a URL set, a null prop is left out, since org.json's put removes a key when
                // given null.
                jo.put("media", media);
                jo.put("prop", prop);
            }
        } catch (JSONException e) {
            return null;
        }
        return jo.toString();
    }
}
