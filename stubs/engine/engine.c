/*
 * Stand-in for the game's native C++ engine (libengine.so): one function per `native` method of the Java layer.
 * Each logs its call and arguments through android.util.Log.i("engine", ...) called back over JNI. Key handlers,
 * earned points, ad events and login answer true unless the system property "engine.refuse" names the function;
 * the text calls keep a small buffer; the backup name is fixed and the promo code is null.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char text[1024];

static void say(JNIEnv *env, const char *fmt, ...)
{
	char msg[1200];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(msg, sizeof msg, fmt, ap);
	va_end(ap);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, msg));
}

/* Copies a Java string into buf ("null" for null). */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL)
		return "null";
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return buf;
}

/* True unless the system property engine.refuse contains name. */
static jboolean answer(JNIEnv *env, const char *name)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring v = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "engine.refuse"));
	char buf[256];
	return (v != NULL && strstr(str(env, v, buf, sizeof buf), name) != NULL) ? JNI_FALSE : JNI_TRUE;
}

static void touches(JNIEnv *env, const char *name, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	char msg[800] = "";
	jsize n = (*env)->GetArrayLength(env, ids);
	jint *i = (*env)->GetIntArrayElements(env, ids, NULL);
	jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
	jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
	for (jsize k = 0; k < n && strlen(msg) < sizeof msg - 64; k++)
		snprintf(msg + strlen(msg), sizeof msg - strlen(msg), "%s%d:%.0f,%.0f", k ? " " : "", i[k], x[k], y[k]);
	(*env)->ReleaseIntArrayElements(env, ids, i, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
	say(env, "%s(%s)", name, msg);
}

#define RENDERER(name) Java_com_norrivik_engine_Renderer_##name

JNIEXPORT void JNICALL RENDERER(nativeInit)(JNIEnv *env, jclass c, jint w, jint h) { say(env, "nativeInit(%d, %d)", w, h); }
JNIEXPORT void JNICALL RENDERER(nativeRender)(JNIEnv *env, jclass c) { say(env, "nativeRender()"); }
JNIEXPORT void JNICALL RENDERER(nativeTouchesBegin)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) { say(env, "nativeTouchesBegin(%d, %.0f, %.0f)", id, x, y); }
JNIEXPORT void JNICALL RENDERER(nativeTouchesEnd)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) { say(env, "nativeTouchesEnd(%d, %.0f, %.0f)", id, x, y); }
JNIEXPORT void JNICALL RENDERER(nativeTouchesMove)(JNIEnv *env, jclass c, jintArray i, jfloatArray x, jfloatArray y) { touches(env, "nativeTouchesMove", i, x, y); }
JNIEXPORT void JNICALL RENDERER(nativeTouchesCancel)(JNIEnv *env, jclass c, jintArray i, jfloatArray x, jfloatArray y) { touches(env, "nativeTouchesCancel", i, x, y); }
JNIEXPORT jboolean JNICALL RENDERER(nativeKeyDown)(JNIEnv *env, jclass c, jint key) { say(env, "nativeKeyDown(%d)", key); return answer(env, "nativeKeyDown"); }
JNIEXPORT jboolean JNICALL RENDERER(nativeKeyUp)(JNIEnv *env, jclass c, jint key) { say(env, "nativeKeyUp(%d)", key); return answer(env, "nativeKeyUp"); }
JNIEXPORT void JNICALL RENDERER(nativeOnPause)(JNIEnv *env, jclass c) { say(env, "nativeOnPause()"); }
JNIEXPORT void JNICALL RENDERER(nativeOnResume)(JNIEnv *env, jclass c) { say(env, "nativeOnResume()"); }
JNIEXPORT void JNICALL RENDERER(nativeReloadProfile)(JNIEnv *env, jclass c) { say(env, "nativeReloadProfile()"); }
JNIEXPORT void JNICALL RENDERER(nativeSetRotation)(JNIEnv *env, jclass c, jint r) { say(env, "nativeSetRotation(%d)", r); }

JNIEXPORT void JNICALL RENDERER(nativeInsertText)(JNIEnv *env, jclass c, jstring t)
{
	char buf[512];
	str(env, t, buf, sizeof buf);
	if (t != NULL && strlen(text) + strlen(buf) < sizeof text)
		strcat(text, buf);
	say(env, "nativeInsertText(%s) -> %s", t ? buf : "null", text);
}

JNIEXPORT void JNICALL RENDERER(nativeDeleteBackward)(JNIEnv *env, jclass c)
{
	size_t n = strlen(text);
	/* drop the last UTF-8 character */
	while (n > 0 && (text[--n] & 0xC0) == 0x80)
		;
	text[n] = 0;
	say(env, "nativeDeleteBackward() -> %s", text);
}

JNIEXPORT jstring JNICALL RENDERER(nativeGetContentText)(JNIEnv *env, jclass c)
{
	say(env, "nativeGetContentText() -> %s", text);
	return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jboolean JNICALL Java_com_norrivik_engine_mopub_NativeDelegate_eventHappened(JNIEnv *env, jclass c, jint e)
{
	say(env, "mopub.eventHappened(%d)", e);
	return answer(env, "eventHappened");
}

JNIEXPORT jboolean JNICALL Java_com_norrivik_engine_tapjoy_NativeDelegate_earnedPoints(JNIEnv *env, jclass c, jint p)
{
	say(env, "tapjoy.earnedPoints(%d)", p);
	return answer(env, "tapjoy.earnedPoints");
}

JNIEXPORT jboolean JNICALL Java_com_norrivik_engine_sponsorpay_SPNativeDelegate_earnedPoints(JNIEnv *env, jclass c, jint p)
{
	say(env, "sponsorpay.earnedPoints(%d)", p);
	return answer(env, "sponsorpay.earnedPoints");
}

JNIEXPORT void JNICALL Java_com_norrivik_mail_NativeDelegate_mailSended(JNIEnv *env, jclass c, jint result, jint id)
{
	say(env, "mailSended(%d, %d)", result, id);
}

JNIEXPORT jboolean JNICALL Java_com_norrivik_facebook_NativeDelegate_login(JNIEnv *env, jclass c, jint data, jint cb)
{
	say(env, "facebook.login(%d, %d)", data, cb);
	return answer(env, "facebook.login");
}

JNIEXPORT void JNICALL Java_com_norrivik_facebook_NativeDelegate_logout(JNIEnv *env, jclass c, jint data, jint cb)
{
	say(env, "facebook.logout(%d, %d)", data, cb);
}

JNIEXPORT void JNICALL Java_com_norrivik_facebook_NativeDelegate_requestCompleted(JNIEnv *env, jclass c, jint result, jstring response, jint data, jint cb)
{
	char buf[800];
	say(env, "facebook.requestCompleted(%d, %s, %d, %d)", result, str(env, response, buf, sizeof buf), data, cb);
}

#define LISTENER(name) Java_com_norrivik_payment_listeners_NativeListener_##name

JNIEXPORT void JNICALL LISTENER(Init)(JNIEnv *env, jclass c) { say(env, "payment.Init()"); }

JNIEXPORT void JNICALL LISTENER(OnPurchase)(JNIEnv *env, jobject o, jstring sku, jint count, jlong id)
{
	char buf[256];
	say(env, "payment.OnPurchase(%s, %d, %lld)", str(env, sku, buf, sizeof buf), count, (long long) id);
}

JNIEXPORT void JNICALL LISTENER(OnError)(JNIEnv *env, jobject o, jstring name, jint code, jstring msg)
{
	char b1[256], b2[256];
	say(env, "payment.OnError(%s, %d, %s)", str(env, name, b1, sizeof b1), code, str(env, msg, b2, sizeof b2));
}

JNIEXPORT void JNICALL LISTENER(OnCancel)(JNIEnv *env, jobject o, jstring name)
{
	char buf[256];
	say(env, "payment.OnCancel(%s)", str(env, name, buf, sizeof buf));
}

JNIEXPORT void JNICALL LISTENER(OnSent)(JNIEnv *env, jobject o, jstring name)
{
	char buf[256];
	say(env, "payment.OnSent(%s)", str(env, name, buf, sizeof buf));
}

JNIEXPORT void JNICALL LISTENER(OnRefund)(JNIEnv *env, jobject o, jstring name)
{
	char buf[256];
	say(env, "payment.OnRefund(%s)", str(env, name, buf, sizeof buf));
}

JNIEXPORT void JNICALL LISTENER(UpdateSkuDetails)(JNIEnv *env, jobject o, jstring sku, jstring price, jstring title)
{
	char b1[256], b2[256], b3[256];
	say(env, "payment.UpdateSkuDetails(%s, %s, %s)", str(env, sku, b1, sizeof b1), str(env, price, b2, sizeof b2), str(env, title, b3, sizeof b3));
}

#define CALLBACKS(name) Java_com_norrivik_engine_NativeEngineCallbacks_##name

JNIEXPORT void JNICALL CALLBACKS(nativeReturnInGameFromNotification)(JNIEnv *env, jclass c) { say(env, "returnInGameFromNotification()"); }

JNIEXPORT void JNICALL CALLBACKS(nativeReturnInGameFromNotificationWithId)(JNIEnv *env, jclass c, jstring id)
{
	char buf[256];
	say(env, "returnInGameFromNotification(%s)", str(env, id, buf, sizeof buf));
}

JNIEXPORT jstring JNICALL CALLBACKS(nativeGetGameBackupName)(JNIEnv *env, jclass c)
{
	say(env, "getGameBackupName() -> profile");
	return (*env)->NewStringUTF(env, "profile");
}

JNIEXPORT jstring JNICALL CALLBACKS(nativeGetGamePromocode)(JNIEnv *env, jclass c)
{
	say(env, "getGamePromocode() -> null");
	return NULL;
}

JNIEXPORT void JNICALL CALLBACKS(nativePromocodeChecked)(JNIEnv *env, jclass c, jint err) { say(env, "promocodeChecked(%d)", err); }
