/*
 * Robolectric tests for DbManager's object mapping: saving entities whose fields cover every
 * converter-registered type and reading them back through selector, update, delete and count,
 * rejecting an unsupported field type, and looking up and replacing converters in
 * ColumnConverters. setUp sets the activity context before DbManager.getInstance and empties the
 * AllTypes table, so counts and ids come only from the current test.
 */
package com.bradaza.gcframework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.Cursor;

import com.bradaza.gcframework.db.converter.ColumnConverter;
import com.bradaza.gcframework.db.converter.ColumnConverters;
import com.bradaza.gcframework.db.converter.StringColumnConverter;
import com.bradaza.gcframework.db.type.ColumnDbType;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    /** A field of every type ColumnConverters registers. */
    static class AllTypes {
        /**
         * A boxed id stays null until save fills it in; readBack and the consecutive-id check rely
         * on that.
         */
        Long id;
        boolean z;
        Boolean zb;
        byte[] bytes;
        byte b;
        Byte bb;
        char c;
        Character cb;
        Date date;
        double d;
        Double db;
        float f;
        Float fb;
        int i;
        Integer ib;
        long l;
        Long lb;
        short s;
        Short sb;
        java.sql.Date sqlDate;
        String text;
    }

    /**
     * Object has no registered converter, so saving this class must throw.
     */
    static class Unsupported {
        Long id;
        Object thing;
    }

    /** Stores strings upper-cased. */
    public static class Shout implements ColumnConverter<String> {
        @Override
        public String getFieldValue(Cursor cursor, int index) {
            return cursor.getString(index);
        }

        @Override
        public Object fieldValue2DbValue(String fieldValue) {
            // Only writes are upper-cased; reads return the stored text as it is, so the read-back
            // value shows which converter wrote it.
            return fieldValue.toUpperCase();
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.TEXT;
        }
    }

    private DbManager db;

    @Before
    public void setUp() throws Exception {
        GCGlobalConfig.getInstance().setActivityContext(Robolectric.buildActivity(Activity.class).setup().get());
        db = DbManager.getInstance();
        db.execNonQuery("DELETE FROM " + db.getTable(AllTypes.class));
    }

    private AllTypes readBack(AllTypes saved) throws Exception {
        return db.selector(AllTypes.class).where("id", "==", saved.id).findFirst();
    }

    private static void assertSameFields(AllTypes expected, AllTypes actual) throws Exception {
        // deepEquals compares byte arrays by content, and the field name becomes the failure
        // message.
        for (Field field : AllTypes.class.getDeclaredFields()) {
            assertTrue(field.getName(), Objects.deepEquals(field.get(expected), field.get(actual)));
        }
    }

    @Test
    public void everyRegisteredTypeRoundTripsAndNullStaysNull() throws Exception {
        AllTypes full = new AllTypes();
        // The values probe edges: MIN and MAX bounds, a negative byte in the array, a non-ASCII
        // char, quotes in text, and dates with millisecond parts.
        full.z = true;
        full.zb = false;
        full.bytes = new byte[]{1, 0, -1};
        full.b = -5;
        full.bb = 127;
        full.c = 'A';
        full.cb = '字';
        full.date = new Date(1700000000123L);
        full.d = 0.1;
        full.db = -2.5e300;
        full.f = 0.1f;
        full.fb = Float.MAX_VALUE;
        full.i = -42;
        full.ib = Integer.MIN_VALUE;
        full.l = 1L << 40;
        full.lb = Long.MAX_VALUE;
        full.s = -300;
        full.sb = Short.MAX_VALUE;
        full.sqlDate = new java.sql.Date(86400123L);
        full.text = "它's \"quoted\"";
        AllTypes empty = new AllTypes();
        db.save(full);
        db.save(empty);
        // Ids are consecutive: empty, saved right after full, gets full.id + 1.
        assertEquals(Long.valueOf(empty.id - 1), full.id);

        assertSameFields(full, readBack(full));
        AllTypes nulls = readBack(empty);
        // Boxed fields of an unset object must come back null, not as false or 0.
        assertNull(nulls.zb);
        assertSameFields(empty, nulls);
    }

    @Test
    public void updateDeleteCountAndSelect() throws Exception {
        AllTypes a = new AllTypes();
        a.i = 1;
        AllTypes b = new AllTypes();
        b.i = 2;
        db.save(a);
        db.save(b);
        a.text = "changed";
        db.update(a);
        db.delete(b);

        // After a is updated and b deleted, one row remains and it holds a's changed text.
        assertEquals(Long.valueOf(1), db.findCount(AllTypes.class));
        List<AllTypes> all = db.selector(AllTypes.class).where("i", ">", 0).findAll();
        assertEquals(1, all.size());
        assertEquals("changed", all.get(0).text);
        assertNull(db.selector(AllTypes.class).where("i", "==", 2).findFirst());
    }

    @Test
    public void unsupportedTypeConverterClassesAndRegisteredConverters() throws Exception {
        try {
            db.save(new Unsupported());
            fail();
        } catch (RuntimeException e) {
            // The message prefix names the unsupported field class.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Database Column Not Support: java.lang.Object"));
        }

        // Given a converter class, getConverter creates an instance and caches it, so a second
        // call returns the same object.
        ColumnConverter created = ColumnConverters.getConverter(Shout.class);
        assertTrue(created instanceof Shout);
        assertSame(created, ColumnConverters.getConverter(Shout.class));

        // Registering for String.class replaces the converter for every String field; finally
        // restores StringColumnConverter so other tests keep normal text.
        ColumnConverters.registerConverter(String.class, new Shout());
        try {
            AllTypes row = new AllTypes();
            row.text = "quiet";
            db.save(row);
            assertEquals("QUIET", readBack(row).text);
        } finally {
            ColumnConverters.registerConverter(String.class, new StringColumnConverter());
        }
    }
}
