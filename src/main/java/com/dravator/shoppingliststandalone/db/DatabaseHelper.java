/*
 * Opens the app's SQLite database through ORMLite. On a fresh install it creates the four tables
 * and one starting list. When the stored version differs, onUpgrade drops every table and calls
 * onCreate again, so an upgrade loses all stored rows. Callers get each table's DAO from the typed
 * getters, which all go through getDaoByClass.
 */
package com.dravator.shoppingliststandalone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravator.shoppingliststandalone.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the app's database and hands out the DAOs of the four tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "shoppinglist.db";
    private static final int DATABASE_VERSION = 1;

    private final Context context;

    public DatabaseHelper(Context context) {
        // The null cursor factory means SQLite's default. Android compares DATABASE_VERSION with
        // the stored version to decide whether onUpgrade runs on an existing database.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Kept only so onCreate can read the default list name from resources.
        this.context = context;
    }

    /**
     * Creates the tables and one list, so the first start has a list to show.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The item table is created last because its foreign columns point at the other three
            // tables.
            TableUtils.createTable(connectionSource, ListModel.class);
            TableUtils.createTable(connectionSource, CategoryModel.class);
            TableUtils.createTable(connectionSource, QuantityUnitModel.class);
            TableUtils.createTable(connectionSource, ItemModel.class);

            ListModel list = new ListModel();
            list.name = context.getString(R.string.default_list_name);
            // The list is created through this helper's own DAO, so it gets a generated id like
            // any other list.
            getListDao().create(list);
        } catch (SQLException e) {
            // onCreate can't throw the checked SQLException, so it is wrapped and reaches whoever
            // first opened the database.
            throw new RuntimeException(e);
        }
    }

    /**
     * There is only version 1; any other version is dropped and created anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            // Tables are dropped in the reverse order of creation, items first. Passing true
            // ignores errors, so a missing table doesn't stop the upgrade.
            TableUtils.dropTable(connectionSource, ItemModel.class, true);
            TableUtils.dropTable(connectionSource, QuantityUnitModel.class, true);
            TableUtils.dropTable(connectionSource, CategoryModel.class, true);
            TableUtils.dropTable(connectionSource, ListModel.class, true);
            // Recreating the tables also adds a fresh default list.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<ItemModel, Long> getItemDao() throws SQLException {
        return getDaoByClass(ItemModel.class);
    }

    public Dao<ListModel, Long> getListDao() throws SQLException {
        return getDaoByClass(ListModel.class);
    }

    public Dao<CategoryModel, Long> getCategoryDao() throws SQLException {
        return getDaoByClass(CategoryModel.class);
    }

    public Dao<QuantityUnitModel, Long> getQuantityUnitDao() throws SQLException {
        return getDaoByClass(QuantityUnitModel.class);
    }

    /**
     * The DAO of any of the four model classes; ORMLite's DaoManager keeps one per class.
     */
    public <T> Dao<T, Long> getDaoByClass(Class<T> clazz) throws SQLException {
        return getDao(clazz);
    }
}
