package cn.jpush.protocol.packet.common;

/**
 * Stand-in for the JPush SDK's decode state (cn.jpush.protocol.packet.common.DecodeContext), which
 * the codec only passes along.
 */
public class DecodeContext {
}
