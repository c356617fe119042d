/*
 * Defines a view that supplies a conversation id and receives image entries, each with an original
 * and a small URL.
 */
package com.lantalio.imsdk.core.presenter.view;

import java.util.List;

public interface IBrowsingConversationImageView {
	
	public String getConversationId();
	
	public void setImageList(List<PreImage> data);
	
	/**
	 * Equality, hashing and ordering use only originUrl, so entries with the same originUrl but
	 * different smallUrl count as the same image.
	 */
	public static class PreImage implements Comparable<PreImage>{
		public String originUrl;
		public String smallUrl;
		@Override
		public int compareTo(PreImage another) {
			return this.originUrl.compareTo(another.originUrl);
		}

		@Override
		public boolean equals(Object o) {
			return (o != null) && (o instanceof PreImage) && this.originUrl.equals(((PreImage) o).originUrl);
		}

		@Override
		public int hashCode() {
			return this.originUrl.hashCode();
		}
	}
}
