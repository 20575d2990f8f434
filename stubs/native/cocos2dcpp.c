/*
 * Stand-in for the game (libcocos2dcpp, the Cocos2d-x C++ game that hosts this app): one JNI
 * function for each Java native method the program calls. Each hands the call's name and
 * arguments to org.cocos2dx.lib.GameRecorder, which prints and keeps them. The engine starts it with
 * nativeInit, where it stores the settings the game holds.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void record(JNIEnv *env, const char *call) {
    jclass recorder = (*env)->FindClass(env, "org/cocos2dx/lib/GameRecorder");
    if (recorder == NULL) return;
    jmethodID method = (*env)->GetStaticMethodID(env, recorder, "record", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, call);
    (*env)->CallStaticVoidMethod(env, recorder, method, text);
    (*env)->DeleteLocalRef(env, text);
}

/* Appends " value" of a Java string (or " null") to buf. */
static void append_string(JNIEnv *env, char *buf, size_t size, jstring value) {
    size_t used = strlen(buf);
    if (value == NULL) {
        snprintf(buf + used, size - used, " null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buf + used, size - used, " %s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void append_int(char *buf, size_t size, jint value) {
    size_t used = strlen(buf);
    snprintf(buf + used, size - used, " %d", (int) value);
}

#define BUF_SIZE 8192
#define NO_ARGS(CLASS, NAME) \
    JNIEXPORT void JNICALL Java_com_valnoto_org_##CLASS##_##NAME(JNIEnv *env, jclass cls) { \
        record(env, #NAME); }
#define STRING_ARG(CLASS, NAME) \
    JNIEXPORT void JNICALL Java_com_valnoto_org_##CLASS##_##NAME(JNIEnv *env, jclass cls, jstring a) { \
        char buf[BUF_SIZE] = #NAME; append_string(env, buf, BUF_SIZE, a); record(env, buf); }
#define INT_ARG(CLASS, NAME) \
    JNIEXPORT void JNICALL Java_com_valnoto_org_##CLASS##_##NAME(JNIEnv *env, jclass cls, jint a) { \
        char buf[BUF_SIZE] = #NAME; append_int(buf, BUF_SIZE, a); record(env, buf); }
#define TWO_STRINGS(CLASS, NAME) \
    JNIEXPORT void JNICALL Java_com_valnoto_org_##CLASS##_##NAME(JNIEnv *env, jclass cls, jstring a, jstring b) { \
        char buf[BUF_SIZE] = #NAME; append_string(env, buf, BUF_SIZE, a); \
        append_string(env, buf, BUF_SIZE, b); record(env, buf); }

NO_ARGS(talking_CameraShot, returnBack)
NO_ARGS(ui_PlayerActivity, finishAndReturn)
STRING_ARG(music_MusicControl, musicPlayFinish)
INT_ARG(music_MusicControl, musicPlayProgress)
INT_ARG(music_FixedTimerDialog, musicTimerPosition)
INT_ARG(music_FixedTimerDialog, musicNumberPosition)
STRING_ARG(music_MediaService, musicPlayNext)
STRING_ARG(music_MediaService, musicPlayPrev)
NO_ARGS(login_CPlatfromInterface, LoginIn)
NO_ARGS(login_CPlatfromInterface, LogOut)
NO_ARGS(login_CPlatfromInterface, CheckOut)
STRING_ARG(login_CPlatfromInterface, UpdateNickName)
STRING_ARG(login_CPlatfromInterface, SaveNickName)
NO_ARGS(login_CPlatfromInterface, GoBack)
NO_ARGS(login_UserSetting1, showRechargeScene)
STRING_ARG(login_BabyInfo, PlayNickName)
NO_ARGS(shop_ShowRoleBuy, BuyRoleInfos)
STRING_ARG(shop_ShopEquipGridView, EquipChoose)
TWO_STRINGS(shop_ShowShopBuy, BuyInfos)
TWO_STRINGS(shop_ShowShopBuy, ThemeBuyInfos)
STRING_ARG(shop_ShopThemeShowGridView, ThemeChoose)

JNIEXPORT void JNICALL Java_com_valnoto_org_adresschoose_ShowAdressChoose_AdressInfo(JNIEnv *env,
        jclass cls, jstring province, jstring provinceId, jstring city, jstring cityId,
        jstring district, jstring districtId) {
    char buf[BUF_SIZE] = "AdressInfo";
    jstring values[] = {province, provinceId, city, cityId, district, districtId};
    for (int i = 0; i < 6; i++) append_string(env, buf, BUF_SIZE, values[i]);
    record(env, buf);
}

JNIEXPORT void JNICALL Java_com_valnoto_org_utils_Download_download(JNIEnv *env, jclass cls,
        jint type, jstring vid) {
    char buf[BUF_SIZE] = "download";
    append_int(buf, BUF_SIZE, type);
    append_string(env, buf, BUF_SIZE, vid);
    record(env, buf);
}

/* Stores one setting in the key store the game shares with Java, at base followed by path. */
static void store_address(JNIEnv *env, const char *key, const char *base, const char *path) {
    char buf[BUF_SIZE];
    snprintf(buf, BUF_SIZE, "%s%s", base, path);
    jclass helper = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
    jmethodID set = (*env)->GetStaticMethodID(env, helper, "setStringForKey",
            "(Ljava/lang/String;Ljava/lang/String;)V");
    jstring jkey = (*env)->NewStringUTF(env, key);
    jstring value = (*env)->NewStringUTF(env, buf);
    (*env)->CallStaticVoidMethod(env, helper, set, jkey, value);
    (*env)->DeleteLocalRef(env, jkey);
    (*env)->DeleteLocalRef(env, value);
}

/* The game's start: it stores the addresses of its shell shop and redeem pages, here pages of the
 * stand-in web services (system property valnoto.server); the app adds uid and token. */
JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxActivity_nativeInit(JNIEnv *env, jclass cls) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "valnoto.server");
    jstring base = (jstring) (*env)->CallStaticObjectMethod(env, system, get, name);
    (*env)->DeleteLocalRef(env, name);
    if (base == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, base, NULL);
    store_address(env, "UserDefaultKey_Settings_GifUrl", chars, "/gift?");
    store_address(env, "UserDefaultKey_Settings_ExchangeUrl", chars, "/exchange?");
    (*env)->ReleaseStringUTFChars(env, base, chars);
}
