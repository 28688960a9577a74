package com.lorlalia.circe.utils;

import com.lorlalia.circe.Global;
import com.lorlalia.circe.Room;
import com.lorlalia.circe.data.P2PChatter;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.utils.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IQUtils {


    public static Map<String, Room> parseGroupList(IQ iq){
        Map<String, Room> rooms = Maps.newHashMap();
        if("result".equals(iq.getType())){
            // Assumes groups is present when the type is result; a missing list throws
            // NullPointerException.
            List<Map> groups = (List<Map>) iq.getResult().get("groups");
            for(Map group : groups){
                // Each server group is paired with the id in Global.rooms that it names, and keyed
                // by that id.
                for(String gid: Global.rooms){
                    if(!gid.equals(group.get("id"))) continue;
                    Room room = new Room();
                    room.setId(gid);
                    room.setDomain((String)group.get("id"));
                    room.setName((String)group.get("name"));
                    room.setIcon((String)group.get("icon"));
                    room.setHost((String)group.get("host"));
                    // The port must come as an Integer; another numeric type throws
                    // ClassCastException.
                    room.setPort((Integer)group.get("port"));
                    rooms.put(room.getId(),room);
                }
            }
        }
        return rooms;
    }

    /**
     * Chatters found in globalRoster are marked online and take its value as their sid; all others
     * are offline.
     */
    public static Map<String, P2PChatter> parseRoster(IQ iq,Map<String,String> globalRoster){
        Map<String, P2PChatter> rosterChatter = Maps.newHashMap();
        if("result".equals(iq.getType())){
            List<Map> roster = (List<Map>) iq.getResult().get("roster");
            if(roster != null){
                for(Map m : roster){
                    P2PChatter chatter = new P2PChatter();
                    chatter.setId((String)m.get("id"));
                    chatter.setNickname((String)m.get("nickname"));
                    chatter.setIcon((String)m.get("icon"));

                    //设置在线状态，以便前端显示
                    if(globalRoster.containsKey(chatter.getId())){
                        chatter.setOnline(true);
                        chatter.setSid(globalRoster.get(chatter.getId()));
                    }else{
                        chatter.setOnline(false);
                    }

                    // Keyed by id, so a duplicate id keeps the last entry.
                    rosterChatter.put(chatter.getId(),chatter);
                }
            }
        }
        return rosterChatter;
    }

    public static List<P2PChatter> parseUserFindRandomOnline(IQ iq) {
        List<P2PChatter> list = new ArrayList<P2PChatter>();
        if("result".equals(iq.getType())){
            // Unlike the roster, no null check here: a result without users throws.
            List<Map> users = (List<Map>) iq.getResult().get("users");
            for(Map m : users){
                P2PChatter chatter = new P2PChatter();
                chatter.setId((String)m.get("id"));
                chatter.setNickname((String)m.get("nickname"));
                chatter.setIcon((String)m.get("icon"));
                // Every user returned is marked online without checking the roster.
                chatter.setOnline(true);
                list.add(chatter);
            }
        }
        return list;
    }
}
