/*
 * Stand-in for the native core library (libAgentryCore.so). Every native method of the app is
 * forwarded (forwarders.c, generated from the javac -h headers) to the Java stand-in core through
 * com.pelrolio.agentry.standin.NativeDispatcher.call(self, class, method, signature, args).
 * The classes are looked up on each call: FindClass in a native method uses the loader of the
 * method's class, which is the app's (Robolectric's sandbox) loader.
 */
#include <string.h>
#include "bridge.h"

#define DISPATCHER "com/pelrolio/agentry/standin/NativeDispatcher"
#define MANAGED_OBJECT "com/pelrolio/agentry/internal/AgentryManagedObject"

jobjectArray sc_args(JNIEnv *env, int n) {
    jclass object = (*env)->FindClass(env, "java/lang/Object");
    return (*env)->NewObjectArray(env, n, object, NULL);
}

void sc_set(JNIEnv *env, jobjectArray a, int i, jobject value) {
    (*env)->SetObjectArrayElement(env, a, i, value);
}

jobject sc_call(JNIEnv *env, jobject self, const char *cls, const char *method, const char *sig, jobjectArray args) {
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jclass dispatcher = (*env)->FindClass(env, DISPATCHER);
    if (dispatcher == NULL) {
        return NULL;
    }
    jmethodID call = (*env)->GetStaticMethodID(env, dispatcher, "call",
            "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
    if (call == NULL) {
        return NULL;
    }
    return (*env)->CallStaticObjectMethod(env, dispatcher, call, self, (*env)->NewStringUTF(env, cls),
            (*env)->NewStringUTF(env, method), (*env)->NewStringUTF(env, sig), args);
}

static jobject box(JNIEnv *env, const char *cls, const char *sig, jvalue v) {
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jclass c = (*env)->FindClass(env, cls);
    jmethodID valueOf = (*env)->GetStaticMethodID(env, c, "valueOf", sig);
    return (*env)->CallStaticObjectMethodA(env, c, valueOf, &v);
}

jobject sc_box_Z(JNIEnv *env, jboolean v) { jvalue j; j.z = v; return box(env, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", j); }
jobject sc_box_B(JNIEnv *env, jbyte v) { jvalue j; j.b = v; return box(env, "java/lang/Byte", "(B)Ljava/lang/Byte;", j); }
jobject sc_box_C(JNIEnv *env, jchar v) { jvalue j; j.c = v; return box(env, "java/lang/Character", "(C)Ljava/lang/Character;", j); }
jobject sc_box_S(JNIEnv *env, jshort v) { jvalue j; j.s = v; return box(env, "java/lang/Short", "(S)Ljava/lang/Short;", j); }
jobject sc_box_I(JNIEnv *env, jint v) { jvalue j; j.i = v; return box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", j); }
jobject sc_box_J(JNIEnv *env, jlong v) { jvalue j; j.j = v; return box(env, "java/lang/Long", "(J)Ljava/lang/Long;", j); }
jobject sc_box_F(JNIEnv *env, jfloat v) { jvalue j; j.f = v; return box(env, "java/lang/Float", "(F)Ljava/lang/Float;", j); }
jobject sc_box_D(JNIEnv *env, jdouble v) { jvalue j; j.d = v; return box(env, "java/lang/Double", "(D)Ljava/lang/Double;", j); }

/* null (no answer) and a pending exception unbox to zero */
static jmethodID unboxer(JNIEnv *env, jobject o, const char *name, const char *sig) {
    if (o == NULL || (*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig);
}

jboolean sc_unbox_Z(JNIEnv *env, jobject o) { jmethodID m = unboxer(env, o, "booleanValue", "()Z"); return m ? (*env)->CallBooleanMethod(env, o, m) : JNI_FALSE; }
jbyte sc_unbox_B(JNIEnv *env, jobject o) { jmethodID m = unboxer(env, o, "byteValue", "()B"); return m ? (*env)->CallByteMethod(env, o, m) : 0; }
jchar sc_unbox_C(JNIEnv *env, jobject o) { jmethodID m = unboxer(env, o, "charValue", "()C"); return m ? (*env)->CallCharMethod(env, o, m) : 0; }
jshort sc_unbox_S(JNIEnv *env, jobject o) { jmethodID m = unboxer(env, o, "shortValue", "()S"); return m ? (*env)->CallShortMethod(env, o, m) : 0; }
jint sc_unbox_I(JNIEnv *env, jobject o) { jmethodID m = unboxer(env, o, "intValue", "()I"); return m ? (*env)->CallIntMethod(env, o, m) : 0; }
jlong sc_unbox_J(JNIEnv *env, jobject o) { jmethodID m = unboxer(env, o, "longValue", "()J"); return m ? (*env)->CallLongMethod(env, o, m) : 0; }
jfloat sc_unbox_F(JNIEnv *env, jobject o) { jmethodID m = unboxer(env, o, "floatValue", "()F"); return m ? (*env)->CallFloatMethod(env, o, m) : 0; }
jdouble sc_unbox_D(JNIEnv *env, jobject o) { jmethodID m = unboxer(env, o, "doubleValue", "()D"); return m ? (*env)->CallDoubleMethod(env, o, m) : 0; }

/*
 * The core's way of creating a managed object: allocate it, set its native reference, then run the
 * constructor (whose parameters are all references), so that the reference is valid while it runs.
 */
JNIEXPORT jobject JNICALL Java_com_pelrolio_agentry_standin_NativeDispatcher_construct(JNIEnv *env, jclass dispatcher,
        jclass cls, jlong reference, jobject constructor, jobjectArray args) {
    jobject object = (*env)->AllocObject(env, cls);
    if (object == NULL) {
        return NULL;
    }
    jclass managed = (*env)->FindClass(env, MANAGED_OBJECT);
    jfieldID field = (*env)->GetFieldID(env, managed, "_nativeObjectReference", "J");
    (*env)->SetLongField(env, object, field, reference);
    jsize n = args == NULL ? 0 : (*env)->GetArrayLength(env, args);
    jvalue values[16];
    memset(values, 0, sizeof values);
    for (jsize i = 0; i < n && i < 16; i++) {
        values[i].l = (*env)->GetObjectArrayElement(env, args, i);
    }
    jclass declaring = (*env)->GetObjectClass(env, constructor);
    jmethodID getDeclaringClass = (*env)->GetMethodID(env, declaring, "getDeclaringClass", "()Ljava/lang/Class;");
    jclass owner = (jclass) (*env)->CallObjectMethod(env, constructor, getDeclaringClass);
    (*env)->CallNonvirtualVoidMethodA(env, object, owner, (*env)->FromReflectedMethod(env, constructor), values);
    return (*env)->ExceptionCheck(env) ? NULL : object;
}
