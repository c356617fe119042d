package com.lantalio.atom.im.model.param;

/**
 * A callcenter session's rating: the session and its score (1 to 5 stars).
 */
public class GradeParam {
    public String sessionId;
    public int score;
}
