/*
 * Holds a call notification: an int subType plus a Callcontent carrying a device id and arrays of
 * online user entries and online ids. It is a plain holder with no logic and is neither Parcelable
 * nor database-mapped.
 */
package com.valvirex.sdk.rest.model;

public class CallNotificationContent {
  


    private Callcontent content;

    private int subType;

    public Callcontent getContent() {
        return content;
    }

    public int getSubType() {
        return subType;
    }

    public void setContent(Callcontent content) {
    	 
        this.content = content;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
    
    
    /**
     * Non-static inner class, so each Callcontent keeps a reference to an enclosing
     * CallNotificationContent and can only be created through one, as in outer.new Callcontent();
     * the same holds for Onlineusers.
     */
    public  class Callcontent{
    	 
    	private long nemoDeviceId=0;
	  
		private Onlineusers[] onlineUsers;
		private long[] onlineNemos;
		
		
		public long getNemoDeviceId() {
			return nemoDeviceId;
		}
		/**
		 * Returns the stored array itself, not a copy, so changes made by the caller show up in
		 * this object.
		 */
		public long[] getOnlineNemos() {
			return onlineNemos;
		}
		public Onlineusers[] getOnlineUsers() {
			return onlineUsers;
		}
		public void setNemoDeviceId(long nemoDeviceId) {
			this.nemoDeviceId = nemoDeviceId;
		}
		public void setOnlineNemos(long[] onlineNemos) {
			this.onlineNemos = onlineNemos;
		}
		public void setOnlineUsers(Onlineusers [] onlineUsers) {
			this.onlineUsers =  onlineUsers;
		}
	  
    }
    
    public  class Onlineusers{
		
		private int callMode;
		private long id;
		
		public int getCallMode() {
			return callMode;
		}
		public long getId() {
			return id;
		}
		public void setCallMode(int callMode) {
			this.callMode = callMode;
		}
		public void setId(long id) {
			this.id = id;
		}
		
		
	}
    
    
    
  
}
