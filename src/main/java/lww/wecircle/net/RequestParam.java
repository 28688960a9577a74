/*
 * Bundles an HTTP method, a params map and a ResponseParser for one request.
 */
package lww.wecircle.net;

import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.response.ResponseParser;

public class RequestParam {

    public ResponseParser client;
    public Map<String, Object> params;
    public RequestType type;
    public String url;

    public enum RequestType {
        POST, GET
    }

    public RequestParam(RequestType type, Map<String, Object> params, ResponseParser client) {
        this.params = params;
        this.type = type;
        this.client = client;
        // Takes the endpoint from the "interface" entry and then removes that entry from the
        // caller's map so it is not sent as a param; params must not be null.
        this.url = App.BASE_URL + params.get("interface");
        this.params.remove("interface");
    }


}
