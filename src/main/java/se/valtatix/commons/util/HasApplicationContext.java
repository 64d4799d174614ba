/*
 * Stores and looks up objects by the fully qualified name of a class; subclasses supply the
 * attribute store, and getBean and registerBean both go through it under that same key.
 */
package se.valtatix.commons.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class which provides getBean() and registerBean() methods.
 */
public abstract class HasApplicationContext {
    private static final Logger LOG = LoggerFactory.getLogger(HasApplicationContext.class);

    /**
     * No-op instance that stores nothing, so getBean on it always returns null and logs a warning.
     */
    public static final HasApplicationContext NULL = new HasApplicationContext() {
        @Override
        public void setApplicationAttribute(String name, Object value) {
        }

        @Override
        public Object getApplicationAttribute(String name) {
            return null;
        }
    };

    public abstract void setApplicationAttribute(String name, Object value);
    public abstract Object getApplicationAttribute(String name);

    /**
     * Get a bean ( or any object) by it's class name
     * For instance MyService service = getBean(MyService.class);
     */
    public final <T> T getBean(Class<T> clazz) {
        @SuppressWarnings("unchecked")
        T bean = (T) getApplicationAttribute(clazz.getName());
        if (bean == null ) {
            LOG.warn("Couldn't find bean for class "+clazz.getName());
        }
        return bean;
    }

    public final <T> void registerBean(Class<T> clazz, T bean) {
        // Uses the key that getBean reads, so registerBean(Foo.class, x) is found by
        // getBean(Foo.class).
        setApplicationAttribute(clazz.getName(), bean);
    }
}
