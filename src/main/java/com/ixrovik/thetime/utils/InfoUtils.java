/*
 * Stores and reads the signed-in user's profile and session values through SharedPreferencesUtil,
 * with one static save/get pair per field. Nearly every value is a string in the common preference
 * file and reads back as "" when it was never saved. loginSuccess and isMe are booleans in that
 * file and read back false when absent. The download flag lives in a separate file. Each save
 * commits before returning, so a get that follows sees the new value. Nothing here groups or
 * checks fields, so callers decide which ones to write and what they hold.
 */
package com.ixrovik.thetime.utils;

public class InfoUtils {
    public static void saveLoginSuccess() {
        // Stores a boolean, and isLogin reads the same key, yielding false until this has run.
        // Because the stored type is boolean, reading "loginSuccess" through a string getter would
        // throw ClassCastException, so the key must keep this type.
        SharedPreferencesUtil.commenSave("loginSuccess", true);
    }

    public static boolean isLogin() {
        return SharedPreferencesUtil.getBoolValueFromKey("loginSuccess");
    }

    public static void savecustomerName(String customerName) {
        // Each save's key must match its getter's key exactly, including case, as with "ID",
        // "JoinTime" and "AreaId" below; a mismatch makes the getter read back "".
        SharedPreferencesUtil.commenSave("customerName", customerName);
    }

    public static String getcustomerName() {
        return SharedPreferencesUtil.getValueFromKey("customerName");
    }

    public static void saveId(String customerId) {
        SharedPreferencesUtil.commenSave("ID", customerId);
    }

    public static String getID() {
        return SharedPreferencesUtil.getValueFromKey("ID");
    }

    public static void saveToken(String token) {
        SharedPreferencesUtil.commenSave("token", token);
    }

    public static String getToken() {
        return SharedPreferencesUtil.getValueFromKey("token");
    }

    public static void savePassword(String password) {
        SharedPreferencesUtil.commenSave("password", password);
    }

    public static String getPassword() {
        return SharedPreferencesUtil.getValueFromKey("password");
    }

    public static void saveUserPhone(String customerPhone) {
        SharedPreferencesUtil.commenSave("phone", customerPhone);
    }

    public static String getUserPhone() {
        return SharedPreferencesUtil.getValueFromKey("phone");
    }

    public static void savecustomerType(String customerType) {
        SharedPreferencesUtil.commenSave("customerType", customerType);
    }

    public static String getcustomerType() {
        return SharedPreferencesUtil.getValueFromKey("customerType");
    }

    //是否是部队用户
    public static boolean isArmy() {
        // True only when the stored type is exactly "2". When nothing was saved the getter returns
        // "", so this yields false, and a value such as " 2" also gives false because equals
        // compares every character.
        return getcustomerType().equals("2");
    }

    public static void saveSex(String sex) {
        SharedPreferencesUtil.commenSave("sex", sex);
    }

    public static String getSex() {
        return SharedPreferencesUtil.getValueFromKey("sex");
    }

    public static void saveBirth(String birth) {
        SharedPreferencesUtil.commenSave("birth", birth);
    }

    public static String getBirth() {
        return SharedPreferencesUtil.getValueFromKey("birth");
    }

    public static void saveArea(String area) {
        SharedPreferencesUtil.commenSave("area", area);
    }

    public static String getArea() {
        return SharedPreferencesUtil.getValueFromKey("area");
    }

    public static void saveCode(String code) {
        SharedPreferencesUtil.commenSave("code", code);
    }

    public static String getCode() {
        return SharedPreferencesUtil.getValueFromKey("code");
    }

    public static void saveArmyMan(String armyMan) {
        SharedPreferencesUtil.commenSave("armyMan", armyMan);
    }

    public static String getArmyMan() {
        return SharedPreferencesUtil.getValueFromKey("armyMan");
    }

    public static void saveArmyType(String armyType) {
        SharedPreferencesUtil.commenSave("armyType", armyType);
    }

    public static String getArmyType() {
        return SharedPreferencesUtil.getValueFromKey("armyType");
    }

    public static void saveArmyTypeId(String armyTypeId) {
        SharedPreferencesUtil.commenSave("armyTypeId", armyTypeId);
    }

    public static String getArmyTypeId() {
        return SharedPreferencesUtil.getValueFromKey("armyTypeId");
    }

    public static void saveJoinTime(String time) {
        SharedPreferencesUtil.commenSave("JoinTime", time);
    }

    public static String getJoinTime() {
        return SharedPreferencesUtil.getValueFromKey("JoinTime");
    }

    public static void saveLeaveTime(String time) {
        SharedPreferencesUtil.commenSave("LeaveTime", time);
    }

    public static String getLeaveTime() {
        return SharedPreferencesUtil.getValueFromKey("LeaveTime");
    }

    public static void saveAreaId(String areaId) {
        SharedPreferencesUtil.commenSave("AreaId", areaId);
    }

    public static void saveIsMe(boolean isme) {
        // A boolean entry like loginSuccess, so getIsMe returns false when it was never saved.
        SharedPreferencesUtil.commenSave("isMe", isme);
    }

    public static boolean getIsMe() {
        return SharedPreferencesUtil.getBoolValueFromKey("isMe");
    }

    public static String getAreaId() {
        return SharedPreferencesUtil.getValueFromKey("AreaId");
    }

    public static void savecustomerHeadimg(String customerHeadimg) {
        SharedPreferencesUtil.commenSave("customerHeadimg", customerHeadimg);
    }

    public static String getcustomerHeadimg() {
        return SharedPreferencesUtil.getValueFromKey("customerHeadimg");
    }

    public static void savecustomerBackimg(String customerBackimg) {
        // The key here is "backImg", not the name in the method, so any code that reads this value
        // directly must use that key.
        SharedPreferencesUtil.commenSave("backImg", customerBackimg);
    }

    public static String getcustomerBackimg() {
        return SharedPreferencesUtil.getValueFromKey("backImg");
    }

    public static void saveOpenFireId(String openFireId) {
        // Stored under "openfireId", with a lowercase f unlike the method name.
        SharedPreferencesUtil.commenSave("openfireId", openFireId);
    }

    public static String getOpenFireId() {
        return SharedPreferencesUtil.getValueFromKey("openfireId");
    }

    public static void saveIsShowName(String isShowName) {
        SharedPreferencesUtil.commenSave("isShowName", isShowName);
    }

    public static String getIsShowName() {
        return SharedPreferencesUtil.getValueFromKey("isShowName");
    }

    public static void saveIsShowFanhao(String isShowFanhao) {
        SharedPreferencesUtil.commenSave("isShowFanhao", isShowFanhao);
    }

    public static String getIsShowFanhao() {
        return SharedPreferencesUtil.getValueFromKey("isShowFanhao");
    }

    public static void saveCustomerRemark(String customerRemark) {
        SharedPreferencesUtil.commenSave("customerRemark", customerRemark);
    }

    public static String getCustomerRemark() {
        return SharedPreferencesUtil.getValueFromKey("customerRemark");
    }

    public static void saveAuthStatus(String status) {
        SharedPreferencesUtil.commenSave("authStatus", status);
    }

    public static String getAuthStatus() {
        return SharedPreferencesUtil.getValueFromKey("authStatus");
    }

    public static void savecustomerFanhao(String customerfanhao) {
        SharedPreferencesUtil.commenSave("customerFanhao", customerfanhao);
    }

    public static String getCustomerFanhao() {
        return SharedPreferencesUtil.getValueFromKey("customerFanhao");
    }


    public static void savecustomerRealName(String customerRealName) {
        SharedPreferencesUtil.commenSave("customerRealName", customerRealName);
    }

    public static String getCustomerRealName() {
        return SharedPreferencesUtil.getValueFromKey("customerRealName");
    }

    public static void saveDown() {
        // Writes through saveFirst into the DOWNFIRST file rather than the common one, so
        // clearAllKey, which empties only the common file, leaves this flag in place. isDown
        // returns false until this has run once.
        SharedPreferencesUtil.saveFirst("first", true);
    }

    public static boolean isDown() {
        return SharedPreferencesUtil.getBoolDownFirst("first");
    }

    //拿到实名认证状态
    public static String getRealNameAuthStatus() {
        return SharedPreferencesUtil.getValueFromKey("realNameAuthStatus");
    }

    public static void saveRealNameAuthStatus(String status) {
        // Uses "realNameAuthStatus", a key apart from "authStatus" above, so the two statuses are
        // stored and read independently.
        SharedPreferencesUtil.commenSave("realNameAuthStatus", status);
    }


}
