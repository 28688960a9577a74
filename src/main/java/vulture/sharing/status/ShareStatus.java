/*
 * Pairs a payload string with a state string that starts as "start" and changes only through
 * setState, which accepts any text.
 */
package vulture.sharing.status;

public class ShareStatus {
    private String payload;
    private String state = "start";

    public ShareStatus(String payload) {
        this.payload = payload;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    public String getPayload() {
        return payload;
    }
    public void setPayload(String payload) {
        this.payload = payload;
    }

    

}
