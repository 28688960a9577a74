package com.lorlalia.circe.jspp;

/**
 * Request/answer packet: ns names the server action, key carries the session token, args the
 * request parameters and result the server's answer (type "result" or "error").
 */
public class IQ extends JSPP {
    private static final long serialVersionUID = 1L;

    private String ns;
    private String key;
    private Args args;
    private Result result;

    public Args getArgs() {
        return args;
    }

    public String getKey() {
        return key;
    }

    public String getNs() {
        return ns;
    }

    public Result getResult() {
        return result;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
