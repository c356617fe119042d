/*
 * Maps one row of the im_friend table: a user id, display name, avatar and relation code, keyed by
 * the @Id int. Equality and hashing depend only on imUserId, so two pojos for the same user
 * compare equal even with different ids.
 */
package com.lantalio.ochatsdk.database.friend;

import com.lantalio.ochatsdk.database.IPojo;
import com.lantalio.xutils.dbutils.annotation.Column;
import com.lantalio.xutils.dbutils.annotation.Id;
import com.lantalio.xutils.dbutils.annotation.Table;

@Table(name = "im_friend")
public class FriendPojo implements IPojo{

    /** 综合关系 **/
    public static final int RELATION_STRANGER = 0;
    /**
     * These are the codes stored in the relation column; the default of -1 below matches neither.
     */
    public static final int RELATION_FRIEND = 1;

    public static final String COLUMN_ID = "id";
    @Id
    @Column(column = COLUMN_ID)
    public int id;

    public static final String COLUMN_IM_USER_ID = "im_user_id";
    @Column(column = COLUMN_IM_USER_ID)
    public String imUserId;

    public static final String COLUMN_NAME = "name";
    @Column(column = COLUMN_NAME)
    public String name;

    public static final String COLUMN_IMG = "img";
    @Column(column = COLUMN_IMG)
    public String img;

    public static final String COLUMN_RELATION = "relation";
    /**
     * -1 marks a pojo whose relation was never set; every writer in these files assigns one of the
     * two constants to new rows.
     */
    @Column(column = COLUMN_RELATION)
    public int relation = -1;

    /**
     * Omits relation.
     */
    @Override
    public String toString() {
        return "FriendPojo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", imUserId='" + imUserId + '\'' +
                ", img=" + img +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FriendPojo that = (FriendPojo) o;

        // True when both imUserId values are null or both are equal.
        return !(imUserId != null ? !imUserId.equals(that.imUserId) : that.imUserId != null);

    }

    /**
     * Consistent with equals: hashes only imUserId, giving 0 when it is null.
     */
    @Override
    public int hashCode() {
        return imUserId != null ? imUserId.hashCode() : 0;
    }
}
