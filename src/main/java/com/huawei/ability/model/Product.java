/*
 * A product record (id, name, description, status, type) that can be stored through the Storable
 * interface under the fixed key user.product. serialize writes the five strings with writeUTF, and
 * deserialize reads them back in the same order into a new Product. The sid lives only in memory
 * and is not part of the byte form.
 */
package com.huawei.ability.model;

import com.huawei.ability.rms.Storable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 
 * @ClassName: Product 
 * @Description: 产品类  <br>
 */
public class Product implements Storable {
    /**
     * id 重要
     */
    public String productID;
    /**
     * 产品名称
     */
    public String productName;
    /**
     * 产品描述
     */
    public String productDesc;
    
    /**
     * 状态
     */
    public String status;//incoming or new
    
    /**
     * 产品类型
     */
    public String pType;//ms or track
    
    
    /**
	 * sid
	 */
	private int sid = 0;
	
	/**
	 * 获取在RMS中的id
	 * @return
	 */
	public int getSid() {
		return sid;
	}

	/**
	 * 设置在RMS中的id
	 * @param sid
	 */
	public void setSid(int sid) {
		this.sid = sid;
	}
	
	/**
	 * rms主键
	 */
	public String getKey() {
		return "user.product";
	}
    
    /**
     * 序列化
     * @return
     * @throws IOException
     */
    public byte[] serialize() throws IOException{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // All five strings start null and writeUTF throws NullPointerException on null, so every
        // field must be set before serializing.
        dos.writeUTF(productID);
        dos.writeUTF(productName);
        dos.writeUTF(productDesc);
        dos.writeUTF(status);
        dos.writeUTF(pType);
        dos.close();
        baos.close();
        return baos.toByteArray();
    }
    
    /**
     * 反序列化
     * @param bs
     * @return
     * @throws IOException
     */
    public static Product deserialize(byte[] bs) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bs);
        DataInputStream dis = new DataInputStream(bais);
        Product product = new Product();
        // The new Product keeps sid at 0, since the bytes carry no id.
        product.productID = dis.readUTF();
        product.productName = dis.readUTF();
        product.productDesc = dis.readUTF();
        product.status = dis.readUTF();
        product.pType = dis.readUTF();
        dis.close();
        bais.close();
        return product;
    }
}
