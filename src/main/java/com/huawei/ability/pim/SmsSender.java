package com.huawei.ability.pim;

import com.huawei.ability.logger.Log;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender {

    /**
     * send message
     * 
     * @param address
     *            Connection address
     * @param data
     *            send message content
     */
    public static void sendSms(final String address, final String data) {

        // A new thread per message keeps the caller from blocking while sending; no result or
        // error reaches the caller.
        new Thread(new Runnable() {
        	
            public void run(){
                try {
					syncSendSms(address, data);
				} catch (SMSErrorException e) {
					Log.w("SendMSM", "syncSendSms", e);
				}
            }
        }, "sms")
                .start();

    }

    /**
     * send message
     * 
     * @param address
     *            Connection address
     * @param data
     *            send message content
     */
    public static void syncSendSms(String address, String data) throws SMSErrorException {
        MessageConnection msgConn = null;
        try {

            msgConn = (MessageConnection) Connector.open(new StringBuffer()
                    .append("sms://").append(address).toString());

            TextMessage tmsg = (TextMessage) msgConn
                    .newMessage(MessageConnection.TEXT_MESSAGE);

            tmsg.setPayloadText(data);

            msgConn.send(tmsg);

        } catch (SecurityException e) {
        	Log.w("SendMSM", "syncSendSms SecurityException", e);
        	throw new SMSErrorException();
        } catch (InterruptedIOException e) {
        	Log.w("SendMSM", "syncSendSms InterruptedIOException", e);
        	throw new SMSErrorException();
        } catch (IOException e) {
        	Log.w("SendMSM", "syncSendSms IOException", e);
        	throw new SMSErrorException();
        } catch (IllegalArgumentException e) {
        	Log.w("SendMSM", "syncSendSms IllegalArgumentException", e);
        	throw new SMSErrorException();
        } catch (Exception e) {
        	Log.w("SendMSM", "syncSendSms Exception", e);
        	throw new SMSErrorException();
        } finally {
            // Runs even after a failed send; a close error is only logged, so it cannot replace
            // the SMSErrorException already thrown.
            try {
                if (msgConn != null) {
                    msgConn.close();
                }
            } catch (IOException ie) {
            	Log.w("SendMSM", "syncSendSms", ie);
            }
        }
    }

}
