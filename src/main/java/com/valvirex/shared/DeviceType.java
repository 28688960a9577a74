/*
 * Maps device kinds to fixed int codes and back. The int overload of valueOf scans every constant,
 * and the isH323, isBruce and isTVBox checks compare its result against one constant each.
 */
package com.valvirex.shared;

public enum DeviceType {
	
	SOFT (1),
    HARD (2),
    BROWSER (3),
    DESK (5),
    H323 (6),
    BRUCE (7),
	TVBOX(8),
	NEMONO(99),
    CONFNO (98);

    private int type;

	private DeviceType (int type) {
		this.type = type;
    }

	/**
	 * 获得设备类型
	 * @return int
	 */
	public int getValue() {
		return type;
	}

    public static boolean isH323(int dtype) {
        DeviceType deviceType = DeviceType.valueOf(dtype);
        return (H323 == deviceType);
    }

    /**
     * 判断是否是Bruce
     */
    public static boolean isBruce(int dtype) {
        DeviceType deviceType = DeviceType.valueOf(dtype);
        return (BRUCE == deviceType);
    }

    public static boolean isTVBox(int dtype){
        return (TVBOX == valueOf(dtype));
    }
	
	/**
	 * A code with no match, such as 4 or 0, returns HARD rather than null. Callers never get null,
	 * but they also cannot tell an unknown code from 2.
	 */
	public static DeviceType valueOf(int value) {
        for (DeviceType deviceType : DeviceType.values()) {
            if (deviceType.getValue() == value) {
                return deviceType;
            }
        }
        return HARD;
    }
}
