package com.drataro.sdk.bean;

/**
 * A message kept in the SDK's DB. regDate is yyyyMMddHHmmss, readYn "Y" or "N".
 */
public class Msg implements java.io.Serializable {
	public String msgId;
	public String userMsgId;
	public String pushTitle;
	public String pushMsg;
	public String msgText;
	public String msgType;
	public String readYn;
	public String regDate;
}
