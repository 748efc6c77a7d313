/*
 * Wraps one xUtils database of UserInfo rows behind a lazily created singleton. initDb must run
 * before any other method, since every query goes through db, which is null until then. Each
 * update method reads the first UserInfo row, sets some fields and writes it back with
 * saveOrUpdate, so they only ever change that first row and do nothing when the table is empty.
 * DbException is not caught here and reaches the caller.
 */
package com.zentaria.andrxiguauser.tools;

import android.util.Log;

import com.zentaria.andrxiguauser.Model.UserInfo;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DataBaseHelper {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static DataBaseHelper instance = null;

//        实例化
    public static DataBaseHelper getInstance() {
        // The unlocked check skips the lock once the instance exists; the check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
//            双重验证
            synchronized (DataBaseHelper.class) {
                if (instance == null) {
                    instance = new DataBaseHelper();
                }
            }

        }
        return instance;
    }

    /**
     * Null until initDb runs.
     */
    private DbManager db;

    /**
     * 初始化数据库
     */
    public void initDb() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                //指定数据库名 默认xutils.db
                .setDbName("userinfo_db")
                //指定数据库版本号
                .setDbVersion(1)
                //允许使用事务
                .setAllowTransaction(true)
                //创建表/实体类初始化完成之后回调
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {

                    }
                })
                //数据库版本更新回调
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                })
                //数据库打开时的回调
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // Runs each time the database opens and turns on write-ahead logging, so reads
                    // can go on while a write is in progress.
                    @Override
                    public void onDbOpened(DbManager db) {
                        //开启WAL模式
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
        // Opens or creates the database from this config; calling initDb again reassigns db.
        db = x.getDb(daoConfig);
    }

    public void dbAdd(UserInfo user) throws DbException {
        // Inserts user as a new row; the update methods below only touch the first row, so they do
        // not reach a second stored user.
        db.saveBindingId(user);
    }

    public void dbDelete() throws DbException {
        UserInfo user = db.findFirst(UserInfo.class);
        // Logs the caller's stack trace, taken from a new Throwable, before deleting.
        Log.d("xigua", "trace " + Log.getStackTraceString(new Throwable()));
        Log.d("xigua", "log dbDelete user = " + user);
        // With no row stored, nothing is deleted and no exception is thrown.
        if (user != null) {
            db.delete(user);
        }
    }

    public void dbUpdateIcon(String path) throws DbException {
        UserInfo user = db.findFirst(UserInfo.class);
        Log.d("xigua", "log dbUpdateIcon user = " + user);
        if (user != null) {
            user.setIcon(path);
            db.saveOrUpdate(user);
        }
    }

    public void dbUpdateName(String name) throws DbException {
        UserInfo user = db.findFirst(UserInfo.class);
        Log.d("xigua", "log dbUpdateName user = " + user);
        if (user != null) {
            user.setNickName(name);
            db.saveOrUpdate(user);
        }
    }

    public void dbUpdateAge(int age) throws DbException {
        UserInfo user = db.findFirst(UserInfo.class);
        Log.d("xigua", "log dbUpdateAge user = " + user);
        if (user != null) {
            user.setAge(age);
            db.saveOrUpdate(user);
        }
    }

    public void dbUpdateSex(Boolean sex) throws DbException {
        UserInfo user = db.findFirst(UserInfo.class);
        Log.d("xigua", "log dbUpdateSex user = " + user);
        if (user != null) {
            user.setSex(sex);
            db.saveOrUpdate(user);
        }
    }

    //	更新时间
    public void dbUpdateTime(Long time) throws DbException {
        UserInfo user = db.findFirst(UserInfo.class);
        Log.d("xigua", "log dbUpdateTime user = " + user);
        if (user != null) {
            user.setRequestTime(time);
            db.saveOrUpdate(user);
        }
    }

    public void dbUpdateAreaCode(int code) throws DbException {
        UserInfo user = db.findFirst(UserInfo.class);
        if (user != null) {
            user.setAreaCode(code);
            db.saveOrUpdate(user);
        }
    }

    public void dbUpdateCityName(String cityName) throws DbException {
        UserInfo user = db.findFirst(UserInfo.class);
        if (user != null) {
            user.setCityName(cityName);
            db.saveOrUpdate(user);
        }
    }

    public void dbUpdateAreaName(String areaName) throws DbException {
        UserInfo user = db.findFirst(UserInfo.class);
        if (user != null) {
            user.setAreaName(areaName);
            db.saveOrUpdate(user);
        }
    }

    //	更新位置
    public void dbUpdateLocation(String cityName, String areaName, int areaCode, Double driverSalary) throws DbException {
        // Sets all four location fields and saves once, instead of one save per field as the
        // single-field updaters would need.
        UserInfo user = db.findFirst(UserInfo.class);
        Log.d("xigua", "log dbUpdateLocation user = " + user);
        if (user != null) {
            user.setCityName(cityName);
            user.setAreaName(areaName);
            user.setAreaCode(areaCode);
            user.setDriverSalary(driverSalary);
            db.saveOrUpdate(user);
        }
    }

    //	查询
    public UserInfo dbFind() throws DbException {
        // limit(1) with findFirst returns the first stored row, or null when the table is empty.
        UserInfo userInfo = db.selector(UserInfo.class).limit(1).findFirst();
        Log.d("xigua", "log dbFind userInfo = " + userInfo);
        return userInfo;
    }

    //	更新登录信息
    public void dbUpdateLogin(UserInfo userInfo) throws DbException {
        // Copies only the login fields onto the stored row; area code, city, area name and request
        // time keep their stored values. With no row stored, the login data is not saved.
        UserInfo user = db.findFirst(UserInfo.class);
        if (user != null) {
            user.setIcon(userInfo.getIcon());
            user.setNickName(userInfo.getNickName());
            user.setUid(userInfo.getUid());
            user.setSignature(userInfo.getSignature());
            user.setToken(userInfo.getToken());
            user.setUserPhone(userInfo.getUserPhone());
            user.setSex(userInfo.getSex());
            user.setPBUser(userInfo.getPBUser());
            user.setAge(userInfo.getAge());
            db.saveOrUpdate(user);
        }
    }

    //	退出清空UID
    public void dbExit(String uid) throws DbException {
        // Clears only the stored UID and keeps the rest of the profile.
        UserInfo user = db.findFirst(UserInfo.class);
        if (user != null) {
            user.setUid(null);
            db.saveOrUpdate(user);
        }
    }
}
