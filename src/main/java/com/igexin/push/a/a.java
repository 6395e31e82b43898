package com.igexin.push.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class a implements com.igexin.push.core.c.a {

    /**
     * Created on the first call to a() and returned on every later call.
     */
    private static a instance;

    public static a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /**
     * Removes only the config row whose id matches; other rows are untouched.
     */
    final void a(SQLiteDatabase db, int id) {
        db.delete("config", "id = ?",
            new String[]{String.valueOf(id)});
    }

    /**
     * db.replace is INSERT OR REPLACE, so writing an id that already has a row overwrites it when
     * id is a unique key of the table; otherwise a new row is added.
     */
    private void a(SQLiteDatabase db, int id, String value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", value);
        db.replace("config", null, values);
    }

    private void a(SQLiteDatabase db, int id, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", value);
        db.replace("config", null, values);
    }

    @Override
    public void a(SQLiteDatabase db) {
    }

    public void b() {
        com.igexin.a.a.b.d.c().a(new b(this), false, true);
    }

    @Override
    public void b(SQLiteDatabase db) {
        Cursor cursor = null;
        // Any exception in the loop, such as non-numeric text or a null text value reaching
        // equals, is swallowed. Later rows are then not loaded and their fields keep their prior
        // values, while finally still closes the cursor.
        try {
            // Ids not handled by the switch are read and ignored.
            cursor = db.rawQuery("select id, value from config order by id", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String value = null;
                    byte[] bytes = null;
                    // ids 20-22 are stored as blobs, all others as strings
                    if (id == 20
                        || id == 21
                        || id == 22) {
                        bytes = cursor.getBlob(1);
                    } else {
                        value = cursor.getString(1);
                    }

                    switch (id) {
                        case 1:
                            // The text "null" becomes a null Integer, so a field saved as null
                            // reads back as null; any other non-numeric text throws
                            // NumberFormatException.
                            k.e = (value.equals("null")) ? null : Integer.valueOf(value);
                            break;
                        case 2:
                            k.f = (value.equals("null")) ? null : Integer.valueOf(value);
                            break;
                        case 3:
                            k.g = (value.equals("null")) ? null : Long.valueOf(value);
                            break;
                        case 4:
                            // For boolean and long entries, "null" leaves the field unchanged
                            // rather than clearing it. Boolean.valueOf gives true only for "true"
                            // in any letter case, so "yes" gives false.
                            if (!value.equals("null")) {
                                k.j = Boolean.valueOf(value);
                            }
                            break;
                        case 5:
                            if (!value.equals("null")) {
                                k.k = Boolean.valueOf(value);
                            }
                            break;
                        case 6:
                            if (!value.equals("null")) {
                                k.l = Boolean.valueOf(value);
                            }
                            break;
                        case 7:
                            if (!value.equals("null")) {
                                k.m = Boolean.valueOf(value);
                            }
                            break;
                        case 8:
                            if (!value.equals("null")) {
                                k.n = Boolean.valueOf(value);
                            }
                            break;
                        case 9:
                            if (!value.equals("null")) {
                                k.o = Boolean.valueOf(value);
                            }
                            break;
                        case 10:
                            if (!value.equals("null")) {
                                k.r = Boolean.valueOf(value);
                            }
                            break;
                        case 11:
                            if (!value.equals("null")) {
                                k.s = Boolean.valueOf(value);
                            }
                            break;
                        case 12:
                            if (!value.equals("null")) {
                                k.t = Long.valueOf(value);
                            }
                            break;
                        case 13:
                            if (!value.equals("null")) {
                                k.p = Boolean.valueOf(value);
                            }
                            break;
                        case 14:
                            if (!value.equals("null")) {
                                k.q = Boolean.valueOf(value);
                            }
                            break;
                        case 15:
                            if (!value.equals("null")) {
                                k.h = (value.equals("null")) ? null : Integer.valueOf(value);
                            }
                            break;
                        case 16:
                            if (!value.equals("null")) {
                                k.i = (value.equals("null")) ? null : Integer.valueOf(value);
                            }
                            break;
                        case 17:
                            if (!value.equals("null")) {
                                k.u = Boolean.valueOf(value);
                            }
                            break;
                        case 18:
                            if (!value.equals("null")) {
                                k.v = Boolean.valueOf(value);
                            }
                            break;
                        case 19:
                            if (!value.equals("null")) {
                                k.w = Boolean.valueOf(value);
                            }
                            break;
                        case 20:
                            if (bytes != null) {
                                // Passes the blob and com.igexin.push.core.g.D to
                                // com.igexin.a.a.a.a.a and turns the result into a String. That
                                // text is parsed as a JSONObject and given to
                                // com.igexin.push.core.a.f.a().a, whose result becomes k.x; text
                                // that is not valid JSON throws and ends loading.
                                value = new String(com.igexin.a.a.a.a.a(bytes, com.igexin.push.core.g.D));
                                if (value != null) {
                                    k.x = com.igexin.push.core.a.f.a().a(new JSONObject(value));
                                }
                            }
                            break;
                        case 21:
                            if (bytes != null) {
                                k.y = new String(com.igexin.a.a.a.a.a(bytes, com.igexin.push.core.g.D));
                            }
                            break;
                        case 22:
                            if (bytes != null) {
                                k.z = new String(com.igexin.a.a.a.a.a(bytes, com.igexin.push.core.g.D));
                            }
                            break;
                        case 23:
                            if (!value.equals("null")) {
                                k.A = Boolean.valueOf(value);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // on a version change, drop the cached files and reset the stored state
        if (!"2.4.1.0".equals(com.igexin.push.core.g.P)) {
            // Files are deleted only when k.x was loaded. Each entry of k.x.b() supplies a name
            // through c(), which is joined to com.igexin.push.core.g.ag with "/".
            if (k.x != null) {
                if (k.x.b().size() > 0) {
                    Iterator iterator = k.x.b().keySet().iterator();
                    while (iterator.hasNext()) {
                        String fileName = ((com.igexin.push.core.bean.e) k.x.b().get(iterator.next())).c();
                        String filePath = com.igexin.push.core.g.ag + "/" + fileName;
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                // Clearing k.x and calling h() happen only when k.x was set, but the two calls
                // below run on every version mismatch.
                k.x = null;
                h();
            }
            com.igexin.push.core.c.f.a().b("2.4.1.0");
            com.igexin.push.core.c.f.a().f(0L);
        }
    }

    public void c() {
        com.igexin.a.a.b.d.c().a(new c(this), false, true);
    }

    @Override
    public void c(SQLiteDatabase db) {
        // Each field is written through String.valueOf, so a null k.e is stored as row (1,
        // "null"), which case 1 of the loader turns back into null. Ids 20 to 23 are not written
        // here.
        a(db, 1, String.valueOf(k.e));
        a(db, 2, String.valueOf(k.f));
        a(db, 3, String.valueOf(k.g));
        a(db, 4, String.valueOf(k.j));
        a(db, 5, String.valueOf(k.k));
        a(db, 6, String.valueOf(k.l));
        a(db, 7, String.valueOf(k.m));
        a(db, 8, String.valueOf(k.n));
        a(db, 9, String.valueOf(k.o));
        a(db, 10, String.valueOf(k.r));
        a(db, 11, String.valueOf(k.s));
        a(db, 12, String.valueOf(k.t));
        a(db, 13, String.valueOf(k.p));
        a(db, 14, String.valueOf(k.q));
        a(db, 15, String.valueOf(k.h));
        a(db, 16, String.valueOf(k.i));
        a(db, 17, String.valueOf(k.u));
        a(db, 18, String.valueOf(k.v));
        a(db, 19, String.valueOf(k.w));
    }

    public void d() {
        com.igexin.a.a.b.d.c().a(new d(this), false, true);
    }

    public void e() {
        com.igexin.a.a.b.d.c().a(new e(this), false, true);
    }

    public void f() {
        com.igexin.a.a.b.d.c().a(new f(this), false, true);
    }

    public void g() {
        com.igexin.a.a.b.d.c().a(new g(this), true, false);
    }

    public void h() {
        com.igexin.a.a.b.d.c().a(new h(this), true, false);
    }
}
