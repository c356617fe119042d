/*
 * Serializable message record whose public fields are set and read directly, with nested types for
 * a name change, added entries and removed ids, and for client data. Equality and hashing use only
 * dId and st.
 */
package com.lantalio.atom.uc.msgcenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息的bean
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1l;
	public long tm,
			uId, to;
	public int reqid;
	public int ts, rt;
	public long frm, dId, sId, st;
	public int t;
	public int tp;
	public String ctnt, hint;
	public Alter alter;
	public long[] toList;
	public int sf = 0;
	public int ret;
	public String act;
	public Platform c;
	public long mId;

	public static class Info implements Serializable {
		private static final long serialVersionUID = 1l;
		public long id;
		public String name;
		public String img;
	}

	public static class Alter implements Serializable {
		private static final long serialVersionUID = 1l;
		public String name;
		public ArrayList<Info> add;
		public long[] rmv;
	}

	public static class Platform implements Serializable {
		private static final long serialVersionUID = 5706734798154461218L;
		public String uuid;
		public String iv;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Message message = (Message) o;

		// Messages with the same dId and st are equal even if content, sender or type differ, so
		// hashed sets treat them as duplicates.
		return dId == message.dId && st == message.st;

	}

	@Override
	public int hashCode() {
		// Each long's high half is XORed into its low half, then combined as 31 * h(st) + h(dId),
		// covering exactly the fields equals compares.
		int result = (int) (st ^ (st >>> 32));
		result = 31 * result + (int) (dId ^ (dId >>> 32));
		return result;
	}
}
