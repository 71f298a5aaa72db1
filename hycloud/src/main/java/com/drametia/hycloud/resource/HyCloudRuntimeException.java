/*
 * Runtime exception that carries an optional source tag and description alongside the message.
 * getMessage returns the message if it is non-empty, otherwise the description, otherwise an empty
 * string, so it never returns null.
 */
package com.drametia.hycloud.resource;

import com.drametia.support.tools.StringUtil;

public class HyCloudRuntimeException extends RuntimeException {

	private String src;
	private String description;
	private static final long serialVersionUID = -8914176215571132767L;
	
	public HyCloudRuntimeException(String message) {
		// This constructor leaves src and description null.
		super(message);
	}
	
	public HyCloudRuntimeException(String src,String description,String message) {
		super(message);
		this.src = src;
		this.description = description;
	}
	
	public String getSrc() {
		return src;
	}

	public String getDescription() {
		return description;
	}
	
	@Override
	public String getMessage(){
		String message = super.getMessage();
		if(!StringUtil.isStringEmptyOrNull(message)) return message;
		return description==null?"":description;
	}

}
