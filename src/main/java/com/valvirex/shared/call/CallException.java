/*
 * Pairs each call failure with a string returned by getName. That string matches the constant's
 * own name except for EXCEPTION_SIGNAL_TIMEOUT, whose string is SIGNAL_TIMEOUT.
 */
package com.valvirex.shared.call;

public enum CallException {
    exception_ExceedMaxCalls("exception_ExceedMaxCalls"),
    exception_CallExist("exception_CallExist"),
    exception_CallNotExist("exception_CallNotExist"),
    exception_HostUnknown("exception_HostUnknown"),
    exception_ConfigError("exception_ConfigError"),
    EXCEPTION_ALLOCATE_PORT("EXCEPTION_ALLOCATE_PORT"),
    exception_NetworkDisconnect("exception_NetworkDisconnect"), 
    EXCEPTION_SIGNAL_TIMEOUT("SIGNAL_TIMEOUT");
	
	
    private String name;

    CallException(String name) {
        this.name = name;
    }
    
    public String getName() {
    	return name;
    }
}
