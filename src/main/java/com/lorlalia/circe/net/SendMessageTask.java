/*
 * Runnable that sends one outgoing message. For "chat" messages it first stores a chat record and
 * a dialog summary locally. If the message carries a non-location attachment, it uploads the file
 * synchronously and replaces the attachment body with the returned URL. It then connects if needed
 * and writes the message to the socket. Any failure, including a failed upload, is logged, and the
 * message is not written.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.ATTACH;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.jspp.TO;

import java.io.File;

import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.datamodel.SingleChat;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.MediaHelper;

public class SendMessageTask implements Runnable {
    private JSPPSocket socket;
    private MESSAGE msg;

    public MESSAGE getMsg() {
        return msg;
    }

    public JSPPSocket getSocket() {
        return socket;
    }

    @Override
    public void run() {
        try {
            ATTACH attach = msg.getAttach();
            //先保存到数据库
            //构造Chat Model
            SingleChat chat = new SingleChat();
            //构造Dialog Model
            ChatDialog chatDialog = new ChatDialog();

            // The chat record and the dialog summary share the sender, recipient uid, peer name
            // and avatar, body and timestamp. A flag of 0 marks a fresh outgoing record.
            chat.me = chatDialog.user_id = UserInfo.getInstance().user_id;
            chat.friend = chatDialog.friend_id = new TO(msg.getTo()).getUid();
            chat.nickname = msg.getNickname();
            chat.avatar = msg.getAvatar();
            chat.to_nickname = chatDialog.nick_name = msg.getTo_nickname();
            chat.to_avatar = chatDialog.avatar = msg.getTo_avatar();

            chat.circle_id = msg.getCircle_id();
            chat.circle_name = msg.getCircle_name();
            chat.message = chatDialog.msg = msg.getBody();
            chat.id = msg.getId();
            chat.datetime = chatDialog.datetime = System.currentTimeMillis();
            chat.flag = 0;
            chatDialog.circle_id = msg.getCircle_id();
            chatDialog.circle_name = msg.getCircle_name();
            chatDialog.myavatar = msg.getAvatar();
            chatDialog.mynickname = msg.getNickname();

            if (attach != null) {
                //有附件的情况
                String type = attach.getType();    //附件类型
                AppLog.debug("FOUND-ATTACH", attach.getType() + ":" + attach.getBody());
                // Location attachments skip this whole block, so they are neither stored nor
                // uploaded, only written to the socket.
                if (!"location".equals(type)) {
                    // Before upload, the attachment body holds a local file path. The stored
                    // record keeps that path as its url.
                    File file = new File(attach.getBody());
                    //修改消息内容
                    chat.type = attach.getType();
                    chat.url = attach.getBody();
                    if (type.equals("audio")) {
                        // The duration is converted from milliseconds to whole seconds, rounded.
                        // For example, 2600 ms becomes 2.6 and rounds to 3.
                        chat.timelong = Math.round(MediaHelper.getAudioDuration(msg.getAttach().getBody()) / 1000f);
                    }
                    if ("audio".equals(type)) {
                        chatDialog.msg = "[语音]";
                    } else if ("image".equals(type)) {
                        chatDialog.msg = "[图片]";
                    } else if ("video".equals(type)) {
                        chatDialog.msg = "[视频]";
                    }
                    // The record is saved before the upload, so a local copy exists even if the
                    // upload later throws.
                    if (msg.getType().equals("chat")) {
                        DatabaseManager.getInstance().saveSingleChat(chat);
                        DatabaseManager.getInstance().saveChatDialog(chatDialog);
                    }
                    //开始上传附件，同步上传
                    String url = AttachUtils.sendNow(file);
                    // The outgoing message now carries the remote URL in place of the local path.
                    attach.setBody(url);
                    msg.setAttach(attach);

                }
            } else {
                if (msg.getType().equals("chat")) {
                    DatabaseManager.getInstance().saveSingleChat(chat);
                    DatabaseManager.getInstance().saveChatDialog(chatDialog);
                }
            }
            // The socket is connected lazily, just before writing.
            if (socket == null || !socket.isConnected()) {
                socket.connect();
            }
            socket.getJSPPWriter().write(msg);
        } catch (Exception e) {
            AppLog.error("SendMessageTask", e.getMessage());
            e.printStackTrace();
        }
    }

    public void setMsg(MESSAGE msg) {
        this.msg = msg;
    }

    public void setSocket(JSPPSocket socket) {
        this.socket = socket;
    }

}
