/*
 * Each manager adds itself to a static list shared by every AbsDBManager when it is constructed.
 * When SQLiteOpenHelper calls onCreate or onUpgrade on any one of them, that instance walks the
 * list and runs every registered manager's onCreateByParent or onUpgradeByParent on the same
 * database. As a result, the tables of all subclasses are created or upgraded together, in
 * registration order.
 */
package com.valleren.core.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * 类描述：数据库管理抽象类,通过模板模式来定制数据库的创建和更新操作
 * 
 */
public abstract class AbsDBManager extends SQLiteOpenHelper
{

    protected static int dbVersion = 7;
    public static final String DB_NAME = "TIXA_DB_CALENDAR";

    /**
     * Static and shared by all instances; entries are appended in construction order and persist
     * across instances.
     */
    private static ArrayList<AbsDBManager> registeredDBManagerList = new ArrayList<AbsDBManager>();

    public AbsDBManager(Context context, String name, CursorFactory factory,
            int version)
    {
        super(context, name, factory, version);
        registerDBManagers(this);
    }

    public AbsDBManager(Context context, String name, CursorFactory factory,
            int version, DatabaseErrorHandler errorHandler)
    {
        super(context, name, factory, version, errorHandler);
        registerDBManagers(this);
    }

    /**
     * Duplicates are not filtered, so a manager passed here after its constructor already
     * registered it has its create and upgrade hooks called twice.
     */
    public static void registerDBManagers(AbsDBManager... dbManagers)
    {
        registeredDBManagerList.addAll(Arrays.asList(dbManagers));
    }

    protected String getDbName()
    {
        return DB_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        if (registeredDBManagerList != null)
        {
            // The list is walked in index order, so managers registered earlier get their hooks
            // run first on the shared database.
            for (int i = 0; i < registeredDBManagerList.size(); i++)
            {
                AbsDBManager child = registeredDBManagerList.get(i);
                child.onCreateByParent(db);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (registeredDBManagerList != null)
        {
            for (int i = 0; i < registeredDBManagerList.size(); i++)
            {
                AbsDBManager child = registeredDBManagerList.get(i);
                child.onUpgradeByParent(db, oldVersion, newVersion);
            }
        }
    }

    /**
     * 供Parent调用的创建数据库表的方法，继承此类的所有子类必须实现该方法
     */
    protected abstract void onCreateByParent(SQLiteDatabase db);

    /**
     * 供Parent调用的更新数据库表的方法，继承此类的所有子类必须实现该方法
     */
    protected abstract void onUpgradeByParent(SQLiteDatabase db, int oldVersion,
            int newVersion);

}
