/*
 * Keeps the app's saved settings as one Storable record under the key user.setting: operator,
 * download task count, language, login id with an optional password, download path and device
 * identity. serialize writes the fields with DataOutputStream and deserialize reads them with
 * DataInputStream in the same order, so the two must change together. The password is stored
 * AES-encrypted with a key made from userId by get16String. modifySetting copies the sid of the
 * record already stored into the object before handing it to StorageHandler.
 */
package com.huawei.ability.model;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.rms.Storable;
import com.huawei.ability.rms.StorageHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 
 * @ClassName: BasicInfo 
 * @Description: 程序一些要保存的用到的基本信息  <br>
 */
public class BasicInfo implements Storable{
	/**
     * n8150手机的internetdata与setstatus有区别
     * 设置为0
     */
    public static final String SETMOBILEMODELTYPE = "0";
    /**
     * UA手机
     */
    public static final String UAMOBILEMODELTYPE = "1";
    /**
     * 空
     */
    public static final String EMPTYMOBILEMODELTYPE = "-1";

	/**
	 * 终端ID，不变
	 */
	public String terminalID = "";
	/**
	 * 终端型号：如：Non-huawei
	 */
	public String mobileName = "";
	/**
	 * 终端ua，以\n分开
	 */
	public String shortUA = "";
	
	/**
	 * 手机类型<br>
	 * 取值：int<br>0-一路手机<br>1-UA手机
	 */
	public String mobileModelType = EMPTYMOBILEMODELTYPE;
	
	/**
	 * 移动用户：CMWAP、其他CMNET<br>
	 * 联通用户：UNIWAP、其他UNINET<br>
	 * 电信用户：CTNET
	 */
	public String operator = "";
	/**
	 * 同时下载的任务数
	 */
	public int downTasks = 1;
	
	/**
	 * 当前选择的语言
	 */
	public String language = DataHandler.language;
	
	/**
	 * 用户分享id
	 */
	public String userId = "";
	
	/**
	 * 下载路径记忆.
	 */
	public String downLoadPath = "";
	
	/**
	 * 显示和数字一样的字符.
	 */
	public boolean isNormalLang = true;
	
	/**
	 * 密码
	 */
	public String password = "";
	/**
	 * 是否记住密码
	 */
	public boolean isRemNum = false;
	/**
	 * 存档标示符
	 */
	private String key = "user.setting";
	
	public String getKey(){
		return key;
	}
	
	/**
	 * 获得16字节的字符串
	 * @param str
	 * @return
	 */
	public static String get16String(String str) {
        // Pads with 'a' or cuts to exactly 16 characters: "12345" gives "12345aaaaaaaaaaa" (5 +
        // 11), and a 20-character id keeps only its first 16. A null str throws
        // NullPointerException at length().
        String temp = null;
        int len = str.length();
        if (len < 16) {
            StringBuffer buf = new StringBuffer(str);
            int slen = 16 - len;
            for (int i = 0; i < slen; i++) {
                buf.append("a");
            }
            temp = buf.toString();
        }else{
          temp = str.substring(0,16);
        }
        return temp;
    }
	
	/**
	 * sid
	 */
	public int sid = 0;
	
	/**
	 * 获取在rms中的id
	 * @return
	 */
	public int getSid() {
		return sid;
	}

	/**
	 * 这是rms中的id
	 * @param sid
	 */
	public void setSid(int sid) {
		this.sid = sid;
	}

	/**
	 * 序列化
	 * @return
	 * @throws IOException
	 */
	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// The record is these twelve values in this order: operator, downTasks, language, userId,
		// password, sid, downLoadPath, isRemNum, terminalID, mobileName, shortUA, mobileModelType.
		// writeUTF throws NullPointerException for any null string.
		dos.writeUTF(operator);
		
		dos.writeInt(downTasks);
		dos.writeUTF(language);
		//智能判断
		isNormalLang = !isSpecialLang(language);
		dos.writeUTF(userId);
		// Serializing also changes this object: when the password is not to be remembered it is
		// cleared in memory, so an empty string is written.
		if(!isRemNum){
			password = "";
		}
		//对密码加密
		String savePassWord = null != password ? password : "";
		// Only a non-empty password is encrypted, keyed by get16String(userId). With no userId
		// there is no key, so an empty password is written instead.
		if(null != password && !"".equals(password)) {
			if(null != userId && !"".equals(userId)){
				try {
					savePassWord = com.huawei.tools.AES.encrypt(password, get16String(userId));
				} catch (Exception e) {
				}
			} else {
				savePassWord = "";
			}
		}
		dos.writeUTF(savePassWord);
		dos.writeInt(sid);
		dos.writeUTF(downLoadPath);
		dos.writeBoolean(isRemNum);
		dos.writeUTF(terminalID);
		dos.writeUTF(mobileName);
		dos.writeUTF(shortUA);
		dos.writeUTF(mobileModelType);
		dos.close();
		baos.close();
		return baos.toByteArray();
	}
	
	/**
	 * 反序列化
	 * @param bs
	 * @return
	 * @throws Exception
	 */
	public static BasicInfo deserialize(byte[] bs) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(bs);
		DataInputStream dis = new DataInputStream(bais);
		BasicInfo data = new BasicInfo();
		data.operator = dis.readUTF();
		data.downTasks = dis.readInt();
		data.language = dis.readUTF();
		data.isNormalLang = !data.isSpecialLang(data.language);
		data.userId = dis.readUTF();
		data.password = dis.readUTF();
		data.sid = dis.readInt();
		// Decryption waits until userId has been read because the key is derived from it. Any
		// exception it throws propagates out of deserialize.
		if(null != data.password && !"".equals(data.password)){
			data.password = com.huawei.tools.AES.decrypt(data.password, get16String(data.userId));
		}
		String temPath = dis.readUTF();
		// A blank stored path leaves downLoadPath at its empty default, so a whitespace-only path
		// never comes back.
		if(null != temPath && !"".equals(temPath.trim()) ){
			data.downLoadPath = temPath;
		}
		data.isRemNum = dis.readBoolean();
		data.terminalID = dis.readUTF();
		data.mobileName = dis.readUTF();
		data.shortUA = dis.readUTF();
		// Fills the shared DataHandler.ua from the stored short UA only when it is still null or
		// blank, so a value already set at runtime wins.
		if(DataHandler.ua == null || "".equals(DataHandler.ua.trim())) {
			DataHandler.ua = data.shortUA;
		}
		data.mobileModelType = dis.readUTF();
		dis.close();
		bais.close();
		return data;
	}
	
	/**
     * 
     * @Title: modifySetting
     * @Description: 更改设置 <br>
     * @param info 新的设置
     * @return 是否保存成功
     */
    public static boolean modifySetting(BasicInfo info){
    	try {
    		// Carries the sid of the first record stored under user.setting into info before
    		// storing. Any failure to load, decode or store makes the method return false.
    		Vector lists = StorageHandler.load("user.setting");
	    	if(lists!=null&&!lists.isEmpty()){
	    		BasicInfo temp = deserialize((byte[])lists.elementAt(0));
	    		info.sid = temp.sid;
	    	}
	    	StorageHandler.storeOrUpdate(info);
		} catch (Exception e) {
			return false;
		}
		return true;
    }
    
  //智能判断
	public boolean isSpecialLang(String lang) {
		// True only when lang equals DataHandler.langFa, so a null lang gives false. serialize and
		// deserialize set isNormalLang to the opposite.
		boolean isFars = false;
		if (DataHandler.langFa.equals(lang)) {
			isFars = true;
		}
		return isFars;
	}
}
