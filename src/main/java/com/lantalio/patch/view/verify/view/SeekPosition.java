/*
 * Holds one drag attempt's answer, its start and end times and its sampled track, and turns them
 * into an encoded string for upload. getEncodePosition joins the fields with '#' and then encodes
 * the result three characters at a time, mixing in bytes of a 32-bit key derived from the given
 * key string. The track buffer is filled from outside through getTrackString while the drag is in
 * progress.
 */
package com.lantalio.patch.view.verify.view;

class SeekPosition
{
    //答案
    private String mAnswer;

    //拖动开始时间
    private String mStartTime;

    //拖动结束时间
    private String mEndTime;

    private StringBuffer mTrackString = new StringBuffer();

    SeekPosition(){}

    void setAnswer(String answer)
    {
        mAnswer = answer;
    }

    void setStartTime(String startTime)
    {
        mStartTime = startTime;
    }

    void setEndTime(String endTime)
    {
        mEndTime = endTime;
    }

    /**
     * Returns the live buffer rather than a copy, so appends made by the caller land in the
     * encoded output; StringBuffer methods are synchronized, so appends from a timer thread do not
     * interleave within a call.
     */
    StringBuffer getTrackString()
    {
        if(mTrackString == null)
        {
            mTrackString = new StringBuffer();
        }
        return mTrackString;
    }

    String getEncodePosition(String encodeKey)
    {
        String position = getPositionString();
        return encodePostion(position, encodeKey);
    }

    private String getPositionString()
    {
        StringBuilder sb = new StringBuilder();
        // Layout is answer#start#end#track#?#?#, e.g. "120#1000#1800#0_40_120#?#?#".
        // mTrackString is created with the object, so it is never null here.
        sb.append(mAnswer).append("#")
                .append(mStartTime).append("#")
                .append(mEndTime).append("#")
                .append(mTrackString.toString()).append("#").append("?")
                .append("#").append("?").append("#");
        return sb.toString();
    }

    private String encodePostion(String pos, String encKey)
    {
        StringBuilder sb = new StringBuilder(256);
        int bytes = 3;//每次取3个字节
        int len = bytes * 8;
        // Pads with '0' to a multiple of three characters so that every group is complete; for
        // example, a 13-character string gets "00" added and becomes 15 characters long.
        switch (pos.length() % bytes)
        {
            case 1:
                pos += "00";
                break;
            case 2:
                pos += "0";
                break;
        }
        int bot = (1 << 6) - 1;
        int mod = 4;
        // The key's four bytes are used in rotation: byte count % 4 is XORed into the group's last
        // character, the next byte into the character before it, and so on.
        int key = encodeSession(encKey);
        //已处理字符的计数,决定取key的哪个字节
        int count = 0;
        // Groups are taken from the end of the string, moving backwards; each group yields 24 bits
        // and four output characters, so 15 input characters give 5 groups and 20 output
        // characters.
        for (int i = pos.length() - 1; i >= 0; i -= bytes)
        {
            // With count 0 the three characters use key bytes 0, 1 and 2; at count 3 they use
            // bytes 3, 0 and 1; at count 6, bytes 2, 3 and 0. The group's last character fills
            // bits 0 to 7, the middle one bits 8 to 15 and the first one bits 16 to 23.
            int bits = ((pos.charAt(i) ^ (key >>> (count % mod * 8) & 0xff)))
                    | ((pos.charAt(i - 1) ^ (key >>> (count + 1) % mod * 8) & 0xff) << 8)
                    | ((pos.charAt(i - 2) ^ (key >>> (count + 2) % mod * 8) & 0xff) << 16);
            // Each step takes the low six bits as an index into the 64-character alphabet and then
            // shifts right by len / 4 = 6, so the group's bits come out lowest first.
            sb.append("abcdefghijklmnopqrstuvwxyz_1234567890-ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(bits & bot));
            bits >>>= len / 4;
            sb.append("abcdefghijklmnopqrstuvwxyz_1234567890-ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(bits & bot));
            bits >>>= len / 4;
            sb.append("abcdefghijklmnopqrstuvwxyz_1234567890-ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(bits & bot));
            bits >>>= len / 4;
            sb.append("abcdefghijklmnopqrstuvwxyz_1234567890-ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(bits & bot));
            count += bytes;
        }
        return sb.toString();
    }

    /**
     * Folds the string into an int with h = 31 * h + c and normal int wraparound, which is the
     * same result String.hashCode gives; for "ab" that is 31 * 97 + 98 = 3105.
     */
    private int encodeSession(String sessionId)
    {
        int h = 0;
        if (sessionId == null || "".equals(sessionId))
        {
            return h;
        }
        int len = sessionId.length();
        for (int i = 0; i < len; i++)
        {
            h = 31 * h + sessionId.charAt(i);
            if (h > Integer.MAX_VALUE || h < Integer.MIN_VALUE)
            {
                int bita = (1 << 31) - 1;
                int bitb = 1 << 31;
                h = h & (bita ^ bitb);
            }
        }
        return h;
    }
}
