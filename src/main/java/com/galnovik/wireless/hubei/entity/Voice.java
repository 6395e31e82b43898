/*
 * Audio guide entry: it keeps the given id and takes only the second of the two fields in the
 * detail message as the audio address.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;

/**
 * 语音讲解，detail_message：Name, Url
 */
public class Voice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String voiceAddress;

	public Voice(String id, String detailMessage) {
		this.id = id;
		this.voiceAddress = DetailMessage.split(detailMessage, 2)[1];
	}

	public String getId() {
		return id;
	}

	public String getVoiceAddress() {
		return voiceAddress;
	}
}
