/*
 * Static builders for the IQ packets the client sends. Each one fills a fresh IQ with a namespace
 * (ns) naming the operation, a type (get, set, result or error), optional from/to addresses, a
 * session key and an Args map of named parameters, then stamps a new id from PUID. Requests and
 * replies can share one namespace and differ only in type, as the three user.roster.add builders
 * show with set, result and error. The methods keep no state, so they can be called in any order.
 */
package com.lorlalia.circe.jspp;

import com.lorlalia.code.PUID;

public class IQFactory {

    /**
     * 输入用户 （输入空间昵称,输入空间头像,备注消息,操作时间）
     */
    public static IQ AddFriend(String from, String to, String nickname, String avatar, String applymsg, String dtime) {

        // Parameters travel only in args, while from and to address the target on the IQ itself.
        // Unlike the roster builders, this one sets no key.
        Args args = new Args();
        args.put("nickname", nickname);
        args.put("avatar", avatar);
        args.put("applymsg", applymsg);
        args.put("dtime", dtime);

        IQ iq = new IQ();
        iq.setNs("user.add.firend");
        iq.setType("get");
        iq.setArgs(args);
        iq.setId(id());
        iq.setFrom(from);
        iq.setTo(to);

        return iq;
    }

    /**
     * 圈子通知
     */
    public static IQ CircleNotice(String from, String to, String nickname, String avatar, String circleId, String circlename, String remark, String type, String dtime) {
        // The type parameter here is a caller-supplied arg value, separate from the IQ type, which
        // is fixed to get.
        Args args = new Args();

        args.put("nickname", nickname);
        args.put("avatar", avatar);
        args.put("circleId", circleId);
        args.put("circlename", circlename);
        args.put("remark", remark);
        args.put("type", type);
        args.put("dtime", dtime);

        IQ iq = new IQ();
        iq.setNs("send.message.manager");
        iq.setType("get");
        iq.setArgs(args);
        iq.setId(id());
        iq.setFrom(from);
        iq.setTo(to);

        return iq;
    }

    /**
     * 输入参数 (昵称,头像，动态ID，评论内容，被评论内容，回复?，回复操作时间)
     */
    public static IQ DynmReply(String from, String to, String nickname, String avatar, String commentId, String comment, String content, String type, String dtime) {
        Args args = new Args();
        args.put("nickname", nickname);
        args.put("avatar", avatar);
        // The commentId parameter is sent under the key comment_id; the other keys match their
        // parameter names.
        args.put("comment_id", commentId);
        args.put("comment", comment);
        args.put("content", content);
        args.put("type", type);
        args.put("dtime", dtime);

        IQ iq = new IQ();
        iq.setNs("user.comment");
        iq.setType("get");
        iq.setArgs(args);
        iq.setId(id());
        iq.setFrom(from);
        iq.setTo(to);

        return iq;
    }

    /**
     * 邀请用户加入圈子
     */
    public static IQ InviteUserAddCirlce(String from, String to, String nickname, String avatar, String circleid, String circlename, String dtime) {
        Args args = new Args();
        args.put("nickname", nickname);
        args.put("avatar", avatar);
        // The key here is lower-case circleid, unlike the circleId that CircleNotice uses.
        args.put("circleid", circleid);
        args.put("circlename", circlename);

        IQ iq = new IQ();
        iq.setNs("invite.circle");
        iq.setType("get");
        iq.setArgs(args);
        iq.setId(id());
        iq.setFrom(from);
        iq.setTo(to);
        args.put("dtime", dtime);
        return iq;
    }

    /**
     * Called once per builder, so each packet gets a fresh id string from PUID.
     */
    private static String id() {
        return PUID.puidAsString();
    }

    /**
     * 获取用户组
     */
    public static IQ makeGroupList(String key) {
        // Needs only the session key; no from, to or args are set.
        IQ iq = new IQ();
        iq.setType("get");
        iq.setNs("group.list");
        iq.setKey(key);
        iq.setId(id());
        return iq;
    }

    /**
     * 获取用户列表
     */
    public static IQ makeGroupRoster(String from, String to, String key) {
        IQ iq = new IQ();
        iq.setType("get");
        iq.setNs("group.roster");
        iq.setFrom(from);
        iq.setTo(to);
        iq.setKey(key);
        iq.setId(id());
        return iq;
    }

    /**
     * 注册用户进入
     */
    public static IQ makeGroupUserEnter(String from, String to, String key,String userId,String nickname,String icon) {
        // Uses type set rather than get, and carries the entering user's id, nickname and icon in
        // args along with the key and addresses.
        IQ iq = new IQ();
        iq.setType("set");
        iq.setNs("group.user.enter");
        Args args = new Args();
        args.put("id", userId);
        args.put("nickname", nickname);
        args.put("icon", icon);
        iq.setArgs(args);
        iq.setKey(key);
        iq.setFrom(from);
        iq.setTo(to);
        iq.setId(id());
        return iq;
    }

    /**
     * 用户身份验证
     */
    public static IQ makeUserAuthIQ(String username) {
        // Carries no key or addresses, and differs from the two-argument overload only by leaving
        // out password.
        Args args = new Args();
        args.put("username", username);
        IQ iq = new IQ();
        iq.setNs("user.auth");
        iq.setType("get");
        iq.setArgs(args);
        iq.setId(id());
        return iq;
    }

    /**
     * 用户身份验证&登录
     */
    public static IQ makeUserAuthIQ(String username, String password) {
        // Uses the same namespace and type as the one-argument form; the password is added as a
        // plain args entry next to username.
        Args args = new Args();
        args.put("username", username);
        args.put("password", password);
        IQ iq = new IQ();
        iq.setNs("user.auth");
        iq.setType("get");
        iq.setArgs(args);
        iq.setId(id());
        return iq;
    }


    /**
     * 发现在线用户
     */
    public static IQ makeUserFindRandomOnlineList(String key) {
        IQ iq = new IQ();
        iq.setType("get");
        iq.setNs("user.find.random.online");
        iq.setKey(key);
        iq.setId(id());
        return iq;
    }

    /**
     * 注册用户
     */
    public static IQ makeUserRegisterIQ(String username, String password, String nickname, int gender) {
        // gender is stored as an Integer, the only non-string arg value that these builders put.
        Args args = new Args();
        args.put("username", username);
        args.put("password", password);
        args.put("nickname", nickname);
        args.put("gender", gender);

        IQ iq = new IQ();
        iq.setType("set");
        iq.setNs("user.register");
        iq.setArgs(args);
        iq.setId(id());
        return iq;
    }

    /**
     * 用户同意添加好友
     */
    public static IQ makeUserRosterAddAcceptIQ(String key, String from, String to, String uid, String nickname, String icon) {
        // Accept and deny differ from makeUserRosterAddIQ only in type: result here, error for
        // deny, and set for the request itself. In all three, args carry uid, nickname and icon.
        IQ iq = new IQ();
        iq.setNs("user.roster.add");
        iq.setType("result");
        iq.setKey(key);
        iq.setTo(to);
        iq.setFrom(from);
        iq.setId(id());

        Args args = new Args();
        args.put("uid", uid);
        args.put("nickname", nickname);
        args.put("icon", icon);
        iq.setArgs(args);
        return iq;
    }

    /**
     * 用户拒绝添加好友
     */
    public static IQ makeUserRosterAddDenyIQ(String key, String from, String to, String uid, String nickname, String icon) {
        // A denial is signalled through type error, not through a separate namespace.
        IQ iq = new IQ();
        iq.setNs("user.roster.add");
        iq.setType("error");
        iq.setKey(key);
        iq.setTo(to);
        iq.setFrom(from);
        iq.setId(id());

        Args args = new Args();
        args.put("uid", uid);
        args.put("nickname", nickname);
        args.put("icon", icon);
        iq.setArgs(args);
        return iq;
    }

    /**
     * 添加好友请求
     */
    public static IQ makeUserRosterAddIQ(String key, String from, String to, String uid, String nickname, String icon) {
        // Starts the roster-add exchange with type set; the accept and deny builders reuse this
        // namespace.
        IQ iq = new IQ();
        iq.setNs("user.roster.add");
        iq.setType("set");
        iq.setKey(key);
        iq.setTo(to);
        iq.setFrom(from);
        iq.setId(id());

        Args args = new Args();
        args.put("uid", uid);
        args.put("nickname", nickname);
        args.put("icon", icon);
        iq.setArgs(args);
        return iq;
    }

    /**
     * 获取用户好友列表
     */
    public static IQ makeUserRosterIQ(String key, String uid) {
        // Asks for a user's friend list: uid goes in args, key goes on the IQ, and no from or to
        // is set.
        Args args = new Args();
        args.put("uid", uid);

        IQ iq = new IQ();
        iq.setType("get");
        iq.setNs("user.roster");
        iq.setKey(key);
        iq.setId(id());
        iq.setArgs(args);


        return iq;
    }


}
