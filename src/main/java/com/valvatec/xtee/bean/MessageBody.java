/*
 * A message payload that names a target user id and a send type, plus a string-to-string map of
 * service message entries. It is built through either constructor or through the setters.
 */
package com.valvatec.xtee.bean;

import java.util.Map;

public class MessageBody {

    private String messageUserId;
    private String messageSendType;
    /**
     * Stored as given: the caller's map is kept by reference, so later changes to that map show
     * here.
     */
    private Map<String,String> serviceMessage;

    public MessageBody(String messageUserId, String messageSendType, Map<String, String> serviceMessage) {
        this.messageUserId = messageUserId;
        this.messageSendType = messageSendType;
        this.serviceMessage = serviceMessage;
    }

    /**
     * The no-argument constructor leaves all three fields null until the setters run.
     */
    public MessageBody() {
    }

    public String getMessageUserId() {
        return messageUserId;
    }

    public void setMessageUserId(String messageUserId) {
        this.messageUserId = messageUserId;
    }

    public String getMessageSendType() {
        return messageSendType;
    }

    public void setMessageSendType(String messageSendType) {
        this.messageSendType = messageSendType;
    }

    public Map<String, String> getServiceMessage() {
        return serviceMessage;
    }

    public void setServiceMessage(Map<String, String> serviceMessage) {
        this.serviceMessage = serviceMessage;
    }
}
