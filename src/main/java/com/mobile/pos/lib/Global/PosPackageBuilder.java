package com.mobile.pos.lib.Global;

import static com.mobile.pos.lib.Global.Global.mergeByte;
import static com.mobile.pos.lib.Global.POSCharUtils.ByteToCharArray;
import static com.mobile.pos.lib.Global.POSCharUtils.StringToByteArray;
import static com.mobile.pos.lib.Global.POSCharUtils.encXORInt;
import static com.mobile.pos.lib.Global.POSCharUtils.hexString2ByteArray;
import static com.mobile.pos.lib.Global.POSCharUtils.showLog;
import static com.mobile.pos.lib.Global.POSCharUtils.showLogD;
import static com.mobile.pos.lib.Global.POSCharUtils.showLogI;
import static com.mobile.pos.lib.Global.POSCharUtils.showResult16Str;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 指令包、TLV格式数据的组装
 */
public class PosPackageBuilder {
		
	public static String dataKey = "<DATA_KEY_HEX>";// 加密密钥
	public static String randomKeyWrapKey = "<NONCE_KEY_HEX>";//加密随机数NONCE的密钥
		
	private static char lookupCode(int indicator){
		switch (indicator) {
		case 4:
			return (char) 0x01;
		case 5:
			return (char) 0x02;
		case 8:
			return (char) 0x03;
		case 9:
			return (char) 0x04;
		case 10:
			return (char) 0x05;
		case 11:
			return (char) 0x06;
		case 12:
			return (char) 0x07;
		case 13:
			return (char) 0x08;
		case 14:
			return (char) 0x09;
		case 15:
			return (char) 0x0A;
		case 16:
			return (char) 0x0B;
		case 17:
			return (char) 0x0C;
		case 19:
			return (char) 0x0D;
		case 20:
			return (char) 0x0E;
		case 24:
			return (char) 0x0F;
		case 25:
			return (char) 0x10;
		case 26:
			return (char) 0x11;
		case 28:
			return (char) 0x12;
		case 33:
			return (char) 0x13;
		case 34:
			return (char) 0x14;
		case 39:
			return (char) 0x16;
		case 0xFB:
			return (char) 0x17;
		case 0xFC:
			return (char) 0x18;
		case 255:
			return (char) 0x19;
		}
		return 0xFF00;
	}
	
	//生成16位16进制随机数
	public static String randomHexString() {
	    StringBuffer sb = new StringBuffer();
	    String[] refStr = {"0", "1", "2", "3", "4", "5", "6","7", "8", "9", "A", "B", "C", "D", "E", "F" };
	    Random rand = new SecureRandom();
	    for (int i=0; i < 16; i++) {
	        sb.append(refStr[rand.nextInt(16)]);    
	    }
	    return sb.toString();
	}
	//指令TLV
	public static String buildField(int indicator, String value) {
        char type = lookupCode(indicator);
        if (type == 0xFF00)
            return "";//TAG失败

        if (indicator==17) {
        	type += 0x40;

        } else if (indicator==5||indicator==8||indicator==9||indicator==11
        		||indicator==12||indicator==13||indicator==14||indicator==15
        		||indicator==16||indicator==25||indicator==26) {
        	type += 0xC0;
        }else if (indicator==33||indicator==34) {
        	type += 0xC0;
        } else if (indicator == 4||indicator==10||indicator==19||indicator==20
        		||indicator==24||indicator==28||indicator==39
				||indicator==0xFB||indicator==0xFC) {
            type += 0x80;
        }
        return "" + type + (char) value.length() + value;
    }
	//密码加密
	public static String encryptPinBlock(String Pinpwd){
		int len=0;
		len=Pinpwd.length();
		for (int i=0;i<14-len;i++){
			Pinpwd+="F";
		}
		byte[] PinBlock=hexString2ByteArray(showResult16Str(StringToByteArray("" + (char) len))+Pinpwd);
		
		String PinBlockEnc=showResult16Str(TripleDesCipher.encryptDesEde(StringToByteArray(POSConstant.PIN_ENCKey),PinBlock));
		
		return PinBlockEnc;
	}

	//生成蓝牙命令
	public static byte[] buildFrame(char beginFlag,char endFlag,char cmd1,char cmd2,char cmd3,char cmd4,byte[] message,char oid) {
		
		int len=4;
		if(message!=null){
			len+=message.length;
		}
		String iLen=len+"";
		
		for (int i=iLen.length();i<4;i++){
			iLen="0"+iLen;
		}
		String strlen =iLen;
		
		char[] chalen = ByteToCharArray(hexString2ByteArray(strlen));
		strlen = "" + chalen[0] + "" + chalen[1] + "";

		String strMsg = strlen+ cmd1 + cmd2 + cmd3 + cmd4;
		
		byte[] command= StringToByteArray(strMsg);
		int iPos = command.length;
		int iMsg = message==null?0:message.length;

		byte[] ByteAll = new byte[iPos+iMsg];
		System.arraycopy(command, 0, ByteAll, 0, iPos);
		if(message!=null){
			System.arraycopy(message, 0, ByteAll, iPos, iMsg);
		}
		
		char cLrc = encXORInt(ByteAll);
		
		showLog("PosPackageOrder", "cLrc::" + cLrc + ">>>(int) cLrc::" + (int) cLrc);
	
		byte[] cHea = StringToByteArray(beginFlag +""+endFlag);
		int iHea = cHea.length;
		byte[] cDes =new byte[iHea+iPos+iMsg+StringToByteArray(oid+""+ cLrc).length];
		System.arraycopy(cHea, 0, cDes, 0, iHea);
		System.arraycopy(command, 0, cDes,iHea, iPos);
		if(message!=null){
			System.arraycopy(message, 0, cDes,iHea+iPos,  message.length);
		}
		System.arraycopy(StringToByteArray(oid+""+ cLrc), 0, cDes,iHea+iPos+iMsg, StringToByteArray(oid+""+ cLrc).length);
		return cDes;
	}
	
	//生成蓝牙命令
	public static byte[] buildSendPacket(char beginFlag,char endFlag,char cmd1,byte[] message,char oid) {
		
		showLogD("PosPackageOrder", "send::"+showResult16Str(message));

		byte[] dataenc = buildEncryptedPayload(endFlag, cmd1, message);
		String dataenclen = dataenc == null ? "" : Integer.toHexString(dataenc.length);
		for (int i = dataenclen.length(); i < 4; i++) {
			dataenclen = "0" + dataenclen;
		}

		byte[] lenbyte = hexString2ByteArray(dataenclen);
		byte[] cmdMsg = mergeByte(lenbyte, dataenc);

		char cLrc = encXORInt(cmdMsg);
		
		showLog("PosPackageOrder", "cLrc::" + cLrc + ">>>(int) cLrc::" + (int) cLrc);

		
		byte[] cHea = StringToByteArray(beginFlag +""); //02

		byte[] ByteCmdMsg=mergeByte(cHea,cmdMsg);
		
		byte[] ByteAll=mergeByte(ByteCmdMsg,StringToByteArray(oid+""+ cLrc));
		return ByteAll;
	}

	/**
	 * 对数据加密，不足8字节倍数时以0xFF补齐
	 */
	private static byte[] buildEncryptedPayload(char cmd1, char cmd2, byte[] message) {
		//生成8字节随机数
		String sendrandom = randomHexString();
		byte[] sendrandombyte = hexString2ByteArray(sendrandom);
		
		// 加密随机数
		String random_enc = showResult16Str(DesCipher.encrypt(
				hexString2ByteArray(randomKeyWrapKey),sendrandombyte));

		byte[] command = mergeByte(mergeByte(sendrandombyte, hexString2ByteArray(random_enc.substring(0, 8))),
				StringToByteArray("\u0001" + cmd1 + "" + cmd2 + ""));

		if (message != null) {
			command = mergeByte(command, message);
		}

		if ((command.length % 8) != 0) {
			int a = 8 - (command.length % 8);
			byte[] sup = new byte[a];
			for (int i = 0; i < a; i++)
				sup[i] = (byte) 0xff;
			command = mergeByte(command, sup);
		}
		showLogI("PosPackageOrder",showResult16Str(command));
		return DesCipher.encrypt(hexString2ByteArray(dataKey), command);
	}
}
