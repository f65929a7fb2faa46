package com.huawei.ability.mediaplayer;

/**
 * getMessage returns only the message given here, and null for the no-argument constructor.
 */
public class URLErrorException extends java.lang.Exception {
    private String message;

    public URLErrorException() {
    }

    /**
     * Creates a new URLErrorException object.
     *
     * @param message 错误信息
     */
    public URLErrorException(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
