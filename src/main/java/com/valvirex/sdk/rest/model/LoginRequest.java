/*
 * Plain bean holding the fields of one login request: account, password, device serial, display
 * name, device type and model, plus CPU name, core count and frequency.
 * LoginParams.getLoginRequestJson fills every field and hands the object to JsonEncoder. With no
 * declared constructor, the fields start as null or 0 until they are set.
 */
package com.valvirex.sdk.rest.model;

public class LoginRequest {
	
	private String account;
	
	private String password;
	
	private String deviceSn;
	
	private String deviceDisplayName;
	
	/**
	 * Copied unchanged from LoginParams.deviceType; nothing here ties it to SOFT_DEVICE,
	 * HARD_DEVICE or BROWSER_DEVICE.
	 */
	private int deviceType;
	
	private String model;
	
	private String cpu;
	
	private int cores;
	
	private int freq;
	
	public String getAccount() {
		return account;
	}

	public int getCores() {
		return cores;
	}

	public String getCpu() {
		return cpu;
	}

	public String getDeviceDisplayName() {
		return deviceDisplayName;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getFreq() {
		return freq;
	}

	public String getModel() {
		return model;
	}

	public String getPassword() {
		return password;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCores(int cores) {
		this.cores = cores;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public void setDeviceDisplayName(String deviceDisplayName) {
		this.deviceDisplayName = deviceDisplayName;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Labels deviceType as "type" in the output, unlike the field name.
	 */
	@Override
	public String toString() {
		return "LoginRequest [account=" + account + ", password=" + password
				+ ", deviceSn=" + deviceSn + ", deviceDisplayName="
				+ deviceDisplayName + ", type=" + deviceType
				+ ", model=" + model + ", cpu=" + cpu + ", cores=" + cores
				+ ", freq=" + freq + "]";
	}


}
