package cn.jpush.protocol.request;

/**
 * Stand-in for the JPush SDK's request base (cn.jpush.protocol.request.BaseRequest): a request
 * builds the packet that carries it, given the message id and session id.
 */
public abstract class BaseRequest {

    abstract Packet buildPacket(long messageId, String sessionId);
}
