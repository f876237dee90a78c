/*
 * Keeps a process-wide registry from a Java class name to the ColumnConverter that maps that type
 * to and from a database column. The static block fills it with one converter per built-in type,
 * registered under both the primitive name (for example "int") and the wrapper name
 * ("java.lang.Integer"). getConverter and loadConverter look a type up by name. When the type is
 * itself a ColumnConverter implementation, they instantiate it and cache it under its own name.
 * getConverter throws when nothing is found, while loadConverter only returns false.
 */
package com.bradaza.gcframework.db.converter;

import com.bradaza.gcframework.db.type.ColumnDbType;
import com.bradaza.gcframework.utils.GCLogUtil;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class ColumnConverters {
    /**
     * Keyed by Class.getName(), so a primitive and its wrapper need separate entries; the
     * concurrent map lets lookups and caching run from several threads.
     */
    private static final ConcurrentHashMap<String, ColumnConverter> converters = new ConcurrentHashMap<String, ColumnConverter>();

    static {
        // One instance serves both the primitive key and the wrapper key of its type.
        BooleanColumnConverter booleanColumnConverter = new BooleanColumnConverter();
        converters.put(Boolean.TYPE.getName(), booleanColumnConverter);
        converters.put(Boolean.class.getName(), booleanColumnConverter);

        ByteArrayColumnConverter byteArrayColumnConverter = new ByteArrayColumnConverter();
        converters.put(byte[].class.getName(), byteArrayColumnConverter);

        ByteColumnConverter byteColumnConverter = new ByteColumnConverter();
        converters.put(Byte.TYPE.getName(), byteColumnConverter);
        converters.put(Byte.class.getName(), byteColumnConverter);

        CharacterColumnConverter characterColumnConverter = new CharacterColumnConverter();
        converters.put(Character.TYPE.getName(), characterColumnConverter);
        converters.put(Character.class.getName(), characterColumnConverter);

        DateColumnConverter dateColumnConverter = new DateColumnConverter();
        converters.put(Date.class.getName(), dateColumnConverter);

        DoubleColumnConverter doubleColumnConverter = new DoubleColumnConverter();
        converters.put(Double.TYPE.getName(), doubleColumnConverter);
        converters.put(Double.class.getName(), doubleColumnConverter);

        FloatColumnConverter floatColumnConverter = new FloatColumnConverter();
        converters.put(Float.TYPE.getName(), floatColumnConverter);
        converters.put(Float.class.getName(), floatColumnConverter);

        IntegerColumnConverter integerColumnConverter = new IntegerColumnConverter();
        converters.put(Integer.TYPE.getName(), integerColumnConverter);
        converters.put(Integer.class.getName(), integerColumnConverter);

        LongColumnConverter longColumnConverter = new LongColumnConverter();
        converters.put(Long.TYPE.getName(), longColumnConverter);
        converters.put(Long.class.getName(), longColumnConverter);

        ShortColumnConverter shortColumnConverter = new ShortColumnConverter();
        converters.put(Short.TYPE.getName(), shortColumnConverter);
        converters.put(Short.class.getName(), shortColumnConverter);

        SqlDateColumnConverter sqlDateColumnConverter = new SqlDateColumnConverter();
        converters.put(java.sql.Date.class.getName(), sqlDateColumnConverter);

        StringColumnConverter stringColumnConverter = new StringColumnConverter();
        converters.put(String.class.getName(), stringColumnConverter);
    }

    private ColumnConverters() {
    }

    public static ColumnConverter getConverter(Class<?> columnType) {
        ColumnConverter result = null;
        // An exact name match is tried first, and it also finds converter classes cached by an
        // earlier reflective instantiation.
        if (converters.containsKey(columnType.getName())) {
            result = converters.get(columnType.getName());
        } else if (ColumnConverter.class.isAssignableFrom(columnType)) {
            //判断columnType所表示的类或接口是否与ColumnConverter.class所表示的类或接口相同或是其超类或超接口。
            try {
                // Needs an accessible no-argument constructor; any failure is logged and leaves
                // result null, which the check below turns into a RuntimeException.
                result = (ColumnConverter) columnType.newInstance();
                if (result != null) {
                    converters.put(columnType.getName(), result);
                }
            } catch (Throwable e) {
                GCLogUtil.logError(e.getMessage(), e);
            }
        }

        // Reached for any type that is neither registered nor a ColumnConverter implementation,
        // for example a plain List field.
        if (result == null) {
            throw new RuntimeException("Database Column Not Support: " + columnType.getName()
                    + ", please impl ColumnConverter or use ColumnConverterFactory#registerColumnConverter(...)");
        }

        return result;
    }

    public static ColumnDbType getColumnDbType(Class<?> columnType) {
        // Throws the same RuntimeException as getConverter for an unsupported type.
        return getConverter(columnType).getColumnDbType();
    }

    /**
     * Same lookup and caching as getConverter, but reports the outcome as a boolean instead of
     * throwing, and does not log instantiation errors.
     */
    public static boolean loadConverter(Class<?> columnType) {
        boolean result = false;
        if (converters.containsKey(columnType.getName())) {
            result = true;
        } else if (ColumnConverter.class.isAssignableFrom(columnType)) {
            try {
                ColumnConverter value = (ColumnConverter) columnType.newInstance();
                if (value != null) {
                    converters.put(columnType.getName(), value);
                }
                result = (value != null);
            } catch (Throwable e) {
                // not instantiable: unsupported
            }
        }
        return result;
    }

    public static void registerConverter(Class<?> columnType, ColumnConverter converter) {
        // Overwrites any existing entry for that name, including a built-in one such as
        // java.lang.String.
        converters.put(columnType.getName(), converter);
    }
}
