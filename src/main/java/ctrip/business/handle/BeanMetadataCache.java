/*
 * Caches BeanMetadata per class and builds each entry once, on first request, but only for classes
 * whose immediate superclass is BusinessBean.
 */
package ctrip.business.handle;

import ctrip.business.BusinessBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanMetadataCache {
    private static Map<Class<?>, BeanMetadata> cache = new ConcurrentHashMap<Class<?>, BeanMetadata>(
            500);

    // 带缓存操作
    public static BeanMetadata getMetadata(Class<?> clazz) {
        // 没继承这个类的话，全都抛出异常，不做反射
        if (clazz.getSuperclass() == BusinessBean.class) {
            // Fast path without locking; the second check inside the block stops two threads that
            // both missed here from building the same entry twice.
            if (cache.containsKey(clazz)) {
                return cache.get(clazz);
            }

            synchronized (clazz) {
                if (cache.containsKey(clazz)) { // 存在的话返回
                    return cache.get(clazz);
                }
                BeanMetadata beanMetadata = BeanMetadata.create(clazz);
                cache.put(beanMetadata.getBeanClass(), beanMetadata);
                return beanMetadata;
            }
        }else
        {
            // Classes that extend BusinessBean only indirectly also land here, since the check
            // compares the immediate superclass.
            throw new SerializeException(clazz.getName() + " must extends CtripBusinessBean!");
        }

    }
}
