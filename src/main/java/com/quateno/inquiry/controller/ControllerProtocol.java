/*
 * Defines the message codes ControllerApp dispatches on. Each code is CONTROLLER_APP times 1000
 * plus an offset, so with CONTROLLER_APP = 1 they run from 1001 to 1015. The hex offsets 0x01–0x09
 * and the decimal offsets 10–15 form one unbroken range.
 */
package com.quateno.inquiry.controller;

public interface ControllerProtocol {
	public static final int CONTROLLER_APP = 1;
    
    /**
     * 1 * 1000 + 0x01 = 1001; any new code needs an offset not already used here.
     */
    public static final int V_GET_ORGAN_LIST = CONTROLLER_APP*1000 + 0x01;
    
    public static final int V_GET_ORGAN_LIST_SEARCH = CONTROLLER_APP*1000 + 0x02;
    
    public static final int V_GET_ORGAN_SHOW = CONTROLLER_APP*1000 + 0x03;
    
    public static final int V_GET_VERSION = CONTROLLER_APP*1000 + 0x04;
    
    public static final int V_GET_ORGAN_HELP = CONTROLLER_APP*1000 + 0x05;
    
    public static final int V_GET_CERTIFICATE_IMAGE = CONTROLLER_APP*1000 + 0x06;
    
    public static final int V_GET_CERTIFICATE_SHOW = CONTROLLER_APP*1000 + 0x07;
    
    public static final int V_GET_CERTIFICATE_SUBSCRIBE = CONTROLLER_APP*1000 + 0x08;
    
    public static final int V_GET_ORGAN_LIST_DATA = CONTROLLER_APP*1000 + 0x09;
    
    public static final int V_GET_ORGAN_UPDATE_HOT = CONTROLLER_APP*1000 + 10;
    
    public static final int V_GET_ORGAN_READ_HOT = CONTROLLER_APP*1000 + 11;
    
    public static final int V_READ_HISTORY = CONTROLLER_APP*1000 + 12;
    
    public static final int V_GET_CERTIFICATE_SHOW_HISTORY = CONTROLLER_APP*1000 + 13;
    
    public static final int V_DELETE_HISTORY = CONTROLLER_APP*1000 + 14;
    
    public static final int V_GET_UPDATE_VERSION = CONTROLLER_APP*1000 + 15;
}
