/*
 * Rewrites characters that OCR often confuses in an 88-character two-line passport MRZ, using
 * fixed position rules and two lookup tables. Line one, offsets up to 43, is pushed toward letters
 * and fillers. Line two, from offset 44, is adjusted by each character's neighbours, turning
 * letters between digits into '0' and '0' between letters into 'O'. The steps run in a fixed
 * order, and later steps see the results of earlier rewrites.
 */
package com.lantalio.idscan.algo;

import java.util.HashMap;

public final class OcrCorrector {

    private static HashMap digitToLetter = new HashMap();

    static {
        digitToLetter.put('0', 'O');
        digitToLetter.put('5', 'S');
        digitToLetter.put('1', 'I');
        digitToLetter.put('8', 'B');
        digitToLetter.put('9', 'R');
        digitToLetter.put('4', 'P');
        digitToLetter.put('7', 'Z');
    }

    private static HashMap letterToDigit = new HashMap();

    static {
        letterToDigit.put('M', '8');
        letterToDigit.put('S', '5');
        letterToDigit.put('I', '1');
        letterToDigit.put('B', '8');
        letterToDigit.put('R', '9');
        letterToDigit.put('P', '4');
        letterToDigit.put('L', '0');
        letterToDigit.put('O', '0');
        letterToDigit.put('U', '0');
    }

    public OcrCorrector() {
    }

    public static String correctOcrErrors(String mrz) {
        char[] ca = mrz.toCharArray();
        // '<'识别为C
        if (ca[1] == 'C') {
            ca[1] = '<';
        }
        // P识别为O
        if (ca[1] == 'O' && ca[0] != 'P') {
            ca[0] = 'P';
        }
        // D识别为O或0
        if (ca[0] == '0' || ca[41] == '0') {
            ca[0] = 'D';
        }
        // P识别为A
        if (ca[0] == 'A') {
            ca[0] = 'P';
        }
        // X识别为K
        if (ca[5] == 'K' && ca[6] == 'I' && ca[7] == 'E') {
            ca[5] = 'X';
        }
        if (ca[2] == 'C' && ca[3] == 'H' && ca[4] == 'N'
                && ca[8] == '<'
                && (ca[5] == 'E' && ca[6] == 'H' && ca[7] == 'I')) {
            ca[5] = 'S';
        }
        // 遇到下标41即停止
        for (int i = 1; i < 44 && i != 41; i++ ) {
            // 第二行前部分0-9误识别为A-Z
            if (digitToLetter.containsKey(ca[i])) {
                // The i != 41 test sits in the loop condition, so mapping stops at offset 41.
                // Offsets 41-43, like offset 0, are left as read.
                ca[i] = (char)digitToLetter.get(ca[i]);
            }
        }
        // The upper bound 43 keeps i+1 in range, but the CC<< test reads up to i+3, so it can
        // reach offsets 44-45 on line two.
        for (int i = 6; i < 43; i++ ) {
            // <C<，<C识别为<<
            if ((ca[i] == 'C' || ca[i] == 'A') && ca[i-1] == '<' && ca[i+1] == '<') {
                ca[i] = '<';
            }
            // 主要误识别出现在这种形式CC<<
            if (ca[i] == 'C' && ca[i+1] == 'C' && ca[i+2] == '<' && ca[i+3] == '<') {
                ca[i] = '<';
                ca[i + 1] = '<';
            }
        }
        // M识别为8或H
        if (ca[64] == '8' || ca[64] == 'H') {
            ca[64] = 'M';// M=8
        }
        // E识别为A或F
        if (ca[2] == 'C' && ca[3] == 'H' && ca[4] == 'N' && (ca[44] == 'A' || ca[44] == 'F')) {
            ca[44] = 'E';
        }
        for (int i=44; i<88; i++) {
            // 第二行后部分A-Z误识别为0-9
            if (ca[i] == 'O' || ca[i] == 'D' || ca[i] == 'C' || ca[i] == 'B') {
                // At the last offset, 87, only the left neighbour can be checked, and offset 44 is
                // never changed here. Example: '1','O','2' at offsets 60-62 becomes '1','0','2'.
                if (i == 87 && Character.isDigit(ca[i + -1])) {
                    ca[i] = '0';// O=0
                } else if (i != 44
                        && i != 87
                        && Character.isDigit(ca[i + -1])
                        && Character.isDigit(ca[i + 1])) {
                    ca[i] = '0';// O=0
                }
            }

            // 第二行后部分0-9误识别为A-Z
            if (ca[i] == '0' && i != 44
                    && i != 87
                    && Character.isLetter(ca[i - 1])
                    && Character.isLetter(ca[i + 1])
                    && ca[i + 1] != 'Q') {
                ca[i] = 'O';
            }
            
            if (i == 87) {
                if (ca[i] == 'Z') {
                    ca[i] = '2';
                }
            }

            // DO<中的DO置为空字符
            if (i < 86 && ca[i] == 'D' && (ca[i + 1] == 'O' && ca[i + 2] == '<')) {
                // The 'D' and 'O' are replaced with NUL characters rather than removed, so the
                // returned string keeps its length.
                ca[i] = (char) 0;
                ca[i + 1] = (char) 0;
            }

            // 第二行后部分A-Z误识别为0-9
            if (i > 44 && i < 54 && letterToDigit.containsKey(ca[i])) {
                ca[i] = (char)letterToDigit.get(ca[i]);
            }
        }
        return new String(ca);
    }
}
