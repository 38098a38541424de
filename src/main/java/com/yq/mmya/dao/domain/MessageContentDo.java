package com.yq.mmya.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Content of a feed message (the dynamic JSON): its text and its photos.
 */
public class MessageContentDo implements Serializable {
	private static final long serialVersionUID = 1L;
	String textContent;
	/**
	 * Both fields are written as the JSON kept in MessageDo.content.
	 */
	List<MessagerPhotoDo> photoDos;

	public String getTextContent() {
		return textContent;
	}
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
	public List<MessagerPhotoDo> getPhotoDos() {
		return photoDos;
	}
	public void setPhotoDos(List<MessagerPhotoDo> photoDos) {
		this.photoDos = photoDos;
	}
}
