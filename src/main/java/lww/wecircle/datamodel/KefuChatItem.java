/*
 * Customer-service chat line holding message text, a direction flag and a time; the three-argument
 * constructor fills them in that order.
 */
package lww.wecircle.datamodel;

public class KefuChatItem {

    public KefuChatItem() {
    }

    public KefuChatItem(String m, int f, long d) {
        msg = m;
        flag = f;
        dtime = d;
    }

    public String msg;// 内容
    public int flag;//消息方向
    public long dtime;//时间
}
