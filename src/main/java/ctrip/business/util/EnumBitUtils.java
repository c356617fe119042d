/*
 * Maps integer codes and bit flags to constants of an enum that implements BusinessCodeEnum.
 * enumsFromFlags splits a flag value into its powers of two with splitBits. It looks up each one
 * with findEnumByCode and collects the matches into an array typed by the enum class.
 */
package ctrip.business.util;

import ctrip.business.enums.BusinessCodeEnum;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EnumBitUtils {

    // 按照Enum的code与传入参数一致，来查找对应的Enum
    public static BusinessCodeEnum findEnumByCode(int i, Class<?> clazz) {
        // Non-enum classes give null rather than an exception.
        if (!clazz.isEnum()) {
            return null;
        }
        try {
            // EnumSet.allOf返回当前enum类的全部enum
            Set<?> cSet = EnumSet.allOf(clazz.asSubclass(Enum.class));
            Iterator<?> iter = cSet.iterator();
            while (iter.hasNext()) {
                BusinessCodeEnum o = (BusinessCodeEnum) iter.next();
                if (o.getCode() == i) {
                    return o;
                }
            }
        } catch (Exception e) {
            // A constant that does not implement BusinessCodeEnum fails the cast and surfaces as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
        
        // Reached when no constant has this code.
        return null;
    }

    // 求所有二进制位上为1的数
    public static List<Integer> splitBits(int value) {
        String binValue = Integer.toBinaryString(value);
        // Reversing puts the lowest bit first, so index i is bit i; for 10, "1010" becomes "0101",
        // giving [2, 8].
        String reverseValue = (new StringBuffer(binValue)).reverse().toString();
        List<Integer> result = new ArrayList<Integer>(10);
        for (int i = 0; i < reverseValue.length(); i++) {
            if (Integer.parseInt(String.valueOf(reverseValue.charAt(i))) == 1) {
                result.add((int) Math.pow(2, i));
            }
        }
        return result;
    }

    // convert all valid enums from i to the enum (clazz) given
    public static BusinessCodeEnum[] enumsFromFlags(int i, Class<?> clazz) {
        if (!clazz.isEnum()) {
            return null;
        }
        List<Integer> codes = splitBits(i);
        List<BusinessCodeEnum> temp = new ArrayList<BusinessCodeEnum>();
        for (int index = 0; index < codes.size(); index++) {
            BusinessCodeEnum value = EnumBitUtils.findEnumByCode(
                    codes.get(index), clazz);

            // Bits without a matching constant are dropped, so flags 10 with only code 2 defined
            // give a single element.
            if (value != null)
                temp.add(value);
        }
        // Creating the array with the enum class as its component type lets callers cast it to the
        // concrete enum array type.
        BusinessCodeEnum[] result = (BusinessCodeEnum[]) Array.newInstance(clazz,
                temp.size());
        for (int index = 0; index < result.length; index++) {
            result[index] = temp.get(index);
        }

        return result;
    }
}
