/*
 * Keeps a fixed table of text sizes with their line heights for regular and bold, which QDToast
 * uses when no line height is set. It also loads a font asset on first request and caches it.
 */
package com.lantalio.llama.qdesign.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class QDFontUtils {
    /**
     * Sixteen entries, one regular and one bold per size, with the same line height for both
     * weights; for example, size 14 maps to 20.
     */
    private static List fontTable = new ArrayList<FontMetric>(){
        {
            add(new FontMetric("T24",24,32,"regular"));
            add(new FontMetric("T24B",24,32,"bold"));
            add(new FontMetric("T20",20,28,"regular"));
            add(new FontMetric("T20B",20,28,"bold"));
            add(new FontMetric("T18",18,24,"regular"));
            add(new FontMetric("T18B",18,24,"bold"));
            add(new FontMetric("T16",16,22,"regular"));
            add(new FontMetric("T16B",16,22,"bold"));
            add(new FontMetric("T14",14,20,"regular"));
            add(new FontMetric("T14B",14,20,"bold"));
            add(new FontMetric("T12",12,18,"regular"));
            add(new FontMetric("T12B",12,18,"bold"));
            add(new FontMetric("T11",11,16,"regular"));
            add(new FontMetric("T11B",11,16,"bold"));
            add(new FontMetric("T10",10,14,"regular"));
            add(new FontMetric("T10B",10,14,"bold"));
        }
    };
    static class FontMetric{
        private String name;
        private int size;
        private int lineHeight;
        private String weight;
        public FontMetric(String name,int size,int lineHeight,String weight){
            this.name = name;
            this.size = size;
            this.lineHeight = lineHeight;
            this.weight = weight;
        }
    }

    /**
     * Returns the first entry matching both the size and the exact, case-sensitive weight.
     * Anything else, such as size 13 or weight Bold, gives 0.
     */
    public static int getFontHeightBySizeAndWeight(int size,String weight){
        for(int i=0;i<fontTable.size();i++){
            FontMetric metric = (FontMetric)fontTable.get(i);
            if(metric.size == size && metric.weight.equals(weight)){
                return metric.lineHeight;
            }
        }
        return 0;
    }

    private static Typeface iconTypeface = null;
    public static Typeface getIconfont(Context context){
        // A failed load is logged and leaves the field null, so the next call tries again and
        // callers must handle null.
        if(iconTypeface == null){
            try{
                iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/qdesign_font.ttf");
            }catch (Exception e){
                QLog.e(e);
            }
        }
        return iconTypeface;
    }
}
