/*
 * Reads one platform system property by reflecting on the hidden static
 * SystemProperties.get(String) method, returning an empty string if lookup or invocation throws.
 */
package com.fenvorio.applib.ui.camera;

import java.lang.reflect.Method;

public class Util2 {

    public static String getHarmonyVersion(){
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");//使用了反射
            String methodName = "get";
            Class<?>[] parameterTypes = new Class<?>[]{String.class};//这里定义的是一个Class类型的数组
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);//通过反射获取方法
            Object[] parameters = new Object[]{"hw_sc.build.platform.version"};//这里定义的是一个Object类型的数组
            // Because get is static, invoke ignores its receiver argument, so passing the Class
            // object works.
            return (String)method.invoke(clazz, parameters);
        } catch (Throwable e) {
            return "";
        }
    }

}
