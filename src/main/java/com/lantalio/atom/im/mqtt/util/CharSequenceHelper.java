package com.lantalio.atom.im.mqtt.util;

public final class CharSequenceHelper {
/**
 * 判断 cs 对象 和 searchChars数组 里是否有相等的对象
 * @return {@code true} if any element equals {@code cs}, or if both {@code cs} and {@code searchChars} are null
 */
    public static boolean equalsAny(CharSequence cs, CharSequence[] searchChars){
    	boolean m= false;
      if(cs==null && searchChars==null){
				m =  true;
      }
			if(searchChars!=null){
					for (int i = 0; i < searchChars.length; i++) {
						// Once m is true it stays true, so the result is true if any element
						// matches. A null element throws NullPointerException, and an empty array
						// gives false.
						if(m|| searchChars[i].equals(cs)){
							m = true;
						}else{
							m = false;
						}
					}
			}
      return m;
    }
    /**
     * Matches on any single character of searchSeq, so contains("abc", "xa") is true. The null
     * check comes first because toCharArray cannot take null.
     */
    public static boolean contains(CharSequence seq, CharSequence searchSeq) {
        if (searchSeq ==null) {
            return false;
        }
        return containsAnyChar(seq, toCharArray(searchSeq));
    }
    public static boolean containsAnyChar(CharSequence cs, char[] searchChars) {
        if (isEmpty(cs) || isEmptyArray(searchChars)) {
            return false;
        }
        int csLength = cs.length();
        int searchLength = searchChars.length;
        int csLast = csLength - 1;
        int searchLast = searchLength - 1;
        for (int i = 0; i < csLength; i++) {
            char ch = cs.charAt(i);
            for (int j = 0; j < searchLength; j++) {
                if (searchChars[j] == ch) {
                    // A high surrogate only counts if the low surrogate after it matches too, so a
                    // supplementary character is matched as a pair.
                    if (!Character.isHighSurrogate(ch)) {
                        return true;
                    }
                    if (j == searchLast) {
                        // missing low surrogate, fine, like String.indexOf(String)
                        return true;
                    }
                    // i < csLast keeps cs.charAt(i + 1) in range when the high surrogate is the
                    // last char of cs. j + 1 is in range because j is not searchLast.
                    if (i < csLast && searchChars[j + 1] == cs.charAt(i + 1)) {
                        return true;
                    }
                }
            }
        }
         return false;
    }
    /**
     * @return              空 返回true
     */
    private static boolean isEmptyArray(char[] array){
        return array == null || array.length == 0;
    }
    /**
     * @param seq 空 返回true
     *            the String to check
     * @return {@code true} if the String is empty or null
     */
    public static boolean isEmpty(CharSequence seq) {
        return seq ==null || seq.length() ==0;
    }
    private static char[] toCharArray(CharSequence string){
        if(string instanceof String){
            return ((String) string).toCharArray();
        }else {
            int len=string.length();
            char[] carrar=new char[string.length()];
            for(int i=0;i<len;i++){
                carrar[i]=string.charAt(i);
            }
            return carrar;
        }
    }
    public static int countOccurrences(CharSequence seq,CharSequence searchSeq){
        if(isEmpty(seq) || isEmpty(searchSeq)){
            return 0;
        }
        int count=0;
        int idx=0;
        while ((idx=indexOf(seq,searchSeq,idx))!=-1){
            count++;
            // Jumping past the whole match counts only non-overlapping hits: "aaaa" with "aa"
            // gives 2, not 3.
            idx+=searchSeq.length();
        }
         return count;
    }
    private static int indexOf(CharSequence seq,CharSequence searchSeq,int startPos){
        // Both sides are converted to String on every call, once per match found.
        return seq.toString().indexOf(searchSeq.toString(),startPos);
    }

}
