/*
 * Finds the loadable top-level classes in an APK's dex that are subtypes of a given class and
 * whose names contain that class's package name, leaving out the class itself; it also URL-encodes
 * strings. getAllAssignedClass gets the dex entry names once through getClassName and caches them
 * in a static list. It then loads each name with getClassByName before the assignability test.
 * Because of the cache, the package and path given on the first call decide the candidates for
 * every later call.
 */
package com.jh.utils;

import dalvik.system.DexFile;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassUtil {
    /**
     * Null until the first getAllAssignedClass call and never reset afterwards, even when
     * getClassName returned an empty list after an IOException.
     */
    private static List<String> classesNames = null;

    public static List<Class<?>> getAllAssignedClass(Class<?> cls, String packageCodePath) {
        List<Class<?>> classList = new ArrayList<>();
        if (classesNames == null) {
            classesNames = getClassName(cls.getPackage().getName(), packageCodePath);
        }
        if(classesNames != null){
            for (String className : classesNames) {
                Class<?> clazz = getClassByName(className);
                // getClassByName returns null for a class that cannot be loaded, and
                // isAssignableFrom throws a NullPointerException on null, so null is skipped.
                if (clazz != null && cls.isAssignableFrom(clazz)) {
                    if (!cls.equals(clazz)) {
                        classList.add(clazz);
                    }
                }
            }
        }
        return classList;
    }

    private static List<String> getClassName(String packageName, String packageCodePath) {
        List<String> classNameList = new ArrayList<>();
        try {
            DexFile df = new DexFile(packageCodePath);//通过DexFile查找当前的APK中可执行文件
            Enumeration<String> enumeration = df.entries();//获取df中的元素  这里包含了所有可执行的类名 该类名包含了包名+类名的方式
            while (enumeration.hasMoreElements()) {//遍历
                String className = enumeration.nextElement();
                if (!className.contains("$")) {
                    // A substring match, not a prefix test: package "com.jh" also keeps
                    // "com.jhx.A" and "org.com.jh.B".
                    if (className.contains(packageName)) {//在当前所有可执行的类里面查找包含有该包名的所有类
                        classNameList.add(className);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return classNameList;
    }

    private static Class<?> getClassByName(String name) {
        Class c = null;
        try {
            c = Class.forName(name);
        } catch (ClassNotFoundException e) {

        }
        return c;
    }

    /**
     * 对字符串进行UTF-8的URL编码
     * @param paramString 要转码的url地址
     * @return 返回转码后的url字符串
     */
    public static String toURLEncoded(String paramString){
        String str;
        if (paramString == null || paramString.equals("")){
            DAULogger.LogDByDebug("toURLEncoded error:"+paramString);
            return "";
        }
        try
        {
            // Bytes in the platform default charset are decoded as UTF-8 before encoding, and
            // spaces come out as '+'; null or empty input yields "" without encoding.
            str = URLEncoder.encode(new String(paramString.getBytes(), "UTF-8"), "UTF-8");
            return str;
        }
        catch (Exception localException)
        {
            DAULogger.LogDByDebug("toURLEncoded error:"+paramString+localException);

        }
        return  "";
    }

}
