/*
 * Platform message entity used as response data. Its identity rests only on msgid, so hash-based
 * sets and maps treat two messages with the same id as one entry.
 */
package com.lantalio.atom.uc.msgcenter.bean;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 平台消息实体
 */
public class PushMessage implements BaseResult.BaseData {
	private static final long serialVersionUID = 1L;
	public String msgid; // 消息ID
	public String type; // 消息类别
	public String title; // 消息标题
	public String content; // 消息内容
	public String time; // 创建时间
	public String url; // 跳转地址
	public int readtype;

	@Override
	public int hashCode() {
		// The hash covers only msgid, with a null msgid mapped to 0, which keeps it in step with
		// equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((msgid == null) ? 0 : msgid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PushMessage other = (PushMessage) obj;
		// Two messages with null msgid are equal to each other, while a null and a non-null msgid
		// never are.
		if (msgid == null) {
			if (other.msgid != null)
				return false;
		} else if (!msgid.equals(other.msgid))
			return false;
		return true;
	}

}
